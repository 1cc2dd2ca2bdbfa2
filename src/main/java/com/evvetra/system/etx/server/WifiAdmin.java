/*
 * Wraps the WifiManager and ConnectivityManager obtained from a Context. It turns station Wi-Fi on
 * and off, lists scanned SSIDs, builds WifiConfiguration objects for open, WEP or WPA-PSK
 * networks, and reports the current connection's IP, MAC and SSID. tryConnectWifi calls
 * createWifiInfo, addNetwork, enableNetwork, saveConfiguration and reconnect in that order. SSIDs
 * are wrapped in double quotes wherever they are stored in or compared with a configuration.
 */
package com.evvetra.system.etx.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evvetra.system.utils.LoggerUtil;

import java.util.List;

public class WifiAdmin {

	private static final String TAG = "WifiAdmin";
	/**
	 * Type codes read by createWifiInfo. Any other value leaves the configuration with no key
	 * management bit set.
	 */
	public static final int TYPE_NO_PASSWD = 0x11;
	public static final int TYPE_WEP = 0x12;
	public static final int TYPE_WPA = 0x13;
	private Context mContext;
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	public void closeWifi() {
		mWifiManager.setWifiEnabled(false);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	@SuppressWarnings("unused")
	private Object connectWifiByReflectMethod(int netId) {
		Object result = null;
		return result;
	}

	public boolean isWifiConnect() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True only while the Wi-Fi network has a live connection, not merely when Wi-Fi is
		// enabled.
		if (netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断SSID为x的network是否存在。
	 */
	private WifiConfiguration IsExsits(String SSID) {
		// Saved configurations hold quoted SSIDs, so the plain name is wrapped before comparing.
		// Returns the first match, or null when nothing matches or the manager returns no list.
		List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
		}
		return null;
	}

	/**
	 * 尝试连接指定的wifi。
	 */
	private void tryConnectWifi(String SSID, String pwd) {
		WifiConfiguration wifiConfig = createWifiInfo(SSID, pwd, TYPE_WPA);
		if (wifiConfig != null) {
			// addNetwork returns the new id, or -1 on failure. enableNetwork with true also
			// disables every other saved network. saveConfiguration then persists the entry, and
			// reconnect starts association.
			int netID = mWifiManager.addNetwork(wifiConfig);

			if (connectWifiByReflectMethod(netID) != null) {
				LoggerUtil.e("connect wifi by enableNetwork method", TAG);
			}
			boolean enabled = mWifiManager.enableNetwork(netID, true);
			LoggerUtil.e("ssid net id:" + netID, TAG);
			LoggerUtil.e("enableNetwork status enable=" + enabled, TAG);
			mWifiManager.saveConfiguration();
			mWifiManager.reconnect();
		}
		LoggerUtil.e("wifiConfig is not null!", TAG);
	}

	/**
	 * 扫描并返回可用的wifi列表
	 */
	public String[] lookUpScanSSID() {
		// Returns one entry per scan result, in the same order, so an SSID seen from several
		// access points appears more than once.
		List<ScanResult> wifiLists = mWifiManager.getScanResults();
		String[] wifiLabel = new String[wifiLists.size()];
		for (int i = 0; i < wifiLists.size(); i++) {
			wifiLabel[i] = wifiLists.get(i).SSID;
			LoggerUtil.e("ssid = " + wifiLists.get(i).SSID + ", pwd =" +
					"  " + wifiLists.get(i).capabilities, "fts");
		}
		return wifiLabel;
	}

	/**
	 * 校验参数，参数无效时记录错误日志。
	 */
	public void connectAP(String SSID, String pwd) {
		if (SSID == null || pwd == null || SSID.equals("")) {
			LoggerUtil.e("addNetwork() ## nullpointer error!", TAG);
			return;
		}

	}

	/**
	 * 配置指定SSID的wifi信息。
	 */
	public WifiConfiguration createWifiInfo(String SSID, String Password,
	                                        int Type) {
		LoggerUtil.e("SSID = " + SSID + "## Type" +
				" = " + Type, TAG);
		WifiConfiguration config = new WifiConfiguration();

		// The BitSets are cleared first so that only the bits set for the chosen type remain.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// The quotes mark the SSID as a text name rather than hex.
		config.SSID = "\"" + SSID + "\"";

		// nopass
		if (Type == TYPE_NO_PASSWD) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		// wep
		if (Type == TYPE_WEP) {
			config.wepKeys[0] = "\"" + Password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		// wpa
		if (Type == TYPE_WPA) {
			// Quoting marks the key as a passphrase, as with the WEP key above.
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}

		return config;
	}

	/**
	 * 断开指定ID的网络
	 */
	public void disconnectWifi(int netId) {
		// Disables the saved network so it is not picked automatically again, then drops the
		// current association.
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	public int getIPAddress() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return 0;
		} else
			return wifiInfo.getIpAddress();
	}

	public String getMacAddress() {
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// Returns the literal text "NULL" rather than null when there is no connection info.
		if (mWifiInfo == null) {
			return "NULL";
		} else {
			return mWifiInfo.getMacAddress();
		}
	}

	public String getSSID() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return "";
		} else {
			String ssid = wifiInfo.getSSID();
			// Strips the surrounding quotes, so a value reported as "Lab" becomes Lab. An SSID
			// reported without quotes yields an empty string.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				return ssid.substring(1, ssid.length() - 1);
			} else {
				return "";
			}
		}
	}
}
