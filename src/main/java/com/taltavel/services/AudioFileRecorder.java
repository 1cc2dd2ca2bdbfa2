/*
 * Holds one process-wide MP3 encoder: prepareMp3 stops any running recording and opens the encoder
 * at the given path plus .mp3, startRecordMp3 raises a flag, encodeMp3 feeds samples only while
 * that flag is set, and stopRecordMp3 clears it and closes the encoder. Calls must follow the
 * order prepare, start, encode, stop.
 */
package com.taltavel.services;

import android.util.Log;

import com.example.lame.lame.JNIMp3eNCODE;

/**
 * mp3录制
 * 通信到录音过程中，录音过程可以多次启停
 */
public class AudioFileRecorder {

    private static final String mWaveFileSuffix = ".mp3";
    private static final String TAG = "Mp3FileRecorder";

    private String filePath;

    private AudioFileRecorder() {
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance() call; class initialization makes this one-time and
         * thread-safe.
         */
        private static final AudioFileRecorder INSTANCE = new AudioFileRecorder();
    }

    public static AudioFileRecorder getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private JNIMp3eNCODE mLamp = null;
    private volatile boolean isStartRecord = false;

    /**
     * 准备Mp3文件
     */
    public void prepareMp3(String filePath) {
        if(isStartRecord()){
            stopRecordMp3();
        }
        // Stored without the suffix, so getFilePath() returns e.g. /d/rec while the encoder writes
        // /d/rec.mp3.
        this.filePath = filePath;
        Log.e(TAG,"prepareMp3()... ");
        if (mLamp == null) {
            mLamp = new JNIMp3eNCODE();
        }
        mLamp.initMp3(filePath + mWaveFileSuffix);
    }

    /**
     * Mp3录制
     * @param length 数组长度
     */
    public synchronized void encodeMp3(short[] writebuf, int status, int length) {
        if(isStartRecord()){
            if(mLamp != null){
                mLamp.encode(writebuf, length);
            }
        }
    }

    /**
     * 停止Mp3录制
     */
    public synchronized void stopRecordMp3() {
        isStartRecord = false;
        if (mLamp != null) {
            Log.e(TAG, "stopMp3()... ");
            mLamp.closeMp3();
        }
    }


    public boolean isStartRecord() {
        return isStartRecord;
    }


    public synchronized void startRecordMp3(){
        if(isStartRecord){
            return;
        }
        isStartRecord = true;
    }

    /**
     * 获取文件路径
     */
    public String getFilePath() {
        return filePath;
    }
}
