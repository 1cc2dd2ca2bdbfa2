package com.evvetra.system.utils.okgohttp;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.evvetra.system.utils.log.MLog;

import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * OkGo 回调: turns the server's reply into a JSONObject for onSuccess. A reply that is not a JSON
 * object ends in onError.
 */
public abstract class JsonCallback extends AbsCallback<JSONObject> {
    private static final String TAG = "JsonCallback";

    @Override
    public JSONObject convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String text = body.string();
        response.close();
        return new JSONObject(text);
    }

    @Override
    public void onError(Response<JSONObject> response) {
        super.onError(response);
        Throwable exception = response.getException();
        MLog.e(TAG, "请求失败: " + (exception == null ? response.code() : exception.toString()));
    }
}
