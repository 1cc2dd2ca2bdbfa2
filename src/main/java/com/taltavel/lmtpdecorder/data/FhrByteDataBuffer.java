/*
 * A ring buffer that takes raw Bluetooth bytes through addDatas and gives out whole packets
 * through getBag. canRead tests the same condition without removing anything. Both call
 * findPacket, which first drops bytes until a 0x55 0xAA header with a known type sits at readPos,
 * so even canRead can consume junk bytes. Every public method is synchronized on the instance, so
 * a receiving thread and a parsing thread can share one buffer.
 */
package com.taltavel.lmtpdecorder.data;

/**
 * 蓝牙接收字节的环形缓存，按包切分。
 * 包格式：0x55 0xAA 类型 数据...，整包长度由类型决定：
 * 1/4/11 音频包 107 字节，2 FHR 包 10 字节，3 带序号的 FHR 包 12 字节，5/6 开始/停止应答 9 字节。
 * 不认识的包头会被丢弃一个字节后重新找包头。
 */
public class FhrByteDataBuffer {
    private static final byte HEAD1 = (byte) 0x55;
    private static final byte HEAD2 = (byte) 0xAA;

    /**
     * The held bytes run from readPos for count bytes, wrapping modulo CAPACITY.
     */
    private static final int CAPACITY = 64 * 1024;

    private final byte[] buffer = new byte[CAPACITY];
    private int readPos = 0;
    private int count = 0;

    /** 某类型的整包长度，未知类型返回 -1 */
    private static int packetLength(int type) {
        switch (type) {
            case 1:
            case 4:
            case 11:
                return 107;
            case 2:
                return 10;
            case 3:
                return 12;
            case 5:
            case 6:
                return 9;
            default:
                return -1;
        }
    }

    public synchronized void addDatas(byte[] datas, int offset, int length) {
        if (datas == null || length <= 0) {
            return;
        }
        for (int i = 0; i < length; i++) {
            // When the buffer is full, the oldest byte is dropped for each new one, so the newest
            // 64 KiB survive.
            if (count == CAPACITY) {
                // 满了丢最旧的字节
                readPos = (readPos + 1) % CAPACITY;
                count--;
            }
            // The write index wraps. For example, readPos 65530 with count 10 writes at index 4.
            buffer[(readPos + count) % CAPACITY] = datas[offset + i];
            count++;
        }
    }

    /** 缓存头部是否已有一个完整的包 */
    public synchronized boolean canRead() {
        int len = findPacket();
        // A return of 0 from findPacket means the header or type is not in yet. Even a known
        // length gives false until that many bytes are buffered.
        return len > 0 && count >= len;
    }

    /** 取出一个完整的包，没有时返回 null */
    public synchronized BluetoothData getBag() {
        int len = findPacket();
        if (len <= 0 || count < len) {
            return null;
        }
        byte[] value = new byte[len];
        for (int i = 0; i < len; i++) {
            value[i] = at(i);
        }
        readPos = (readPos + len) % CAPACITY;
        count -= len;
        // The type is read unsigned, so byte 0x0B gives 11.
        return new BluetoothData(value[2] & 0xff, value);
    }

    public synchronized void clean() {
        readPos = 0;
        count = 0;
    }

    /**
     * 丢掉包头之前的字节，返回头部包的长度；包头或类型还不完整时返回 0。
     */
    private int findPacket() {
        // Each pass either returns or drops exactly one byte, so the loop ends.
        while (count > 0) {
            if (at(0) != HEAD1) {
                skip();
                continue;
            }
            // A lone 0x55 is kept and waits, because the 0xAA may arrive in the next chunk.
            if (count < 2) {
                return 0;
            }
            if (at(1) != HEAD2) {
                skip();
                continue;
            }
            if (count < 3) {
                return 0;
            }
            // An unknown type drops only the 0x55, and the search restarts at the 0xAA byte.
            int len = packetLength(at(2) & 0xff);
            if (len < 0) {
                skip();
                continue;
            }
            return len;
        }
        return 0;
    }

    private byte at(int i) {
        return buffer[(readPos + i) % CAPACITY];
    }

    private void skip() {
        readPos = (readPos + 1) % CAPACITY;
        count--;
    }
}
