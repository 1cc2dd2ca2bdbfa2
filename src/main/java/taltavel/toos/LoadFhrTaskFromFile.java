/*
 * Loads a recorded fetal heart trace from a ".fhr" file in the record directory on a background
 * thread and gives it to a listener on the UI thread. The duration passed to execute fixes how
 * many 6-byte records are read, and missing records are padded with empty entries. The number of
 * records with beatZd set is reported with the data.
 */
package taltavel.toos;

import com.taltavel.lmtpdecorder.TimeData;
import android.os.AsyncTask;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 功能：从文件中读取胎心记录
 * 
 * */
public class LoadFhrTaskFromFile extends AsyncTask<Long,Void,TimeData[]>{
	private OnLoadFhrListener onLoadFhrListener;
	private String fileName;
	
	public interface OnLoadFhrListener
	{
		void onStart();
		/**
		 * 功能：加载完成
		 * 参数：<p>fhrRecords 胎心曲线
		 * 参数：<p>beatTimes beatZd 置位的记录数
		 * */
		void onLoadFinish(TimeData[] fhrRecords, int beatTimes);
	}
	
	public LoadFhrTaskFromFile(String fileName)
	{
		this.fileName = fileName;
	}

	public OnLoadFhrListener getOnLoadFhrListener() {
		return onLoadFhrListener;
	}

	public void setOnLoadFhrListener(OnLoadFhrListener onLoadFhrListener) {
		this.onLoadFhrListener = onLoadFhrListener;
	}

	@Override
	protected void onPreExecute() {
		// Reset on the UI thread before the background read counts into it.
		beatTimes = 0;
		if (onLoadFhrListener != null)
		{
			onLoadFhrListener.onStart();
		}
	}
	
	@Override
	protected TimeData[] doInBackground(Long... params) {
		return getDatasFromFile(params[0]);
	}
	
	@Override
	protected void onPostExecute(TimeData[] fhrRecords) {
		if(onLoadFhrListener!=null)
		{
			onLoadFhrListener.onLoadFinish(fhrRecords, beatTimes);
		}
	}
	private int beatTimes;
	private TimeData[] getDatasFromFile(long duration){
		
		// There is one record per 250 units of duration, so 60000 gives 240 slots, and the file is
		// never read past that count.
		int len = (int) (duration / 250);
		TimeData[] fhrdata = new TimeData[len];
		File recordFile = new File(FileUtils.getRecordFileDir(),fileName + ".fhr");
		if (!recordFile.exists()) {
			MLog.w("TaltaVelRecordActivity", recordFile.getAbsolutePath());
			// The listener then receives null instead of an array.
			return null;
		}
		
		int rest = 0;
		FileInputStream fis = null;
		/**取 fhr/afm/toco 的值方法 */
		try {
			int pos = 0;
			int n = 0;
			//每条记录占6字节
			byte[] readBuf = new byte[1020];
			fis = new FileInputStream(recordFile.getAbsolutePath());
			readLoop:
			while (true) 
			{
				n = fis.read(readBuf);
				if (n <= 0)
				{
					break;
				}
				pos = 0;
				// Only complete 6-byte records within this read are parsed.
				while (pos <= n - 6)
				{
					if(rest >= len )
					{
						break readLoop;
					}
					fhrdata[rest] = new TimeData();
					// Masking gives unsigned values from 0 to 255.
					fhrdata[rest].heartRate = readBuf[pos] & 0xFF;
					fhrdata[rest].tocoWave = readBuf[pos + 1] & 0xFF;
					fhrdata[rest].afmWave = readBuf[pos + 2] & 0xFF;
					fhrdata[rest].status1 = readBuf[pos + 3] & 0xFF;
					fhrdata[rest].status2 = readBuf[pos + 4] & 0xFF;
					
					// Bit value 8 of status1 sets beatZd and bit value 4 sets beatBd, so a status1
					// of 12 sets both.
					if((fhrdata[rest].status1 & 8) != 0){
						fhrdata[rest].beatZd = 1;
					}else{
						fhrdata[rest].beatZd = 0;
					}
					if((fhrdata[rest].status1 & 4) != 0){
						fhrdata[rest].beatBd = 1;
					}else{
						fhrdata[rest].beatBd = 0;
					}
					
					if(fhrdata[rest].beatZd == 1){
						beatTimes ++;
					}else{
						fhrdata[rest].beatZd = 0;
					}
					
					rest++;
					
					pos += 6;					
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 未读到的部分补空数据
			for (; rest < len; rest++) {
				fhrdata[rest] = new TimeData(0, 0);
			}
		}
		
		return fhrdata;
	}

}
