/*
 * Static getters that return fields of android.os.Build unchanged, except getSystemBaseOs, which
 * checks the API level and a null value first.
 */
package com.evvetra.system.utils.verutils;

import android.os.Build;

/**
 * 手机与系统信息（写入请求的 User-Agent）。
 */
public class SystemUtil {

    /** 手机厂商，例如 "Xiaomi" */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 系统代号，正式版为 "REL" */
    public static String getSystemCodeName() {
        return Build.VERSION.CODENAME;
    }

    /** 系统版本号，例如 "10" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 基础操作系统（厂商系统），Android 6.0 以下或没有时为 "" */
    public static String getSystemBaseOs() {
        // Build.VERSION.BASE_OS exists only from API 23, so older devices skip reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Build.VERSION.BASE_OS == null ? "" : Build.VERSION.BASE_OS;
        }
        return "";
    }
}
