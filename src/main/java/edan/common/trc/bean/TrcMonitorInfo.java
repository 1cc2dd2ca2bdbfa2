/*
 * Monitor block of 128 bytes: a 60-byte doctor string and a 40-byte style string in GBK, a date
 * and a time as 8-byte values each, then time_len, ges_week and ges_day as ints. getData writes
 * these and parseData reads them in that order.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

public class TrcMonitorInfo extends TrcBaseBean
{

	private static final long serialVersionUID = -9075260053696469658L;

	private String doctor;

	private String style;

	private TrcTime date;

	private TrcTime time;

	/**
	 * Int fields start at -1, which getData writes as is if they were never set.
	 */
	private int time_len = -1;

	private int ges_week = -1;

	private int ges_day = -1;

	public TrcMonitorInfo()
	{
		// 128 = 60 + 40 + 8 + 8 + 3 × 4.
		len = 128;
	}

	@Override
	public byte[] getData()
	{
		initStartPos();
		byte[] data = new byte[len];

		ConvertUtils.strToByte(data, doctor, mStartIndex, 60, "GBK", this);
		ConvertUtils.strToByte(data, style, mStartIndex, 40, "GBK", this);
		// A null date or time is written as 8 zero bytes, so the ints after it keep their offsets.
		ConvertUtils.setBytes(data, getOATime(date), mStartIndex, this);
		ConvertUtils.setBytes(data, getOATime(time), mStartIndex, this);

		ConvertUtils.intToByte(data, time_len, mStartIndex, this);
		ConvertUtils.intToByte(data, ges_week, mStartIndex, this);
		ConvertUtils.intToByte(data, ges_day, mStartIndex, this);

		return data;
	}

	@Override
	public void parseData(byte[] data)
	{
		initStartPos();
		doctor = ConvertUtils.byteToStr(data, mStartIndex, 60, "GBK", this);
		style = ConvertUtils.byteToStr(data, mStartIndex, 40, "GBK", this);

		// Parsing always creates fresh TrcTime objects, so after parseData date and time are never
		// null.
		date = new TrcTime();
		date.parseOAData(ConvertUtils.getBytes(data, mStartIndex, 8, this));

		time = new TrcTime();
		time.parseOAData(ConvertUtils.getBytes(data, mStartIndex, 8, this));

		time_len = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		ges_week = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		ges_day = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
	}

	private byte[] getOATime(TrcTime trcTime)
	{
		if (trcTime == null)
		{
			return new byte[8];
		}
		else
		{
			return trcTime.getOATimeByte();
		}
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public TrcTime getDate()
	{
		return date;
	}

	public void setDate(TrcTime date)
	{
		this.date = date;
	}

	public TrcTime getTime()
	{
		return time;
	}

	public void setTime(TrcTime time)
	{
		this.time = time;
	}

	public int getTime_len()
	{
		return time_len;
	}

	public void setTime_len(int time_len)
	{
		this.time_len = time_len;
	}

	public void setGes_week(int ges_week)
	{
		this.ges_week = ges_week;
	}

	public void setGes_day(int ges_day)
	{
		this.ges_day = ges_day;
	}

	public int getGes_week()
	{
		return ges_week;
	}

	public int getGes_day()
	{
		return ges_day;
	}

	@Override
	public String toString()
	{
		return "TrcMonitorInfo [doctor=" + doctor + ", style=" + style + ", date=" + date + ", time=" + time
				+ ", time_len=" + time_len + ", ges_week=" + ges_week + ", ges_day=" + ges_day + "]";
	}

}
