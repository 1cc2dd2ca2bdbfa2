package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Hyphenate/Easemob helpdesk (kefu) SDK's ChatClient (chat service, not rebuilt):
 * keeps the options it is initialised with and the logged-in user; login and logout always
 * succeed; the conversations of this run are kept by chatManager().
 */
public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private Context context;
    private Options options;
    private String currentUser;
    private ChatManager chatManager = new ChatManager(this);

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Starts a new run: no user logged in, no conversation kept. */
    public boolean init(Context context, Options options) {
        this.context = context.getApplicationContext();
        this.options = options;
        this.currentUser = null;
        this.chatManager = new ChatManager(this);
        return true;
    }

    public String tenantId() {
        return options == null ? null : options.tenantId;
    }

    public void login(String userName, String password, Callback callback) {
        currentUser = userName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public void logout(boolean unbindDeviceToken, Callback callback) {
        currentUser = null;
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
