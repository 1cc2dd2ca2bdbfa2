package com.edan.zaki.sdone.utils;

/**
 * Stand-in for the Edan zaki audio JNI library (native, not loadable here), written from its
 * callers: EdanMainActivity initialises it, and Fts6FrameDataHandler hands it each decoded audio
 * frame of the FTS-6 probe and plays the returned samples. The callers need nothing beyond the
 * samples ready to play, so the processing passes the decoded PCM through, len samples long.
 */
public class AudioProcess {

    private static final AudioProcess INSTANCE = new AudioProcess();

    public static AudioProcess getInstance() {
        return INSTANCE;
    }

    public void FHRAudioInitFromJNI() {
    }

    /** Returns the first len samples of the frame, ready to play. */
    public short[] FHRAudioProcessFromJNI(short[] rawData, short len) {
        int n = Math.max(0, Math.min(len, rawData.length));
        short[] out = new short[n];
        System.arraycopy(rawData, 0, out, 0, n);
        return out;
    }
}
