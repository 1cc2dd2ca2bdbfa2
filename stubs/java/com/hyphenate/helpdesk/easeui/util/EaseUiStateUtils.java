package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

/** Stand-in for the Hyphenate helpdesk EaseUI EaseUiStateUtils (chat UI, not rebuilt): keeps the context. */
public class EaseUiStateUtils {

    private static final EaseUiStateUtils INSTANCE = new EaseUiStateUtils();

    private Context context;

    public static EaseUiStateUtils getEaseUiStateUtils() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
