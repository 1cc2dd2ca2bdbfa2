/*
 * Static helpers for the recording directory under external storage and for swapping the byte
 * order of 16- and 32-bit values.
 */
package com.taltavel.lmtpdecorder.help;

import android.os.Environment;

import java.io.File;

public class Utils {

    /**
     * 获取录音文件路径
     */
    public static File getRecordFilePath() {
        File file = new File(Environment.getExternalStorageDirectory() + "/examplemed/data");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void cleanRecordFiles(){
        File[] dirs = getRecordFilePath().listFiles();
        if (dirs != null && dirs.length > 0) {
            for (int j = 0; j < dirs.length; j++) {
                // Entries are deleted one level deep; File.delete() does not remove a non-empty
                // subdirectory.
                dirs[j].delete();
            }
        }
    }

    public static short BigEndian2LittleEndian16(short data) {
        // Swaps the two bytes, e.g. 0x1234 becomes 0x3412; masking with 0xFF drops the sign bits
        // that >> copies in.
        int num = (data & 0xFF) << 8;
        num |= (data >> 8) & 0xFF;
        return (short) num;
    }

    public static int BigEndian2LittleEndian32(int data) {

        // Reverses all four bytes, e.g. 0x11223344 becomes 0x44332211.
        int num = (data & 0xFF) << 24;
        num |= ((data >> 8) & 0xFF) << 16;
        num |= ((data >> 16) & 0xFF) << 8;
        num |= (data >> 24) & 0xFF;
        return num;
    }

    public static byte[] BigEndian2Bytes(short[] raw, int start, int len) {
        if(start >= raw.length)
            return null;
        // Returns null when start + len exceeds raw.length.
        if(start + len > raw.length)
            return null;

        byte[] bytes = new byte[len * 2];

        for (int j = 0; j < len; j++) {
            // Low byte first, then high byte: 0x1234 at raw[start] gives bytes[0]=0x34 and
            // bytes[1]=0x12, so len shorts fill len*2 bytes.
            bytes[j * 2] = (byte) (raw[start + j] & 0xFF);
            bytes[j * 2 + 1] = (byte) ((raw[start + j] >> 8) & 0xFF);
        }
        return bytes;
    }
}
