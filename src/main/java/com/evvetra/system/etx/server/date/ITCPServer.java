/*
 * Contract for a server that accepts, closes and reports being closed.
 */
package com.evvetra.system.etx.server.date;

public interface ITCPServer {
	public void accept() ;


	public void close() ;
	public boolean isClosed();

}
