/*
 * Plays decoded 16-bit mono PCM at 4000 Hz through a streaming AudioTrack. prepareAudioTrack
 * releases any old track, then builds a new one and starts it. writeAudioTrack feeds samples only
 * while a track exists, and releaseAudioTrack stops and frees it.
 */
package com.taltavel.lmtpdecorder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 解码后胎心音的播放：4000 Hz、单声道、16 位 PCM 流式播放。
 */
public class MyAudioTrack16Bit {
    private static final int SAMPLE_RATE = 4000;

    public AudioTrack mAudioTrack = null;

    /** 创建音轨并开始播放，已有音轨时先释放 */
    public void prepareAudioTrack() {
        releaseAudioTrack();
        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when it cannot compute a size. The
        // fallback is 200 × 2 × 4 = 1600 bytes.
        if (minBufSize <= 0) {
            // 200 个采样一包，至少留出几包的空间
            minBufSize = 200 * 2 * 4;
        }
        try {
            // The buffer size is in bytes and is doubled here, so the normal case is twice the
            // platform minimum.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize * 2, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
            // Keeping the field null makes every later writeAudioTrack a no-op.
            mAudioTrack = null;
        }
    }

    public void writeAudioTrack(short[] data, int offset, int length) {
        // A local copy keeps this call on one track even if releaseAudioTrack clears the field
        // meanwhile.
        AudioTrack track = mAudioTrack;
        if (track == null || data == null) {
            return;
        }
        try {
            // The count is cut to what remains after offset. For example, data of length 200 with
            // offset 50 and length 200 writes 150 samples.
            track.write(data, offset, Math.min(length, data.length - offset));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 可重复调用 */
    public void releaseAudioTrack() {
        AudioTrack track = mAudioTrack;
        // The field is cleared before stopping, so writers that read it afterwards see null and
        // skip.
        mAudioTrack = null;
        if (track != null) {
            try {
                // stop throws IllegalStateException on a track that was never initialized. The
                // exception is caught so release still runs.
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            track.release();
        }
    }
}
