/*
 * Writes a WAV file in three steps: a prepareWaveFile variant opens the file in append mode and
 * writes a header, writeWaveData appends raw bytes and counts them, and finished() closes the
 * stream and rewrites the header with that count. The stream and header are set by prepare and
 * cleared by finished(), so data written before prepare or after finished() is dropped.
 */
package com.taltavel.lmtpdecorder.record;

import com.taltavel.lmtpdecorder.help.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音文件生成保存
 */
public class FileRecord {

    private WaveFileHeader mWaveFileHeader = null;
    private File path = Utils.getRecordFilePath();//可使用context.getExternalCacheDir()
    private String mFileName = null;
    public static final String mWaveFileSuffix = ".wav";
    File mWaveFile = null;
    private FileOutputStream mWaveFileOutputStream = null;
    private int dataLength = 0;

    public FileRecord() {
       // The timestamp name is fixed per instance, so every prepareWaveFile() call on it targets
       // the same file.
       mFileName = String.valueOf(System.currentTimeMillis());
    }

    public void prepareWaveFile() {
        dataLength = 0;
        // Empties the whole recording directory first, including files left by other instances,
        // before the new file is created there.
        Utils.cleanRecordFiles();
        try {
            mWaveFile = new File(path, mFileName+mWaveFileSuffix);
            // Append mode means each write lands after whatever writeFileHeader() has already put
            // in the file.
            mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
            mWaveFileHeader = new WaveFileHeader();
            mWaveFileHeader.writeFileHeader(mWaveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void prepareWaveFile(File file,String name) {
        dataLength = 0;
        try {
            mWaveFile = new File(file, name+mWaveFileSuffix);
            mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
            mWaveFileHeader = new WaveFileHeader();
            mWaveFileHeader.writeFileHeader(mWaveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void prepareWaveFile(File file) {
        dataLength = 0;
        try {
            // The suffix is appended to the full path, so /x/rec becomes /x/rec.wav, not a file
            // inside /x/rec.
            mWaveFile = new File(file + mWaveFileSuffix);
            mWaveFileOutputStream = new FileOutputStream(mWaveFile, true);
            mWaveFileHeader = new WaveFileHeader();
            mWaveFileHeader.writeFileHeader(mWaveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void writeWaveData(byte[] data) {
        if(null != mWaveFileOutputStream){
            try {
                mWaveFileOutputStream.write(data);
                mWaveFileOutputStream.flush();
                // dataLength counts bytes, e.g. three 320-byte writes give 960, which finished()
                // hands to setDataSize().
                dataLength += data.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void finished(){
        if (null == mWaveFileOutputStream) {
            return;
        }
        try {
            // Does nothing unless prepareWaveFile() opened the stream. The stream is closed
            // before the header is rewritten with the final size.
            mWaveFileOutputStream.close();
            mWaveFileOutputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        mWaveFileHeader.setDataSize(dataLength);
        mWaveFileHeader.writeFileHeader(mWaveFile);
        mWaveFileHeader = null;
    }
}
