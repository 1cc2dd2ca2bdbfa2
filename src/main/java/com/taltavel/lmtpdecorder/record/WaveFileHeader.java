/*
 * Builds the 44-byte RIFF WAVE header from the sample rate, channels, sample size and dataSize,
 * and writes it over the start of an existing file. Subclasses change bitsPerSample through the
 * protected fields, and getHeader derives block align and byte rate from them. dataSize stays 0
 * until setDataSize is called.
 */
package com.taltavel.lmtpdecorder.record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 44 字节 RIFF WAVE 文件头：PCM、单声道、4000 Hz、8 位。
 * writeFileHeader 覆盖写在文件开头，录音结束后用 setDataSize 设好数据长度再写一次。
 */
public class WaveFileHeader {
    private static final int HEADER_SIZE = 44;

    protected int sampleRate = 4000;
    protected int channels = 1;
    protected int bitsPerSample = 8;
    /**
     * This count feeds both the RIFF chunk size and the data chunk size.
     */
    private int dataSize = 0;

    /** PCM 数据的字节数 */
    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    private byte[] getHeader() {
        // 8-bit mono gives blockAlign 1 and byteRate 4000; 16-bit mono gives 2 and 8000.
        int blockAlign = channels * bitsPerSample / 8;
        int byteRate = sampleRate * blockAlign;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // For example, 8000 data bytes give 8036.
        putInt(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        // This is the fmt chunk length of 16, followed by format tag 1 for plain PCM.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, blockAlign);
        putShort(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    /** 把文件头写到 file 的开头，不改动后面的数据 */
    public void writeFileHeader(File file) {
        if (file == null) {
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Only the first 44 bytes are overwritten. A file shorter than that grows to 44 bytes.
            raf.seek(0);
            raf.write(getHeader());
        } catch (IOException e) {
            // IO errors are printed and not thrown, so the caller cannot tell whether the header
            // was written.
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low byte. Only ASCII tags are passed here.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        // The bytes are written little-endian, as the WAVE format requires.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
