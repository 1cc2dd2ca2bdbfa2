/*
 * One event record: getData(int) writes the event type, an 8-byte time, the related time and three
 * single-byte values into a buffer of the length the caller gives, and parseData reads the same
 * fields back. The no-argument getData always throws, so the record length must come from the
 * caller, as TrcEventGroup does with its own length.
 */
package edan.common.trc.bean;

import edan.common.FunHelper;
import edan.common.utility.ConvertUtils;

import java.io.UnsupportedEncodingException;

public class TrcEventBean extends TrcBaseBean
{

	private static final long serialVersionUID = -3549803463616305947L;

	/** Size of one record: the 19 bytes written before any text and the 2 before a 1065 event's text. */
	public static final int SIZE = 21;

	private int eventType;

	private TrcTime mTime;

	private int relateTime;

	private int graph;

	private int yarea;

	private int ypos;

	private String text;

	public TrcEventBean()
	{
		mTime = new TrcTime();
	}

	public TrcEventBean(int eventType, TrcTime beforeTime, int relateTime, int graph, int yarea, int ypos, String text)
	{
		super();
		this.eventType = eventType;
		this.mTime = beforeTime;
		this.relateTime = relateTime;
		this.graph = graph;
		this.yarea = yarea;
		this.ypos = ypos;
		this.text = text;
	}

	/**
	 * A missing time is written as 8 zero bytes, keeping later fields at their offsets.
	 */
	private byte[] getOATime(TrcTime trcTime)
	{
		if (trcTime == null)
		{
			return new byte[8];
		}
		else
		{
			return trcTime.getOATimeByte();
		}
	}

	@Override
	public byte[] getData() throws Exception
	{
		throw new Exception("Not implement!");
	}

	public byte[] getData(int len)
	{
		byte[] data = new byte[len];
		initStartPos();

		ConvertUtils.intToByte(data, eventType, mStartIndex, this);
		ConvertUtils.setBytes(data, getOATime(mTime), mStartIndex, this);
		ConvertUtils.intToByte(data, relateTime, mStartIndex, this);

		byte tmp[] = new byte[1];
		// Only the low 8 bits are kept, e.g. 300 is stored as 44.
		tmp[0] = (byte) graph;
		ConvertUtils.setBytes(data, tmp, mStartIndex, this);

		tmp[0] = (byte) yarea;
		ConvertUtils.setBytes(data, tmp, mStartIndex, this);

		tmp[0] = (byte) ypos;
		ConvertUtils.setBytes(data, tmp, mStartIndex, this);

		// event type 1065 carries a text block
		if (eventType == 1065)
		{
			// With no text the record ends after its 19 fixed bytes and the rest of the buffer
			// stays zero.
			if (text == null || text.equals(""))
				return data;

			// Leaves 2 zero bytes between the fixed fields and the text.
			updatePosition(mStartIndex + 2);
			byte textByte[] = new byte[0];
			try
			{
				textByte = "".getBytes("UTF-16LE");
			}
			catch (UnsupportedEncodingException e)
			{
				FunHelper.PrintException(e, "TrcEventBean");
			}

			ConvertUtils.setBytes(data, textByte, mStartIndex, this);
		}
		return data;
	}

	@Override
	public void parseData(byte[] data)
	{
		initStartPos();
		eventType = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);

		mTime = new TrcTime();
		mTime.parseOAData(ConvertUtils.getBytes(data, mStartIndex, 8, this));

		relateTime = ConvertUtils.byteToIntBySmall(data, mStartIndex, this);

		// The three bytes are read without moving the cursor; Java bytes are signed, so a stored
		// 200 comes back as -56.
		graph = data[mStartIndex];
		yarea = data[mStartIndex + 1];
		ypos = data[mStartIndex + 2];
	}

	public int getEventType()
	{
		return eventType;
	}

	public TrcTime getmTime()
	{
		return mTime;
	}

	public int getRelateTime()
	{
		return relateTime;
	}

	public int getGraph()
	{
		return graph;
	}

	public int getYarea()
	{
		return yarea;
	}

	public int getYpos()
	{
		return ypos;
	}

	@Override
	public String toString()
	{
		return "TrcEventBean [eventType=" + eventType + ", mTime=" + mTime + ", relateTime=" + relateTime + "]";
	}

}
