/*
 * Gives byte-parsing beans a read offset, mStartIndex, that starts at 0 and is overwritten through
 * updatePosition; subclasses pass themselves to ByteCodec reads as the PositionUpdater.
 */
package com.evvetra.system.etx.server;

import java.io.Serializable;

public class BaseBean implements  PositionUpdater,Serializable
{

	private static final long serialVersionUID = -1859298001066237239L;
	
	protected int mStartIndex = 0;
	
	public void initStartIndex()
	{
		mStartIndex = 0;
	}
	
	@Override
	public void updatePosition(int newPosition) 
	{
		mStartIndex = newPosition;
	}
	
	public void setBean(byte[] buff)
	{
		
	}
}
