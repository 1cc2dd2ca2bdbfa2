/*
 * Samples the shared source like the thread variant, but on a java.util.Timer. start schedules run
 * with no delay and a 250 ms period. While the draw flag is set, each tick builds a TimeData,
 * stores it in the cache and notifies every observer. close cancels both the task and its timer.
 */
package com.taltavel.data;

import com.taltavel.lmtpdecorder.TimeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LCDataUpTimer extends TimerTask {

	private List<LKObserver> mListeners = null;
	private static LCIDataSource objSource;
	/**
	 * Volatile, so a change made on the caller's thread is seen by the timer thread on its next
	 * tick.
	 */
	private volatile boolean mbStartDraw = false;

	private Timer timer;
	public LCDataUpTimer() {
		mListeners = new ArrayList<>();
		objSource = LCDataManager.getInstance();
		timer=new Timer();
	}

	/**
	 * A TimerTask can be scheduled only once, so a second start, or a start after close, throws
	 * IllegalStateException.
	 */
	public void start(){
		timer.schedule(this,0,250);
	}

	public void attach(LKObserver objerver) {
		if(objerver == null){
			return;
		}
		synchronized (this) {
			if(!mListeners.contains(objerver)) {
				mListeners.add(objerver);
			}
		}
	}

	public void detach(LKObserver objerver) {
		if(objerver == null) {
			return;
		}
		synchronized (this) {
			mListeners.remove(objerver);
		}
	}

	@Override
	public void run() {
		try {
			if(mbStartDraw){
				TimeData timeData=new TimeData(objSource.getFhrParameter(),objSource.getTOCOParameter(),
						objSource.getAFMParameter(),objSource.getStatus1(),objSource.getStatus2(),0);

				LCFetalMonitorData.getInstance().add(timeData);
				// 遍历监听者，执行更新方法
				synchronized (this) {
					for (int i = 0; i < mListeners.size(); i++) {
						mListeners.get(i).update(timeData);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMbStartDraw(boolean mbStartDraw) {
		this.mbStartDraw = mbStartDraw;
	}

	public void close(){
		cancel();
		timer.cancel();
	}
}
