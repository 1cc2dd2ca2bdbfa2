/*
 * Shares a single static BufQueue of Short values, created with argument 800, among callers.
 */
package com.evvetra.system;

import com.evvetra.system.wtx.socket.BufQueue;

public class HttpByte {
	/**
	 * One queue for the whole process, created when the class loads.
	 */
	private static BufQueue<Short> bufQueue = new BufQueue<Short>(800);

	public static BufQueue<Short> getBufQueue() {
		return bufQueue;
	}
}
