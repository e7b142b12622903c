package com.ixdaria.obs;

/**
 * One block of a buffered file: its offset in the file, how many bytes of data are valid and
 * whether they still have to be written.
 */
public class CacheBlock {
	private final long offset;
	/**
	 * length, not data.length, says how many bytes of data are valid.
	 */
	private int length;
	/**
	 * Package-private so code in this package can fill the array in place.
	 */
	byte[] data;
	private boolean dirty;

	public CacheBlock(long offset, int length, byte[] data, boolean dirty) {
		this.offset = offset;
		this.length = length;
		this.data = data;
		this.dirty = dirty;
	}

	public long getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
