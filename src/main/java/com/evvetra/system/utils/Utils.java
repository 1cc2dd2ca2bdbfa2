package com.evvetra.system.utils;

import com.evvetra.system.app.activity.WardshipGraphActivity;

/**
 * 通用工具。
 */
public class Utils {

    /**
     * 字节数组转小写十六进制串（探头 MAC 地址等），例如 {0x0A, -1} 返回 "0aff"；null 或空数组返回 null。
     * 与 WardshipGraphActivity.bytesToHexString 是同一实现。
     */
    public static String bytesToHexString(byte[] src) {
        return WardshipGraphActivity.bytesToHexString(src);
    }
}
