/*
 * Enumeration of five device type constants, the last being Unknow.
 */
package com.evvetra.system.etx.server.date;

public enum EDeviceType {

	/*设备类型*******************************/
	US_1,		
	US_2,		
	US_3,
	TOCO,		
	Unknow,		//未知设备类型
	
}
