/*
 * Controls the device's Wi-Fi hotspot by calling hidden WifiManager methods through reflection. It
 * checks whether the hotspot is on, reads its state and SSID, starts one with a WPA-PSK
 * configuration and stops it. The WifiManager sits in a static field, so each new instance
 * replaces the manager that every instance uses, and a constructor call must come before any other
 * method. Caught reflection errors are logged and turned into false, a failure state or null, or
 * the call simply ends. getLocalIpAddress works separately, scanning network interfaces for a
 * private address.
 */
package com.evvetra.system.etx.server;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evvetra.system.utils.LoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiApAdmin {

	private static WifiManager mWifiManager;
	public static final String TAG = "WifiApAdmin";

	/**
	 * Values to compare with the result of getWifiApState. WIFI_AP_STATE_FAILED is also what that
	 * method returns when the reflective call fails.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;

	public WifiApAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 判断指定wifiAP是否已经启用
	 *
	 */
	public boolean isWifiApEnabled() {
		try {
			// getMethod finds only public methods. Any failure, including a method missing on this
			// platform, reads as disabled.
			Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(mWifiManager);
		} catch (NoSuchMethodException e) {
			LoggerUtil.e(e, TAG);
			return false;
		} catch (Exception e) {
			LoggerUtil.e(e, TAG);
			return false;
		}
	}

	/**
	 * 获取wifi的状态信息
	 */
	public int getWifiApState() {
		try {
			int tmp;
			Method method = mWifiManager.getClass().getMethod("getWifiApState");
			tmp = ((Integer) method.invoke(mWifiManager)).intValue();
			LoggerUtil.e("wifi state:" + tmp, TAG);
			return tmp;
		} catch (Exception e) {
			LoggerUtil.e("Cannot get WiFi AP state" + e, TAG);
			LoggerUtil.e(e, TAG);

			return WIFI_AP_STATE_FAILED;
		}
	}

	/**
	 * 得到wifiAP的名字
	 */
	public String getWifiApSSID() {
		String ssid = null;
		// Queries the configuration only while the hotspot is on. Otherwise, or when the lookup
		// throws one of the caught exceptions, it returns null.
		if (isWifiApEnabled()) {
			try {
				Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
				method.setAccessible(true);
				WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);
				ssid = config.SSID;
			} catch (NoSuchMethodException e) {
				LoggerUtil.e(e, TAG);
			} catch (IllegalArgumentException e) {
				LoggerUtil.e(e, TAG);
			} catch (IllegalAccessException e) {
				LoggerUtil.e(e, TAG);
			} catch (InvocationTargetException e) {
				LoggerUtil.e(e, TAG);
			}
		}
		return ssid;
	}

	/**
	 * 创建指定WIFIAP
	 */
	public void createAP(String wifiApSsid, String pwdKey) {
		if (wifiApSsid == null || pwdKey == null) {
			return;
		}
		// Any running hotspot is stopped and station Wi-Fi is switched off before the new
		// configuration is applied.
		closeWifiAp();
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
			LoggerUtil.e("wifi closed", TAG);
		}

		WifiConfiguration netConfig = new WifiConfiguration();

		try {
			netConfig.SSID = wifiApSsid;
			netConfig.preSharedKey = pwdKey;
			netConfig.hiddenSSID = true; // 隐藏该接点

			// Accepts both the WPA and RSN (WPA2) protocols with PSK keys, and both CCMP and TKIP
			// ciphers.
			netConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			netConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			netConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			netConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			netConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			netConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			netConfig.status = WifiConfiguration.Status.ENABLED;
			LoggerUtil.e("AP created", TAG);
			Method method = mWifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.setAccessible(true);
			Method methodIsSuccess = mWifiManager.getClass().getMethod(
					"isWifiApEnabled");
			methodIsSuccess.setAccessible(true);
			// Passing the configuration with true starts the hotspot using it.
			method.invoke(mWifiManager, netConfig, true);

		} catch (IllegalArgumentException e) {
			LoggerUtil.e(e, TAG);

		} catch (IllegalAccessException e) {
			LoggerUtil.e(e, TAG);
		} catch (InvocationTargetException e) {
			LoggerUtil.e(e, TAG);
		} catch (SecurityException e) {
			LoggerUtil.e(e, TAG);
		} catch (NoSuchMethodException e) {
			LoggerUtil.e(e, TAG);
		}

	}

	/**
	 * 关闭wifiAP
	 *
	 */
	public void closeWifiAp() {
		if (isWifiApEnabled()) {
			try {
				Method method = mWifiManager.getClass().getMethod(
						"getWifiApConfiguration");
				method.setAccessible(true);

				// The current hotspot configuration is read back and passed with false, so the
				// stop call hands over the settings the hotspot was running with.
				WifiConfiguration config = (WifiConfiguration) method
						.invoke(mWifiManager);

				Method method2 = mWifiManager.getClass().getMethod(
						"setWifiApEnabled", WifiConfiguration.class,
						boolean.class);
				method2.invoke(mWifiManager, config, false);
				LoggerUtil.e("AP close ok", TAG);

			} catch (NoSuchMethodException e) {
				LoggerUtil.e(e, TAG);
			} catch (IllegalArgumentException e) {
				LoggerUtil.e(e, TAG);
			} catch (IllegalAccessException e) {
				LoggerUtil.e(e, TAG);
			} catch (InvocationTargetException e) {
				LoggerUtil.e(e, TAG);
			}
		} else {
			LoggerUtil.e("AP is already closed", TAG);
		}
	}

	/**
	 * 获取WIFIAP的IP地址
	 */
	public String getLocalIpAddress() {

		try {
			// Walks every interface and returns the first address that is site-local (a private
			// range such as 192.168.x.x) and neither loopback nor link-local. That address can
			// belong to any interface, not only the hotspot. Returns an empty string when nothing
			// matches or listing the interfaces fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			LoggerUtil.e(ex, TAG);
		}
		return "";
	}

}
