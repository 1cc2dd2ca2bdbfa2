/*
 * Streams raw PCM bytes to an AudioTrack through a producer–consumer queue. A caller sets the
 * parameters, calls prepare to create the track, then calls play, which starts a high-priority
 * thread. setAudioData pushes bytes into the shared queue and opens the condition variable. The
 * thread wakes, drains the queue while holding its monitor, and writes that chunk to the track.
 * pause and stop end the thread by setting the exit flag and joining it, and release also frees
 * the track. States move from UNINIT to PREPARE, then between PLAYING and PAUSE, and back to
 * PREPARE on stop.
 */
package edan.fts6_preg.Audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.util.Log;

import edan.common.FunHelper;
import edan.common.utility.BufQueue;

public class AudioPlayer
{
    private static final String TAG = "edanx";
    /**
     * This value is both the queue capacity and the size of the thread's write buffer. The drain
     * loop fits in audioBuf only while the queue holds at most this many bytes.
     */
    private static final int BUF_SIZE = 4000;

    /**
     * Volatile because setAudioData reads it on the caller's thread while play and stop replace
     * it.
     */
    private volatile PlayAudioThread m_playAudioThread;

    /**
     * Wake-up signal: the producer opens it after pushing data, and stopThread opens it so a
     * blocked thread can see the exit flag.
     */
    public ConditionVariable m_CV = new ConditionVariable();

    private BufQueue<Byte> bufAudioData = new BufQueue<Byte>(BUF_SIZE);

    private volatile boolean m_bThreadExit = false;

    /**
     * Twice the track's minimum buffer size, set in createAudioTrack.
     */
    private int m_iPrimePlaySize = 0;
    private int m_iPlayState = PlayState.MPS_UNINIT;

    private AudioTrack m_audioTrack;
    private AudioPara m_audioParam;

    private boolean m_bReady = false;

    public void setAudioParam(int iFrequency, int iChannel, int iSampBit) {
        m_audioParam = new AudioPara();
        m_audioParam.m_iFrequency = iFrequency;
        m_audioParam.m_iChannel = iChannel;
        m_audioParam.m_iSampBit = iSampBit;
    }

    public void setAudioData(byte[] bsrc, int length) {
        PlayAudioThread playAudioThread = m_playAudioThread;
        // Data that arrives while no playback thread exists is discarded, that is before play and
        // after pause or stop.
        if (playAudioThread == null) {
            return;
        }
        // Locks the queue, which is the same monitor run() holds while draining it.
        synchronized (bufAudioData) {
            for (int i = 0; i < length; i++) {
                bufAudioData.Push(bsrc[i]);
            }
        }
        // Several pushes made before the thread wakes are drained together in one write.
        m_CV.open();
    }

    /**
     * 设置双声道，左右声道均设置为同一音量
     * @param iVolume 音量0-100
     */
    public void setVolume(int iVolume) {

        // Maps 0–100 to a 0.0–1.0 gain, so 50 becomes 0.5 on both channels. The call does nothing
        // before prepare has created the track.
        float fvolume = iVolume / 100.0f;
        FunHelper.PrintException("setVolume: " + iVolume + ", " + fvolume, TAG);
        if (m_audioTrack != null) {
            m_audioTrack.setStereoVolume(fvolume, fvolume);
        }
    }

    /**
     * setAudioParam must be called first. Once a track exists, later calls return true without
     * creating another one.
     */
    public boolean prepare()
    {
        if (m_audioParam == null)
        {
            return false;
        }
        if (m_bReady)
        {
            return true;
        }
        try
        {
            createAudioTrack();
        }
        catch (Exception e)
        {
            FunHelper.PrintException(e, "AudioPlayer");
            return false;
        }
        m_bReady = true;
        setPlayState(PlayState.MPS_PREPARE);

        return true;
    }

    public boolean release()
    {
        Log.i("AudioPlayer", "release");
        // stop joins the playback thread before the track is stopped and freed.
        stop();
        releaseAudioTrack();

        m_bReady = false;
        setPlayState(PlayState.MPS_UNINIT);

        return true;
    }

    public boolean play()
    {
        if (!m_bReady)
        {
            return false;
        }
        // From PREPARE or PAUSE this starts the thread. Calling it while already PLAYING changes
        // nothing.
        switch (m_iPlayState)
        {
            case PlayState.MPS_PREPARE:
            {
                setPlayState(PlayState.MPS_PLAYING);
                startThread();
            }
            break;

            case PlayState.MPS_PLAYING:
            {}
            break;

            case PlayState.MPS_PAUSE:
            {
                setPlayState(PlayState.MPS_PLAYING);
                startThread();
            }
            break;
        }
        return true;
    }

    public boolean pause()
    {
        if (!m_bReady)
        {
            return false;
        }
        switch (m_iPlayState)
        {
            case PlayState.MPS_PLAYING:
            {
                setPlayState(PlayState.MPS_PAUSE);
                stopThread();
            }
            break;

            case PlayState.MPS_PAUSE:
            {}
            break;
        }
        return true;
    }

    public boolean stop()
    {
        if (!m_bReady)
        {
            return false;
        }
        // Going back to PREPARE lets a later play start a new thread.
        setPlayState(PlayState.MPS_PREPARE);
        stopThread();

        return true;
    }

    private synchronized void setPlayState(int iState)
    {
        m_iPlayState = iState;
    }

    private void createAudioTrack() throws Exception
    {
        // Example: with a minimum buffer of 1024 bytes, the track is created with a 2048-byte
        // buffer.
        int iMinBuffSize = AudioTrack.getMinBufferSize(m_audioParam.m_iFrequency, m_audioParam.m_iChannel, m_audioParam.m_iSampBit);
        m_iPrimePlaySize = iMinBuffSize * 2;
        FunHelper.PrintException("minBufSize = " + iMinBuffSize, TAG);
        FunHelper.PrintException("m_iPrimePlaySize = " + m_iPrimePlaySize, TAG);

        m_audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                m_audioParam.m_iFrequency,
                m_audioParam.m_iChannel,
                m_audioParam.m_iSampBit,
                m_iPrimePlaySize,
                AudioTrack.MODE_STREAM);
    }

    private void releaseAudioTrack()
    {
        if (m_audioTrack != null)
        {
            m_audioTrack.stop();
            m_audioTrack.release();
            m_audioTrack = null;
        }
    }

    private void startThread()
    {
        if (m_playAudioThread == null)
        {
            m_bThreadExit = false;
            m_playAudioThread = new PlayAudioThread();
            m_playAudioThread.setPriority(Thread.MAX_PRIORITY);
            m_playAudioThread.start();
        }
    }

    /**
     * Raises the exit flag, wakes the running thread and waits for it to finish before dropping
     * the reference.
     */
    private void stopThread()
    {
        if (m_playAudioThread != null)
        {
            m_bThreadExit = true;
            m_CV.open();
            try
            {
                m_playAudioThread.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that join cleared; the reference is still dropped
                // after this.
                Thread.currentThread().interrupt();
            }
            m_playAudioThread = null;
        }
    }

    class PlayAudioThread extends Thread
    {
        byte[] audioBuf = new byte[BUF_SIZE];
        public void run()
        {
            m_audioTrack.play();
            while (!m_bThreadExit)
            {
                try
                {
                    // block waits until open is called, and close re-arms it so the next pass
                    // waits again. After stopThread wakes it, the queue is drained once more
                    // before the loop checks the exit flag.
                    m_CV.block();
                    m_CV.close();
                    synchronized (bufAudioData) {
                        int nSize = bufAudioData.Size();
                        if (nSize > 0) {
                            for (int i = 0; i < nSize; i++) {
                                audioBuf[i] = bufAudioData.Pop();
                            }
                            m_audioTrack.write(audioBuf, 0, nSize);
                        }
                    }
                }
                catch (Exception e)
                {
                    FunHelper.PrintException(e, "AudioPlayer");
                    // Any exception logs and ends the thread.
                    return;
                }
            }
        }
    }

    /**
     * Carries the sample rate, channel mask and encoding that createAudioTrack passes to
     * getMinBufferSize and the AudioTrack constructor.
     */
    class AudioPara
    {
        int m_iFrequency;
        int m_iChannel;
        int m_iSampBit;
        int m_iVolume;
    }
    class PlayState
    {
        public static final int MPS_UNINIT = 0;
        public static final int MPS_PREPARE = 1;
        public static final int MPS_PLAYING = 2;
        public static final int MPS_PAUSE = 3;
    }
}
