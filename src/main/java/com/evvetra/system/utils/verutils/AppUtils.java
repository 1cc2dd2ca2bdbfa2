/*
 * Reads this package's PackageInfo through PackageManager and exposes its version name and code.
 * Each getter falls back to a default when the lookup fails.
 */
package com.evvetra.system.utils.verutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息。
 */
public class AppUtils {

    /**
     * 版本名（versionName），取不到时返回 ""。
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号（versionCode），取不到时返回 0。
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests no extra sections, only the basic package fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package name is not found, the error is printed and null is
            // returned, which the getters turn into "" or 0.
            e.printStackTrace();
            return null;
        }
    }
}
