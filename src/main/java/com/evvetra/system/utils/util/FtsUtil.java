package com.evvetra.system.utils.util;

/**
 * FTS 探头数据工具。
 */
public class FtsUtil {

    /**
     * 从 src 的 begin 起取 count 个字节，每两个字节组成一个 12 位音频采样（与 FtsAudio 相同：
     * 第一个字节只取低 4 位作为高位），返回 count / 2 个采样。例如 0x1A, 0x34 得到 0xA34 = 2612。
     */
    public static short[] subBytes02(byte[] src, int begin, int count) {
        short[] out = new short[count / 2];
        for (int k = 0; k < out.length; k++) {
            int i = begin + k * 2;
            int high = src[i] & 0x0F;
            int low = src[i + 1] & 0xFF;
            out[k] = (short) ((high << 8) | low);
        }
        return out;
    }
}
