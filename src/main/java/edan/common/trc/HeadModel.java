/*
 * Data holder for the header of a trc monitoring record: version, patient details, monitoring date
 * and time, duration, point and event counts, and gestation. The getters and setters only store
 * and return values. getMonitorTime is the one method that combines fields: it takes the calendar
 * day from date and the clock time from time and returns them as a StartTime.
 */
package edan.common.trc;

import edan.common.bean.StartTime;

import java.util.Calendar;
import java.util.Date;

/**
 * trc 文件头的内容：版本、孕妇信息、监护日期/时间、时长、采样点数和事件数。
 */
public class HeadModel {
    private int major;
    private int minor;
    private String id;
    private String name;
    private int age;
    private int fetation_times;
    private int labor_times;
    /** 监护日期 */
    private Date date;
    /** 监护开始时间 */
    private Date time;
    private int time_len;
    private int dot_count;
    private int event_count;
    private int ges_week;
    private int ges_day;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getFetation_times() {
        return fetation_times;
    }

    public void setFetation_times(int fetation_times) {
        this.fetation_times = fetation_times;
    }

    public int getLabor_times() {
        return labor_times;
    }

    public void setLabor_times(int labor_times) {
        this.labor_times = labor_times;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getTime_len() {
        return time_len;
    }

    public void setTime_len(int time_len) {
        this.time_len = time_len;
    }

    public int getDot_count() {
        return dot_count;
    }

    public void setDot_count(int dot_count) {
        this.dot_count = dot_count;
    }

    public int getEvent_count() {
        return event_count;
    }

    public void setEvent_count(int event_count) {
        this.event_count = event_count;
    }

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

    /**
     * 监护开始时间：日期取自 date，时分秒取自 time；都没有时为 null。
     */
    public StartTime getMonitorTime() {
        // The result is null only when both dates are missing. Either one alone is enough.
        if (date == null && time == null) {
            return null;
        }
        // Both Dates are read in the default time zone through Calendar.getInstance.
        Calendar result = Calendar.getInstance();
        // When date is null, the day comes from time itself.
        result.setTime(date != null ? date : time);
        if (time != null) {
            Calendar t = Calendar.getInstance();
            t.setTime(time);
            // Only hour, minute and second are copied, so the milliseconds stay as in date. For
            // example, a day at 00:00:00 combined with a time of 08:30:15 gives that day at
            // 08:30:15.
            result.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, t.get(Calendar.SECOND));
        }
        StartTime startTime = new StartTime();
        startTime.setTime(result.getTime());
        return startTime;
    }
}
