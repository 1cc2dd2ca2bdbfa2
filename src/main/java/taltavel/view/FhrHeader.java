/*
 * Parses a file as a RIFF WAVE. It checks the 12-byte RIFF header, then walks the 8-byte chunk
 * headers, skipping each chunk body, until it meets "data". The byte count consumed up to that
 * point becomes length. Any mismatch, end of file or I/O error leaves length 0 and haveHead false.
 */
package taltavel.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 监护记录文件的 RIFF WAVE 文件头。readFromFile 之后，有文件头时 length 为 "data" 块数据之前的字节数，
 * 读取者跳过这么多字节后就是记录数据；没有文件头时 length 为 0。
 */
public class FhrHeader {
    /**
     * This field is public and is rewritten by every readFully call.
     */
    public int length = 0;
    private boolean haveHead = false;

    public void readFromFile(File file) {
        // Reset first, so a failed read does not keep the previous file's result.
        length = 0;
        haveHead = false;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] riff = new byte[12];
            // Bytes 0-3 must be "RIFF" and bytes 8-11 "WAVE". The 4-byte size between them is
            // ignored.
            if (!readFully(in, riff) || !ascii(riff, 0, "RIFF") || !ascii(riff, 8, "WAVE")) {
                return;
            }
            // pos counts the bytes consumed from the start of the file.
            int pos = 12;
            byte[] chunk = new byte[8];
            while (readFully(in, chunk)) {
                pos += 8;
                // The chunk size is a little-endian 32-bit value.
                int size = (chunk[4] & 0xff) | ((chunk[5] & 0xff) << 8)
                        | ((chunk[6] & 0xff) << 16) | ((chunk[7] & 0xff) << 24);
                if (ascii(chunk, 0, "data")) {
                    // For example, in a 44-byte canonical header, pos is 12 + 8 + 16 for the fmt
                    // chunk, plus 8 for the data chunk header, giving 44.
                    length = pos;
                    haveHead = true;
                    return;
                }
                // 块按偶数字节对齐
                long skip = (size & 0xffffffffL) + (size & 1);
                // A skip shorter than requested stops the scan with length still 0.
                if (skip < 0 || in.skip(skip) != skip) {
                    return;
                }
                pos += skip;
            }
        } catch (IOException e) {
            // The error is only printed; the result stays at length 0 and no header.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isHaveHead() {
        return haveHead;
    }

    /**
     * Loops because read may return fewer bytes than asked. Returns false if the stream ends
     * before the array is full.
     */
    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    /**
     * Compares bytes with the characters of s taken as single bytes. The caller must keep off plus
     * s.length() inside b.
     */
    private static boolean ascii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            if (b[off + i] != (byte) s.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
