/*
 * Captures one moment as a Calendar plus its separate date and time fields. It uses the current
 * time by default, or a given Date. Only the two setTime methods change these fields. The getters
 * return the stored hour, minute and second, the instant as a Date or as milliseconds, and a
 * formatted string.
 */
package com.taltavel.data;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StartTime {

	private Calendar mStartCalendar;

	private int startYear;

	private int startMonth;

	private int startDay;

	private int startHour;

	private int startMinute;

	private int StartSecond;

	/**
	 * Counts seconds since midnight of the captured day, not since the epoch. For example,
	 * 13:05:30 gives 13*3600+5*60+30 = 47130.
	 */
	private long startTime;//总秒数

	public StartTime() {
		setTime();
	}

	/**
	 * 指定时间设置
	 */
	public void setTime(Date date){

		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		mStartCalendar = calendar;

		this.startYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, which is why getTime prints it plus 1.
		this.startMonth = calendar.get(Calendar.MONTH);
		this.startDay = calendar.get(Calendar.DAY_OF_MONTH);
		this.startHour = calendar.get(Calendar.HOUR_OF_DAY);
		this.startMinute = calendar.get(Calendar.MINUTE);
		this.StartSecond = calendar.get(Calendar.SECOND);
		this.startTime=this.startHour*60*60+this.startMinute*60+StartSecond;
	}

	/**
	 * 设置为当前时间
	 */
	public void setTime() {
		mStartCalendar = Calendar.getInstance();
		this.startYear = mStartCalendar.get(Calendar.YEAR);
		this.startMonth = mStartCalendar.get(Calendar.MONTH);
		this.startDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);
		this.startHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
		this.startMinute = mStartCalendar.get(Calendar.MINUTE);
		this.StartSecond = mStartCalendar.get(Calendar.SECOND);
		this.startTime=this.startHour*60*60+this.startMinute*60+StartSecond;
	}

	public int getHours() {
		return startHour;
	}

	public int getMinutes() {
		return startMinute;
	}

	public int getSeconds(){
		return StartSecond;
	}

	public Date getStartMonitorTime() {
		return ((Calendar) mStartCalendar.clone()).getTime();
	}

	public long getTimeMillis(){
		return mStartCalendar.getTimeInMillis();
	}

	@Override
	public String toString() {
		return "StartTime [startYear=" + startYear + ", startMonth="
				+ startMonth + ", startDay=" + startDay + ", startHour="
				+ startHour + ", startMinute=" + startMinute + ", StartSecond="
				+ StartSecond + ", startTime=" + startTime + "]";
	}

	/**
	 * Prints year-month-day hour:minute:second, with each field padded to at least two digits. A
	 * fixed locale keeps the digits the same whatever the device default is.
	 */
	public String getTime(){
		return String.format(Locale.CHINA,"%02d-%02d-%02d %02d:%02d:%02d",
				startYear,startMonth+1,startDay,startHour,startMinute,StartSecond);
	}

}
