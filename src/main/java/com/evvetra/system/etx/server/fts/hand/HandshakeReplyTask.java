/*
 * Answers one probe broadcast: it finds this device's IPv4 address on a wlan interface, writes it
 * into a fixed 28-byte reply, applies the CRC step, and sends the reply by UDP to the probe
 * address and port kept in Fts6CommunicationStatus. ProbeIPHandshakeServer builds one task per
 * datagram.
 */
package com.evvetra.system.etx.server.fts.hand;

import com.evvetra.system.etx.server.Fts6CommunicationStatus;
import com.evvetra.system.utils.LoggerUtil;
import com.evvetra.system.wtx.socket.Crc;
import com.evvetra.system.wtx.socket.IPv4Util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class HandshakeReplyTask implements Runnable {
	/***************
	 * 设置广播信息，把自己的ip地址告诉探头
	 * 
	 */

	byte[] received = null;
	


	public HandshakeReplyTask(ProbeIPHandshakeServer objProbeIPHandshakeServer,
			byte[] rev) {
		// The data is copied on the receiving thread because the server reuses its packet buffer
		// for the next broadcast.
		this.received = new byte[rev.length];
		System.arraycopy(rev, 0, received, 0, rev.length);
	}

	
	

	private void sendToProbe(byte[] sendBuff) throws Exception {

		// A fresh socket is used for each reply and closed in finally, even when the lookup or the
		// send throws.
		DatagramSocket MySocket = new DatagramSocket();
		try {
		// getByAddress throws UnknownHostException for arrays that are not 4 or 16 bytes long, and
		// run logs it.
		InetSocketAddress  mAddr = new InetSocketAddress(InetAddress.getByAddress(Fts6CommunicationStatus.getInstance().getCurProbeIPAddress()),
				Fts6CommunicationStatus.getInstance().getCurProbeIPRevPort());
		DatagramPacket MyPacket = new DatagramPacket(sendBuff, sendBuff.length,mAddr);
		MySocket.send(MyPacket);
		} finally {
			MySocket.close();
		}
	}
	

	@Override
	public void run() {
		Fts6CommunicationStatus.getInstance().ResetNewAddressParseFlag();
	
		String localIPString = getWifiApIpAddress();
		
		byte[] sendBuff = new byte[] { 0x00, 0x1C, 0x01, 0x00, 0x04, 0x71, 0x00,
				0x00, 0x11, 0x01, 0x00, (byte) 0x81, 0x00, 0x08, 0x00, 0x00,
				0x00, 0x00, 0x22, (byte) 0xA2, 0x17, 0x70, 0x00, (byte) 0x82,
				0x00, 0x02, 0x04, 0x04 };
		
		
		System.err.println(localIPString + "-----------");

		// Bytes 14 to 17 carry the local address. localIPString is null when no wlan IPv4 address
		// exists.
		sendBuff[14] = IPv4Util.ServerIp(localIPString)[0];
		sendBuff[15] = IPv4Util.ServerIp(localIPString)[1];
		sendBuff[16] = IPv4Util.ServerIp(localIPString)[2];
		sendBuff[17] = IPv4Util.ServerIp(localIPString)[3];

		new Crc();
		// 0x1C is 28, the length of sendBuff.
		Crc.ConCRC(sendBuff, 0x1C); // 计算CRC
		
		try {		
			sendToProbe(sendBuff);
			LoggerUtil.e("\u5e7f\u64ad\u7ebf\u7a0b\u5904\u7406\u5b8c", "fts");		
		} catch (Exception e) {		
			LoggerUtil.e(e, "ProbeIPHandshakeServer");
		}
		

	}
	
	/**
	 * Returns the first non-loopback 4-byte address, as dotted text, on an interface whose name
	 * contains wlan. Returns null when none exists or listing the interfaces fails.
	 */
	public String getWifiApIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            if (intf.getName().contains("wlan")) {
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                        if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
	                            return inetAddress.getHostAddress();
	                        }
	                }
	            }
	       }
	    
	    } catch (SocketException ex) {
	    
	    }
	    return null;
	}
	
	

}
