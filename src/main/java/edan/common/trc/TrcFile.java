/*
 * Reads and writes a trace file as three sections (header, wave data and events), held in beans
 * owned by this object. The FileDataParser is built over the same three beans, so read() fills
 * them in place. save() serializes them in header, wave, event order. Callers edit the beans
 * through the getters before save() or inspect them after read().
 */
package edan.common.trc;

import edan.common.FunHelper;
import edan.common.trc.bean.TrcEventGroup;
import edan.common.trc.bean.TrcHeadInfo;
import edan.common.trc.bean.TrcWaveDataDroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class TrcFile {

    private TrcHeadInfo mTrcHeadInfo;
    private TrcWaveDataDroup mTrcWaveDataDroup;
    private TrcEventGroup mTrcEventGroup;
    private FileDataParser mFileDataParser;

    private String mFileName;

    public TrcFile() {
        initObj();
    }

    /**
     * Replaces all four objects together so the parser keeps writing into the current beans. Beans
     * fetched earlier through the getters are detached afterwards.
     */
    public void initObj() {
        mTrcHeadInfo = new TrcHeadInfo();
        mTrcWaveDataDroup = new TrcWaveDataDroup();
        mTrcEventGroup = new TrcEventGroup();
        mFileDataParser = new FileDataParser(mTrcHeadInfo, mTrcWaveDataDroup, mTrcEventGroup);
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public boolean read() throws Exception {
        // Sits outside the try, so a null name throws NullPointerException to the caller instead
        // of returning false.
        Objects.requireNonNull(mFileName, "File name can not null");
        FileInputStream mFileInputStream = null;
        ByteArrayOutputStream mByteArrayOutputStream = null;
        boolean result = false;
        try {
            mFileInputStream = new FileInputStream(new File(mFileName));
            mByteArrayOutputStream = new ByteArrayOutputStream();
            // 缓冲区
            byte[] dataBuffer = new byte[512];
            // Reads up to 512 bytes at a time; flag holds the count read, and -1 marks the end of
            // the file.
            int flag;

            // 读取文件内容
            while ((flag = mFileInputStream.read(dataBuffer, 0, dataBuffer.length)) != -1) {
                mByteArrayOutputStream.write(dataBuffer, 0, flag);
                mByteArrayOutputStream.flush();
            }
            // 将未知长度的data转换成字节数组
            byte[] data = mByteArrayOutputStream.toByteArray();
            mFileDataParser.parse(data);
            result = true;
        } catch (Exception ex) {
            // Any exception while opening, reading or parsing is logged and makes the result
            // false.
            result = false;
            FunHelper.PrintException(ex ,"TrcFile");
        } finally {
            try {
                if (mByteArrayOutputStream != null)
                    mByteArrayOutputStream.close();
            } catch (IOException e) {
                FunHelper.PrintException(e ,"TrcFile");
            }
            try {
                if (mFileInputStream != null)
                    mFileInputStream.close();
            } catch (IOException e) {
                FunHelper.PrintException(e ,"TrcFile");
            } finally {
                // Runs after both closes, whether the read succeeded or not.
                System.gc();
            }
        }
        return result;
    }

    /**
     * 保存文件
     */
    public boolean save() throws Exception {
        Objects.requireNonNull(mFileName, "File name can not null");
        FileOutputStream mFileOutputStream = null;
        try {
            // Opened without append, so an existing file is truncated and fully rewritten.
            mFileOutputStream = new FileOutputStream(new File(mFileName));
            // The header bytes are always written. The wave and event sections are skipped when
            // their getData returns null.
            mFileOutputStream.write(mTrcHeadInfo.getData());
            //波形数据
            byte[] waveBytes = mTrcWaveDataDroup.getData();
            if (waveBytes != null) {
                mFileOutputStream.write(waveBytes);
            }

            //事件数据
            byte[] eventBytes = mTrcEventGroup.getData();
            if (eventBytes != null) {
                mFileOutputStream.write(eventBytes);
            }
            mFileOutputStream.flush();
            return true;
        } catch (Exception ex) {
            // Write errors are logged and reported as false, and the stream is still closed in
            // finally.
            FunHelper.PrintException(ex ,"TrcFile");
            return false;
        } finally {
            try {
                if (mFileOutputStream != null)
                    mFileOutputStream.close();
            } catch (IOException e) {
                FunHelper.PrintException(e ,"TrcFile");
            }
        }
    }

    //------------GET---------//
    public TrcHeadInfo getmTrcHeadInfo() {
        return mTrcHeadInfo;
    }

    public TrcWaveDataDroup getmTrcWaveDataDroup() {
        return mTrcWaveDataDroup;
    }

    public TrcEventGroup getmTrcEventGroup() {
        return mTrcEventGroup;
    }


}
