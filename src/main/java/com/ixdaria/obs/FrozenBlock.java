package com.ixdaria.obs;

import java.util.Comparator;

/**
 * The original content of a block of a FreezingRandomAccessFile, saved in its freeze file: the
 * block's position in the file, where the saved bytes start in the freeze file, and how many.
 */
class FrozenBlock {
	/**
	 * Orders blocks by their position in the file.
	 */
	static final Comparator FROM_ORDER = new Comparator() {
		public int compare(Object o1, Object o2) {
			long from1 = ((FrozenBlock) o1).getFrom();
			long from2 = ((FrozenBlock) o2).getFrom();
			// Compares rather than subtracts, because the long difference may not fit an int.
			return from1 < from2 ? -1 : (from1 == from2 ? 0 : 1);
		}
	};

	private final long from;
	private final long position;
	private final int length;

	/**
	 * owner is not stored. As in the class comment, from is the block's place in the file and
	 * position its start in the freeze file.
	 */
	FrozenBlock(FreezingRandomAccessFile owner, long from, long position, int length) {
		this.from = from;
		this.position = position;
		this.length = length;
	}

	long getFrom() {
		return from;
	}

	long getPosition() {
		return position;
	}

	int getLength() {
		return length;
	}
}
