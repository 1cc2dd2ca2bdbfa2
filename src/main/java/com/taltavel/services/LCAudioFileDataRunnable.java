/*
 * Copies samples when built and, when run, feeds all 200 slots to the shared MP3 recorder.
 */
package com.taltavel.services;

public class LCAudioFileDataRunnable implements Runnable {

    private static final String TAG = "LCAudioDataProcessThrea";
    public short[] writebuf = null;

    public LCAudioFileDataRunnable(final short[] writeBuf) {
        writebuf = new short[200];
        // More than 200 samples throws; fewer leave trailing zeros that are encoded too.
        System.arraycopy(writeBuf, 0, writebuf, 0, writeBuf.length);
    }

    @Override
    public void run() {
        AudioFileRecorder.getInstance().encodeMp3(writebuf, 0, writebuf.length);
    }
}
