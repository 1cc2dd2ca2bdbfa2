/*
 * Process-wide singleton that turns probe connection changes into Android broadcasts. init stores
 * the Context, and each send method builds a fresh Intent with one of the actions below and a
 * single boolean extra, true for connected and false for unconnected, then sends it through that
 * Context. Every send method dereferences mContext, so init or setmContext has to run first or the
 * call throws NullPointerException.
 */
package edan.fts6_preg.config;

import android.content.Context;
import android.content.Intent;

public class AppConfig {

	private static AppConfig appConfig = new AppConfig();

	private Context mContext;

	/**
	 * Each action string also serves as an extra key, so a receiver filtering on an action reads
	 * the boolean flag under one of these same constants.
	 */
	public static final String ACTION_BROADCAST_IT20_CONNECTED = "action_broadcast_it20_connected";
	public static final String ACTION_BROADCAST_IT20_UNCONNECTED = "action_broadcast_it20_unconnected";
	public static final String ACTION_BROADCAST_US1_CONNECTED = "action_broadcast_us1_connected";
	public static final String ACTION_BROADCAST_US1_UNCONNECTED = "action_broadcast_us1_unconnected";
	public static final String ACTION_BROADCAST_US2_CONNECTED = "action_broadcast_us2_connected";
	public static final String ACTION_BROADCAST_US2_UNCONNECTED = "action_broadcast_us2_unconnected";
	public static final String ACTION_BROADCAST_TOCO_CONNECTED = "action_broadcast_toco_connected";
	public static final String ACTION_BROADCAST_TOCO_UNCONNECTED = "action_broadcast_toco_unconnected";
	//病人信息广播
	public static final String ACTION_BROADCAST_PATIENTINFO = "action_broadcast_patientinfo";
	
	private AppConfig() {

	}

	public void init(Context appContext) {
		mContext = appContext;
	}

	public static AppConfig getInstance() {
		return appConfig;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The IT20 pair stores its flag under the broadcast's own action name.
	 */
	public void sendIT20ConnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_IT20_CONNECTED);
		intent.putExtra(ACTION_BROADCAST_IT20_CONNECTED, true);
		mContext.sendBroadcast(intent);
	}

	public void sendIT20UnconnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_IT20_UNCONNECTED);
		intent.putExtra(ACTION_BROADCAST_IT20_UNCONNECTED, false);
		mContext.sendBroadcast(intent);
	}

	public void sendUS1ConnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_US1_CONNECTED);
		intent.putExtra(ACTION_BROADCAST_US1_CONNECTED, true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The false flag goes under ACTION_BROADCAST_US1_CONNECTED, the same key the connected
	 * broadcast uses; the US2 and TOCO unconnected methods likewise use their own connected keys.
	 */
	public void sendUS1UnconnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_US1_UNCONNECTED);
		intent.putExtra(ACTION_BROADCAST_US1_CONNECTED, false);
		mContext.sendBroadcast(intent);
	}

	public void sendUS2ConnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_US2_CONNECTED);
		intent.putExtra(ACTION_BROADCAST_US2_CONNECTED, true);
		mContext.sendBroadcast(intent);
	}

	public void sendUS2UnconnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_US2_UNCONNECTED);
		intent.putExtra(ACTION_BROADCAST_US2_CONNECTED, false);
		mContext.sendBroadcast(intent);
	}
	
	public void sendTOCOConnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_TOCO_CONNECTED);
		intent.putExtra(ACTION_BROADCAST_TOCO_CONNECTED, true);
		mContext.sendBroadcast(intent);
	}

	public void sendTOCOUnconnectedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_TOCO_UNCONNECTED);
		intent.putExtra(ACTION_BROADCAST_TOCO_CONNECTED, false);
		mContext.sendBroadcast(intent);
	}

}
