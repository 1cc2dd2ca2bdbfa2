/*
 * Eagerly created singleton that owns one AudioPlayer for mono 16-bit PCM playback. initSound
 * replaces any existing player, and play, stop and setData do nothing until it has run or after
 * CloseSound has run.
 */
package edan.fts6_preg.service;

import android.media.AudioFormat;

import edan.common.AppConfig;
import edan.fts6_preg.Audio.AudioPlayer;

public class AudioService {

    private static AudioService mAudioService = new AudioService();
    public AudioPlayer m_audioPlayer = null;

    private AudioService() {
    }

    public static AudioService getInstance() {
        return mAudioService;
    }

    public void initSound() {
        CloseSound();
        m_audioPlayer = new AudioPlayer();
        // The base rate is 4000, multiplied by the frequency setting when the output setting is
        // nonzero; for example, frequency 2 gives 8000.
        int nSampleRate = 8000 / 2;
        if (AppConfig.getPregSetting().getOutput() != 0) {
            nSampleRate *= AppConfig.getPregSetting().getFrequency();
        }

        m_audioPlayer.setAudioParam(nSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        m_audioPlayer.prepare();
        m_audioPlayer.setVolume(100);
    }

    public synchronized void CloseSound() {
        if (m_audioPlayer == null) return;
        m_audioPlayer.release();
        m_audioPlayer = null;
    }

    public void play() {
        if (m_audioPlayer == null) return;
        m_audioPlayer.play();
    }

    public void stop() {
        if (m_audioPlayer == null) return;
        m_audioPlayer.stop();
    }

    /**
     * Shares the lock with CloseSound, so data is never handed to a player while it is being
     * released.
     */
    public synchronized void setData(byte[] data, int size) {
        if (m_audioPlayer == null) return;
        m_audioPlayer.setAudioData(data, size);
    }

}
