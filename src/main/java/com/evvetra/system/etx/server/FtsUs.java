/*
 * Parses a US probe payload whose TLV keys are listed below into FHR, AFM, a data count, battery,
 * Wlan and US signal quality. Init rewinds the read offset and, only when TlvCount is positive,
 * steps it over two 16-bit values. The getters report the fields, which start at UnKnown, 0 or
 * 0xff.
 */
package com.evvetra.system.etx.server;

public class FtsUs extends FtsData
{

	public static final int KEY_FHR = 0x81;

	public static final int KEY_DataNum = 0x80;
	
	public static final int KEY_AFM = 0x82;
	
	public static final int KEY_Battery = 0x83;
	
	public static final int KEY_SignalQuality = 0x84;
	
	public static final int KEY_US_SignalQuality = 0x85;
	
	/**
	 * Declared best first, while the raw codes rise from poor to good.
	 */
	public enum EUsSignal
	{
		Us_good,
		Us_Better,
		Us_Poor,
		UnKnown,
	}
	
	private EProbeBatterySignal eBattery = EProbeBatterySignal.UnKnown;
	
	private EUsSignal eUsSignal = EUsSignal.UnKnown;
	
	private EProbeWlanSignal eWlanSignal = EProbeWlanSignal.UnKnown;
	
	private int iDataNum = 0;

	private int iFhr = 0xff;

	private int iAfm = 0xff;


	@Override
	public void Init(byte[] buff, byte TlvCount) 
	{
		initStartIndex();

		if(TlvCount > 0)
		{
			ByteCodec.readShortWithPosition(buff, mStartIndex, this);
			ByteCodec.readShortWithPosition(buff, mStartIndex, this);

		}
	}
	
	public int getAfm()
	{
		return iAfm;
	}
	
	public EProbeBatterySignal getBatteryElectricity()
	{
		return eBattery;
	}
	
	public int getFhr()
	{
		return iFhr;
	}
	
	public EUsSignal getUsSignal()
	{
		return eUsSignal;
	}
	
	/**
	 * Maps 0x80 to Us_Poor, 0x81 to Us_Better and 0x82 to Us_good, and anything else, such as
	 * 0x85, to UnKnown. Like the FtsData helpers, it needs the unsigned code, not a sign-extended
	 * byte.
	 */
	protected EUsSignal getUsSignall(int nData)
	{
		
		if(nData == 0x80)
			return EUsSignal.Us_Poor;
		else if(nData == 0x81)
			return EUsSignal.Us_Better;
		else if(nData == 0x82)
			return EUsSignal.Us_good;
		else
			return EUsSignal.UnKnown;
	}
	
	public EProbeWlanSignal getWlanSignal()
	{
		return eWlanSignal;
	}
}
