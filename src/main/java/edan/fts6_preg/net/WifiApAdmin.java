/*
 * Turns the device's Wi-Fi hotspot on and off and reports its state, reaching hidden WifiManager
 * and ConnectivityManager members through reflection. The constructor stores both managers in
 * static fields that every other method reads. createAP and createApNew first call their matching
 * close method and switch station Wi-Fi off, then build a WPA-style WifiConfiguration. createApNew
 * starts tethering through the connectivity service on Android O and later, while createAP and
 * older releases call setWifiApEnabled. Caught failures become false, null, an empty string or
 * WIFI_AP_STATE_FAILED instead of being thrown.
 */
package edan.fts6_preg.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.evvetra.system.utils.log.MLog;

import edan.common.FunHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiApAdmin {
    public static final String TAG = "WifiApAdmin";

    /**
     * Static, so the managers set by the most recent constructor call are shared by every
     * instance, and calling a method before any WifiApAdmin has been constructed finds them null.
     */
    private static WifiManager mWifiManager;

    private static ConnectivityManager mConnectivityManager;

    /** WIFI_AP 状态 */
    public static final int WIFI_AP_STATE_DISABLING = 10;
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLING = 12;
    public static final int WIFI_AP_STATE_ENABLED = 13;
    /**
     * getWifiApState returns this both when the platform reports it and whenever the reflective
     * call throws, so callers cannot tell the two apart.
     */
    public static final int WIFI_AP_STATE_FAILED = 14;

    /**
     * Both managers are taken from the application context rather than from the passed-in context
     * itself.
     */
    public WifiApAdmin(Context context) {
        // 取得WIFI管理器服务
        mWifiManager = (WifiManager) context.getApplicationContext()
                                            .getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                                            .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 创建AP
     * @param strSsid : SSID
     * @param strPsd ： PSD
     */
    public boolean createAP(String strSsid, String strPsd) {
        // Returns false when either argument is null; otherwise it returns the Boolean from the
        // hidden setWifiApEnabled(config, true), and every caught reflection or security exception
        // also yields false. The SSID and key are applied as given, with no length or format
        // check.
        if (null != strSsid && null != strPsd) {
            closeWifiAp();

            // 重要:关闭wifi
            if (mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(false);
                FunHelper.PrintException("wifi closed", TAG);
            }

            // 配置网络信息
            WifiConfiguration netConfig = new WifiConfiguration();
            try {
                netConfig.SSID = strSsid;
                netConfig.preSharedKey = strPsd;
                // hiddenSSID set to true asks for a hotspot that does not broadcast its name, so
                // clients must already know the SSID to join.
                netConfig.hiddenSSID = true;
                netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                // Both the RSN and WPA protocols and both the TKIP and CCMP ciphers are allowed,
                // with WPA_PSK key management using preSharedKey.
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                netConfig.status = WifiConfiguration.Status.ENABLED;
                FunHelper.PrintException("AP created", TAG);

                // setWifiApEnabled is looked up by name on the runtime WifiManager class;
                // getMethod sees only public methods, and when the platform lacks this one the
                // NoSuchMethodException branch returns false.
                Method method = mWifiManager.getClass()
                                            .getMethod("setWifiApEnabled",
                                                    WifiConfiguration.class, Boolean.TYPE);
                method.setAccessible(true);

                Method method2 = mWifiManager.getClass().getMethod("isWifiApEnabled");
                method2.setAccessible(true);

                // 用配置开启热点
                return (Boolean) method.invoke(mWifiManager, netConfig, true);
            } catch (IllegalArgumentException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (IllegalAccessException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (InvocationTargetException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (SecurityException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (NoSuchMethodException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            }
        }
        MLog.e(TAG, "热点创建失败，没有用户名或密码");
        return false;
    }

    /*************** Android 8.0 ***************/

    public boolean createApNew(String strSsid, String strPsd, boolean isOpen) {

        // Returns false for a null SSID or key; otherwise it returns true as soon as
        // startTethering has been invoked on Android O and later, or the result of
        // setWifiApEnabled below O. Only the five caught checked reflection exceptions are turned
        // into false, so unchecked ones such as SecurityException reach the caller.
        if (null != strSsid && null != strPsd) {

            closeWifiApNew();

            // 重要:关闭wifi
            if (mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(false);
                FunHelper.PrintException("wifi closed", TAG);
            }



            try {
                // 配置网络信息
                WifiConfiguration netConfig = new WifiConfiguration();

                netConfig.SSID = strSsid;
                netConfig.preSharedKey = strPsd;
                MLog.d(TAG, "WifiPresenter：createAp----->netConfig.SSID:" + netConfig.SSID + ",isOpen=" + isOpen);
                netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                // isOpen true selects WPA_PSK key management and false selects NONE; preSharedKey
                // is set in both cases.
                if (isOpen) {
                    netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                } else {
                    netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);


                // On O and later the configuration is first stored with setWifiApConfiguration,
                // and tethering is then started through the connectivity service instead of
                // calling setWifiApEnabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = mWifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                    method.invoke(mWifiManager, netConfig);
                    // getDeclaredField searches only ConnectivityManager's own declared fields,
                    // not its superclasses, so a renamed or moved field raises
                    // NoSuchFieldException and the method returns false.
                    Field field = mConnectivityManager.getClass().getDeclaredField("TETHERING_WIFI");
                    field.setAccessible(true);
                    int type = (int) field.get(mConnectivityManager);
                    // mService is the service object held inside ConnectivityManager;
                    // startTethering is looked up on its runtime class with an int type, a
                    // ResultReceiver and a boolean.
                    Field fs = mConnectivityManager.getClass().getDeclaredField("mService");
                    fs.setAccessible(true);
                    Object tethering = fs.get(mConnectivityManager);

                    Method mGetCallingPkg = Class.forName(tethering.getClass().getName()).getMethod("startTethering", int.class, ResultReceiver.class, boolean.class);
                    // The no-argument Handler binds to the calling thread's Looper, so this branch
                    // must run on a thread that has one.
                    mGetCallingPkg.invoke(tethering, type, new ResultReceiver(new Handler() {}) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                        }
                    }, true);
                    // true only means the invocation returned; the outcome delivered to the
                    // ResultReceiver is neither awaited nor checked.
                    return true;

                } else {
                    // Below O the status is marked ENABLED, and the Boolean returned by
                    // setWifiApEnabled(config, true) is unboxed and returned.
                    netConfig.status = WifiConfiguration.Status.ENABLED;
                    Method method = mWifiManager.getClass()
                            .getMethod("setWifiApEnabled",
                                    WifiConfiguration.class, Boolean.TYPE);

                    Method method2 = mWifiManager.getClass().getMethod("isWifiApEnabled");
                    method2.setAccessible(true);
                    // 用配置开启热点
                    return (Boolean) method.invoke(mWifiManager, netConfig, true);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return false;
        }
        MLog.e(TAG, "热点创建失败，没有用户名或密码");
        return false;
    }

    /**
     * 关闭wifi热点
     */
    public void closeWifiAp() {
        // Reads the current hotspot configuration and passes it back to setWifiApEnabled with
        // false. When isWifiApEnabled reports false, which also happens when that check itself
        // failed, only the log call runs.
        if (true == isWifiApEnabled()) {
            try {
                Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);

                WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);

                Method method2 = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
                method2.invoke(mWifiManager, config, false);
                FunHelper.PrintException("AP close ok", TAG);
            } catch (NoSuchMethodException e) {
                FunHelper.PrintException(e, TAG);
            } catch (IllegalArgumentException e) {
                FunHelper.PrintException(e, TAG);
            } catch (IllegalAccessException e) {
                FunHelper.PrintException(e, TAG);
            } catch (InvocationTargetException e) {
                FunHelper.PrintException(e, TAG);
            }
        } else {
            FunHelper.PrintException("AP is already closed", TAG);
        }
    }

    public boolean closeWifiApNew() {
        // Returns true when the hotspot was already off, or its state could not be read, or when
        // setWifiApEnabled(config, false) was invoked below O. A failing reflection step returns
        // false.
        if (isWifiApEnabled()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return false;
                } else {
                    Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
                    method.setAccessible(true);

                    WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);

                    Method method2 = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
                    method2.invoke(mWifiManager, config, false);
                    FunHelper.PrintException("AP close ok", TAG);
                    return true;
                }
            } catch (NoSuchMethodException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (IllegalArgumentException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (IllegalAccessException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            } catch (InvocationTargetException e) {
                FunHelper.PrintException(e, TAG);
                return false;
            }
        }
        else {
            FunHelper.PrintException("AP is already closed", TAG);
        }
        return true;
    }

    /**
     * 检测wifi热点是否开启
     */
    public boolean isWifiApEnabled() {
        // Any exception, including a method missing on the platform, makes this report false, so
        // an unknown state is treated as disabled.
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            FunHelper.PrintException(e, TAG);
        } catch (Exception e) {
            FunHelper.PrintException(e, TAG);
        }
        return false;
    }

    /**
     * 取得WifiAP名称
     */
    public String getWifiApSSID() {
        String ssid = null;
        if (isWifiApEnabled()) {
            try {
                Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);
                ssid = config.SSID;
            } catch (NoSuchMethodException e) {
                FunHelper.PrintException(e, TAG);
            } catch (IllegalArgumentException e) {
                FunHelper.PrintException(e, TAG);
            } catch (IllegalAccessException e) {
                FunHelper.PrintException(e, TAG);
            } catch (InvocationTargetException e) {
                FunHelper.PrintException(e, TAG);
            }
        }
        return ssid;
    }

    /**
     * 取得WIFI热点的状态
     */
    public int getWifiApState() {
        // On success the platform's value is passed through unchanged, without being checked
        // against the constants above.
        int ret = WIFI_AP_STATE_FAILED;
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            ret = (Integer) method.invoke(mWifiManager);
            FunHelper.PrintException("wifi state:" + ret, TAG);
        } catch (Exception e) {
            FunHelper.PrintException("Cannot get WiFi AP state" + e, TAG);
            FunHelper.PrintException(e, TAG);
            ret = WIFI_AP_STATE_FAILED;
        }

        return ret;
    }

    /**
     * 获取设备IP
     */
    public String getLocalIpAddress() {
        // Checks interfaces and their addresses in enumeration order and returns the first address
        // that is site-local and neither loopback nor link-local; for IPv4 that means 10.x, 172.16
        // to 172.31.x or 192.168.x. Returns an empty string when no address matches or the
        // interface list cannot be read.
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() &&
                            inetAddress.isSiteLocalAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
            FunHelper.PrintException(e, TAG);
        }
        return ipAddress;
    }
}
