/*
 * Wraps the system WifiManager to switch Wi-Fi on or off, read the current connection's SSID, MAC
 * and IP, list scanned SSIDs and join a network by name and password. connectAP drives the join.
 * It turns Wi-Fi on and polls scan results until the ssid appears. tryConnectWifi then adds a WPA
 * configuration from createWifiInfo and connects through a reflected connect method, falling back
 * to enableNetwork, and connectAP waits for a Wi-Fi link. Each polling attempt sleeps 100 ms, so
 * connectAP can block the calling thread for about two minutes.
 */
package edan.fts6_preg.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import edan.common.FunHelper;

import java.lang.reflect.Method;
import java.util.List;

public class WifiAdmin {
	private static final String TAG = "WifiAdmin";
	private Context mContext;
	private WifiManager mWifiManager;
	/**
	 * These select a branch of createWifiInfo; any other value yields a configuration with only
	 * the quoted SSID set.
	 */
	public static final int TYPE_NO_PASSWD 	= 0x11;
	public static final int TYPE_WEP 		= 0x12;
	public static final int TYPE_WPA 		= 0x13;

	public WifiAdmin(Context context) {
		this.mContext = context;
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 打开Wifi
	 */
	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	/**
	 * 关闭Wifi
	 */
	public void closeWifi() {
		mWifiManager.setWifiEnabled(false);
	}

	/**
	 * Wifi是打开还是关闭
	 */
	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * 扫描结果
	 */
	public String[] lookUpScanSSID() {
		// Reads the results of the last scan without starting a new one.
		List<ScanResult> infosList = mWifiManager.getScanResults();
		String[] result = new String[infosList.size()];
		for (int i = 0; i < infosList.size(); i++) {
			result[i] = infosList.get(i).SSID;
			FunHelper.PrintException("ssid = " + infosList.get(i).SSID
					+ ", pwd =  " + infosList.get(i).capabilities,"fts");
		}
		return result;
	}

	public String getMacAddress() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		return (wifiInfo == null) ? "NULL" : wifiInfo.getMacAddress();
	}

	public String getSSID() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo == null)
			return "";
		String name = wifiInfo.getSSID();
		// WifiInfo wraps names that decode as UTF-8 in double quotes, so "Lab" becomes Lab; any
		// other form, such as a hex name, yields an empty string.
		if (name.startsWith("\"") && name.endsWith("\"")) { // \" 转义字符，代表 \"
			name = name.substring(1, name.length() - 1);
		} else {
			name = "";
		}
		return name;
	}

	public int getIPAddress() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// 0 stands for no connection info; otherwise the address is packed into an int as WifiInfo
		// gives it.
		return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
	}

	public void connectAP(String ssid, String pwd) {
		int i = 0;
		boolean finish = false;
		boolean network = false;
		// An empty password passes this check; only a null password or a null or empty ssid is
		// rejected.
		if (null == ssid || null == pwd || ssid.equals("")) {
			FunHelper.PrintException("addNetwork() ## nullpointer error!", TAG);
			return;
		}
		openWifi();
		// poll every 100 ms, giving up after 1200 attempts
		while (!finish && i < 1200) {
			try {
				// Phase one scans until the ssid appears, then attempts the connection once and
				// switches to phase two.
				if (!network) {
					// startScan only requests a scan, so getScanResults may still return an older
					// list, and the ssid can appear on a later pass.
					mWifiManager.startScan();
					List<ScanResult> configNetworks = mWifiManager.getScanResults();
					if (configNetworks.size() > 0) {
						for (int j = 0; j < configNetworks.size(); j++) {
							if (configNetworks.get(j).SSID.toString().equals(ssid)) {
								tryConnectWifi(ssid, pwd);
								network = true;
								break;
							}
						}
					}
				} else {
					// Phase two waits for any Wi-Fi link. A link whose name differs from ssid
					// triggers one more attempt, and the loop ends either way.
					if (isWifiConnect()) {
						if (!getSSID().equals(ssid)) {
							tryConnectWifi(ssid, pwd);
						}
						finish = true;
					}
				}
				i++;
				Thread.sleep(100);
			} catch (InterruptedException e) {
				FunHelper.PrintException(e, TAG);
				return;
			}
		}
	}

	/**
	 * 连接指定名的WiFi热点
	 * 
	 * @param SSID
	 * @param Password
	 */
	private void tryConnectWifi(String SSID, String Password) {
		// 获取第几个WiFi网络，开始配置网络参数
		int netID = -1;

		// 分为三种情况：1没有密码2用wep加密3用wpa加密
		WifiConfiguration wifiConfig = createWifiInfo(SSID, Password, TYPE_WPA);
		if (wifiConfig != null) {
			// The configuration is always built as WPA, whatever the network's real security;
			// addNetwork returns the new id, or -1 if the system rejects it.
			netID = mWifiManager.addNetwork(wifiConfig);
			Method connectorResult = connectWifiByReflectMethod(netID);
			// Null means the hidden connect method was absent or threw; enableNetwork(netID, true)
			// then connects to this network and disables the others.
			if (connectorResult == null) {
				FunHelper.PrintException("connect wifi by enableNetwork method", TAG);
				boolean enabled = mWifiManager.enableNetwork(netID, true);
				FunHelper.PrintException("ssid net id:" + netID, TAG);
				FunHelper.PrintException("enableNetwork status enable=" + enabled, TAG);
				mWifiManager.saveConfiguration();
				mWifiManager.reconnect();
			} else {
				FunHelper.PrintException("use system method connect", TAG);
				mWifiManager.saveConfiguration();
				mWifiManager.reconnect();
			}
			FunHelper.PrintException("wifiConfig is not null!", TAG);
		}

	}

	/**
	 * 
	 * @param ssid
	 * @param pwd
	 * @param type
	 * @return
	 */
	public WifiConfiguration createWifiInfo(String ssid, String pwd,int type) {
		FunHelper.PrintException("SSID = " + ssid + "## Type = " + type,TAG);
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// WifiConfiguration expects ASCII names in double quotes, so Lab is stored as "Lab".
		config.SSID = "\"" + ssid + "\"";

		if (type == TYPE_NO_PASSWD) {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == TYPE_WEP) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);

			config.wepTxKeyIndex = 0;
		} else if (type == TYPE_WPA) {
			// The key is quoted, so it is read as an ASCII passphrase; listing TKIP and CCMP with
			// both WPA and RSN lets WPA and WPA2 access points match.
			config.preSharedKey = "\"" + pwd + "\"";
			// hiddenSSID makes the device probe for this SSID directly, so it is found even when
			// not broadcast.
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);
			config.allowedProtocols
					.set(WifiConfiguration.Protocol.WPA);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}

		return config;
	}

	public void disconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	private WifiConfiguration IsExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();

		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				// Matches the quoted form in which saved configurations store names; returns the
				// first match, or null when the list is null or holds none.
				if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
		}

		return null;
	}

	/**
	 * Connects through the hidden WifiManager.connect(int, ...) found by reflection.
	 * 
	 * @param netId
	 * @return the connect method, or null if it is missing or the call failed
	 */
	private Method connectWifiByReflectMethod(int netId) {
		Method connectMethod = null;
		// Below JELLY_BEAN_MR1 no lookup is done and null is returned, so the caller uses
		// enableNetwork.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			FunHelper.PrintException("connectWifiByReflectMethod > android 4.2", TAG);
			for (Method methodSub : mWifiManager.getClass()
					.getDeclaredMethods()) {
				// The loop keeps the last declared connect method whose first parameter is int.
				if ("connect".equalsIgnoreCase(methodSub.getName())) {
					Class<?>[] types = methodSub.getParameterTypes();
					if (types != null && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectMethod = methodSub;
						}
					}
				}
			}
			if (connectMethod != null) {
				try {
					// Passes netId and a null listener; a method with a different parameter count
					// makes invoke throw, which leads to the enableNetwork fallback.
					connectMethod.invoke(mWifiManager, netId, null);
				} catch (Exception ex) {
					FunHelper.PrintException(ex,"fts");
					return null;
				}
			}
		}
		return connectMethod;
	}

	public boolean isWifiConnect()
	{
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected())
		{
			return true;

		}
		return false;
	}
}
