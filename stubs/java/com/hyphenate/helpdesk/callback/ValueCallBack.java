package com.hyphenate.helpdesk.callback;

/** Stand-in for the Hyphenate helpdesk SDK's ValueCallBack (chat service, not rebuilt). */
public interface ValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String error);
}
