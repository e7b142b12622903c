/*
 * Encodes shorts, ints and longs into new 2-, 4- or 8-byte arrays and decodes them from any offset
 * of a byte array. The byte order is chosen by a flag on each call.
 */
package com.ixdaria.obs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts numbers to and from bytes in big- or little-endian order.
 */
public class ByteCodec {
	private static ByteOrder order(boolean bigEndian) {
		return bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
	}

	public static byte[] toBytes(short value, boolean bigEndian) {
		return ByteBuffer.allocate(2).order(order(bigEndian)).putShort(value).array();
	}

	public static byte[] toBytes(int value, boolean bigEndian) {
		return ByteBuffer.allocate(4).order(order(bigEndian)).putInt(value).array();
	}

	public static byte[] toBytes(long value, boolean bigEndian) {
		return ByteBuffer.allocate(8).order(order(bigEndian)).putLong(value).array();
	}

	public static short toShort(byte[] bytes, int offset, boolean bigEndian) {
		return ByteBuffer.wrap(bytes, offset, 2).order(order(bigEndian)).getShort();
	}

	public static int toInt(byte[] bytes, int offset, boolean bigEndian) {
		// Reads exactly 4 bytes starting at offset, and fewer than 4 left throws. For example,
		// {0,0,1,2} gives 258 big-endian and 33619968 little-endian.
		return ByteBuffer.wrap(bytes, offset, 4).order(order(bigEndian)).getInt();
	}

	public static long toLong(byte[] bytes, int offset, boolean bigEndian) {
		return ByteBuffer.wrap(bytes, offset, 8).order(order(bigEndian)).getLong();
	}
}
