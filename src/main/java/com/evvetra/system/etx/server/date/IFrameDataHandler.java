/*
 * Contract with a data setter and two handler methods, one taking data.
 */
package com.evvetra.system.etx.server.date;

public interface IFrameDataHandler {
	public void setFramData(Object data);
	public void handler();
	public void handler(Object data);
}
