/*
 * Packs and unpacks numbers and strings in byte buffers. Readers take a buffer and a start index
 * and return the value, and writers copy into a caller's buffer at an index. Each method with a
 * PositionListener reports the index just past the bytes it handled, so callers can chain reads or
 * writes field by field. The BySmall readers and the buffer-writing writers use little-endian
 * order, while byteToInt, both byteToShort methods and the returning shortToByte use big-endian
 * order.
 */
package edan.common.utility;

import edan.common.FunHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** 字节和整形等数据转换 */
public class ConvertUtils {
	public static int byteToInt(byte[] data, int index,/*出参*/PositionListener listener) {
		int[] filters = {
				0x000000ff, 0x0000ffff, 0x00ffffff, 0xffffffff
		};
		
		// With fewer than four bytes left it returns 0 and does not call the listener.
		if (data.length - index < 4) {
			return 0;
		}
		int target = 0;
		for (int i = 0; i < 4; i++) {
			// Byte i moves to bits (3-i)*8, and the mask keeps only bits from that byte up to bit
			// 31, cutting the sign extension of a negative byte. For example
			// {0x01,0x02,0x03,(byte)0xFF} gives 0x010203FF. The masked parts never overlap, so +=
			// acts as a bitwise OR.
			target += (data[index + i] << ((3 - i) * 8)) & (filters[3 - i]);
		}

		if (listener != null) {
			listener.updatePosition(index + 4);
		}
		
		return target;
	}

	public static int byteToIntBySmall(byte[] data, int index, /*出参*/PositionListener listener) {
		int[] filters = {
				0x000000ff, 0x0000ffff, 0x00ffffff, 0xffffffff
		};
		if (data.length - index < 4) {
			return 0;
		}
		int target = 0;
		for (int i = 0; i < 4; i++) {
			// Little-endian mirror: byte i goes to bits i*8 and filters[i] clears the sign bits
			// above it, so {0xFF,0,0,0} yields 255.
			target += ((data[index + i] << ((i) * 8)) & (filters[i]));
		}

		if (listener != null) {
			listener.updatePosition(index + 4);
		}
		
		return target;
	}
	
	public static short byteToShort(byte[] data, int index) {
		int[] filters = {
				0x000000ff, 0x0000ffff
		};
		if (data.length - index < 2) {
			return 0;
		}
		short target = 0;
		for (int i = 0; i < 2; i++) {
			// The compound += narrows the int sum back to short, so {0x80,0x00} gives -32768.
			target += (data[index + i] << ((1 - i) * 8)) & (filters[1 - i]);
		}
		return target;
	}
	
	public static short byteToShort(byte[] data, int index, /*出参*/PositionListener listener) {
		int[] filters = {
				0x000000ff, 0x0000ffff
		};
		if (data.length - index < 2) {
			return 0;
		}
		short target = 0;
		for (int i = 0; i < 2; i++) {
			target += (data[index + i] << ((1 - i) * 8)) & (filters[1 - i]);
		}

		if (listener != null) {
			listener.updatePosition(index + 2);
		}
		
		return target;
	}

	public static short byteToShortBySmall(byte[] b, int index, /*出参*/PositionListener listener) {
		int[] filters = {
				0x000000ff, 0x0000ffff
		};
		if (b.length - index < 2) {
			return 0;
		}
		short target = 0;
		for (int i = 0; i < 2; i++) {
			target += ((b[index + i] << ((i) * 8)) & (filters[i]));
		}

		if (listener != null) {
			listener.updatePosition(index + 2);
		}
		
		return target;
	}
	
	public static void doubleToByte(byte[] data, double target, int index, /*出参*/PositionListener listener) {
		long value = Double.doubleToLongBits(target);
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			// Writes the IEEE 754 bit pattern low byte first, matching byteToDoubleBySmall;
			// arraycopy throws IndexOutOfBoundsException if fewer than eight bytes remain from
			// index.
			b[i] = (byte) (value >> (8 * i));
		}		
		System.arraycopy(b, 0, data, index, 8);
		if (listener != null) {
			listener.updatePosition(index + 8);
		}
	}
	
	public static double byteToDoubleBySmall(byte[] b, int index, /*出参*/PositionListener listener) {
		if (b.length - index < 8) {
			return 0;
		}
		long target = 0;
		for (int i = 0; i < 8; i++) {
			// The & 0xff before widening stops a negative byte from filling the upper bits of the
			// long with ones.
			target |= ((long) (b[index + i] & 0xff)) << (i * 8);
		}

		if (listener != null) {
			listener.updatePosition(index + 8);
		}
		
		return Double.longBitsToDouble(target);
	}
	
	public static byte[] shortToByte(short value) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			// High byte first, unlike the buffer-writing shortToByte: 0x1234 becomes {0x12, 0x34}.
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) (value >> offset);
		}
		return b;
	}
	
	public static String byteToStr(byte[] data, int index, int length, String charsetName, /*出参*/PositionListener listener) {
		byte[] b = new byte[length];
		System.arraycopy(data, index, b, 0, b.length);
		
		String StrTmp = null;    
        try {    
        	StrTmp = new String(b, charsetName);    
        } catch (UnsupportedEncodingException e) {    
        	FunHelper.PrintException(e, "ConvertUtils");    
        }
        
        if(listener != null) {
        	listener.updatePosition(index + length);
        }
		// trim removes leading and trailing characters up to U+0020, including NUL, so zero-padded
		// fixed-width fields come back without padding.
		return StrTmp.trim();
	}
	
	public static byte getByte(byte[] data, int index, /*出参*/PositionListener listener) {
		byte temp = data[index];
		if(listener != null) {
			listener.updatePosition(index + 1);
		}
		return temp;
	}

	public static byte[] getBytes(byte[] srcBytes, int index, int length, /*出参*/PositionListener listener) {
		byte[] bytes = new byte[length];
		// Short input yields an all-zero array of the requested length, and the listener is not
		// advanced.
		if(srcBytes.length - index < length) {
			return bytes;
		}
		System.arraycopy(srcBytes, index, bytes, 0, length);
		if(listener != null) {
			listener.updatePosition(index + length);
		}
		return bytes;
	}
	// 把String按照charsetName的值决定转化成什么格式的byte[]数据
	public static void strToByte(byte[] data, String text, int index, int length, String charsetName, /*出参*/PositionListener listener) {
		try {
			if(text != null) {
				byte[] bytes = text.getBytes(charsetName);
				// Text longer than the field is cut to length bytes, and shorter text leaves the
				// rest of the field as it was. The position still advances by the full length,
				// keeping the field width fixed.
				System.arraycopy(bytes, 0, data, index, Math.min(bytes.length, length));
			}
			if(listener != null) {
				listener.updatePosition(index + length);
			}
		} catch (UnsupportedEncodingException e) {
			FunHelper.PrintException(e, "ConvertUtils");
		}
	}

	public static void shortToByte(byte[] data, short value, int index,
			/*出参*/PositionListener listener) {
		byte[] b = new byte[2];
		for (int i = 0; i < 2; i++) {
			// Low byte first: 0x1234 is stored as {0x34, 0x12}.
			b[i] = (byte) (value >> (8 * i));
		}
		System.arraycopy(b, 0, data, index, b.length);
		if (listener != null) {
			listener.updatePosition(index + b.length);
		}
	}

	public static void intToByte(byte[] data, int value, int index,
			/*出参*/PositionListener listener) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		System.arraycopy(b, 0, data, index, b.length);
		if (listener != null) {
			listener.updatePosition(index + b.length);
		}
	}

	public static void setBytes(byte[] data, byte[] tbytes, int index,
			PositionListener listener) {
		System.arraycopy(tbytes, 0, data, index, tbytes.length);
		if (listener != null) {
			listener.updatePosition(index + tbytes.length);
		}
	}

	public static byte[] ByteArrayTobyte(Byte[] bytes) {
		byte[] output = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			output[i] = bytes[i];
		}
		return output;
	}

	public static byte[] ByteArrayTobyte(ArrayList<Byte> arrbytes) {
		byte[] output = new byte[arrbytes.size()];
		for (int i = 0; i < arrbytes.size(); i++) {
			output[i] = arrbytes.get(i).byteValue();
		}
		return output;
	}

	public static ArrayList<Byte> byteArrayToArrayList(byte[] bytes) {
		ArrayList<Byte> arrbytes = new ArrayList<Byte>();
		for (byte b : bytes) {
			arrbytes.add(b);
		}
		return arrbytes;
	}

}
