/*
 * Holds public string key constants and one integer default for other classes to read; it has no
 * methods and no state of its own.
 */
package com.evvetra.system.config;

public class SPKey {
	//有效的期望自动保存的时长,默认20分钟
	public static final String SP_EXP_AUTO_SAVE_LENGTH = "expAutoSaveLength";
	/**
	 * Read as seconds, 1200 is the 20 minutes stated above.
	 */
	public static final int DEFAULT_EXP_AUTO_SAVE_LENGTH = 1200;

	public static final String SPKEY_DEVICEID = "deviceId";
	public static final String SP_BIND_US_ID = "bindUsDeviceId";
	public static final String IS_FORCE_TX_UP_LIMIT_TIME = "isForceTXUpLimitTime";
	public static final String IS_FORCE_CHECK = "IsForceCheck";
	public static final String IS_AGREEE_PRIVACY = "isAgreePrivace";
	//20分钟提示框
	public static final String IS_SHOW_20_MIN_HINT = "isShow20MinHints";
	//联系客服提示框
	public static final String IS_SHOW_ACTIVE_CHAT_SERVER_DIALOG = "isShowActivityChatDialog";
	//安卓厂商通道开关状态
	public static final String ANDROID_SWICH_HUAWEI = "AndroidSwichStatus";
	//推送是否开启
	public static final String IS_PUSH_OPENED = "isPushOpened";


}
