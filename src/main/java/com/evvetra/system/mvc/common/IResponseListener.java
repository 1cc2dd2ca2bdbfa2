/*
 * Declares five listener callbacks; the running, success and failure ones receive a Response.
 */
package com.evvetra.system.mvc.common;

public interface IResponseListener {
    void onStart();

    void onFinish();

    void onRuning(Response response);

    void onSuccess(Response response);

    void onFailure(Response response);
}
