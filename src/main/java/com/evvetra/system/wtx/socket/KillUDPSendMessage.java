/*
 * Declares one callback that receives an IP address string.
 */
package com.evvetra.system.wtx.socket;

public interface KillUDPSendMessage {
	void killUDPMessageAtIP(String ip);
}
