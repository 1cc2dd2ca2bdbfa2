// Stand-in for OkGo 3.x (not served): the request callback. onStart runs before the request is
// sent, convertResponse on the network thread, the rest on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /** Turns the raw response into the body; an exception thrown here ends in onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
