/*
 * Listens for probe UDP broadcasts and answers each newly announced probe with this device's IP
 * address and server ports. receive blocks on a socket bound to the broadcast port and copies each
 * datagram. It queues the copy on a single-thread executor, so packets are parsed one at a time in
 * arrival order. Each DataProcessThread lets Fts6ProtocolDataProcess parse the bytes, and when the
 * parse flags a new probe address in the Fts6CommunicationStatus singleton, it sends a reply to
 * the probe address and port stored there.
 */
package edan.fts6_preg.net;

import android.content.Context;

import com.evvetra.system.utils.log.MLog;

import edan.common.FunHelper;
import edan.fts6_preg.net.protocol.Fts6CommunicationStatus;
import edan.fts6_preg.net.protocol.Fts6ProtocolDataProcess;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于等待Probe的UDP广播
 *
 */
public class ProbeIPHandshakeServer {
	private static final int UDPDATALEN = 1024;
	private Fts6ProtocolDataProcess mProtocolDataHandler = null;
	private DatagramSocket mReceiveSocket = null;
	private DatagramPacket mpacket = null;
	/**等待广播数据的线程*/
	private ExecutorService mService;
	
	private boolean isClosed = false;
	private Context mcontext = null;

	public ProbeIPHandshakeServer(Context context) throws Exception {
		mcontext = context;
		mProtocolDataHandler = new Fts6ProtocolDataProcess();
		mService = Executors.newSingleThreadExecutor();
		mReceiveSocket = new DatagramSocket(Fts6CommunicationStatus.getInstance().getUdpBroadcastPort());
		mpacket = new DatagramPacket(new byte[UDPDATALEN], UDPDATALEN);
	}

	public void receive() {
		if (mReceiveSocket == null) {
			return;
		}
		
		if(mReceiveSocket.isClosed() == true)
		{
			return;
		}
		
		// When close closes the socket, the blocked receive throws; the exception is logged, and
		// the loop then sees isClosed and exits.
		while (!isClosed) {
			FunHelper.PrintException("等待广播......", "fts");
			try {
				mReceiveSocket.receive(mpacket);

				// getData returns the shared buffer. Only the received bytes are copied on this
				// thread, before the next receive overwrites it.
				byte data[] = Arrays.copyOfRange(mpacket.getData(), mpacket.getOffset(),
						mpacket.getOffset() + mpacket.getLength());
				FunHelper.PrintException("收到广播", "fts");
				mService.execute(new DataProcessThread(data));
			} catch (Exception e) {
				FunHelper.PrintException("接受广播程序异常", "fts");
				FunHelper.PrintException(e, "fts");
			}
		}
	}

	/**
	 * 让等待广播的进程跳出
	 */
	public void close() {
		isClosed = true;
		if (mReceiveSocket != null) {
			if (!mReceiveSocket.isClosed()) {
				mReceiveSocket.close();
			}
			mReceiveSocket.disconnect();
		}
		mService.shutdown();
	}

	class DataProcessThread implements Runnable {
		byte[] mdata = null;
		private int min = 6001;
		private int max = 6500;

		public DataProcessThread(byte[] data) {
			// receive() hands over its own copy of the packet's bytes.
			mdata = data;
		}

		public void run() {

			// 复位新协议解析标志位
			Fts6CommunicationStatus.getInstance().ResetNewAddressParseFlag();

			// The flag was cleared just before this parse, so the check below reflects only this
			// packet. Tasks run on the single executor thread, so no other packet's parse can set
			// the flag in between.
			mProtocolDataHandler.process(mdata, mdata.length);

			// 判断是否有新的探头地址产生
			if (Fts6CommunicationStatus.getInstance().getNewAddressParseFlag()) {
				// 组装IPAddress返回给系统
				short udpPort = Fts6CommunicationStatus.getInstance()
						.getUdpServerPort();
				short CmdID = FtsControl.MakeCmdID();

				// The reply carries the local IPv4 bytes, the TCP server port, the UDP server port
				// and a fresh command ID.
				byte[] sendPkg = FtsControl.MakeLocalIpPortPacket(
						(short) 1, GetLocalIPAddress(),
						Fts6CommunicationStatus.getInstance().getTcpServerPort(),
						udpPort, CmdID);

				MLog.i("fts", "UDP监听端口：" + udpPort);

				// 发送UDP数据包到探头
				try {
					SendIPAddress(sendPkg);
				} catch (Exception e) {
					FunHelper.PrintException(e,"ProbeIPHandshakeServer");
				}
			}
			FunHelper.PrintException("广播线程处理完", "fts");
		}
		
		private short getRandomPort(){
			Random random = new Random();
			int port = random.nextInt(this.max);
			port  = (port % (this.max - this.min + 1)) + this.min;
			return (short) port;
		}
		/**
		 * 获取本机IP,热点打开时返回热点IP,否则返回WIFI IP
		 */
		private byte[] GetLocalIPAddress() {
			WifiApAdmin mWifiApAdmin = new WifiApAdmin(mcontext);
			WifiAdmin mWifiAdmin = new WifiAdmin(mcontext);

			byte IP[] = new byte[4];

			String host = System.getProperty("hd320.probe_host"); // 设置给出的本机地址 (探头连接的地址)
			// A hd320.probe_host system property takes precedence over the hotspot state; in both
			// cases the address arrives as dotted text and is parsed below.
			if (host != null || mWifiApAdmin.isWifiApEnabled()) // 热点已经打开
			{
				String name = host != null ? host : mWifiApAdmin.getLocalIpAddress();

				int n = 0; // '.'的索引值
				int c = 0; // 上一个'.'的索引值+1
				int j;
				for (j = 0; j < IP.length; j++) {
					n = name.indexOf(".", c);

					if (n == -1)
						n = name.length();

					if (n == 0)
						break;

					IP[j] = (byte) Integer.parseInt(name.substring(c, n));
					c = n + 1;
				}
			} else if (mWifiAdmin.isWifiEnabled()) {
				// Localhost's IP Address
				int address = mWifiAdmin.getIPAddress();

				if (address != 0) {
					for (int i = 0; i < 4; i++) {
						// The integer address holds the first octet in its lowest byte, so
						// 0x0101A8C0 yields 192, 168, 1, 1.
						IP[i] = (byte) ((address >> (i * 8)) & 255);
					}
				}
			} else {
				FunHelper.PrintException("WIFI and AP are not opened","ProbeIPHandshakeServer");
			}

			// When neither hotspot nor Wi-Fi is on, or the Wi-Fi address is 0, all four bytes stay
			// zero.
			return IP;
		}

		private void SendIPAddress(byte[] result) throws Exception {
			// A fresh unbound socket is opened for each reply and closed in finally, whether or
			// not the send succeeds.
			DatagramSocket datagramSocket = new DatagramSocket();
			try {
			InetAddress ip = InetAddress.getByAddress(Fts6CommunicationStatus
					.getInstance().getCurProbeIPAddress());
			SocketAddress AddressToSend = new InetSocketAddress(ip,
					Fts6CommunicationStatus.getInstance().getCurProbeIPRevPort());

			DatagramPacket sendPacket = new DatagramPacket(result,
					result.length, AddressToSend);
			datagramSocket.send(sendPacket);
			} finally {
				datagramSocket.close();
			}
		}
	}

}
