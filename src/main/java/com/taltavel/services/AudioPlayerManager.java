/*
 * Keeps one AudioPlayer for the process: initSound replaces any existing player with a new one set
 * to 4000 Hz mono 16-bit PCM at full volume, play and stop forward to it, setData queues samples,
 * and CloseSound releases it; every call except initSound is ignored while no player exists.
 */
package com.taltavel.services;

import android.media.AudioFormat;

public class AudioPlayerManager {

    private AudioPlayer m_audioPlayer = null;

    private AudioPlayerManager() {
    }

    private static class SingletonHolder {
        private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    public static AudioPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initSound() {
        CloseSound();
        m_audioPlayer = new AudioPlayer();
        final int SAMPLE_RATE = 4000;
        m_audioPlayer.setAudioParam(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        m_audioPlayer.prepare();
        // 100 maps to gain 1.0f inside setVolume; it follows prepare() because volume applies only
        // to a built track.
        m_audioPlayer.setVolume(100);
    }

    public synchronized void CloseSound() {
        if (null == m_audioPlayer) {
            return;
        }
        m_audioPlayer.release();
        m_audioPlayer = null;
    }

    public void play() {
        if (null == m_audioPlayer) {
            return;
        }
        m_audioPlayer.play();
    }

    public void stop() {
        if (null == m_audioPlayer) {
            return;
        }
        m_audioPlayer.stop();
    }

    public synchronized void setData(short[] pData, int nCount) {
        if (null == m_audioPlayer) {
            return;
        }
        m_audioPlayer.setAudioData(pData,nCount);
    }
}
