/*
 * Decodes IMA ADPCM audio packets into 16-bit PCM samples. Both public methods run the shared
 * decode loop, which turns each input byte into two samples, starting from the predictor and step
 * index the caller passes in. decodeAdpcm then copies the samples straight into out.
 * decodeAdpcmFor10Or12BitAnd100ms shifts them up to 16-bit range and fills the remaining room by
 * linear interpolation. Samples that do not fit in out are dropped rather than raising an error.
 * No state is kept between calls, so each packet must carry its own starting predictor and index.
 */
package com.taltavel.lmtpdecorder.help;

/**
 * IMA ADPCM 解码。每个字节两个 4 位码，低半字节在前。
 * 每个音频包自带解码起始状态：预测值（16 位小端，两个字节）和步长索引（0..88）。
 */
public class ADPCM {

    /**
     * The table is indexed by the 4-bit code. Bit 3 is only the sign, so both halves of the table
     * are the same.
     */
    private static final int[] INDEX_TABLE = {
            -1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8
    };

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    /**
     * 解码 16 位 ADPCM 数据：len 个字节得到 2*len 个采样，写入 out[outOffset..]。
     *
     * @param predLow  起始预测值低字节
     * @param predHigh 起始预测值高字节
     * @param index    起始步长索引
     */
    public static void decodeAdpcm(short[] out, int outOffset, byte[] in, int inOffset, int len,
                                   byte predLow, byte predHigh, byte index) {
        short[] pcm = decode(in, inOffset, len, predLow, predHigh, index);
        // n is limited to the room after outOffset and floored at zero, so the copy never overruns
        // out.
        int n = Math.min(pcm.length, out.length - outOffset);
        System.arraycopy(pcm, 0, out, outOffset, Math.max(n, 0));
    }

    /**
     * 解码 10 位或 12 位采样的 ADPCM 数据，并放大到 16 位。
     * out 的剩余空间是 2*len 的整数倍时按倍数线性插值补点（例如 100 字节、400 个采样即 100 ms @4000 Hz）。
     *
     * @param bits 原始采样位数（10 或 12），其他值不做放大
     */
    public static void decodeAdpcmFor10Or12BitAnd100ms(short[] out, int outOffset, byte[] in, int inOffset, int len,
                                                       byte predLow, byte predHigh, byte index, byte bits) {
        short[] pcm = decode(in, inOffset, len, predLow, predHigh, index);
        int b = bits & 0xff;
        // The shift scales samples up to 16 bits: 10-bit data shifts by 6 and 12-bit data by 4.
        // Any bits value outside 8..15 shifts by 0.
        int shift = (b >= 8 && b < 16) ? 16 - b : 0;
        int room = out.length - outOffset;
        if (pcm.length == 0 || room <= 0) {
            return;
        }
        // For example, 100 bytes give 200 samples; with 400 slots of room, factor is 2. With less
        // room than samples, factor stays 1 and the loop stops at the end of out.
        int factor = Math.max(1, room / pcm.length);
        // Interpolation starts from the packet's starting predictor, so the first output slots
        // ramp from it toward the first decoded sample.
        int prev = scale((short) ((predLow & 0xff) | (predHigh << 8)), shift);
        int pos = outOffset;
        for (int k = 0; k < pcm.length && pos < out.length; k++) {
            int cur = scale(pcm[k], shift);
            for (int j = 1; j <= factor && pos < out.length; j++) {
                // j runs from 1 to factor, so each group ends exactly on cur. For example, prev 0,
                // cur 100 and factor 2 give 50 then 100.
                out[pos++] = (short) (prev + (cur - prev) * j / factor);
            }
            prev = cur;
        }
    }

    private static int scale(short v, int shift) {
        // A left shift can exceed the short range, so the value is clamped. For example, a 10-bit
        // value of 600 shifted by 6 gives 38400, which clamps to 32767.
        int s = v << shift;
        if (s > Short.MAX_VALUE) {
            s = Short.MAX_VALUE;
        } else if (s < Short.MIN_VALUE) {
            s = Short.MIN_VALUE;
        }
        return s;
    }

    private static short[] decode(byte[] in, int inOffset, int len, byte predLow, byte predHigh, byte index) {
        // Only bytes actually present after inOffset are decoded, and never a negative count.
        int n = Math.max(0, Math.min(len, in.length - inOffset));
        short[] pcm = new short[n * 2];
        // The cast to short restores the sign of the little-endian 16-bit value. For example, low
        // 0x00 with high 0x80 gives -32768.
        int valpred = (short) ((predLow & 0xff) | (predHigh << 8));
        // The index is read unsigned and capped at 88, the last entry of STEP_TABLE.
        int idx = index & 0xff;
        if (idx > 88) {
            idx = 88;
        }
        int p = 0;
        for (int i = 0; i < n; i++) {
            int b = in[inOffset + i] & 0xff;
            for (int half = 0; half < 2; half++) {
                // The low nibble is decoded before the high one.
                int code = half == 0 ? (b & 0x0f) : ((b >> 4) & 0x0f);
                int step = STEP_TABLE[idx];
                // For example, step 16 with code 5 gives diff = 2 + 16 + 4 = 22. Code 13 subtracts
                // that same 22.
                int diff = step >> 3;
                if ((code & 4) != 0) diff += step;
                if ((code & 2) != 0) diff += step >> 1;
                if ((code & 1) != 0) diff += step >> 2;
                if ((code & 8) != 0) {
                    valpred -= diff;
                } else {
                    valpred += diff;
                }
                // The predictor is clamped to the short range before the step index is updated.
                if (valpred > Short.MAX_VALUE) {
                    valpred = Short.MAX_VALUE;
                } else if (valpred < Short.MIN_VALUE) {
                    valpred = Short.MIN_VALUE;
                }
                // The step index adapts to the code. Codes with magnitude 0..3 shrink it by 1, and
                // codes 4..7 grow it by 2, 4, 6 or 8, clamped to 0..88.
                idx += INDEX_TABLE[code];
                if (idx < 0) {
                    idx = 0;
                } else if (idx > 88) {
                    idx = 88;
                }
                pcm[p++] = (short) valpred;
            }
        }
        return pcm;
    }
}
