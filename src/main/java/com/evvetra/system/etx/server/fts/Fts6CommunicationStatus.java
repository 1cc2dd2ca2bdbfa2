/*
 * Process-wide singleton holding probe communication settings: the probe's IP address and receive
 * port, a flag marking that a new address was set, and the TCP, broadcast and UDP port numbers.
 * setCurProbeIPAddress raises the flag, and HandshakeReplyTask clears it before it sends a reply.
 */
package com.evvetra.system.etx.server.fts;

public class Fts6CommunicationStatus {

	
	private static Fts6CommunicationStatus mFts6CommunicationStatus = new Fts6CommunicationStatus();
	
	
	private byte[] mCurProbeIPAddress = null;
	private short  mCurProbeIPRevPort = 0;
	
	private boolean mNewAddressParseFlag = false;  //设置探头地址参数后置位的标记
	
	
	/**
	 * Defaults are 5521 for TCP, 6000 for probe broadcasts and 6001 for UDP.
	 * ProbeIPHandshakeServer reads the broadcast port only in its constructor, so
	 * setUdpBroadcastPort must run before that server is built.
	 */
	private short mTcpServerPort = 5521;
	private short mUdpBroadcastServerPort = 6000;  //接收探头广播的端口
	private short mUdpServerPort = 6001;
	
	
	public static Fts6CommunicationStatus getInstance(){
		return mFts6CommunicationStatus;
	}
	
	public void ResetNewAddressParseFlag(){
		mNewAddressParseFlag = false;
	}
	
	public  byte[] getCurProbeIPAddress(){
		return mCurProbeIPAddress;
	}
	
	public  short getCurProbeIPRevPort(){
		return mCurProbeIPRevPort;
	}
	
	public  boolean getNewAddressParseFlag(){
		return mNewAddressParseFlag;
	}
	
	
	public  short getTcpServerPort(){
		return mTcpServerPort;	
	}
	
	public  short getUdpBroadcastPort(){
		return mUdpBroadcastServerPort;	
	}
	
	public  short getUdpServerPort(){
		return mUdpServerPort;
	}
	
	
	/****************
	 * @param address byte数组保存ip的长度是4
	 * @param port 
	 */
	
	public void setCurProbeIPAddress(byte[] address,short port){
		
		// The array reference is stored as given, without a copy, so later changes to the caller's
		// array show through getCurProbeIPAddress.
		mCurProbeIPAddress = address;
		mCurProbeIPRevPort = port;
		mNewAddressParseFlag = true;
	}
	

	public void setTcpServerPort(short port){
		mTcpServerPort = port;	
	}
	
	public void setUdpBroadcastPort(short port){
		mUdpBroadcastServerPort = port;	
	}
	
	public void setUdpServerPort(short port){
		mUdpServerPort = port;
	}

	
	
	
}
