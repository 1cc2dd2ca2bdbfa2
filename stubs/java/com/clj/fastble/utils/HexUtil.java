/*
 * Formats bytes as lower-case hex; an empty array gives an empty string here, where FastBle's
 * formatHexString returns null.
 */
package com.clj.fastble.utils;

/** Stand-in for FastBle's HexUtil: bytes as lower-case hex digits. */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String formatHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
