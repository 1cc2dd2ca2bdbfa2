/*
 * Splits a received byte frame into a fixed 10-byte header and a payload. Init reads, in order, a
 * 16-bit length, the source and window bytes, a 16-bit frame type, a 16-bit validate code, a
 * version byte and a TLV count, then copies every remaining byte into data. getData and
 * getTlvCount supply the two arguments that FtsData.Init takes. The no-argument constructor and
 * the setters let a frame be filled in field by field instead.
 */
package com.evvetra.system.etx.server;

public class FtsFrame extends BaseBean
{

	public static final int PROBE_FRAMETYPE_US = 0x03E9;
	
	public static final int PROBE_FRAMETYPE_TOCO = 0x03EC;
	
	public static final int PROBE_FRAMETYPE_PROBESEAT = 0x03F0;
	
	public static final int PROBE_FRAMETYPE_AUDIO_DATA = 0x03F9;

	public static final int PROBE_FRAMETYPE_HANDSHAKE = 0x03F6;
	
	public static final int PROBE_FRAMETYPE_TOCO_SYNC = 0x03FD;
	
	public static final int PROBE_FRAMETYPE_US_SYNC = 0x03FC;

	public static final int PROBE_FRAMETYPE_PROBE_IN_SEAT_DATA = 0x03F7;
	
	//单独针对UDP广播
	public static final int PROBE_FRAMETYPE_UDP_IP_BROADCAST = 0x0450;
	
	
	private short frameLen;
	
	private byte	uSSource;
	
	private byte	WindowSource;
	
	private short frameType;
	
	private short validateCode;

	private byte versionNum;

	private byte TlvCount;
	
	private byte[] data;
	
	/**
	 * Parses at once, starting from offset 0 on the new object.
	 */
	public FtsFrame(byte[] buff)
	{
		Init(buff);
	}
	
	public FtsFrame()
	{
		
	}
	
	/**
	 * The read offset is not reset here, so a second Init on the same object starts where the last
	 * one ended; call initStartIndex first to parse another buffer.
	 */
	public void Init(byte[] buff) 
	{
		frameLen = ByteCodec.readShortWithPosition(buff, mStartIndex, this);;
		
		uSSource = ByteCodec.readByte(buff, mStartIndex, this);
		
		WindowSource = ByteCodec.readByte(buff, mStartIndex, this);
		
		frameType = ByteCodec.readShortWithPosition(buff, mStartIndex, this);
		
		validateCode = ByteCodec.readShortWithPosition(buff, mStartIndex, this);
		
		versionNum = ByteCodec.readByte(buff, mStartIndex, this);
		
		TlvCount = ByteCodec.readByte(buff, mStartIndex, this);

		// The payload length comes from the buffer size, not from frameLen; for example, a 25-byte
		// buffer gives 15 payload bytes whatever frameLen holds.
		data = ByteCodec.readBytes(buff, mStartIndex, buff.length - mStartIndex, this);
	}

	public byte[] getData()
	{
		return data;
	}
	
	public short getFrameLen()
	{
		return frameLen;
	}
	
	/**
	 * The short is sign-extended, so the constants, all below 0x8000, compare equal, but a type of
	 * 0x8000 or more would come back negative.
	 */
	public int getFrameType()
	{
		return frameType;
	}
	
	public byte getTlvCount()
	{
		return TlvCount;
	}
	
	public EUSProbeType getUsSource()
	{
		return FtsUtils.getUSProbeType(uSSource);
	}
	
	public short getValidateCode()
	{
		return validateCode;
	}
	
	/**
	 * Also sign-extended, so a version byte of 0x90 returns -112.
	 */
	public int getVersionNum()
	{
		return versionNum;
	}
	
	public void setData(byte[] data) 
	{
		this.data = data;
	}
	
	public void setFrameLen(short frameLen) 
	{
		this.frameLen = frameLen;
	}
	
	public void setFrameType(short frameType) 
	{
		this.frameType = frameType;
	}
	
	public void setTlvCount(byte tlvCount) 
	{
		TlvCount = tlvCount;
	}
	
	public void setUsSource(EUSProbeType ProbeType) 
	{
		uSSource = FtsUtils.getUsSource(ProbeType);
	}
	
	public void setValidateCode(short validateCode) 
	{
		this.validateCode = validateCode;
	}
	
	public void setVersionNum(byte versionNum) 
	{
		this.versionNum = versionNum;
	}
}
