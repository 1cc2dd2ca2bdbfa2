// Stand-in for OkGo 3.x (not served): the request builder base. execute() calls onStart (on the
// main thread, right away when called there), builds the OkHttp request (tagged with tag(), with
// the global User-Agent), enqueues it on the request's or the global client, retries it up to
// OkGo's retry count after an IOException, converts the answer with the callback's
// convertResponse on the network thread, and posts onSuccess or onError, then onFinish, to the
// main thread. 404 and 5xx answers end in onError. A cancelled call gives no callbacks.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected OkHttpClient client;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    /** The OkHttp request this builder stands for. */
    protected abstract okhttp3.Request generateRequest();

    /** A builder for url carrying the tag and the global User-Agent. */
    protected okhttp3.Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        String userAgent = HttpHeaders.getUserAgent();
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        return builder;
    }

    protected HttpUrl parseUrl() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return httpUrl;
    }

    /**
     * Sends the request. The callback may be typed for a subtype of T, so that a chain started
     * without a type witness, OkGo.post(url)...execute(new JsonCallback() {..}), is accepted.
     */
    public void execute(Callback<? extends T> cb) {
        final Callback<T> callback = (Callback<T>) cb;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(callback);
        } else {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    start(callback);
                }
            });
        }
    }

    private void start(Callback<T> callback) {
        callback.onStart(this);
        Sender<T> sender = new Sender<>(callback, OkGo.getInstance().getRetryCount());
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            sender.deliver(null, Response.<T>error(e, null));
            return;
        }
        OkHttpClient okHttpClient = client != null ? client : OkGo.getInstance().getOkHttpClient();
        okHttpClient.newCall(request).enqueue(sender);
    }

    private static final class Sender<T> implements okhttp3.Callback {
        private final Callback<T> callback;
        private final int maxRetries;
        private int retries;

        Sender(Callback<T> callback, int maxRetries) {
            this.callback = callback;
            this.maxRetries = maxRetries;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) {
                return;
            }
            if (retries < maxRetries) {
                retries++;
                call.clone().enqueue(this);
                return;
            }
            deliver(call, Response.<T>error(e, null));
        }

        @Override
        public void onResponse(Call call, okhttp3.Response raw) {
            try {
                if (call.isCanceled()) {
                    return;
                }
                int code = raw.code();
                if (code == 404 || code >= 500) {
                    deliver(call, Response.<T>error(new IOException("HTTP " + code + " " + raw.message()), raw));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    if (!call.isCanceled()) {
                        deliver(call, Response.<T>error(t, raw));
                    }
                    return;
                }
                deliver(call, Response.success(body, raw));
            } finally {
                raw.close();
            }
        }

        void deliver(final Call call, final Response<T> response) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    if (call != null && call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                    callback.onFinish();
                }
            });
        }
    }
}
