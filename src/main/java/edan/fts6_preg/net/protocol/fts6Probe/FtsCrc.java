/*
 * Computes the 16-bit checksum bit by bit, most significant bit first, over the first len bytes.
 * It uses no lookup table, so each byte costs eight shift steps.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

/**
 * FTS 帧的校验码：CRC-16/CCITT（多项式 0x1021，初值 0xFFFF，不反转，无异或输出），
 * 计算整帧（长度字段给出的全部字节），计算时帧头第 6、7 字节（校验码位置）须为 0。
 * 校验码按大端写回第 6、7 字节。
 */
public class FtsCrc {

    public static short ConCRC(byte[] data, int len) {
        int crc = 0xFFFF;
        // A len beyond the array is clamped. A len of zero or less runs no iterations and returns
        // the initial value.
        int n = Math.min(len, data.length);
        for (int i = 0; i < n; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int b = 0; b < 8; b++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        // The value already fits in 16 bits, so the cast only reinterprets it; 0xFFFF comes back
        // as -1.
        return (short) crc;
    }
}
