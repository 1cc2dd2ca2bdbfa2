/*
 * Base for payload parsers, each of which implements Init(buff, TlvCount). It shares helpers that
 * read a value of a given byte width and map raw status codes to battery and Wlan levels.
 */
package com.evvetra.system.etx.server;

public abstract class FtsData extends BaseBean
{
	/**
	 * Reads len2 bytes at offset len1. Width 1 is masked to 0..255 (0xFE gives 254), widths 2 and
	 * 4 use the short and int readers, and any other width falls back to a 4-byte read.
	 */
	protected int ByteToint(byte[] buff,int len1,int len2,PositionUpdater PositionUpdater)
	{
		int result = 0;
		
		switch(len2)
		{
		case 1:
			result = (ByteCodec.readByte(buff, len1, PositionUpdater) & 0xff);
			break;
		case 2:
			result = ByteCodec.readShortWithPosition(buff, len1, PositionUpdater);
			break;
		case 4:
			result = ByteCodec.readInt(buff, len1, PositionUpdater);
			break;
		default:
			result = ByteCodec.readInt(buff, len1, PositionUpdater);
		}
		
		return result;
	}
	
	public abstract void Init(byte[] buff,byte TlvCount);
	
	
	/**
	 * Codes 0x80 to 0x84 map to zero through four bars; for example, 0x82 gives Battery_two. A
	 * sign-extended byte such as -128 matches none of them and gives UnKnown.
	 */
	protected EProbeBatterySignal getBatteryElectricity(int nData)
	{
		if(nData == 0x80)
			return EProbeBatterySignal.Battery_zero;
		else if(nData == 0x81)
			return EProbeBatterySignal.Battery_one;
		else if(nData == 0x82)
			return EProbeBatterySignal.Battery_two;
		else if(nData == 0x83)
			return EProbeBatterySignal.Battery_three;
		else if(nData == 0x84)
			return EProbeBatterySignal.Battery_four;
		else
			return EProbeBatterySignal.UnKnown;
	}
	
	/**
	 * Codes 0x80 to 0x83 map to zero through three; 0x84 and every other code give UnKnown.
	 */
	protected EProbeWlanSignal getProbeWlanSignal(int nData)
	{
		if(nData == 0x80)
			return EProbeWlanSignal.Wlan_zero;
		if(nData == 0x81)
			return EProbeWlanSignal.Wlan_one;
		else if(nData == 0x82)
			return EProbeWlanSignal.Wlan_two;
		else if(nData == 0x83)
			return EProbeWlanSignal.Wlan_three;
		else
			return EProbeWlanSignal.UnKnown;
	}
	
}
