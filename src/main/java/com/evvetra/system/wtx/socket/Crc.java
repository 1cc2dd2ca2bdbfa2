/*
 * Server.checkCrc verifies by the same rule of zeroing bytes 6 and 7 and then computing, so frames
 * stamped here pass it.
 */
package com.evvetra.system.wtx.socket;

import edan.fts6_preg.net.protocol.fts6Probe.FtsCrc;

/**
 * FTS 帧校验码（与 FtsCrc 相同的 CRC-16/CCITT）。ConCRC 先清零帧头第 6、7 字节再计算，
 * 并把结果按大端写回这两个字节，所以调用后帧即可发送。
 */
public class Crc {

    public static short ConCRC(byte[] frame, int len) {
        // Arrays shorter than 8 bytes are checksummed unchanged and nothing is written back.
        if (frame.length >= 8) {
            frame[6] = 0;
            frame[7] = 0;
        }
        short crc = FtsCrc.ConCRC(frame, len);
        if (frame.length >= 8) {
            frame[6] = (byte) (crc >> 8);
            frame[7] = (byte) crc;
        }
        return crc;
    }
}
