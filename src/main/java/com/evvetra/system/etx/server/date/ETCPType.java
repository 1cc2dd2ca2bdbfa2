/*
 * Enumeration of the two TCP connection kinds, probe and IT20.
 */
package com.evvetra.system.etx.server.date;

public enum ETCPType {
	/*与TCP连接的类型******************************/
	PROBE_TCP,
	IT20_TCP,			//IT20或者串口分析
}
