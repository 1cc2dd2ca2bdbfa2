/*
 * Holds a pregnant user's profile in memory: doctor, hospital and user ids, names, age, gestation
 * week and day, phone and update date. It also holds audio settings (multiply, frequency, output,
 * audio switch) and the demo and log-print flags. Only the doctor id uses the string form where 0
 * reads as ""; the hospital and user ids are exposed as raw ints. Age, week and day are kept as
 * text, unparsed. The public ...Key strings name the properties and are not read within this
 * class.
 */
package edan.common.cache;

public class PregSetting {
	// 医生编号
	private int _docId,_hospitalId, _userId;
	public String docNumKey="docId",docNameKey="docName",hospitalIdKey="hospitalId",
	  userIdKey="userId",userNameKey="userName",ageKey="age",fetusWeekKey="fetusWeek",fetusDayKey="fetusDay",
	  phoneKey="phone",isDemoKey="demo",updateDateKey="updatedate",isLogPrintKey="isLogPrint";

	private String _docName, _userName, _age, _fetusWeek,_fetusDay, _phone, updateDate;
	/**
	 * _multiply starts at 50 and _frequency at 3; they are primitive shorts exposed through boxed
	 * Short accessors.
	 */
	private short _multiply=50,_frequency=3;
	private int _output=0;
	private EAudioSwitch meAudioSwitch = EAudioSwitch.ALL_OFF;
	private boolean _isLogPrint,_isDemo;
	
	/**
	 * Returns "" when _docId is 0, which is its value until setDocId stores something else.
	 */
	public String getDocId() {
		if (_docId == 0)
			return "";
		else
			return String.valueOf(_docId);
	}

	/**
	 * "" maps to 0; other text is parsed by Integer.valueOf and unboxed, so "7" stores 7. Null
	 * throws NullPointerException, and non-numeric text throws NumberFormatException.
	 */
	public void setDocId(String docId) {
		if (docId.equals(""))
			_docId = 0;
		else
			this._docId = Integer.valueOf(docId);
	}

	public String getDocName() {
		return _docName;
	}

	public void setDocName(String _name) {
		this._docName = _name;
	}

	/**
	 * Returns the raw int with no string mapping, so an unset hospital id comes back as 0.
	 */
	public int gethospitalId() {
		return _hospitalId;
	}

	public void sethospitalId(int hospitalId) {
		this._hospitalId = hospitalId;
	}

	public int getUserId() {
		return _userId;
	}

	public void setUserId(int userId) {
		this._userId = userId;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		this._userName = userName;
	}

	public String getAge() {
		return _age;
	}

	public void setAge(String age) {
		this._age = age;
	}

	public String getFetusWeek() {
		return _fetusWeek;
	}

	public void setFetusWeek(String fetusWeek) {
		this._fetusWeek = fetusWeek;
	}

	public String getFetusDay() {
		return _fetusDay;
	}

	public void setFetusDay(String _fetusDay) {
		this._fetusDay = _fetusDay;
	}

	public String getPhone() {
		return _phone;
	}

	public void setPhone(String _phone) {
		this._phone = _phone;
	}

	/**
	 * A null Short throws NullPointerException when unboxed into the primitive field.
	 */
	public void setMultiply(Short multiply) {
		_multiply = multiply;
	}
	
	/**
	 * The primitive is auto-boxed, so this never returns null.
	 */
	public Short getMultiply() {
		return _multiply;
	}
	public void setFrequency(Short frequency) {
		_frequency = frequency;
	}
	
	public Short getFrequency() {
		return _frequency;
	}
	
	/**
	 * Null throws NullPointerException on unboxing; _output is 0 until set.
	 */
	public void setOutput(Integer output){
		_output = output;
	}
	
	public Integer getOutput() {
		return _output;
	}
	
	/**
	 * The switch has three states, and meAudioSwitch starts at ALL_OFF.
	 */
	public enum EAudioSwitch{
		US1_PLAY,
		US2_PLAY,
		ALL_OFF,			// 关闭
	}
	public void setAudioSwitch(EAudioSwitch eAudioSwitch){
		meAudioSwitch = eAudioSwitch;
	}
	
	public EAudioSwitch getAudioSwitch() {
		return meAudioSwitch;
	}
	
	public boolean getDemo() {
		return _isDemo;
	}

	public void setDemo(boolean isdemo) {
		this._isDemo = isdemo;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public boolean getIsLogPrint() {
		return _isLogPrint;
	}

	public void setIsLogPrint(boolean _isLogPrint) {
		this._isLogPrint = _isLogPrint;
	}
	
	
	
}
