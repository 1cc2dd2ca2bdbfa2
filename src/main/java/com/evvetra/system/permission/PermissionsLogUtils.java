package com.evvetra.system.permission;

import android.Manifest;

/**
 * 登录和电话咨询需要的电话相关权限。
 */
public class PermissionsLogUtils {

    /** 读取电话状态、拨打电话 */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };
}
