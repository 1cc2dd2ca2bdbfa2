package com.taltavel.lmtpdecorder.record;

/**
 * 44 字节 RIFF WAVE 文件头：PCM、单声道、4000 Hz、16 位（解码后的胎心音）。
 */
public class WaveFileHeader16 extends WaveFileHeader {

    public WaveFileHeader16() {
        bitsPerSample = 16;
    }
}
