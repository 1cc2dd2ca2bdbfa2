/*
 * Broadcast receiver that takes the incoming intent's extras and logs the intent's action to
 * logcat under the JPush tag.
 */
package com.evvetra.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
