/*
 * Holds the fields of a sync packet from a US or TOCO probe: audio switch and volume, TOCO
 * baseline, source and window ids, software and SVN versions, MAC address, sync reason and FHR
 * wave type. The constructor fixes the probe kind, and every other field starts at the default
 * declared below. Init rewinds the read offset and, only when TlvCount is positive, steps it over
 * two 16-bit values from the start of buff.
 */
package com.evvetra.system.etx.server;

public class FtsSync extends FtsData
{	
	public enum EProbeType
	{
		US_PROBE,
		TOCO_PROBE,
	}
	
	public enum ESyncReason
	{
		Time_Sync,
		Set_Sync,
	}
	
	public enum EFhrWaveType
	{
		TYPE_BeatTOBeat,
		TYPE_Average,
	}
	
	public static final int KEY_SYNC = 0x81;
	
	public static final int KEY_SoftVer = 0x82;
	
	public static final int KEY_MAC = 0x83;
	
	public static final int KEY_SYNCREASON = 0x84;
	
	private byte AudioVolume = 0x00;
	
	private byte TocoBaseLine = 0x00;
	
	private byte	uSSource = 0x00;
	
	private byte	WindowID = 0x00;
	
	private String strSoftVer = "";
	
	/**
	 * getMacAdress returns this same six-byte array, so any change a caller makes to it shows up
	 * here.
	 */
	private byte[] arrMacAdress = new byte[6];
	
	private EProbeType eProbeType = EProbeType.US_PROBE;
	
	private ESyncReason eSyncReason = ESyncReason.Time_Sync;
	
	private EFhrWaveType eWaveType = EFhrWaveType.TYPE_BeatTOBeat;
	
	private int iSvnVer = 0;
	
	private boolean bAudioSwitch = false;
	
	/**
	 * eProbeType is assigned only here.
	 */
	public FtsSync(EProbeType ProbeType)
	{
		super();
		
		eProbeType = ProbeType;
	}
	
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
	
	public boolean getAudioSwitch()
	{
		return bAudioSwitch;
	}
	
	public byte getAudioVolume()
	{
		return AudioVolume;
	}
	
	public EFhrWaveType getFhrWaveType()
	{
		return eWaveType;
	}
	
	public byte[] getMacAdress()
	{
		return arrMacAdress;
	}
	
    public String getSoftWaveVersion()
    {
    	return strSoftVer;
    }
    
    public int getSvnVersion()
    {
    	return iSvnVer;
    }
    
    public ESyncReason getSyncReason()
    {
    	return eSyncReason;
    }
    
    public byte getTocoBaseLine()
    {
    	return TocoBaseLine;
    }
    
    /**
     * Converts the raw source byte through FtsUtils, as FtsFrame.getUsSource does.
     */
    public EUSProbeType getUsProbeType()
    {
    	return FtsUtils.getUSProbeType(uSSource);
    }
    
    public byte getWindowID()
    {
    	return WindowID;
    }
}
