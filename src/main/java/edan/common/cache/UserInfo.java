/*
 * Keeps the signed-in user's state in memory. This covers login and pregnant flags, phone and
 * password, the service URL, and accessKey, screctKey, bucketName and HostId strings. It also
 * holds the default probe network name and password, plus update and demo-save flags. Every member
 * is a plain field behind a getter and setter, with no validation or derived values.
 */
package edan.common.cache;

public class UserInfo {
	/**
	 * These key strings name the login, pregnant, phone and pwd properties; nothing in this class
	 * reads them.
	 */
	public String isLoginedKey="isLogined", isPregnantKey="isPregnant", phoneKey="phone",pwdKey="pwd";
	private String _serviceUrl;
	//默认探头网络名称
	private String probeDefaultSSID;
	//默认探头网络密码
	private String probeDefaultPwd;

	/**
	 * A new instance starts logged out with _isPregnant true, while IsUpdate and isDemoSave take
	 * the boolean default false.
	 */
	private boolean _isLogined = false, _isPregnant = true, IsUpdate, isDemoSave;
	/**
	 * _phone and _pwd start non-null, while _serviceUrl, the key strings, bucketName and HostId
	 * stay null until their setters run.
	 */
	private String _phone = "用户", _pwd = "", accessKey, screctKey, bucketName, HostId;

	
	public boolean getIsLogined() {
		return _isLogined;
	}

	public void setIsLogined(boolean _isLogined) {
		this._isLogined = _isLogined;
	}

	public boolean getIsPregnant() {
		return _isPregnant;
	}

	public void setIsPregnant(boolean isPregnant) {
		this._isPregnant = isPregnant;
	}

	public String getPhone() {
		return _phone;
	}

	public void setPhone(String _phone) {
		this._phone = _phone;
	}

	public String getPwd() {
		return _pwd;
	}

	public void setPwd(String _pwd) {
		this._pwd = _pwd;
	}

	public String getServiceUrl() {
		return _serviceUrl;
	}

	public void setServiceUrl(String _serviceUrl) {
		this._serviceUrl = _serviceUrl;
	}

	/**
	 * The getter is named isUpdate but pairs with setIsUpdate, so both read and write the IsUpdate
	 * field.
	 */
	public boolean isUpdate() {
		return IsUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		IsUpdate = isUpdate;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getScrectKey() {
		return screctKey;
	}

	public void setScrectKey(String screctKey) {
		this.screctKey = screctKey;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getHostId() {
		return HostId;
	}

	public void setHostId(String hostId) {
		HostId = hostId;
	}

	/**
	 * Reads isDemoSave, which setIsDemoSave writes; it is false until set.
	 */
	public boolean isDemoSave() {
		return isDemoSave;
	}

	public void setIsDemoSave(boolean isDemoSave) {
		this.isDemoSave = isDemoSave;
	}

	public String getProbeDefaultSSID() {
		return probeDefaultSSID;
	}

	public void setProbeDefaultSSID(String probeDefaultSSID) {
		this.probeDefaultSSID = probeDefaultSSID;
	}

	public String getProbeDefaultPwd() {
		return probeDefaultPwd;
	}

	/**
	 * The argument is stored unchanged into probeDefaultPwd, which getProbeDefaultPwd returns.
	 */
	public void setProbeDefaultPwd(String probeDefaultPwdt) {
		this.probeDefaultPwd = probeDefaultPwdt;
	}
}
