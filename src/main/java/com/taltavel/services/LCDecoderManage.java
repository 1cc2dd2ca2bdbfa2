/*
 * Single entry point tying playback, decoding and MP3 recording together: init() builds the sound
 * output and a prepared decoder thread, startDecode and stopDecode drive that thread, data and
 * control calls are forwarded to it, and release() tears both down. MP3 recording is delegated to
 * the shared AudioFileRecorder and does not depend on the decoder thread.
 */
package com.taltavel.services;

/**
 * 译码模块管理类
 */
public class LCDecoderManage {

    private LCDecoderThread lcDecoderThread;

    private LCDecoderManage() {
    }

    private static class SingletonHolder {
        private static final LCDecoderManage INSTANCE = new LCDecoderManage();
    }

    public static LCDecoderManage getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 初始化译码，开启音频分量
     */
    public void init() {
        // The player is rebuilt first; an existing decoder thread is released and replaced, so
        // repeated init() calls leave one thread.
        AudioPlayerManager.getInstance().initSound();
        if (null != lcDecoderThread) {
            lcDecoderThread.release();
        }
        lcDecoderThread = new LCDecoderThread();
        lcDecoderThread.prepare();
    }

    /**
     * 译码线程是否已被初始化
     */
    public boolean isInited() {
        return null != lcDecoderThread;
    }


    /**
     * 开始解码
     */
    public void startDecode() {
        // Requires init(). Unlike the null-checked methods, this throws NullPointerException after
        // release() or before init().
        // A thread stopped by stopDecode() cannot be started again, so a newly prepared one takes
        // its place.
        if (lcDecoderThread.getState() != Thread.State.NEW && !lcDecoderThread.isCancel()) {
            lcDecoderThread.release();
            lcDecoderThread = new LCDecoderThread();
            lcDecoderThread.prepare();
        }
        lcDecoderThread.startWork();
    }

    /**
     * 暂停解码
     */
    public void stopDecode() {
        // Same precondition as startDecode(): throws NullPointerException when no thread exists.
        lcDecoderThread.stopWork();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (null != lcDecoderThread) {
            lcDecoderThread.release();
        }
        AudioPlayerManager.getInstance().CloseSound();
        // Clearing the reference makes isInited() false and turns the null-checked methods into
        // no-ops until init().
        lcDecoderThread = null;
    }

    /**
     * 正在解码
     */
    public boolean isDecoding() {
        if (null != lcDecoderThread) {
            // Decoding is reported through the thread's isCancel() flag.
            return lcDecoderThread.isCancel();
        }
        return false;
    }

    /**
     * 清空缓冲区
     */
    public void clearBuffer() {
        if (null != lcDecoderThread) {
            lcDecoderThread.clearBuffer();
        }
    }

    /**
     * 把原始数据添加到 FHR缓冲区
     */
    public void putDataToFhrBuffer(byte[] bytes) {
        if (null != lcDecoderThread) {
            lcDecoderThread.putDataToFhrBuffer(bytes);
        }
    }

    /**
     * 设置FM译码
     */
    public void setFM() {
        if (null != lcDecoderThread) {
            lcDecoderThread.setFM();
        }
    }

    /**
     * 开始mp3录制
     */
    public void startRecordMp3(String filePath){
        // prepareMp3 stops any running recording and leaves the flag cleared, so startRecordMp3
        // must follow for samples to be encoded.
        AudioFileRecorder.getInstance().prepareMp3(filePath);
        AudioFileRecorder.getInstance().startRecordMp3();
    }

    /**
     * 结束mp3录制
     */
    public void stopRecordMp3(){
        AudioFileRecorder.getInstance().stopRecordMp3();
    }

    /**
     * mp3录制是否在进行
     */
    public boolean isStartRecordMp3(){
        return AudioFileRecorder.getInstance().isStartRecord();
    }

    public String getVersion(){
        return "Examplemed mobile terminal protocol version \"3.4-20200310\"";
    }
}
