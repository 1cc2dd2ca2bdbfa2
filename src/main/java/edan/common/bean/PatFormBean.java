/*
 * Mutable holder for the patient details entered on a form: identity, age, pregnancy counts,
 * gestational age, estimated labor date and doctor name, plus the record's file path and time
 * string. The numeric fields start at -1 until set.
 */
package edan.common.bean;

import java.util.Date;

public class PatFormBean {
	private int age = -1;
	private int fetation_times = -1;//G
	private int labor_times = -1;//p
	private int ges_week = -1;
	private int ges_day = -1;
	/**
	 * An unset patientId reads as 0, not -1, and getId boxes it, so getId never returns null.
	 */
	private int patientId;
	private String name;
	private String filePath;
	private String time;
	private String strDoctorName;
	
	private Date estimate_Labor_Time;
	
	public int getGes_week() {
		return ges_week;
	}

	public void setGes_week(int ges_week) {
		this.ges_week = ges_week;
	}

	public int getGes_day() {
		return ges_day;
	}

	public void setGes_day(int ges_day) {
		this.ges_day = ges_day;
	}

	public PatFormBean() {
	}

	/**
	 * The Integer arguments id, fetation_times and labor_times are unboxed into int fields, so
	 * passing null for any of them throws NullPointerException.
	 */
	public PatFormBean(Integer id, String name, int age, Integer fetation_times, Integer labor_times, String filePath, String date,
			Date estimate_Labor_Time, int ges_week, int ges_day) {
		this.patientId = id;
		this.name = name;
		this.age = age;
		this.fetation_times = fetation_times;
		this.labor_times = labor_times;
		this.filePath = filePath;
		// The date string is stored as the record time that getTime returns.
		this.time = date;
		this.estimate_Labor_Time = estimate_Labor_Time;
		this.ges_week = ges_week;
		this.ges_day = ges_day;
	}

	/**
	 * Sets the same fields as the full constructor but leaves filePath, time and doctor name
	 * unchanged; its Integer arguments must also be non-null because of the same unboxing.
	 */
	public void setPatientBean(Integer id, String name, int age, Integer fetation_times, Integer labor_times,
			Date estimate_Labor_Time, int ges_week, int ges_day) {
		this.patientId = id;
		this.name = name;
		this.age = age;
		this.fetation_times = fetation_times;
		this.labor_times = labor_times;
		this.estimate_Labor_Time = estimate_Labor_Time;
		this.ges_week = ges_week;
		this.ges_day = ges_day;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getId() {
		return patientId;
	}

	public void setId(Integer id) {
		this.patientId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Date getEstimateLaborTime() {
		return estimate_Labor_Time;
	}

	public void setEstimateLaborTime(Date estimate_Labor_Time) {
		this.estimate_Labor_Time = estimate_Labor_Time;
	}

	public int getFetation_times() {
		return fetation_times;
	}

	public void setFetation_times(int fetation_times) {
		this.fetation_times = fetation_times;
	}

	public int getLabor_times() {
		return labor_times;
	}
	
	public String getDoctorName() {
		return strDoctorName;
	}

	public void setDoctorName(String strDoctorName) {
		this.strDoctorName = strDoctorName;
	}

	public void setLabor_times(int labor_times) {
		this.labor_times = labor_times;
	}

	/**
	 * Omits id, gestational age, estimated labor date and doctor name.
	 */
	@Override
	public String toString() {
		return "PatFormBean [name=" + name + ", age=" + age + ", fetation_times=" + fetation_times + ", labor_times="
				+ labor_times + ", filePath=" + filePath + ", time=" + time + "]";
	}
}
