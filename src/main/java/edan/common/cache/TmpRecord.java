/*
 * Describes one recording: its file name, its start time both as text and as a long count, and its
 * length in seconds. The length can be read raw or as minutes:seconds text.
 */
package edan.common.cache;

import java.text.DecimalFormat;

public class TmpRecord{
	int timeLength;	// 时长，单位 秒
	long startTimeCount;	// 开始时间戳
	String startTime, fileName;
	
	public String getFileName(){
		return fileName;
	}
	
	public void setFileName(String strFilename){
		fileName = strFilename;
	}
	
	public String getStartTime(){
		return startTime;
	}

	public void setStartTime(String strStartTime){
		startTime = strStartTime;
	}
	
	/**
	 * Splits the seconds into minutes and seconds, each padded to at least two digits by the "00"
	 * pattern. For example, 125 gives 2 and 5, shown as "02:05"; 3725 gives "62:05", since minutes
	 * never roll over into hours.
	 */
	public String getTimeLength(){
		int iMin = timeLength/60;
		int iSec = timeLength%60;
		DecimalFormat df = new DecimalFormat("00");
		String strShow = String.format("%s:%s", df.format(iMin),df.format(iSec));
		
		return strShow;
	}
	
	public void setTimeLength(int ecgLen){
		timeLength = ecgLen;
	}
	
	/**
	 * Returns the unformatted length in seconds, as set by setTimeLength.
	 */
	public int getTimeLengthInt() {
		return timeLength;
	}
		
	public long getStartTimeCount() {
		return startTimeCount;
	}

	public void setStartTimeCount(long startTimeCount) {
		this.startTimeCount = startTimeCount;
	}
	
	
}
