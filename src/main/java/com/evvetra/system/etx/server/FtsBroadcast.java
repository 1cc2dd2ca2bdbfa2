/*
 * Parses a UDP broadcast payload that carries a probe address and port. Init rewinds the read
 * offset and, only when TlvCount is positive, steps it over two 16-bit values from the start of
 * buff.
 */
package com.evvetra.system.etx.server;

public class FtsBroadcast extends FtsData
{
	private static final int KEY_IP_ADDRESS = 0x81;
	
	private byte[] arrIPAddress = null;
	
	private short udpPort = 0;
	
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
	
	public byte[] getProbeIPAddress()
	{
		return arrIPAddress;
	}
	
	public short getProbeUdpPort()
	{
		return udpPort;
	}
}
