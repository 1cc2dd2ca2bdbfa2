/*
 * Parses an audio TLV payload for the accessors below. Init rewinds the read offset and, only when
 * audioSwitch is positive, steps it over two 16-bit values from the start of buff.
 */
package com.evvetra.system.etx.server;

public class FtsAudio extends FtsData
{	
	public static final int KEY_AutioData = 129;
	public static final int KEY_DataBaseLine  = 130;
	
	
	public static final int AUDIO_DATA_LEN = 800;
	
	private short[] mAudioData = null;
	
	private short iBaseLine = 0;
	
	@Override
	public void Init(byte[] buff, byte audioSwitch) 
	{
		initStartIndex();

		if(audioSwitch > 0)
		{
			ByteCodec.readShortWithPosition(buff, mStartIndex, this);
			
			ByteCodec.readShortWithPosition(buff, mStartIndex, this);
		
		}
		
	}
	
	public short[] getAudioData()
	{
		return mAudioData;
	}
	
	public short getAudioDataBaseLine()
	{
		return iBaseLine;
	}
	
	private short convertToshort(byte high,byte low)
	{
		short result=0;
     
		// Keeps only the low four bits of high, so results run from 0 to 4095; for example, high
		// 0x1A and low 0x05 give 0x0A05, which is 2565.
		result=(short) ((0xf&high)<<8|(0xff&low));

		return result;
	}
}
