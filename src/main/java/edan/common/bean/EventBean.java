/*
 * Serializable record of one chart event: its type code, the moment it was created or recorded, a
 * relative time, and the graph, area and vertical position where it is placed, plus optional text.
 * It converts to and from TrcEventBean.
 */
package edan.common.bean;

import edan.common.trc.bean.TrcEventBean;
import edan.common.trc.bean.TrcTime;

import java.io.Serializable;
import java.util.Date;

public class EventBean implements Serializable{
	private static final long serialVersionUID = -3549803463616305947L;

	private int eventType;
	private Date mTime;
	private int relateTime;
	private int graph;
	private int yarea;
	private int ypos;
	private String text;

	public EventBean(int type, int relateTime, int graph, int yarea, int ypos, String text) {
		eventType = type;
		mTime = new Date();
		this.relateTime = relateTime;
		this.graph = graph;
		this.yarea = yarea;
		this.ypos = ypos;
		this.text = text;
	}
	/**
	 * Copies every field except text, which stays null after this constructor.
	 */
	public EventBean(TrcEventBean tb) {
		eventType = tb.getEventType();
		mTime = tb.getmTime().getDate();
		relateTime = tb.getRelateTime();
		graph = tb.getGraph();
		yarea = tb.getYarea();
		ypos = tb.getYpos();
	}
	public TrcEventBean getTrcEventBean() {
		// Wraps the stored Date in a new TrcTime.
		TrcTime date = new TrcTime();
		date.setDate(mTime);
		return new TrcEventBean(eventType, date, relateTime, graph, yarea,ypos, text);
	}

	public int getRelateTime() {
		return relateTime;
	}

	@Override
	public String toString() {
		return "EventBean [eventType=" + eventType + ", mTime=" + mTime
				+ ", relateTime=" + relateTime + "]";
	}
}
