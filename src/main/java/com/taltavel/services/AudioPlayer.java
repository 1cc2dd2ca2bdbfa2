/*
 * Plays short samples as they arrive: setAudioData pushes them into a shared queue and signals a
 * ConditionVariable, and a play thread waits on it, drains the queue and writes to a streaming
 * AudioTrack. The order is setAudioParam, prepare (builds the track), play (starts the thread),
 * then setAudioData; pause and stop end the thread, and release also frees the track and returns
 * the state to UNINIT.
 */
package com.taltavel.services;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.util.Log;

import com.i12320.utilkit.log.UtilLog;

public class AudioPlayer {


    private AudioTrack m_audioTrack;
    private AudioPara m_audioParam;
    public ConditionVariable m_CV = new ConditionVariable();
    private volatile boolean m_bThreadExit = false;
    private int m_iPrimePlaySize = 0;
    private boolean m_bReady = false;
    private int m_iPlayState = PlayState.MPS_UNINIT;
    private volatile PlayAudioThread m_playAudioThread;
    private static final String TAG = "AudioPlayer";

    private final static int BUF_SIZE = 4000;     // 采样缓存长度

    private BufQueue<Short> bufAudioData = new BufQueue<Short>(BUF_SIZE);
    /** 设置播放参数 */
    public void setAudioParam(int frequency, int channel, int sampbit){
        m_audioParam = new AudioPara();
        m_audioParam.m_iFrequency = frequency;
        m_audioParam.m_iChannel = channel;
        m_audioParam.m_iSampBit = sampbit;
    }
    /** 设置音源数据 */
    public void setAudioData(short[] writeBuf, int iBufferSize){
        // Read once into a local because stopThread() may null the field; without a play thread
        // the samples are discarded, so data sent while paused or stopped is lost.
        PlayAudioThread playThread = m_playAudioThread;
        if(playThread == null){
            return;
        }
        // Locks the queue, the same monitor the play thread holds while draining it, so pushing
        // and draining never interleave.
        synchronized(bufAudioData){
            for(int i = 0; i < iBufferSize; i++){
                bufAudioData.Push(writeBuf[i]);
            }
        }
        // Opening an already open condition changes nothing, so several batches pushed before the
        // thread wakes are drained together.
        m_CV.open();
    }
    /** 设置播放音量 */
    public void setVolume(int iVolume){
        // Percent to gain: 100 gives 1.0f, 50 gives 0.5f; applied only once prepare() has built
        // the track.
        float fVolume = iVolume/100.0f;
        UtilLog.d(TAG,"setVolume: "+iVolume +", "+ fVolume);
        if(m_audioTrack != null){
            m_audioTrack.setStereoVolume(fVolume, fVolume);
        }
    }
    /** 准备同步 */
    public boolean prepare(){
        if(m_audioParam == null){
            return false;
        }
        if(m_bReady){
            return true;
        }
        try{
            createAudioTrack();
        }catch(Exception e){
            e.printStackTrace();
            // On failure m_bReady stays false, so play(), pause() and stop() keep returning false.
            return false;
        }
        m_bReady = true;
        setPlayState(PlayState.MPS_PREPARE);
        return true;
    }
    /** 释放同步 */
    public boolean release(){
        Log.i(TAG, "release");
        // stop() runs first so the play thread is told to exit before the track is released; it
        // returns false harmlessly when not ready.
        stop();
        releaseAudioTrack();
        m_bReady = false;
        setPlayState(PlayState.MPS_UNINIT);
        return true;
    }
    /** 开始播放 */
    public boolean play(){
        if(!m_bReady){
            return false;
        }
        // Only PAUSE and PREPARE start playback; in PLAYING nothing happens and true is still
        // returned.
        switch(m_iPlayState){
            case PlayState.MPS_PAUSE:{
                setPlayState(PlayState.MPS_PLAYING);
                startThread();
                break;
            }
            case PlayState.MPS_PREPARE:{
                setPlayState(PlayState.MPS_PLAYING);
                startThread();
                break;
            }
            default:{

            }
        }
        return true;
    }
    public boolean pause(){
        if(!m_bReady){
            return false;
        }
        if(m_iPlayState == PlayState.MPS_PLAYING){
            setPlayState(PlayState.MPS_PAUSE);
            stopThread();
        }
        return true;
    }

    public boolean stop(){
        if(!m_bReady){
            return false;
        }
        // Unlike pause(), stop() sets PREPARE from any state; neither clears queued samples, which
        // the next play thread drains.
        setPlayState(PlayState.MPS_PREPARE);
        stopThread();
        return true;
    }
    class AudioPara{
        int m_iFrequency;
        int m_iChannel;
        int m_iSampBit;
        int m_iVolume;
    }
    /** 播放状态 */
    class PlayState{
        public static final int MPS_UNINIT = 0;
        public static final int MPS_PREPARE = 1;
        public static final int MPS_PLAYING = 2;
        public static final int MPS_PAUSE = 3;
    }
    /** 播放线程 */
    class PlayAudioThread extends Thread{

        /**
         * Holds BUF_SIZE samples, the same number the queue is constructed with.
         */
        short []audioBuf = new short[BUF_SIZE];
        @Override
        public void run() {
            m_audioTrack.play();
            int iBufLen = 0;
            // The exit flag is checked once per wakeup; stopThread() opens the condition so a
            // blocked thread wakes and exits.
            while(!m_bThreadExit){
                try{
                    m_CV.block();
                    // close() re-arms the condition so the next block() waits for a fresh open().
                    m_CV.close();
                    // m_playAudioThread != this stops a thread that stopThread() has replaced,
                    // even after startThread() reset m_bThreadExit for the newer one.
                    if(m_bThreadExit || m_playAudioThread != this){
                        break;
                    }
                    synchronized (bufAudioData){
                        iBufLen = bufAudioData.Size();
                        int i;
                        if(iBufLen > 0){
                            for(i = 0; i < iBufLen; i++){
                                audioBuf[i] = bufAudioData.Pop();
                            }
                            // In stream mode write() blocks until the track accepts the samples,
                            // and the queue lock is held meanwhile, so setAudioData() waits too.
                            m_audioTrack.write(audioBuf, 0, iBufLen);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private synchronized void setPlayState(int state){
        m_iPlayState = state;
    }
    /** 创建音轨 */
    private void createAudioTrack() throws Exception{
        int iMinBufSize = AudioTrack.getMinBufferSize(m_audioParam.m_iFrequency, m_audioParam.m_iChannel, m_audioParam.m_iSampBit);
        m_iPrimePlaySize = iMinBufSize;
        // Twice the minimum, e.g. a minimum of 640 bytes gives 1280.
        m_iPrimePlaySize *= 2;
        UtilLog.d(TAG,"minBufSize = "+iMinBufSize);
        UtilLog.d(TAG,"m_iPrimePlaySize = "+m_iPrimePlaySize);


        m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                m_audioParam.m_iFrequency,
                m_audioParam.m_iChannel,
                m_audioParam.m_iSampBit,
                m_iPrimePlaySize,
                AudioTrack.MODE_STREAM);
    }
    /** 释放音轨 */
    private void releaseAudioTrack(){
        if(m_audioTrack != null){
            m_audioTrack.stop();
            m_audioTrack.release();
            m_audioTrack = null;
        }
    }
    /** 启动线程 */
    private void startThread(){
        if(m_playAudioThread == null){
            // Reset before the new thread starts so its loop does not exit at once; nothing
            // happens while a thread reference is held.
            m_bThreadExit = false;
            m_playAudioThread = new PlayAudioThread();
            m_playAudioThread.setPriority(Thread.MAX_PRIORITY);
            m_playAudioThread.start();
        }
    }
    /** 停止线程 */
    private void stopThread(){
        if(m_playAudioThread != null){
            m_bThreadExit = true;
            m_CV.open();
            // The thread is not joined; it exits on its next wakeup, possibly after finishing a
            // write.
            m_playAudioThread = null;
        }
    }
}
