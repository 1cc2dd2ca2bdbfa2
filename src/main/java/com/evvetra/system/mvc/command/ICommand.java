/*
 * Contract for a command that holds a Request, a Response and an IResponseListener, runs through
 * execute(), and carries a terminated flag that callers can set and query.
 */
package com.evvetra.system.mvc.command;

import com.evvetra.system.mvc.common.IResponseListener;
import com.evvetra.system.mvc.common.Request;
import com.evvetra.system.mvc.common.Response;

public interface ICommand {

    public void execute();

    public void setRequest(Request request);

    public Request getRequest();

    public void setResponse(Response response);

    public Response getResponse();

    public boolean isTerminated();

    public void setTerminated(boolean terminated);

    public void setResponseListener(IResponseListener responseListener);

    public IResponseListener getResponseListener();
}
