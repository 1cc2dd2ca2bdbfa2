package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Hyphenate/Easemob helpdesk (kefu) SDK's ChatClient (chat service, not rebuilt):
 * keeps the options it is initialised with; logout always succeeds.
 */
public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private Context context;
    private Options options;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        this.context = context.getApplicationContext();
        this.options = options;
        return true;
    }

    public String tenantId() {
        return options == null ? null : options.tenantId;
    }

    public void logout(boolean unbindDeviceToken, Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }
}
