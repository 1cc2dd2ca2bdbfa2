package com.evvetra.system.update;

import java.io.Serializable;

/**
 * 服务器上的最新版本信息 (Gson reads the server's versionCode, versionName, versionDesc,
 * versionSize, versionUrl and isForceUpdate fields)
 */
public class VersionInfo implements Serializable {

    private int versionCode;
    private String versionName;
    /** 更新说明 (HTML) */
    private String versionDesc;
    /** 安装包大小, shown as it is */
    private String versionSize;
    /** 安装包下载地址 */
    private String versionUrl;
    /** 0: 强制更新, 其他: 可选更新 */
    private int isForceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }
}
