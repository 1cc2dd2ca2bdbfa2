/*
 * Process-wide singleton that caches the FetalParameter samples of a monitoring session together
 * with its StartTime. Samples are appended with add and read back either as the live list from
 * getParameters or as a copy from an index via getCurrentData. reset empties the list and drops
 * the start time, which getStartTime then recreates on its next call.
 */
package edan.fts6_preg.config;

import edan.common.FunHelper;
import edan.common.bean.FetalParameter;
import edan.common.bean.StartTime;

import java.util.ArrayList;
import java.util.List;

public class FetalMonitorConfig {
	private static FetalMonitorConfig cache = new FetalMonitorConfig();
	/** 参数缓存 */
	private List<FetalParameter> parameters = new ArrayList<FetalParameter>();
	private StartTime mStartTime;
	private FetalMonitorConfig(){
	}
	public static FetalMonitorConfig getInstance(){
		return cache;
	}
	
	public void initTime(){
		mStartTime = new StartTime();
	}
	
	public StartTime getStartTime(){
		if (mStartTime == null) {
			mStartTime = new StartTime();
		}
		return mStartTime;
	}
	
	public StartTime setStartTime(){
		mStartTime = new StartTime();
		return mStartTime;
	}
	
	public synchronized List<FetalParameter> getParameters(){
		return parameters;
	}
	
	public int getParameterSize(){
		return parameters.size();
	}

	public synchronized void add(FetalParameter parameter) throws InterruptedException {
		parameters.add(parameter);
	}
	/**
	 * @param line 起始下标 0:获取所有
	 * @return 从起始下标开始的参数副本
	 */
	public synchronized List<FetalParameter> getCurrentData(int line){
		List<FetalParameter> list = new ArrayList<FetalParameter>();
		int length ;
		if(line != 0){
			length = parameters.size();
			for(int i=line;i<length;i++){
				list.add(parameters.get(i));
			}
		}else{
			list.addAll(parameters);
		}
		return list;
	}
	
	public synchronized void rom(){
		for(int i=parameters.size()-1;i>=0;i--){
            parameters.remove(i);
       }
	}
	
	public synchronized void reset(){
		if(parameters != null){
			parameters.clear();
		}
		FunHelper.PrintException("size:"+parameters.size(), "FetalMonitorConfig");
		mStartTime = null;
	}
}
