/*
 * Fixed header of head_size bytes, 1024 by default: a 4-byte GBK flag, the header size, and major
 * and minor version come first. These are followed by the user, gravida, monitor and clinic blocks
 * in that order, the dot and event counts, and padded fields. getData and parseData walk this
 * layout with one cursor, so the nested blocks must keep their order and lengths in both. Channel
 * presence flags are read back only for major version 3.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

public class TrcHeadInfo extends TrcBaseBean
{

	private static final long serialVersionUID = 4529334847694482789L;

	private String flag = "trc";

	private int head_size = 1024;

	private int major = -1;

	private int minor = -1;
	
	private int dot_count = -1;
	
	private int event_count = -1;

	/**
	 * Nested blocks created in the constructor; this header both writes their bytes and hands
	 * their slices to their own parseData.
	 */
	TrcUserInfo user_info;

	TrcgGravidaInfo patient_info;

	TrcMonitorInfo monitor_info;

	TrcClinicInfo clinic_info;
	
	/**
	 * These flags are set only by parseData for major version 3, and getData does not consult
	 * them.
	 */
	public boolean isFHR1Exist() {
		return FHR1Exist;
	}

	public boolean isFHR2Exist() {
		return FHR2Exist;
	}

	public boolean isUAExitst() {
		return UAExitst;
	}

	public boolean isAFMExist() {
		return AFMExist;
	}
	

	private boolean FHR1Exist;
	private boolean FHR2Exist;
	private boolean UAExitst;
	private boolean AFMExist;
	

	public TrcHeadInfo()
	{
		user_info = new TrcUserInfo();
		patient_info = new TrcgGravidaInfo();

		monitor_info = new TrcMonitorInfo();

		clinic_info = new TrcClinicInfo();

	}

	@Override
	public byte[] getData()
	{
		initStartPos();
		// The buffer is sized by head_size, not len; len stays 0 unless setHead_size is called.
		byte[] data = new byte[head_size];

		ConvertUtils.strToByte(data, flag, mStartIndex, 4, "GBK", this);
		ConvertUtils.intToByte(data, head_size, mStartIndex, this);
		ConvertUtils.intToByte(data, major, mStartIndex, this);
		ConvertUtils.intToByte(data, minor, mStartIndex, this);

		ConvertUtils.setBytes(data, user_info.getData(), mStartIndex, this);
		ConvertUtils.setBytes(data, patient_info.getData(), mStartIndex, this);
		ConvertUtils.setBytes(data, monitor_info.getData(), mStartIndex, this);
		ConvertUtils.setBytes(data, clinic_info.getData(), mStartIndex, this);

		ConvertUtils.intToByte(data, dot_count, mStartIndex, this);
		ConvertUtils.intToByte(data, event_count, mStartIndex, this);

		// skip bytes that are left zero
		updatePosition(mStartIndex + 50);

		// After the 50 skipped bytes a fixed value of 1 is written, then 144 more bytes are
		// skipped before the channel flags.
		int sample = 1;
		ConvertUtils.intToByte(data, sample, mStartIndex, this);

		updatePosition(mStartIndex + 144);

		// the four channel flags, all written as present
		int descrip = 1;
		ConvertUtils.intToByte(data, descrip, mStartIndex, this);

		descrip = 1;
		ConvertUtils.intToByte(data, descrip, mStartIndex, this);

		descrip = 1;
		ConvertUtils.intToByte(data, descrip, mStartIndex, this);

		descrip = 1;
		ConvertUtils.intToByte(data, descrip, mStartIndex, this);

		return data;
	}

	@Override
	public void parseData(byte[] data)
	{
		initStartPos();
		flag = ConvertUtils.byteToStr(data, mStartIndex, 4, "GBK", this);
		
		head_size = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		major = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		minor = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);

		// Each nested block gets a slice of its own getLen() length, and taking it moves the
		// cursor past that block.
		user_info.parseData(ConvertUtils.getBytes(data, mStartIndex, user_info.getLen(), this));
		patient_info.parseData(ConvertUtils.getBytes(data, mStartIndex, patient_info.getLen(), this));
		monitor_info.parseData(ConvertUtils.getBytes(data, mStartIndex, monitor_info.getLen(), this));
		clinic_info.parseData(ConvertUtils.getBytes(data, mStartIndex, clinic_info.getLen(), this));

		dot_count = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);
		event_count = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);		
		
		if(major == 3)
		{
			// 198 = 50 skipped + 4 for the value 1 + 144 skipped in getData, so the cursor lands
			// on the four channel flags; any other major leaves them as they were, false on a new
			// object.
			updatePosition(mStartIndex + 198);
			FHR1Exist = (ConvertUtils.byteToIntBySmall(data, mStartIndex, this)==1);
			FHR2Exist = (ConvertUtils.byteToIntBySmall(data, mStartIndex, this)==1);
			UAExitst = (ConvertUtils.byteToIntBySmall(data, mStartIndex, this)==1);
			AFMExist = (ConvertUtils.byteToIntBySmall(data, mStartIndex, this)==1);
		}


	}

	/**
	 * Also sets len so getLen reports the header size.
	 */
	public void setHead_size(int head_size)
	{
		this.head_size = head_size;
		this.len = head_size;
	}

	public int getMajor()
	{
		return major;
	}

	public void setMajor(int major)
	{
		this.major = major;
	}

	public int getMinor()
	{
		return minor;
	}

	public void setMinor(int minor)
	{
		this.minor = minor;
	}

	public TrcgGravidaInfo getPatient_info()
	{
		return patient_info;
	}

	public TrcMonitorInfo getMonitor_info()
	{
		return monitor_info;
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

	@Override
	public String toString()
	{
		return "TrcHeadInfo [flag=" + flag + ", head_size=" + head_size + ", major=" + major + ", minor=" + minor
				+ ", user_info=" + user_info + ", patient_info=" + patient_info + ", monitor_info=" + monitor_info
				+ ", clinic_info=" + clinic_info + ", dot_count=" + dot_count + ", event_count=" + event_count + "]";
	}

}
