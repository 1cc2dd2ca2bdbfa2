package com.hyphenate.helpdesk.easeui;

import android.content.Context;

/** Stand-in for the Hyphenate helpdesk EaseUI UIProvider (chat UI, not rebuilt): keeps the context. */
public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private Context context;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
