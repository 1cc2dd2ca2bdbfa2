/*
 * Polls the shared data source every 250 ms on its own thread and builds a TimeData from the five
 * readings with a trailing 0. It adds that sample to the fetal monitor cache and can pass it to
 * the registered observers. A sample is taken only while the draw flag is set, and observers are
 * told only when the updated flag is also set. close ends the loop by setting the cancel flag and
 * interrupting the current sleep.
 */
package com.taltavel.data;

import com.taltavel.lmtpdecorder.TimeData;

import java.util.ArrayList;
import java.util.List;

public class LCDataUpThread extends Thread {

	private List<LKObserver> mListeners = null;
	private static LCIDataSource objSource;
	private boolean isCancellabe = false;

	private boolean isUpdated = false;

	/**
	 * Static, so setting it through any instance changes it for every instance of this class.
	 */
	private static boolean mbStartDraw;

	public LCDataUpThread() {
		mListeners = new ArrayList<>();
		objSource = LCDataManager.getInstance();
	}

	public void attach(LKObserver objerver) {
		if (objerver == null) {
			return;
		} else {
			// Locks on this so an add never overlaps the notify loop in run, which holds the same
			// lock.
			synchronized (this) {
				if (!mListeners.contains(objerver))
					mListeners.add(objerver);
			}
		}
	}

	public void detach(LKObserver objerver) {
		if (objerver == null)
			return;

		synchronized (this) {
			mListeners.remove(objerver);
		}
	}

	@Override
	public void run() {
		while (!isCancellabe) {
			try {
				int fhr = objSource.getFhrParameter();
				int toco = objSource.getTOCOParameter();
				int afm = objSource.getAFMParameter();
                int status1 = objSource.getStatus1(); //胎监仪状态1
                int status2 = objSource.getStatus2(); //胎监仪状态2

				if(mbStartDraw) {
					TimeData timeData = new TimeData(fhr, toco, afm, status1, status2, 0);
					LCFetalMonitorData.getInstance().add(timeData);

					if (isUpdated) {
						synchronized (this) {
							for (int i = 0; i < mListeners.size(); i++) {
								mListeners.get(i).update(timeData);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Sleeping in finally means a failed read or add still waits 250 ms before the
				// next try, so the loop does not spin. An interrupt from close only cuts the wait
				// short.
				try {
					sleep(250);
				} catch (Exception e) {
				}
			}
		}
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	public void setMbStartDraw(boolean mbStartDraw) {
		LCDataUpThread.mbStartDraw = mbStartDraw;
	}

	public void close() {
		isCancellabe = true;
		interrupt();
	}

}
