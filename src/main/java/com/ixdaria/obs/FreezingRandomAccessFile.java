/*
 * A buffered random access file that reports its seeks, writes and close to a LogStorage while
 * frozen is set. When a freeze file is given, it also copies the original content of a block below
 * freezeLimit into that file before the first write to that block. Positioned writes go through
 * writeAt: it saves the block, moves with seekTracked and writes with writeRecorded, both with
 * recording off, then records the whole write once in the storage. The beforeBlockFlush and
 * afterBlockFlush hooks flush the storage log, the freeze file and the logs. seek, write and
 * writeAt hold the inherited lock.
 */
package com.ixdaria.obs;

import java.io.File;
import java.io.FileNotFoundException;

public class FreezingRandomAccessFile extends BufferedRandomAccessFile implements Debuggable {
	/**
	 * Blocks already copied to the freeze file, kept sorted by FrozenBlock.FROM_ORDER. writeAt
	 * uses this list to find a block by its start position.
	 */
	private SortedList frozenBlocks;
	private BufferedRandomAccessFile freezeFile;
	private boolean frozen;
	private boolean freezeEnabled;
	private String fileName;
	private long freezeLimit;
	/**
	 * Set in closeFile's finally block; later close calls return after the debug message, without
	 * closing or recording again.
	 */
	private boolean closed2;
	private LogStorage storage;

	public final static boolean freezeDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.freeze.debug"));

	/**
	 * frozen says whether writes are recorded in the storage; with a freezeFile, the original
	 * content of blocks below freezeLimit is saved there before it is first overwritten.
	 */
	public FreezingRandomAccessFile(File file, String mode, int bufferBits, LogStorage storage, boolean frozen, BufferedRandomAccessFile freezeFile, long freezeLimit) throws LfsException, FileNotFoundException {
		super(file, mode, bufferBits);
		this.storage = storage;
		this.fileName = file.getAbsolutePath();
		this.frozen = frozen;
		this.freezeFile = freezeFile;
		// Freezing is switched on exactly when a freeze file was passed in.
		this.freezeEnabled = freezeFile != null;
		this.freezeLimit = freezeLimit;
		this.frozenBlocks = new SortedList(FrozenBlock.FROM_ORDER);
	}

	@Override
	public void seek(long position) throws LfsException {
		synchronized (this.lock) {
			super.seek(position);
			// Only unbuffered seeks are reported, and only while a storage is present, it is
			// enabled and the file is frozen.
			if (this.storage != null && !this.useBuffer && this.storage != null && this.storage.isEnabled() && this.frozen) {
				this.storage.setModifiedTime(this.fileName, position);
			}
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws LfsException {
		synchronized (this.lock) {
			// frozen is cleared during an unbuffered inherited write and restored afterwards. Any
			// overridden method that checks frozen and is reached by that write records nothing,
			// so the write is recorded once below, at the position taken before writing.
			boolean frozen2 = this.frozen;

			if (!this.useBuffer) {
				this.frozen = false;
			}

			long pos = this.getFilePointer();

			super.write(buffer, offset, length);

			this.frozen = frozen2;

			if (this.storage != null && !this.useBuffer && this.storage != null && this.storage.isEnabled() && this.frozen) {
				this.storage.recordWrite(fileName, pos, buffer, offset, length, true);
			}
		}
	}

	@Override
	public void close() throws LfsException {
		this.closeFile(true);
	}

	@Override
	public void closeFile(boolean isIntegrityCheckEnabled) throws LfsException {
		if (debugEnabled) {
			LogFileSystem.debug(LogPrefix.getPrefix() + Thread.currentThread().getName() + " Closing RAF " + this.fileName);
		}

		if (closed2) {
			return;
		}

		long length = 0L;
		try {
			// The finally block clears the frozen blocks, closes the freeze file and records the
			// close, even if the inherited close throws.
			super.closeFile(isIntegrityCheckEnabled);
		} finally {
			if (this.freezeEnabled) {
				this.frozenBlocks.clear();
				this.freezeFile.close();
			}

			closed2 = true;

			// A frozen file records a close operation stamped with the file's modification time on
			// disk; a file that is not frozen records only a touch with that time.
			if (this.storage != null && this.storage.isEnabled()) {
				long lastModified = (new File(this.fileName)).lastModified();
				if (this.frozen) {
					this.storage.recordOperation(this.fileName, lastModified, (byte) 1, length, null, this.frozen);
				} else {
					this.storage.recordTouch(this.fileName, lastModified, this.frozen);
				}
			}
		}
	}

	/**
	 * Moves with seekTo and reports the position to the storage only when track is set; writeAt
	 * passes false so its seek is not reported separately.
	 */
	protected void seekTracked(long position, boolean track) throws LfsException {
		super.seekTo(position);
		if (this.storage != null && this.storage.isEnabled() && this.frozen && track) {
			this.storage.setModifiedTime(this.fileName, position);
		}
	}

	/**
	 * Raw writes record by default, while writeAt calls writeRecorded directly with recording off.
	 */
	@Override
	protected void writeRaw(byte[] data, int offset, int length) throws LfsException {
		writeRecorded(data, offset, length, true);
	}

	protected void writeRecorded(byte[] buffer, int offset, int length, boolean record) throws LfsException {
		super.writeRaw(buffer, offset, length);
		if (this.storage != null && this.storage.isEnabled() && this.frozen && record) {
			// The slice is copied into a new array starting at index 0, so the storage receives
			// the bytes as they were at write time, however the caller later reuses its buffer.
			byte[] data = new byte[length];
			System.arraycopy(buffer, offset, data, 0, length);
			this.storage.recordWriteRaf(this, this.fileName, data, 0, length, record);
		}
	}

	@Override
	protected void beforeBlockFlush() {
		// Exceptions are printed and swallowed, so this hook never throws; afterBlockFlush does
		// the same.
		try {
			if (this.storage != null) {
				this.storage.flushLog();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void afterBlockFlush() {
		try {
			if (this.freezeFile != null) {
				this.freezeFile.flush();
			}

			if (this.storage != null) {
				this.storage.syncLogs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void writeAt(long position, byte[] buf, int off, int len, boolean record) throws LfsException {
		synchronized (this.lock) {
			int len2 = len;
			// Only writes that start below freezeLimit save a block. len is clipped so the saved
			// range ends at freezeLimit, while len2 keeps the full length for the actual write.
			// For example, with freezeLimit 4096, position 4000 and len 200, len becomes 96 and
			// len2 stays 200.
			if (this.freezeEnabled && position < this.freezeLimit) {
				if (position + len >= this.freezeLimit) {
					len = (int) (this.freezeLimit - position);
				}

				int index = this.frozenBlocks.indexOf(new FrozenBlock(this, position, 0L, 0));

				if (index < 0) {
					// keep a copy of the original block before it gets overwritten
					byte[] data = new byte[this.bufferSize];
					int count = super.readPreservingPosition(position, data, 0, data.length);
					// Each entry appended to the freeze file is a 48-byte header of six longs: the
					// block position, the byte count read and four zeros. The bufferSize data
					// bytes follow, so the FrozenBlock records the data offset as
					// lengthWhenWritten + 48.
					long lengthWhenWritten = this.freezeFile.getLength();

					if (this.freezeFile != null) {
						synchronized (this.freezeFile) {
							this.freezeFile.seek(lengthWhenWritten);
							this.freezeFile.writeLong(position);
							this.freezeFile.writeLong(count);
							if (freezeDebug) {
								System.out.println("Freezing block, addressTo = " + lengthWhenWritten + ", addressFrom = " + position + ", len = " + len);
							}
							this.freezeFile.writeLong(0L);
							this.freezeFile.writeLong(0L);
							this.freezeFile.writeLong(0L);
							this.freezeFile.writeLong(0L);
							this.freezeFile.write(data, 0, data.length);
						}

						this.frozenBlocks.add(new FrozenBlock(this, position, lengthWhenWritten + 48L, count));
					}
				} else {
					FrozenBlock block = (FrozenBlock) this.frozenBlocks.get(index);
					// When a later write to a saved block is longer than its stored length, the
					// length is rewritten in place. The data starts 48 bytes after the entry, so
					// data position - 40 is the second long, which holds the count.
					if (block.getLength() < len) {
						this.freezeFile.getLength();
						if (this.freezeFile != null) {
							synchronized (this.freezeFile) {
								this.freezeFile.seek(block.getPosition() - 40L);
								this.freezeFile.writeLong(len);
							}

							this.frozenBlocks.set(index, new FrozenBlock(this, block.getFrom(), block.getPosition(), len));
						}
					}
				}
			}

			// seekTracked and writeRecorded run with tracking off, so the storage receives a
			// single recordWrite for all len2 bytes at the original position, and only while
			// frozen.
			seekTracked(position, false);
			writeRecorded(buf, off, len2, false);
			if (this.storage != null && this.frozen) {
				byte[] data = new byte[len2];
				System.arraycopy(buf, off, data, 0, len2);
				this.storage.recordWrite(this.fileName, position, data, 0, len2, record);
			}
		}
	}
}
