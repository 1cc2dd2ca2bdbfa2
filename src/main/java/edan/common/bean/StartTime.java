/*
 * Captures one instant, the creation time by default or a given Date, and splits it into calendar
 * fields for display. Both setTime forms read the fields from a Calendar. getTime formats them as
 * a date-time string, and getStartMonitorTime returns the instant as a Date.
 */
package edan.common.bean;

import java.util.Calendar;
import java.util.Date;

public class StartTime {	
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMinute;
    private int StartSecond;
    /**
     * Seconds since local midnight; for example, 13:05:30 gives 13*3600 + 5*60 + 30 = 47130. It is
     * read only by toString.
     */
    private long startTime;
    private Calendar mStartCalendar;

	public StartTime () {
	    setTime();
	}
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mStartCalendar = calendar;
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        StartSecond = calendar.get(Calendar.SECOND);
        startTime = startHour * 60 * 60 + startMinute * 60 + StartSecond;
    }
    
    public void setTime() {
        mStartCalendar = Calendar.getInstance();
        startYear = mStartCalendar.get(Calendar.YEAR);
        startMonth = mStartCalendar.get(Calendar.MONTH);
        startDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = mStartCalendar.get(Calendar.MINUTE);
        StartSecond = mStartCalendar.get(Calendar.SECOND);
        startTime = startHour * 60 * 60 + startMinute * 60 + StartSecond;
	}
	
	public int getHours() {
		return startHour;
	}
	
	public int getMinutes() {
		return startMinute;
	}
	public int getSeconds() {
		return StartSecond;
	}

	/**
	 * Works on a copy of the stored Calendar, leaving the stored one untouched.
	 */
	public Date getStartMonitorTime() {
		return ((Calendar) mStartCalendar.clone()).getTime();
	}
	    
	@Override
	public String toString() {
		return "StartTime [startYear=" + startYear + ", startMonth=" + startMonth
				+ ", startDay=" + startDay + ", startHour=" + startHour
				+ ", startMinute=" + startMinute + ", StartSecond="
				+ StartSecond + ", startTime=" + startTime + "]";
	}
    
    public String getTime() {
        // Calendar.MONTH counts from 0, so one is added. %02d pads each field to at least two
        // digits, so minute 5 prints as 05.
        return String.format("%02d-%02d-%02d %02d:%02d:%02d", startYear, startMonth + 1, startDay, startHour, startMinute, StartSecond);
	}


}
