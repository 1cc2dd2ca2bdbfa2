/*
 * Sets or clears the launcher icon's unread count by broadcasting the badge update action with
 * this app's package and launcher activity class; both public methods funnel into applyCount, and
 * the broadcast has no effect on launchers that ignore it.
 */
package com.evvetra.system.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：通过启动器通用的 BADGE_COUNT_UPDATE 广播设置未读数（支持该广播的启动器才显示）。
 */
public class BadgerManger {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * 把角标设为 badgeCount（总数，不是增量）。
     */
    public static void addBadgerNum(Context context, int badgeCount) {
        // Negative counts are clamped, so -3 sends 0 and behaves like badgerRemoveAll.
        applyCount(context, Math.max(0, badgeCount));
    }

    /**
     * 清除角标。
     */
    public static void badgerRemoveAll(Context context) {
        applyCount(context, 0);
    }

    private static void applyCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity no class name can be sent, so nothing is broadcast.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName component = launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
