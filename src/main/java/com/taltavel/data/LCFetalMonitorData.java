/*
 * Gathers the samplers' TimeData samples in one shared buffer and counts every sample since the
 * last reset. Once file saving has started, each batch of 40 buffered samples goes to the file
 * server and the buffer is emptied. It also keeps the monitoring start time, and it calls back
 * when the total count reaches the autosave length. stopSavefile writes out what is left, closes
 * the file server and resets all state, so startSaveFile is needed again before the next
 * recording.
 */
package com.taltavel.data;

import com.i12320.utilkit.log.UtilLog;
import com.taltavel.fhrfile.LCFhrFileServer;
import com.taltavel.lmtpdecorder.TimeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 胎监数据
 */
public class LCFetalMonitorData {
	private StartTime mStartTime;
	private static final LCFetalMonitorData cache = new LCFetalMonitorData();

	private LCFetalMonitorData() {
	}

	public static LCFetalMonitorData getInstance() {
		return cache;
	}

	public void initTime() {
		this.mStartTime = new StartTime();
	}

	public StartTime getStartTime() {
		if(mStartTime == null){
			// Created lazily, so the first call after reset or reSetTime takes the current time as
			// the start.
			mStartTime = new StartTime();
		}
		return mStartTime;
	}

	public StartTime setStartTime() {
		mStartTime = new StartTime();
		return mStartTime;
	}

	public interface OnTickSaveData {
		void onTickSave();
		void  onAutoSaveTimeUp();
	}

	private static final String TAG = "LCFetalMonitorData";
	private volatile int allDataLength=0;//记录全部数据的长度

	private final List<TimeData> parameters = Collections
			.synchronizedList(new ArrayList<TimeData>());

	private volatile boolean isStartSaveFile = false;
	//保存fhr数据文件
	private LCFhrFileServer lcFhrFileServer;

	private OnTickSaveData onTickSaveData;//保存回调
	/**
	 * -1 turns the autosave check off. Any other value is a sample count that is compared with
	 * allDataLength.
	 */
	private int autosaveDataLenth=-1;

	public List<TimeData> getParameters() {
		return parameters;
	}

	public int getParameterSize() {
		return parameters.size();
	}

	/**
	 * Runs under this object's lock, so counting, the 40-sample flush and the buffer clear happen
	 * as one step against stopSavefile and reset. Clearing right after executeSave leaves the
	 * pending write intact, because SaveFhrDataThread copies the list in its constructor.
	 */
	public synchronized void add(TimeData parameter) throws InterruptedException {
		parameters.add(parameter);
		addDataLength();

		if (isStartSaveFile) {
			if(lcFhrFileServer != null) {
				if (getParameterSize() >= 40) {
					lcFhrFileServer.executeSave(getParameters());

					clearParameters();
					if(onTickSaveData != null){
						onTickSaveData.onTickSave();
					}
				}
			}
		}

		// Compares the total since reset, so flushing the buffer does not hold it back. With a
		// limit of 100, the callback fires at sample 100 and again on every later add until a
		// reset or a new limit.
		if (getAutosaveDataLenth()!=-1 && getAllDataLength() >= getAutosaveDataLenth()){
			UtilLog.i(TAG, "\u81ea\u52a8\u4fdd\u5b58getAllDataLength()=" + getAllDataLength() + "getAutosaveDataLenth" + getAutosaveDataLenth());
			if (onTickSaveData != null) {
				onTickSaveData.onAutoSaveTimeUp();
			}
		}
	}

	/**
	 * Index 0 copies the whole buffer, and any other index copies from that position to the end.
	 * Positions count from the last flush, because each flush empties the buffer.
	 */
	public synchronized List<TimeData> getCurrentData(int index){
		List<TimeData> currentData=new ArrayList<>();
		if(index!=0) {
			int size = parameters.size();
			for (int i = index; i < size; i++) {
				currentData.add(parameters.get(i));
			}
		}else{
			currentData.addAll(parameters);
		}
		return currentData;
	}

	public int getAutosaveDataLenth() {
		return autosaveDataLenth;
	}

	public void setAutosaveDataLenth(int autosaveDataLenth) {
		this.autosaveDataLenth = autosaveDataLenth;
	}

	public synchronized void reset() {
		clearParameters();
		reSetTime();
		lcFhrFileServer = null;
		onTickSaveData = null;
	}

	private void clearParameters() {
		if (parameters != null) {
			parameters.clear();
		}
	}

	public synchronized void reSetTime() {
		mStartTime = null;
		allDataLength=0;
	}

	private synchronized void addDataLength(){
		allDataLength=allDataLength+1;
	}

	public int getAllDataLength() {
		return allDataLength;
	}

	public synchronized void startSaveFile(String FilePath) {
		lcFhrFileServer = new LCFhrFileServer(FilePath);
		isStartSaveFile = true;
	}

	public boolean isStartSaveFile() {
		return isStartSaveFile;
	}

	/**
	 * Writes out the samples left after the last full batch of 40 and then closes the server and
	 * resets. When saving was never started, it only resets.
	 */
	public synchronized void stopSavefile(LCFhrFileServer.OnshutDownCallBack back) {
		isStartSaveFile = false;

		if(lcFhrFileServer != null) {
			lcFhrFileServer.executeSave(getParameters());
			shutdownExec(back);
		}else{
			reset();
		}
	}

	public synchronized void shutdownExec(LCFhrFileServer.OnshutDownCallBack back) {//关闭线程
		if (lcFhrFileServer != null) {
			lcFhrFileServer.close(back);
		}

		reset();
	}

	public void setOnTickSaveData(OnTickSaveData onTickSaveData) {
		this.onTickSaveData = onTickSaveData;
	}

}
