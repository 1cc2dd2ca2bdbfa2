/*
 * Parses a TOCO probe payload into a TOCO value, a data count, a battery level and a Wlan signal.
 * Init rewinds the read offset and, only when TlvCount is positive, steps it over two 16-bit
 * values. The getters report the fields, which start at UnKnown, 0 and 0xff.
 */
package com.evvetra.system.etx.server;

public class FtsToco extends FtsData
{		
	public static final int KEY_TOCO = 0x81;

	public static final int KEY_DataNum = 0x80;
	
	public static final int KEY_Battery = 0x82;
	
	public static final int KEY_SignalQuality = 0x83;
	
	private EProbeBatterySignal eBattery = EProbeBatterySignal.UnKnown;
	
	private EProbeWlanSignal eWlanSignal = EProbeWlanSignal.UnKnown;
	
	private int iDataNum = 0;
	
	/**
	 * Starts at 0xff (255), as do iFhr and iAfm in FtsUs.
	 */
	private int iTOCO = 0xff;
	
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
	
	public EProbeBatterySignal getBatteryElectricity()
	{
		return eBattery;
	}

	public int getToco()
	{
		return iTOCO;
	}
	
	public EProbeWlanSignal getTocoWlanSignal()
	{
		return eWlanSignal;
	}
}
