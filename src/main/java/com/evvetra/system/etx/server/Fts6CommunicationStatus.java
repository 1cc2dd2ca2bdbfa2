/*
 * Holds, in one shared static instance, the current probe's IP address and receive port, plus the
 * TCP, UDP and UDP broadcast server ports. setCurProbeIPAddress stores a new address and raises a
 * flag; a reader can poll getNewAddressParseFlag and clear it with ResetNewAddressParseFlag once
 * it has used the address.
 */
package com.evvetra.system.etx.server;

public class Fts6CommunicationStatus 
{	
	/**
	 * Null until setCurProbeIPAddress runs; the caller's array is kept as given, not copied.
	 */
	private byte[] mCurProbeIPAddress = null;
	
	private short mCurProbeIPRevPort = 0;
	
	private boolean mNewAddressParseFlag = false;
	
	/**
	 * Ports are signed shorts, so values above 32767 read back negative unless masked with 0xFFFF;
	 * for example, 40000 reads as -25536.
	 */
	private short mUdpBroadcastServerPort = 6000;
	
	private short mTcpServerPort = 5521;
	
	private short mUdpServerPort = 6001;
	
	static private Fts6CommunicationStatus mFts6CommunicationStatus = new Fts6CommunicationStatus();
	
	static public Fts6CommunicationStatus getInstance()
	{
		return mFts6CommunicationStatus;
	}
	
	public void ResetNewAddressParseFlag()
	{
		mNewAddressParseFlag = false;
	}
	
	public byte[] getCurProbeIPAddress()
	{
		return mCurProbeIPAddress;
	}
	
	public short getCurProbeIPRevPort()
	{
		return mCurProbeIPRevPort;
	}
	
	public boolean getNewAddressParseFlag()
	{
		return mNewAddressParseFlag;
	}
	
	public short getTcpServerPort()
	{
		return mTcpServerPort;
	}
	
	public short getUdpBroadcastPort()
	{
		return mUdpBroadcastServerPort;
	}
	
	public short getUdpServerPort()
	{
		return mUdpServerPort;
	}
	
	public void setCurProbeIPAddress(byte[] cbArrIPAddress,short uCurProbeIPRevPort)
	{
		mCurProbeIPAddress = cbArrIPAddress;
		mCurProbeIPRevPort = uCurProbeIPRevPort;
		
		// The flag is raised on every call, even when the address and port are unchanged.
		mNewAddressParseFlag = true;
	}
	
	public void setTcpServerPort(short nTcpServerPort)
	{
		mTcpServerPort = nTcpServerPort;
	}
	
	public void setUdpBroadcastPort(short nUdpBroadcastPort)
	{
		mUdpBroadcastServerPort = nUdpBroadcastPort;
	}
	
	public void setUdpServerPort(short nUdpServerPort)
	{
		mUdpServerPort = nUdpServerPort;
	}
}
