/*
 * Turns raw bytes fed in through putDataToFhrBuffer into audio and fetal-monitor readings, one
 * packet per cycle call, after prepare has created the buffer. dataAnalyze dispatches on packet
 * type: audio packets are ADPCM-decoded and handed to the audio player and MP3 recorder, while
 * monitor packets become FhrData whose values and packed status bytes go to LCDataManager. Mark
 * counters raised by setFM, setToco and setDocMark are each used up by one reading. monState and
 * monCount, shared under the object lock with sendStartOrStopCmd, decide whether a type 3 packet
 * is acknowledged and whether it is decoded.
 */
package com.taltavel.services;

import com.taltavel.ble.LCBTManagerEx;
import com.taltavel.data.LCDataManager;
import com.taltavel.lmtpdecorder.data.BluetoothData;
import com.taltavel.lmtpdecorder.data.FhrByteDataBuffer;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.help.ADPCM;
import com.taltavel.lmtpdecorder.help.CycleThread;

public class LCDecoderThread extends CycleThread {

	/**
	 * Must run before putDataToFhrBuffer, which dereferences the buffer without a null check, and
	 * before cycle can find any data.
	 */
	public void prepare() {
		mByteDataBuffer = new FhrByteDataBuffer();
	}

	/**
	 * Skips start once cancel has been called.
	 */
	public void startWork() {
		if (!isCancel())
			start();
	}

	public void stopWork() {
		cancel();
	}

	/**
	 * Cancels first, then empties and drops the buffer, so prepare is needed again before more
	 * data can be put.
	 */
	public void release() {
		stopWork();
		if (mByteDataBuffer != null) {
			mByteDataBuffer.clean();
			mByteDataBuffer = null;
		}
	}

	public void putDataToFhrBuffer(byte[] datas) {
		mByteDataBuffer.addDatas(datas, 0, datas.length);
	}
	
	public void clearBuffer() {
		if (mByteDataBuffer != null) {
			mByteDataBuffer.clean();
		}
	}

	/**
	 * Types other than 1 to 6 and 11 are ignored.
	 */
	private void dataAnalyze(BluetoothData bData) {
		int type = bData.dataType;
		switch (type) {
		case 1: {
			// Type 1 decodes the 100 bytes from offset 3 into a 200-sample buffer, with bytes 104
			// to 106 passed as further decoder arguments.
			audioValue = new short[200];
			ADPCM.decodeAdpcm(audioValue, 0, bData.mValue, 3, 100,
					bData.mValue[104], bData.mValue[105],
					bData.mValue[106]);
			decodeData(audioValue);
			break;
		}
		case 2: {
			FhrData mFhrData = decodeData(bData);
			freshData(mFhrData);
			break;
		}
		case 3: {
			int mon_index;
			// byte-wide checksum over the first 11 bytes
			byte sum = 0;
			for (int i = 0; i < 11; i++) {
				sum += bData.mValue[i];
			}
			if (sum == bData.mValue[11]) {
				// The index is little-endian: byte 3 = 0x10 and byte 4 = 0x02 give 0x0210 = 528.
				mon_index = (bData.mValue[3] & 0xff)
						+ ((bData.mValue[4] & 0xff) << 8);
				synchronized (this) {
				// While not monitoring, each valid packet re-sends stop; otherwise its index is
				// acknowledged.
				if(monState == false){
					reSendStartOrStopCmd(false);
				}else{
					// 回复监测包序号
					rePlyAckMonIndex(mon_index);
				}
				// monCount holds the next expected index; a mismatched packet only resynchronises
				// it and is dropped. With monCount 0, index 5 sets it to 6 without decoding, and a
				// following index 6 is decoded.
				if (monCount != mon_index) {
					monCount = mon_index + 1;
				} else {
					monCount = mon_index + 1;
					FhrData mFhrData = new FhrData();
					// The layout matches type 2 shifted two bytes later, because of the index at
					// bytes 3 and 4.
					mFhrData.fhr1 = bData.mValue[5] & 0xff;
					mFhrData.fhr2 = bData.mValue[6] & 0xff;
					mFhrData.toco = bData.mValue[7];
					mFhrData.afm = bData.mValue[8];
					mFhrData.fhrSignal = (byte) (bData.mValue[9] & 0x03);
					mFhrData.afmFlag = (byte) (((bData.mValue[9] & 0x04) != 0) ? 1
							: 0);
					mFhrData.devicePower = (byte) (bData.mValue[10] & 0x0f);
					mFhrData.isHaveFhr1 = (byte) (((bData.mValue[10] & 0x10) != 0) ? 1
							: 0);
					mFhrData.isHaveFhr2 = (byte) (((bData.mValue[10] & 0x20) != 0) ? 1
							: 0);
					mFhrData.isHaveToco = (byte) (((bData.mValue[10] & 0x40) != 0) ? 1
							: 0);
					mFhrData.isHaveAfm = (byte) (((bData.mValue[10] & 0x80) != 0) ? 1
							: 0);

					// Each getter consumes one pending mark, so one setFM call flags exactly one
					// reading.
					if (getFM()) {
						mFhrData.fmFlag = 1;
					}
					if (getToco()) {
						mFhrData.tocoFlag = 1;
					}
					if (getDocMark()) {
						mFhrData.docFlag = 1;
					}
					freshData(mFhrData);
				}
				}
			}
			break;
		}
		case 4: {
			// Type 4 fills 400 samples with the last argument fixed at 10, while type 11 fills 200
			// and takes that argument from byte 103.
			audioValue = new short[400];
			ADPCM.decodeAdpcmFor10Or12BitAnd100ms(audioValue, 0, bData
					.mValue, 3, 100, bData.mValue[104],
					bData.mValue[105], bData.mValue[106], (byte) 10);
			decodeData(audioValue);
			break;
		}
		case 5: {
				// Types 5 and 6 both clear the lost-command state and reset monCount; they differ
				// only in needLoopTranslate.
				clearStartOrStopCmd();
				needLoopTranslate = true;
				monCount = 0;
			break;
		}
		case 6: {
				clearStartOrStopCmd();
				needLoopTranslate = false;
				monCount = 0;
			break;
		}

		case 11: {
			audioValue = new short[200];
			ADPCM.decodeAdpcmFor10Or12BitAnd100ms(audioValue, 0, bData
					.mValue, 3, 100, bData.mValue[104],
					bData.mValue[105], bData.mValue[106],bData
							.mValue[103]);
			decodeData(audioValue);
			break;
		}
		}
	}

	public void decodeData(short[] decoder_data) {
		int length = decoder_data.length;
		// The whole array goes to the player first and then to the MP3 encoder.
		AudioPlayerManager.getInstance().setData(decoder_data,
		decoder_data.length);
		AudioFileRecorder.getInstance().encodeMp3(decoder_data, 0,
		decoder_data.length);
	}

	private FhrData decodeData(BluetoothData bData) {

		FhrData mFhrData = new FhrData();
		// Heart rates are read unsigned, toco and afm as signed bytes, byte 7 holds signal and afm
		// bits, and byte 8 holds power in its low nibble and presence flags in bits 4 to 7.
		mFhrData.fhr1 = bData.mValue[3] & 0xff;
		mFhrData.fhr2 = bData.mValue[4] & 0xff;
		mFhrData.toco = bData.mValue[5];
		mFhrData.afm = bData.mValue[6];

		mFhrData.fhrSignal = (byte) (bData.mValue[7] & 0x03);
		mFhrData.afmFlag = (byte) (((bData.mValue[7] & 0x04) != 0) ? 1
				: 0);

		mFhrData.devicePower = (byte) (bData.mValue[8] & 0x0f);
		mFhrData.isHaveFhr1 = (byte) (((bData.mValue[8] & 0x10) != 0) ? 1
				: 0);
		mFhrData.isHaveFhr2 = (byte) (((bData.mValue[8] & 0x20) != 0) ? 1
				: 0);
		mFhrData.isHaveToco = (byte) (((bData.mValue[8] & 0x40) != 0) ? 1
				: 0);
		mFhrData.isHaveAfm = (byte) (((bData.mValue[8] & 0x80) != 0) ? 1
				: 0);

		if (getFM()) {
			mFhrData.fmFlag = 1;
		}
		if (getToco()) {
			mFhrData.tocoFlag = 1;
		}
		if (getDocMark()) {
			mFhrData.docFlag = 1;
		}

		return mFhrData;
	}

	private void freshData(FhrData mData) {

		byte status1 = 0;
		byte status2 = 0;
		byte is_have_fhr_toco_afm = 0;

		// Of the two heart rates, only fhr1 is forwarded.
		LCDataManager.getInstance().setFhrParameter(mData.fhr1);
		LCDataManager.getInstance().setTOCOParameter(mData.toco);
		LCDataManager.getInstance().setAFMParameter(mData.afm);

		// Example: fhrSignal 2, afmFlag 1, fmFlag 0 and tocoFlag 1 pack to 2 + 4 + 0 + 16 = 22.
		status1 = (byte) ((mData.fhrSignal & 0x03)
				+ ((mData.afmFlag << 2) & 0x04)
				+ ((mData.fmFlag << 3) & 0x08) + ((mData.tocoFlag << 4) & 0x10));
		status2 = mData.devicePower;
		is_have_fhr_toco_afm = mData.isHaveFhr1;
		is_have_fhr_toco_afm += mData.isHaveFhr2;
		is_have_fhr_toco_afm += mData.isHaveToco;
		is_have_fhr_toco_afm += mData.isHaveAfm;

		LCDataManager.getInstance().setStatus1(status1);
		LCDataManager.getInstance().setStatus2(status2);
	}

	private synchronized boolean getFM() {
		boolean ret = false;
		if (fmCounter > 0) {
			fmCounter--;
			ret = true;
		}
		return ret;
	}

	public synchronized void setFM() {
		fmCounter++;
	}

	private synchronized boolean getDocMark() {
		boolean ret = false;
		if (docMark > 0) {
			docMark--;
			ret = true;
		}
		return ret;
	}

	public synchronized void setDocMark() {
		docMark++;
	}

	private synchronized boolean getToco() {
		boolean ret = false;
		if (tocoCounter > 0) {
			tocoCounter--;
			ret = true;
		}
		return ret;
	}

	public synchronized void setToco() {
		tocoCounter++;
	}

	private FhrByteDataBuffer mByteDataBuffer = null;
	private int fmCounter = 0;
	private int tocoCounter = 0;
	private int docMark = 0;
	public boolean monState = false;
	private int monCount = 0;
	private static final String TAG = "LcDecoderThread";
	private static long times = 0;
	@Override
	public void cycle() {
		// Does nothing while the buffer is null, that is before prepare or after release.
		if (mByteDataBuffer != null && mByteDataBuffer.canRead()) {

			BluetoothData dd = mByteDataBuffer.getBag();
			if (dd != null) {
				dataAnalyze(dd);
			}
		}
	}

	short[] audioValue = null;

	/** 发送开始/停止命令 */
	public synchronized void sendStartOrStopCmd(boolean start) {
		// Resets monCount to 0, so the first type 3 packet afterwards must carry index 0 to be
		// decoded.
		reSendStartOrStopCmd(start);
		if (start == false) {
			monState = false;
			stopCmdLost = true;
			stopCmdLostCount = 0;

		} else {
			monState = true;
			startCmdLost = true;
			startCmdLostCount = 0;
		}
		monCount = 0;
	}

	/** 重发开始/停止命令 */
	public void reSendStartOrStopCmd(boolean start) {
		// The command is built with a fixed second argument of 0.
		LCBTManagerEx.getInstance().sendCommand(
				FhrCommandMaker.makeSatrtOrStopCmd(start, 0));
	}

	/** 回复ack包序号 */
	public void rePlyAckMonIndex(int mon_index) {
		LCBTManagerEx.getInstance().sendCommand(
				FhrCommandMaker.replyMonIndexAckCmd(mon_index));
	}

	/** SDK进入监护状态，停止命令丢失检测有效 */
	public synchronized void fetalMoitorSDKIntoMonMode() {
		// With monState false, every valid type 3 packet triggers a stop re-send.
		monState = false;
		monCount = 0;
	}

	/** 清除Start/Stop丢失标志和计数器 */
	public synchronized void clearStartOrStopCmd() {
		// Called when a type 5 or 6 packet arrives.
		stopCmdLost = false;
		stopCmdLostCount = 0;
		startCmdLost = false;
		startCmdLostCount = 0;
	}

	public boolean startCmdLost = false;
	public boolean stopCmdLost = false;
	public int startCmdLostCount = 0;
	public int stopCmdLostCount = 0;
	private  boolean needLoopTranslate = false;
}
