/*
 * Holds a doctor's id, hospital id, name, phone and log-print flag in memory. The two numeric ids
 * are stored as ints but read and written as strings, with 0 and "" standing for each other. The
 * public ...Key strings give a name to each property and are not read inside this class.
 */
package edan.common.cache;

public class DoctorSetting {
	// 医生编号
	private int _doctorId, _hospitalId;
	private String _name, _phone;
	private boolean _isLogPrint;
	public String doctorIdKey="doctorId",nameKey="name",hospitalIdKey="hospitalId",phoneKey="phoneKey",
			isLogPrintKey="isLogPrint";

	/**
	 * An unset id keeps the int default 0, and this returns "" for it rather than "0"; storing "0"
	 * also reads back as "".
	 */
	public String getDoctorId() {
		if (_doctorId == 0)
			return "";
		else
			return String.valueOf(_doctorId);
	}

	/**
	 * "" maps to 0, and any other text goes through Integer.parseInt, so "42" stores 42. Null
	 * throws NullPointerException at equals, and non-numeric text throws NumberFormatException.
	 */
	public void setDoctorId(String doctorId) {
		if (doctorId.equals(""))
			_doctorId = 0;
		else
			this._doctorId = Integer.parseInt(doctorId);
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public String getHospitalId() {
		if (_hospitalId == 0)
			return "";
		else
			return String.valueOf(_hospitalId);
	}

	/**
	 * This follows the same rule as setDoctorId: "" stores 0 and other text must parse as an int.
	 */
	public void setHospitalId(String hospitalId) {
		if (hospitalId.equals(""))
			_hospitalId = 0;
		else
			this._hospitalId = Integer.parseInt(hospitalId);
	}

	public String get_phone() {
		return _phone;
	}

	public void set_phone(String _phone) {
		this._phone = _phone;
	}

	public boolean getIsLogPrint() {
		return _isLogPrint;
	}

	public void setIsLogPrint(boolean _isLogPrint) {
		this._isLogPrint = _isLogPrint;
	}
}
