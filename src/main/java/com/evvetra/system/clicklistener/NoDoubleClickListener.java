package com.evvetra.system.clicklistener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击: a click that comes within MIN_CLICK_DELAY_TIME of the last accepted click on this
 * listener is ignored. The first click is always accepted.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
