/*
 * SendUDPPacket uses this to put the phone's address into the handshake frame; when no local
 * address is found it passes null and the frame carries zeros.
 */
package com.evvetra.system.wtx.socket;

/**
 * IPv4 地址工具。
 */
public class IPv4Util {

    /**
     * 点分十进制地址转 4 字节，高位在前，例如 "192.168.43.1" 得 {192, 168, 43, 1}（有符号字节）。
     * null 或格式不对时返回 4 个 0。
     */
    public static byte[] ServerIp(String ip) {
        byte[] result = new byte[4];
        if (ip == null) {
            return result;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return result;
        }
        byte[] tmp = new byte[4];
        try {
            for (int i = 0; i < 4; i++) {
                int v = Integer.parseInt(parts[i]);
                if (v < 0 || v > 255) {
                    return result;
                }
                tmp[i] = (byte) v;
            }
        } catch (NumberFormatException e) {
            return result;
        }
        return tmp;
    }
}
