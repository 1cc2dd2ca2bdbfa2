/*
 * Listens for probe broadcasts on the broadcast port from Fts6CommunicationStatus. It hands each
 * datagram to a HandshakeReplyTask on a single-thread executor, so replies run one at a time in
 * arrival order while the loop keeps listening.
 */
package com.evvetra.system.etx.server.fts.hand;

import android.content.Context;

import com.evvetra.system.etx.server.fts.Fts6CommunicationStatus;
import com.evvetra.system.utils.LoggerUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/****************
 * 与探头广播握手
 */
public class ProbeIPHandshakeServer{
	
	private boolean isClosed = false;
	private DatagramSocket mReceiveSocket = null;
	private Context mcontext = null;
	private ExecutorService mService;
	private static final int UDPDATALEN = 1024;
	private DatagramPacket mpacket = null;
	
	public ProbeIPHandshakeServer(Context context) throws SocketException{
		
		mcontext = context;
		mService = Executors.newSingleThreadExecutor();	
		
		// The port is read once, here; changing it later does not rebind the socket.
		mReceiveSocket = new DatagramSocket(Fts6CommunicationStatus.getInstance().getUdpBroadcastPort());
		mpacket = new DatagramPacket(new byte[UDPDATALEN], UDPDATALEN);
	}
		
	public void close(){
		
		isClosed = true;
		if(null != mReceiveSocket){
			mReceiveSocket.disconnect();
			mReceiveSocket.close();
		}		
		// shutdown, unlike shutdownNow, lets queued reply tasks finish.
		mService.shutdown();
	}

	
	public void receive() {
			
		if(null !=mReceiveSocket)
		while(!isClosed){
			
			LoggerUtil.e("\u7b49\u5f85\u5e7f\u64ad......","fts");
			try {			
				mReceiveSocket.receive(mpacket);						
				// The whole reused 1024-byte buffer is logged and passed on, not just the received
				// length. The task's constructor copies it before the next receive overwrites it.
				byte[] rev = mpacket.getData();		
				LoggerUtil.e("\u6536\u5230\u5e7f\u64ad", "fts"+bytesToHexString(rev));	
				mService.execute(new HandshakeReplyTask(this,rev));							
			} catch (Exception e) {
				LoggerUtil.e("\u63a5\u53d7\u5e7f\u64ad\u7a0b\u5e8f\u5f02\u5e38", "fts");
				LoggerUtil.e(e, "fts");
			}
			
			

		}
	}
	

	
	
	/**
	 * Null or empty input gives null. Each byte becomes two lowercase hex digits; for example,
	 * 0x0A gives 0a and -1 gives ff.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	


}
