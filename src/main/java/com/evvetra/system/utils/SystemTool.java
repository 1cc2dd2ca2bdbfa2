/*
 * Reads the app's version through AppUtils, tells whether the build is debuggable, and derives a
 * device id from ANDROID_ID.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.evvetra.system.utils.verutils.AppUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 应用版本与设备标识。
 */
public class SystemTool {

    /** 部分旧设备上所有机器都相同的 ANDROID_ID，不能作为标识 */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    public static String getAppVersionName(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static int getAppVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context);
    }

    /**
     * 是否为可调试（debug）构建。
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The id is derived only from the manifest's debuggable flag, as set in the
            // ApplicationInfo.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 不需要权限的设备唯一标识：由 ANDROID_ID 生成的 UUID（同一设备、同一签名不变）；
     * 取不到有效 ANDROID_ID 时返回随机 UUID，由调用方保存。
     */
    public static String getDeviceIdNew(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // A read failure is logged and then treated the same as having no id.
            e.printStackTrace();
        }
        // A missing or empty id and the known shared value both fall back to a random id, which is
        // different on every call.
        if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same ANDROID_ID always maps
        // to the same id.
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
