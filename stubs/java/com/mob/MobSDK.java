package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (the base of the MobPush push service, not rebuilt): keeps the application
 * context and the privacy-policy answer; submitting the answer always completes.
 */
public class MobSDK {

    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
