package com.example.lame.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the lame JNI MP3 encoder (a native library, not loadable here): hands on to jump3r
 * (de.sciss:jump3r 1.0.5, a Java port of LAME) for real MP3 encoding. Input is 16-bit signed mono
 * PCM at 4000 Hz, the format the project plays the doppler sound in (AudioPlayerManager); LAME
 * resamples it to the nearest MP3 rate. One file at a time: initMp3 opens it, encode appends,
 * closeMp3 flushes the last frames and closes it.
 */
public class JNIMp3eNCODE {

    private static final int SAMPLE_RATE = 4000;

    private LameEncoder encoder;
    private OutputStream out;
    private byte[] pcm;
    private byte[] mp3;

    public synchronized void initMp3(String path) {
        closeMp3();
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        encoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        pcm = new byte[encoder.getPCMBufferSize()];
        mp3 = new byte[encoder.getMP3BufferSize()];
    }

    /** Encodes the first len samples of buf. Does nothing when no file is open. */
    public synchronized void encode(short[] buf, int len) {
        if (encoder == null) {
            return;
        }
        int done = 0;
        while (done < len) {
            int n = Math.min(len - done, pcm.length / 2);
            for (int i = 0; i < n; i++) {
                short s = buf[done + i];
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            write(encoder.encodeBuffer(pcm, 0, n * 2, mp3));
            done += n;
        }
    }

    public synchronized void closeMp3() {
        if (encoder == null) {
            return;
        }
        write(encoder.encodeFinish(mp3));
        encoder.close();
        encoder = null;
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    private void write(int count) {
        if (count <= 0) {
            return;
        }
        try {
            out.write(mp3, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
