/*
 * Callback interface that TCPSockectSever.waitSocketConnection hands the full text read from a
 * client.
 */
package com.evvetra.system.utils.socket;

/**
 * 接收socket服务端信息;
 */
public interface ReciveSockectInfo {

	public void getResult(String str);
}
