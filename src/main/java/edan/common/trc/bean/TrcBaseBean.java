/*
 * Base for binary records that write and read their fields at mStartIndex, passing themselves as
 * PositionListener so the cursor moves through updatePosition.
 */
package edan.common.trc.bean;

import edan.common.utility.PositionListener;

import java.io.Serializable;

public abstract class TrcBaseBean implements PositionListener,Serializable {

	protected int mStartIndex = 0;
	protected int len;

	/**
	 * 获取该条目对应的数据：一个二进制数据数组
	 */
	public abstract byte[] getData() throws Exception;
	
	/**
	 * 根据二进制数据数组解析该条目
	 */
	public abstract void parseData(byte[] data);
	
	@Override
	public void updatePosition(int startIndex) {
		mStartIndex = startIndex;		
	}
	
	/**
	 * Called at the start of each serialize or parse pass so offsets begin at 0.
	 */
	public void initStartPos(){
		mStartIndex = 0;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}



}
