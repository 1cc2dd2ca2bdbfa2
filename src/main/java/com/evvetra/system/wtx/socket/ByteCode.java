/*
 * Holds one byte constant, 0x22, the ASCII double-quote character.
 */
package com.evvetra.system.wtx.socket;

public final class ByteCode {
	public static final byte QUOTE = 0x22;
}
