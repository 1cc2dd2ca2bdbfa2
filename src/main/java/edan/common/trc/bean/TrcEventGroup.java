/*
 * List of event records that all share this group's length: getData joins them end to end, and
 * parseData cuts mEventNum records of that length out of the input, so setLen and setmEventNum
 * must be called before parsing.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class TrcEventGroup extends TrcBaseBean
{
	private static final long serialVersionUID = -1030057494093479574L;

	private int mEventNum;
	
	private List<TrcEventBean> mEventBeans = new ArrayList<TrcEventBean>();
	
	@Override
	public void setLen(int len)
	{
		super.setLen(len);
		for(int i=0;i<mEventBeans.size();i++)
		{
			mEventBeans.get(i).setLen(getLen());
		}
	}

	@Override
	public byte[] getData()
	{
		initStartPos();
		byte[] data = null;
		
		if(mEventBeans != null && mEventBeans.size()>0)
		{
			// Buffer is length times count, e.g. 21 bytes and 3 events give 63; an empty list
			// returns null.
			data = new byte[getLen()*mEventBeans.size()];
			for(int i=0;i<mEventBeans.size();i++)
			{
				ConvertUtils.setBytes(data, mEventBeans.get(i).getData(getLen()), mStartIndex,this);		
			}
		}	
		
		return data;
	}
	
	//byte[] data是列表的内容，含有所有数据
	@Override
	public void parseData(byte[] data)
	{
		initStartPos();
		
		if(data == null)
			return;
		
		for (int i = 0; i < mEventNum; i++)
		{
			TrcEventBean bean = new TrcEventBean();
			bean.setLen(getLen());
			// Record i is taken from offset length times i, e.g. the third of 21-byte records
			// starts at 42; parsed beans are appended to any already in the list.
			bean.parseData(ConvertUtils.getBytes(data, getLen()*i, getLen(), this));
			mEventBeans.add(bean);
		}
	}
	
	public void add(TrcEventBean bean)
	{
		mEventBeans.add(bean);
	}

	public boolean isEmpty()
	{
		return mEventBeans.isEmpty();
	}

	public List<TrcEventBean> getmEventBeans()
	{
		return mEventBeans;
	}

	public void setmEventBeans(List<TrcEventBean> mEventBeans)
	{
		this.mEventBeans = mEventBeans;
	}


	public void setmEventNum(int mEventNum)
	{
		this.mEventNum = mEventNum;
	}

}
