/*
 * Clinic block of 108 bytes: two ints followed by a 100-byte GBK string, written and parsed in the
 * same order.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

public class TrcClinicInfo extends TrcBaseBean
{

	private static final long serialVersionUID = -4110423102080758757L;

	private int fhr = -1;

	private int fm_times = -1;

	private String clinic;

	public TrcClinicInfo()
	{
		// 108 = 4 for fhr + 4 for fm_times + 100 for clinic.
		len = 108;
	}

	@Override
	public byte[] getData()
	{
		initStartPos();
		byte[] data = new byte[len];

		// Field order here must match parseData, since each value lands wherever the previous one
		// moved the cursor.
		ConvertUtils.intToByte(data, fhr, mStartIndex, this);
		ConvertUtils.intToByte(data, fm_times, mStartIndex, this);
		ConvertUtils.strToByte(data, clinic, mStartIndex, 100, "GBK", this);

		return data;
	}

	@Override
	public void parseData(byte[] data)
	{
		initStartPos();
		fhr = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		fm_times = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		clinic = ConvertUtils.byteToStr(data, mStartIndex, 100, "GBK", this);

	}

	@Override
	public String toString()
	{
		return "TrcClinicInfo [fhr=" + fhr + ", fm_times=" + fm_times + ", clinic=" + clinic + "]";
	}

}
