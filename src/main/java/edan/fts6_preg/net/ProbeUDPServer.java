/*
 * Receives datagrams on the UDP port given by Fts6CommunicationStatus and hands each packet's
 * bytes to a Fts6ProtocolDataProcess through a single-thread executor, so packets are processed
 * one at a time, in arrival order, off the receiving thread. receive() blocks its caller in a loop
 * until close() sets the flag and closes the socket. Packets that arrive while the audio switch is
 * ALL_OFF or demo mode is on are read and dropped.
 */
package edan.fts6_preg.net;

import android.util.Log;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.cache.PregSetting;
import edan.fts6_preg.net.protocol.Fts6CommunicationStatus;
import edan.fts6_preg.net.protocol.Fts6ProtocolDataProcess;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 探头的UDPServer
 *
 */
public class ProbeUDPServer
{

	private DatagramSocket mReceiveSocket = null;
	private static final int UDPDATALEN = 1024;
	private DatagramPacket mpacket = null;
	private boolean isClosed = false;
	/**
	 * Static, so every instance shares it; each constructor call replaces it, and a queued task
	 * uses whichever handler is current when it runs.
	 */
	private static Fts6ProtocolDataProcess mProtocolDataHandler = null;
	private ExecutorService mService = null;

	public ProbeUDPServer() throws Exception
	{
		mReceiveSocket = new DatagramSocket(
		        Fts6CommunicationStatus.getInstance().getUdpServerPort());
		mService = Executors.newSingleThreadExecutor();
		// One packet is reused for every receive; a datagram longer than 1024 bytes is truncated
		// to that size.
		mpacket = new DatagramPacket(new byte[UDPDATALEN], UDPDATALEN);
		mProtocolDataHandler = new Fts6ProtocolDataProcess();
	}

	public void receive()
	{
		if (mReceiveSocket == null || mReceiveSocket.isClosed())
		{
			return;
		}
		while (!isClosed)
		{
			try
			{
				FunHelper.PrintException("ProbeUDPServer.receive()","ProbeUDPServer");
				mReceiveSocket.receive(mpacket); // 加入接收缓存
				byte[] data = Arrays.copyOfRange(mpacket.getData(), mpacket.getOffset(),
				        mpacket.getOffset() + mpacket.getLength());

				// Dropped packets are still read, which keeps the socket's receive buffer drained.
				if(AppConfig.getPregSetting().getAudioSwitch() == PregSetting.EAudioSwitch.ALL_OFF 
							|| AppConfig.getPregSetting().getDemo())
				{
					continue;
				}
				mService.execute(new AudioDataProcessThread(data));
			}
			catch (IOException e)
			{
				FunHelper.PrintException(e,"ProbeUDPServer");
			} // 接收数据报
		}
	}

	public void close()
	{
		// Set before the socket is closed, so the SocketException that wakes a blocked receive
		// ends the loop instead of being retried.
		isClosed = true;
		if (null != mReceiveSocket)
		{
			if (mReceiveSocket.isClosed() == false)
				mReceiveSocket.close(); // 关闭
			mReceiveSocket.disconnect();
			mReceiveSocket = null;
			FunHelper.PrintException("close()","ProbeUDPServer");
		}
		
		if(mService != null)
		{
			mService.shutdown();
		}
		
		Log.i("ProbeUDPServer", "ProbeUDPServer.close()");
	}

	
    class AudioDataProcessThread implements Runnable{
    	
    	byte[] mdata = null;

		public AudioDataProcessThread(byte[] data) 
		{
			// receive() hands over its own copy of the packet's bytes, made before the next receive
			// overwrites the shared buffer.
			mdata = data;
		}
    	
		@Override
		public void run() 
		{
			mProtocolDataHandler.process(mdata, mdata.length);
		}
    }
}
