/*
 * Listens on UDP port 6001 for probe audio datagrams and forwards each one, converted to a short
 * array, to AudioService. receive blocks its caller until close sets the flag and closes the
 * socket.
 */
package com.evvetra.system.etx.server.fts.audio;

import java.util.Arrays;
import com.evvetra.system.utils.util.FtsUtil;
import com.evvetra.system.wtx.socket.AudioService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbeUDPServer{
	
	private boolean isClosed = false;
	private DatagramSocket mReceiveSocket = null;
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	private DatagramPacket mpacket = null;
	private static final int UDPDATALEN = 1024;
	
	public ProbeUDPServer() throws SocketException{
		
		mReceiveSocket = new DatagramSocket(6001);
		mpacket = new DatagramPacket(new byte[UDPDATALEN], UDPDATALEN);
	}
	
	public void close(){
		
		isClosed = true;
		if(null != mReceiveSocket){
			mReceiveSocket.disconnect();
			mReceiveSocket.close();
		}
		
	}
	

	
	public void receive() {
		
		if(null !=mReceiveSocket)  //行为监听
			while(!isClosed){
				//监听语音数据，打印后交给AudioService
				try {
					
					// Blocks until a datagram arrives. After close, the blocked call throws, the
					// exception is printed, and the loop ends on the isClosed check.
					mReceiveSocket.receive(mpacket);	
					
					// getData returns the whole reused 1024-byte buffer, so only the first
					// getLength bytes belong to this datagram.
					byte[] rev = mpacket.getData();
					// Passes offset 0 and at most 800 bytes, limited to the received packet length.
					short[] rev1 = FtsUtil.subBytes02(rev, 0, Math.min(mpacket.getLength(), 800));		
					System.out.println("^^^^^^^^^^^^^^@@@@@@@@"+Arrays.toString(rev1));
					AudioService.getInstance().setData(rev1,rev1.length);
					
				} catch (IOException e) {				
					e.printStackTrace();
				}
				
			}
	}
	
	

	

}
