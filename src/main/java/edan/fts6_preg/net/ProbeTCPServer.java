/*
 * TCP server that accepts probe connections on the port from Fts6CommunicationStatus. It hands
 * each socket to a ReceiveTask tagged PROBE_TCP on a pool of three threads, so at most three
 * connections run at once and later ones wait in the pool's queue. accept loops until close sets
 * isClosed and ignores every IOException, including the timeout set in the constructor, so the
 * loop rechecks the flag. close also closes the server socket and calls shutdownNow, which
 * interrupts running tasks and drops queued ones.
 */
package edan.fts6_preg.net;

import android.util.Log;

import edan.common.FunHelper;
import edan.fts6_preg.net.protocol.Fts6CommunicationStatus;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 探头TCP服务器,接收探头连接
 *
 */
public class ProbeTCPServer implements ITCPServer {
	private ServerSocket serverSocket = null;
	private ExecutorService service;
	private boolean isClosed = false;

	public ProbeTCPServer() throws Exception {
		service = Executors.newFixedThreadPool(3);
		serverSocket = new ServerSocket(Fts6CommunicationStatus.getInstance()
				.getTcpServerPort());
		// 若超时时间为0，则返回时 理解为无超时时间
		serverSocket.setSoTimeout(FtsUtils.TCP_SERVER_TIME_OUT);
	}

	public void accept() {
		if (serverSocket != null) {
			while (!isClosed) {
				try {
					FunHelper.PrintException(
							"Probe tcp accept before", "fts");
					Socket socket = serverSocket.accept();
					FunHelper.PrintException(
							"Probe tcp accept", "fts");
					service.execute(new ReceiveTask(socket, this, ETCPType.PROBE_TCP));
				} catch (IOException e) {
				}
			}
		}
	}

	public void close() {
		isClosed = true;
		if(serverSocket != null && !serverSocket.isClosed() ){
			try {
				serverSocket.close();
			} catch (IOException e) {
				FunHelper.PrintException(e,"ProbeTCPServer");
			}
		}
		if(service != null){
			service.shutdownNow();
		}
		Log.i("ProbeTCPServer", "ProbeTCPServer.close()");
	}

	public boolean isClosed() {
		return isClosed;
	}
}
