/*
 * Keeps the probe's network settings alongside fetal-monitoring values and pregnancy details. The
 * network settings are the connection type, Wi-Fi and hotspot SSID and password, probe count and
 * default-connection flag. Each value is a plain field behind a get/set pair, and setters store
 * their argument unchanged, with one exception: setIsPreg replaces null with true. Network strings
 * start as "", so they are never null until a setter passes null.
 */
package edan.common.cache;

public class History {
	static public final int DEFAULT_PROBE_NUM = 0;
	/**
	 * These are the two kinds of link the probe connection can use; eConnectType starts as
	 * AP_HOTSPOT.
	 */
	public enum ENetConnectionType{
		AP_HOTSPOT,
		WIFI_ROUTER,
	}
	private boolean _isProbeSet = false;	
	
	//探头网络参数设置
	private ENetConnectionType eConnectType = ENetConnectionType.AP_HOTSPOT;
	private String strProbeWifiSSID = "";
	private String strProbeWifiPwd = "";
	private String strProbeHotpotSSID = "";	
	private String strProbeHotpotPwd = "";
	/**
	 * The probe count starts at DEFAULT_PROBE_NUM, which is 0.
	 */
	private int iProbeNum = DEFAULT_PROBE_NUM;
	private boolean bDefaultConnectType = false;

	private int baseLine;
	private int fetusOffset;
	private int fetusType;
	//孕妇电话号码
	private String phone;
	
	/**
	 * Boxed Boolean, so it is null until setIsPreg first runs; after any call it is never null.
	 */
	private Boolean isPreg;


	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}


	public Boolean getIsPreg() {
		return isPreg;
	}

	public void setIsPreg(Boolean isPreg) {
		// A null argument is stored as true, so callers without a value get the pregnant default.
		if (isPreg !=null){
			this.isPreg = isPreg;
		} else{
			this.isPreg=true;
		}
	}

	
	public boolean getProbeSet() {
		return _isProbeSet;
	}

	/**
	 * The argument is stored unchanged into _isProbeSet, the flag that getProbeSet returns.
	 */
	public void setProbeSet(boolean _usDelayDelta) {
		this._isProbeSet = _usDelayDelta;
	}
	
	//设置连接类型
	public void setConnectType(ENetConnectionType type) {
		this.eConnectType = type;
	}

	public ENetConnectionType getConnectType() {
		return this.eConnectType;
	}

	//设置WIFI-SSID
	public void setProbeWifiSSID(String strSSID) {
		this.strProbeWifiSSID = strSSID;
	}

	public String getProbeWifiSSID() {
		return this.strProbeWifiSSID;
	}

	//设置WIFI-PWD
	public void setProbeWifiPwd(String strPwd) {
		this.strProbeWifiPwd = strPwd;
	}

	public String getProbeWifiPwd() {
		return this.strProbeWifiPwd;
	}	
	
	//设置热点-SSID
	public void setProbeHotpotSSID(String strHotpotSSID) {
		this.strProbeHotpotSSID = strHotpotSSID;
	}

	public String getProbeHotpotSSID() {
		return this.strProbeHotpotSSID;
	}

	//设置热点-PWD
	public void setProbeHotpotPwd(String strHotpotPwd) {
		this.strProbeHotpotPwd = strHotpotPwd;
	}

	public String getProbeHotpotPwd() {
		return this.strProbeHotpotPwd;
	}
	//默认连接类型
	public void setProbeDefaultConnType(boolean bDefaultConnectType) {
		this.bDefaultConnectType = bDefaultConnectType;
	}

	public boolean getProbeDefaultConnType() {
		return this.bDefaultConnectType;
	}
	
	//设置探头数量
	public void setProbeNum(int iProbeNum) {
		this.iProbeNum = iProbeNum;
	}

	public int getProbeNum() {
		return this.iProbeNum;
	}

	/**
	 * baseLine is a primitive int returned through auto-boxing, so this never returns null; it is
	 * 0 until set.
	 */
	public Integer getBaseLine() {
		return baseLine;
	}

	/**
	 * Passing a null Integer here throws NullPointerException on unboxing, because the field is a
	 * primitive int.
	 */
	public void setBaseLine(Integer baseLine) {
		this.baseLine = baseLine;
	}

	public Integer getFetusOffset() {
		return fetusOffset;
	}

	/**
	 * This follows the same rule as setBaseLine: null unboxes to a NullPointerException, and
	 * fetusOffset stays 0 until set.
	 */
	public void setFetusOffset(Integer fetusOffset) {
		this.fetusOffset = fetusOffset;
	}

	public int getFetusType() {
		return fetusType;
	}

	public void setFetusType(int fetusType) {
		this.fetusType = fetusType;
	}

}
