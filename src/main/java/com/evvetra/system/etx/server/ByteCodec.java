/*
 * Converts numbers, raw bytes and strings to and from offsets in byte arrays. writeInt, writeShort
 * and writeDouble store values low byte first, and readDouble reads that order back; shortToBytes
 * puts the high byte first. Methods that advance a PositionUpdater report the offset just past the
 * field they handled, so a caller can chain calls through a packet, and passing null skips the
 * report. Writes copy into the caller's array, which must already be large enough.
 */
package com.evvetra.system.etx.server;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ByteCodec {
    
    //int到byte[] 由低位到高位
    public static void writeInt(byte[] target, int value, int targetOffs, PositionUpdater posUpdate) {
        
        // Keeps the low byte after shifting by 0, 8, 16 and 24 bits, so 0x12345678 is stored as 78
        // 56 34 12 and the reported position is targetOffs + 4. If fewer than four slots remain,
        // arraycopy throws before any report.
        byte[] temp = new byte[4];
        
        for (int i = 0; i < temp.length; i++) {
            temp[i] = (byte)(value >> i*8);
        }
        System.arraycopy(temp, 0, target, targetOffs, temp.length);
        if (posUpdate != null) {
            targetOffs += 4;
            posUpdate.updatePosition(targetOffs);
        }
    }
    
    public static int readInt(byte[] source, int sourceOffs, PositionUpdater posUpdate) {
        int length = source.length;
        return 0;
    }

    public static int readUnsignedInt(byte[] source, int sourceOffs, PositionUpdater posUpdate) {
        int length = source.length;
        return 0;
    }

    
    
    //byte写入
    public static void writeBytes(byte[] target, byte[] source, int targetOffs, PositionUpdater posUpdate) {
        // The advance equals source.length, so an empty source reports targetOffs unchanged.
        int len = source.length;

        System.arraycopy(source, 0, target, targetOffs, len);

        if (posUpdate != null) {
            targetOffs += len;
            posUpdate.updatePosition(targetOffs);
        }
    }

    
    
    /**
     * Returns the byte signed, so 0xFF reads as -1, and reports sourceOffs + 1.
     */
    public static byte readByte(byte[] source, int sourceOffs, PositionUpdater posUpdate) {
        byte value = source[sourceOffs];
        
        if (posUpdate != null) {
            sourceOffs += 1;
            posUpdate.updatePosition(sourceOffs);
        }
    
        return value;
    }
    
    /**
     * double 到 byte[]
     */
    public static void writeDouble(byte[] target, double value, int targetOffs,PositionUpdater posUpdate)
    {
        
        // The IEEE 754 bit pattern is stored low byte first, which is the layout readDouble
        // expects. For example, 1.0 has bits 0x3FF0000000000000 and becomes 00 00 00 00 00 00 F0
        // 3F.
        long valueLong = Double.doubleToLongBits(value);
        
        byte[] temp = new byte[8];
        
        for (int i = 0; i < temp.length; i++) {
            temp[i] = (byte)(valueLong >> i*8);
        }
        System.arraycopy(temp, 0, target, targetOffs, temp.length);
        if (posUpdate != null) {
            targetOffs += 8;
            posUpdate.updatePosition(targetOffs);
        }
    }
    
    /**
     * byte[] 到double
     */
    public static double readDouble(byte[] source, int sourceOffs,PositionUpdater posUpdate)
    {
       // With fewer than eight bytes left it returns 0 and reports no position, so the caller
       // cannot tell this from a stored 0.0.
       if (source.length - sourceOffs < 8) {
           return 0;
       }
        long l = 0;
        for (int i = 0; i < 8; i++) {
            // The 0xff mask stops a negative byte from sign-extending over the bits already
            // assembled.
            l |= ((long)(source[sourceOffs + i] & 0xff)) << (8 * i);
        }

        if (posUpdate != null) {
            sourceOffs += 8;
            posUpdate.updatePosition(sourceOffs);
        }
        return Double.longBitsToDouble(l);
    }

    public static short readShort(byte[] source, int sourceOffs) {
        int length = source.length;
        return (short) 0;
    }

    public static short readShort(byte[] source, int sourceOffs, PositionUpdater posUpdate) {
        int length = source.length;
        return (short) 0;
    }
    
    /**
     * The shift promotes the short to int, so 0x1234 becomes 34 12 and -2 becomes FE FF.
     */
    public static void writeShort(byte[] target, short value, int targetOffs, PositionUpdater posUpdate) {
        byte[] temp = new byte[2];
        
        for (int i = 0; i < temp.length; i++){
            temp[i] = (byte)(value >> i*8);
        }
        System.arraycopy(temp, 0, target, targetOffs, temp.length);
        if (posUpdate != null) {
            targetOffs += temp.length;
            posUpdate.updatePosition(targetOffs);
        }
    }
    
    /**
     * 返回长度为count的字节数组
     * @param srcBytes 源数据
     * @param offset 开始位置
     * @param count 读取长度
     */
    public static byte[] readBytes(byte[] srcBytes, int offset, int count, PositionUpdater pUpdate) {

        byte[] dstBytes = new byte[count];
        int length = srcBytes.length;
        return dstBytes;
    }
    /**
     * 按指定编码方式写入字符串, pUpdate计算写入后的偏移位置(offset + maxLen)
     * @param bytes 写入的数据
     * @param src 源字符串
     * @param offset 偏移字节量
     * @param maxLen 最大长度
     * @param encoding 编码方式
     * @param pUpdate  返回偏移位置
     */
    public static void writeString(byte[] bytes, String src, int offset, int maxLen, String encoding, PositionUpdater pUpdate) {

        // The position jumps to offset + maxLen whatever the encoded length, which gives a
        // fixed-width field. For example, offset 10 and maxLen 32 report 42, and field bytes past
        // the text keep their old values. An unknown encoding writes nothing and reports nothing.
        try {
            byte[] temp = src.getBytes(encoding);
            System.arraycopy(temp, 0, bytes, offset, temp.length);
            if (pUpdate != null) {
                pUpdate.updatePosition(offset + maxLen);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定编码方式读取指定长度的字符串, 并去除首尾空白
     */
    public static String decodeString(byte[] buff, int offset, int length, String encoding, PositionUpdater pUpdate) {

        // Copies exactly length bytes from offset and decodes them. An unknown encoding returns an
        // empty string and reports no position.
        String string;
        byte[] dstBytes = new byte[length];
        
        System.arraycopy(buff, offset, dstBytes, 0, length);
        
        try {
            string = new String(dstBytes, encoding);
  
            if (pUpdate != null) {
                offset += length;
                pUpdate.updatePosition(offset);
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }

        // trim() drops leading and trailing characters up to U+0020, NUL included, so zero padding
        // in a fixed field disappears.
        return string.trim();
    }
    
    /**
     *  把一个ArrayList<byte>转换为byte数组
     **/
    public static byte[] toByteArray(ArrayList<Byte> byteList) {
        // A null element throws NullPointerException on unboxing.
        byte[] buf = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            buf[i] = byteList.get(i);
        }
        return buf;
    }
    
    public static ArrayList<Byte> toByteList(byte[] byteArray) {
        ArrayList<Byte> byteList = new ArrayList<Byte>();
        for (byte i : byteArray) {
            byteList.add(i);
        }
        
        return byteList;
    }
    
    //short到byte[]
    public static byte[] shortToBytes(short s) {
        // Puts the high byte first, the reverse of writeShort, so 0x1234 gives {0x12, 0x34}.
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte)(s >> ((1 - i) * 8));
        }
        return bytes;
}

}
