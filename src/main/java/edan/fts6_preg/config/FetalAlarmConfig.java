/*
 * Process-wide singleton holding in-memory lists of EventBean events for fetal monitoring alarms,
 * one list per event kind. The lists are created once in the constructor and never replaced, so
 * callers of the get methods hold the live list and see later puts. init empties all five lists in
 * place, including markCahe, which no method here adds to or returns.
 */
package edan.fts6_preg.config;

import edan.common.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FetalAlarmConfig
 * @Description: 胎监报警数据缓存
 * 
 */
public class FetalAlarmConfig {
	private static FetalAlarmConfig warnConfig = new FetalAlarmConfig();

	private List<EventBean> warnCahe = null;
	private List<EventBean> zeroCahe = null;
	private List<EventBean> moveCahe = null;
	private List<EventBean> markCahe = null;
	private List<EventBean> newMonitorCahe = null;
	/** 生理参数报错状态 */
	private int[] physiAlarmStatus;
	/** 技术参数报错状态 */
	private int[] techAlarmStatus;

	private FetalAlarmConfig() {
		warnCahe = new ArrayList<EventBean>();
		zeroCahe = new ArrayList<EventBean>();
		moveCahe = new ArrayList<EventBean>();
		markCahe = new ArrayList<EventBean>();
		newMonitorCahe = new ArrayList<EventBean>();
	}

	public static FetalAlarmConfig getInstance() {
		return warnConfig;
	}

	/**
	 * Clearing in place rather than reallocating keeps list references handed out earlier valid,
	 * now empty.
	 */
	public void init() {
		warnCahe.clear();
		zeroCahe.clear();
		moveCahe.clear();
		markCahe.clear();
		newMonitorCahe.clear();
	}

	public void putAlarmCache(EventBean bean) {
		warnCahe.add(bean);
	}

	public void putZeroCache(EventBean bean) {
		zeroCahe.add(bean);
	}

	public void putMoveCache(EventBean bean) {
		moveCahe.add(bean);
	}

	public void putNewMonitorCache(EventBean bean) {
		newMonitorCahe.add(bean);
	}

	public List<EventBean> getWarnCahe() {
		return warnCahe;
	}

	public List<EventBean> getZeroCahe() {
		return zeroCahe;
	}

	public List<EventBean> getMoveCahe() {
		return moveCahe;
	}

	public List<EventBean> newMonitorCahe() {
		return newMonitorCahe;
	}

}
