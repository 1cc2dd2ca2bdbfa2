/*
 * Checks and opens two special permissions: drawing overlays and writing system settings. From
 * Android 6.0 on, both checks use the platform Settings APIs; below that they report true and the
 * manage methods do nothing. Opening goes through startSettings, which targets this app's own page
 * and falls back to the general app details page.
 */
package com.evvetra.system.permission.writeseting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限和修改系统设置权限的检查与设置页跳转。Android 6.0 以下安装时即授予，直接返回 true。
 */
public class SettingsCompat {

    /** 是否可以显示悬浮窗 */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** 是否可以修改系统设置 */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /** 打开本应用的悬浮窗权限设置页 */
    public static void manageDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startSettings(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        }
    }

    /** 打开本应用的修改系统设置权限页 */
    public static void manageWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startSettings(context, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
    }

    private static void startSettings(Context context, String action) {
        // The package URI opens the settings page for this app instead of a list of all apps.
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a context that is not an activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If neither page exists, the request is dropped without notice; callers learn the outcome
        // only by checking the permission again.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 部分系统没有按应用区分的页面，退回应用详情页
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(detail);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
