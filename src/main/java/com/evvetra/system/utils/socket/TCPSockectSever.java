/*
 * One-shot TCP helper. One method accepts a single client on a port, reads until the client closes
 * its side, and passes the whole text to a ReciveSockectInfo callback. The other connects to a
 * host and writes one string. Both methods close the sockets they open in finally blocks.
 */
package com.evvetra.system.utils.socket;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * tcp协议socket工具类；
 */
public class TCPSockectSever {
	
	/**
	 * Created on the first newInstance call and returned unchanged afterwards.
	 */
	private static TCPSockectSever sever;
	
	/**
     * 单例
     * @return TCPSockectSever
     */
    public static TCPSockectSever newInstance(){
        if (sever == null) {
        	sever = new TCPSockectSever();
        }
        return sever;
    }
	
	/**
	 * 等待socket连接
	 * @param portNumber 端口
	 * @param callback 接收到的信息回调
	 * @throws Exception
	 */
	public  void waitSocketConnection(int portNumber,ReciveSockectInfo callback) throws Exception{
		//创建服务端套接字
		ServerSocket server = new ServerSocket(portNumber);
		// Kept null until accept returns, so the finally block closes a client only if one was
		// accepted; the server socket is closed either way, so each call serves exactly one
		// connection.
		Socket client = null;
		try {
		//等待请求，此方法会一直阻塞，直到获取请求才往下执行。
		client = server.accept();
		//获取socket输入流
		Reader reader = new InputStreamReader(client.getInputStream());
		// Reads in chunks of 64 chars until read returns -1, that is, until the client closes its
		// output; a client that keeps its side open blocks this loop indefinitely.
		char [] chars = new char[64]; 
		int len; 
		StringBuilder sb = new StringBuilder(); 
		String temp; 
		while ((len=reader.read(chars)) != -1) 
		{
			temp = new String(chars, 0, len); 
			sb.append(temp); 
		} 
		System.out.println("from client: " + sb);
		if (callback != null) {
			callback.getResult(sb.toString());
		}
		reader.close();
		} finally {
			if (client != null) {
				client.close();
			}
			server.close();
		}
	}
	/**
	 * 连接PC端socket服务;
	 * @param ipAddress  ipAddress
	 * @param send  连接发送信息
	 * @param portNumber  端口
	 * @throws UnknownHostException
	 * @throws Exception
	 */
	public  void connPCServer(String ipAddress ,String send,int portNumber) throws UnknownHostException, Exception{
		Socket socket = new Socket(InetAddress.getByName(ipAddress), portNumber);
		try {
		PrintStream out = new PrintStream(socket.getOutputStream());
		out.print(send);
		// Closing the socket's output stream also closes the socket, so the later closes only
		// repeat it; PrintStream without autoflush writes its bytes straight to the socket stream,
		// so the text is sent before this close.
		socket.getOutputStream().close();
		out.close();
		} finally {
			socket.close();
		}
	}
}
