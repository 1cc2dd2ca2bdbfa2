/*
 * Holds a date and time as separate fields and converts it to and from two 8-byte frame layouts.
 * getData and parseData use six single bytes plus a two-byte year, while getOATimeByte and
 * parseOAData carry one double counting days since 1899-12-30 00:00:00. setDate and getDate bridge
 * the fields to java.util.Date through a default-locale Calendar. Both layouts start at the offset
 * that initStartPos sets in the base bean.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * trc定义的时间结构
 */
public class TrcTime extends TrcBaseBean {
    private static final long serialVersionUID = 5392982069107622170L;
    /**年*/
    private short year;
    /**月*/
    private int month;
    /**日*/
    private int day;
    /**时*/
    private int hour;
    /**分*/
    private int minute;
    /**秒*/
    private int second;
    /**临时变量*/
    private int temprary;

    /**
     * 构造函数
     */
    public TrcTime() {
        // Eight bytes: six one-byte fields plus two for the year, which is also exactly the size
        // of one double for the OA layout.
        len = 8;
    }

    /**
     * 根据date设置每个变量值
     * @param date
     */
    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = (short) calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the stored month is 1 to 12; getDate subtracts the 1
        // again.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * 获取一个date
     * @return
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Only the six fields are set, so temprary plays no part in the resulting Date.
        calendar.set(this.year, this.month - 1, this.day, this.hour,
                this.minute, this.second);
        Date date = calendar.getTime();

        return date;
    }

    @Override
    public byte[] getData() {
        byte[] data = new byte[len];
        initStartPos();

        // Each field is cast to its low 8 bits, so values above 255 would not survive the round
        // trip through parseData.
        data[mStartIndex++] = (byte) (temprary);
        data[mStartIndex++] = (byte) (second);
        data[mStartIndex++] = (byte) (minute);
        data[mStartIndex++] = (byte) (hour);
        data[mStartIndex++] = (byte) (day);
        data[mStartIndex++] = (byte) (month);
        ConvertUtils.shortToByte(data, year, mStartIndex, this);

        return data;
    }

    @Override
    public void parseData(byte[] valueBuffer) {
        initStartPos();
        // Masking with 0xff reads every byte as unsigned, giving 0 to 255 rather than -128 to 127.
        temprary = (valueBuffer[mStartIndex++] & 0xff);
        second = (valueBuffer[mStartIndex++] & 0xff);
        minute = (valueBuffer[mStartIndex++] & 0xff);
        hour = (valueBuffer[mStartIndex++] & 0xff);
        day = (valueBuffer[mStartIndex++] & 0xff);
        month = (valueBuffer[mStartIndex++] & 0xff);
        // The year is the only two-byte field and ends the eight-byte block.
        year = ConvertUtils.byteToShortBySmall(valueBuffer, mStartIndex, this);
    }

    @Override
    public String toString() {
        return "TrcTime [temprary=" + temprary + ", second=" + second
                + ", minute=" + minute + ", hour=" + hour + ", day=" + day
                + ", month=" + month + ", year=" + year + "]";
    }

    /**
     * 获取日期的string类型
     * @return
     */
    public String getTime() {
        // The year is printed in full despite %02d, e.g. 2023, 5, 7, 8, 9, 10 gives "2023-05-07
        // 08:09:10", which is the pattern getOADate parses.
        String time = String.format("%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour,
                minute, second);

        return time;
    }

    /**
     * 获取OADate的string
     * @return
     */
    public String getOADateStr() {
        String time = String.format("%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour,
                minute, second);

        return time;
    }

    /**
     * 获取OADate的double
     * @return
     */
    public double getOADate() {
        String time = getOADateStr();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long msec = 0;
        long msec2 = 0;
        try {
            // Both instants are parsed in the same default time zone, so the zone cancels out in
            // the difference.
            msec = formatter.parse("1899-12-30 00:00:00").getTime();
        } catch (Exception e) {
            return 0.0;
        }
        try {
            msec2 = formatter.parse(time).getTime();
        } catch (Exception e) {
            return 0.0;
        }
        // Milliseconds are turned into days with the time of day as the fraction: 1899-12-31
        // 12:00:00 is 1.5 days after the base, so it returns 1.5.
        double OADate = (msec2 - msec) /1000.0/60.0/60.0/24.0;
        return OADate;
    }

    /**
     * 获取oa时间的帧数据
     * @return
     */
    public byte[] getOATimeByte() {
        byte[] data = new byte[len];
        initStartPos();
        double OATime = getOADate();
        
        // The eight-byte double fills the whole len-sized buffer.
        ConvertUtils.doubleToByte(data, OATime, mStartIndex, this);
        
        return data;
    }

    /**
     * 将一个oatime转换为date
     */
    public Date OAToDate(double time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long d0 = 0;
        try {
            // If parsing fails, d0 stays 0 and the result is counted from the Java epoch instead.
            d0 = formatter.parse("1899-12-30 00:00:00").getTime();
        } catch (Exception e) {
        }
        // This is the inverse of getOADate: 1.5 days × 86 400 000 = 129 600 000 ms after the base
        // gives 1899-12-31 12:00:00.
        long msec = Math.round(time * 24 * 3600 * 1000) + d0;

        Date date = new Date();
        date.setTime(msec);

        return date;
    }

    /** 
     * 解析oa时间的数据 
     * @param valueBuffer 
     */
    public void parseOAData(byte[] valueBuffer) {
        initStartPos();
        double time = ConvertUtils.byteToDoubleBySmall(valueBuffer, mStartIndex, this);
        Date date = OAToDate(time);
        // Only the six date fields are filled here; temprary keeps its previous value.
        setDate(date);
    }
}
