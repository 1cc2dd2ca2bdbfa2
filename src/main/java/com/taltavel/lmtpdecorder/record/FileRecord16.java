/*
 * Pairs a WAV file with an MP3 encoder: prepareWaveFile creates the .wav once and opens the
 * encoder on the same path ending in .mp3, encodeMp3 feeds samples to the encoder, and finished()
 * closes the stream, rewrites the header, deletes the .wav and closes the encoder.
 * prepareWaveFile, finished() and stopMp3 lock the instance; encodeMp3 does not. The .wav path is
 * the shared key from which getFilePath and delFile derive their results.
 */
package com.taltavel.lmtpdecorder.record;

import android.util.Log;

import com.example.lame.lame.JNIMp3eNCODE;
import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音文件生成保存
 */
public class FileRecord16 {

    private WaveFileHeader16 mWaveFileHeader = null;
    private File path = Utils.getRecordFilePath();//可使用context.getExternalCacheDir()
    private String mFileName = null;
    public static final String mWaveFileSuffix = ".wav";
    File mWaveFile = null;
    private FileOutputStream mWaveFileOutputStream = null;
    private int dataLength = 0;

    public FileRecord16() {
       mFileName = String.valueOf(System.currentTimeMillis());
    }

    public void prepareWaveFile(File file,String name) {
        dataLength = 0;
        synchronized (this) {
            try {
                Log.e(LAMETAG, "prepareWaveFile()... ");
                // While mWaveFile is set, a repeat call keeps the existing file and stream; only
                // the encoder is opened again below.
                if (mWaveFile == null) {
                    mWaveFile = new File(file, name + mWaveFileSuffix);
                    mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
                    mWaveFileHeader = new WaveFileHeader16();
                    mWaveFileHeader.writeFileHeader(mWaveFile);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(mWaveFile != null){
                prepareMp3();
            }
        }
    }

    /**
     * 完成录音
     */
    public void finished() {
        synchronized (this) {
            if (null != mWaveFileOutputStream) {
                try {
                    mWaveFileOutputStream.close();
                    mWaveFileOutputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != mWaveFileHeader) {
                mWaveFileHeader.setDataSize(dataLength);
                mWaveFileHeader.writeFileHeader(mWaveFile);
                mWaveFileHeader = null;
            }

            if(mWaveFile != null){
                // mWaveFile is cleared only when the file existed, so getFilePath() then returns
                // null and the next prepareWaveFile() creates a new file.
                if (mWaveFile.exists()) {
                    mWaveFile.delete();
                    mWaveFile = null;
                }
            }
            if(mLamp != null){
                // The encoder instance is kept, so prepareMp3() reuses it for the next file.
                mLamp.closeMp3();
                Log.e(LAMETAG,"stopMp3()... ");
            }
        }
    }

    //---------mp3----->

    public String LAMETAG = "LAME_MAIN";
    public JNIMp3eNCODE mLamp = null;

    /**
     * 准备Mp3文件
     */
    public void prepareMp3() {
        Log.e(LAMETAG,"prepareMp3()... ");
        if (mLamp == null) {
            mLamp = new JNIMp3eNCODE();
        }
        if(mWaveFile != null){
            String filePath = mWaveFile.toString();
            // Swaps the extension, e.g. /d/rec.wav becomes /d/rec.mp3.
            filePath = filePath.substring(0, filePath.lastIndexOf("."));
            filePath += ".mp3";
            mLamp.initMp3(filePath);
        }
    }

    /**
     * 停止Mp3录制
     */
    public void stopMp3() {
        synchronized (this) {
            if (mLamp != null) {
                Log.e(LAMETAG, "stopMp3()... ");
                mLamp.closeMp3();
            }
        }
    }

    /**
     * Mp3录制
     */
    public void encodeMp3(short[] writebuf, int status, int length) {
        if(null == mLamp){
            Log.e(LAMETAG, "error! mLamp is null... ");
            return;
        }
        // Returns early before prepareMp3() has run; otherwise hands writebuf and length to the
        // encoder.
        mLamp.encode(writebuf, length);
    }


    /**
     * 获取文件路径
     */
    public String getFilePath(){
        if(mWaveFile == null){
            return null;
        }
        return mWaveFile.getAbsolutePath();
    }

    public void delFile(){
        if(mWaveFile == null){
            return;
        }
        // The path is captured first because finished() can null mWaveFile.
        String filePath = mWaveFile.toString();
        // finished() also closes the encoder before its .mp3 file is deleted below.
        finished();
        try{
            // finished() may already have deleted the wav file and cleared mWaveFile
            if (mWaveFile != null && mWaveFile.exists()) {
                mWaveFile.delete();
            }
            // Same derivation as prepareMp3(): /d/rec.wav becomes /d/rec.mp3.
            filePath = filePath.substring(0, filePath.lastIndexOf("."));
            filePath += ".mp3";
            Log.e("mp3File",filePath);
            File mp3File = new File(filePath);
            if (mp3File.exists()) {
                mp3File.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
