/*
 * Provides a random-access file with DataInput and DataOutput that serves reads and writes through
 * a block-sized in-memory buffer, and keeps blocks it has left in a read cache and a write cache
 * keyed by block start offset. Each read or write maps the file pointer to a block start with
 * bufferMask. Moving to another block hands the current block to a cache through loadBlock, then
 * reuses a cached block for the new offset or starts an empty one that read fills from disk on
 * demand. Disk I/O goes through one of three backends chosen at open: a native handler on Windows,
 * a FileChannel with a staging ByteBuffer, or a plain RandomAccessFile. flushCache writes dirty
 * blocks in comparator order, close flushes and then releases the backend and the block arrays,
 * and system properties read once at class load switch the console diagnostics on.
 */
package com.ixdaria.obs;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Every public operation ends in read, write, flushCache or closeFile, and each of these holds
 * lock while touching the buffer, the caches and the backend; seek itself takes no lock but calls
 * loadBlock, which does.
 */
public class BufferedRandomAccessFile implements DataInput, DataOutput {
    private static final String debugProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.debug");
    private static final boolean debug = "true".equalsIgnoreCase(debugProperty);
    private static final String readWriteProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.read-write");
    /**
     * The debug property also switches on the read/write, disk-access and info traces, so setting
     * it alone enables every log line in the class.
     */
    private static final boolean readWrite = debug || "true".equalsIgnoreCase(readWriteProperty);
    private static final String diskAccessProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.disk-access");
    private static final boolean diskAccess = debug || "true".equalsIgnoreCase(diskAccessProperty);
    private static final String infoProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.info");
    private static final boolean info = debug || "true".equalsIgnoreCase(infoProperty);
    private static final String useJavaRafProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.useJavaRaf");
    /**
     * Forces the RandomAccessFile backend even where the native handler could be used.
     */
    private static final boolean useJavaRaf = "true".equalsIgnoreCase(useJavaRafProperty);
    private static final String skipNioProperty = System.getProperty("com.ixdaria.afc.io.BufferedRandomAccessFile.skipNIO");
    /**
     * When true no FileChannel or staging buffer is created, and every backend call goes straight
     * to the RandomAccessFile.
     */
    protected static final boolean skipNio = "true".equalsIgnoreCase(skipNioProperty);
    /**
     * Static, so after one UnsatisfiedLinkError every later instance in the same JVM skips the
     * native attempt.
     */
    private static boolean nativeEnabled = true;
    protected final Object ioLock = new Object();
    protected boolean stale = false;
    /**
     * Added to every position handed to seekRaf before it reaches the backend.
     */
    private long baseOffset = 0L;
    protected final Object lock = new Object();
    /**
     * Orders the SortedList in which flushCache collects dirty blocks before writing them.
     */
    private static final Comparator blockOrder = new BlockOffsetComparator();
    /**
     * When false, blocks and caches are bypassed and every read and write goes straight to the
     * backend at its current position.
     */
    protected boolean useBuffer = true;
    protected File file;
    protected RandomAccessFile raf;
    protected FileChannel channel;
    private ByteBuffer nioBuffer;
    /**
     * Stays 0 unless the native handler opened the file.
     */
    private long nativeHandle = 0L;
    /**
     * Set only by closeRaf after the backend closed; every backend helper checks it and fails with
     * an IOException once it is true.
     */
    private boolean closed = false;
    /**
     * The hit, miss and total counters only change while info logging is on and are used only for
     * the ratios in the loadBlock messages.
     */
    private int hitCount = 0;
    private int missCount = 0;
    private int totalCount = 0;
    /**
     * Bit 0 picks DefaultBufferPool for both caches; otherwise FixedBufferPool is used.
     */
    private int cacheFlushMode = 0;
    /**
     * Log2 of the total cache size in bytes; together with the buffer bit count it fixes how many
     * blocks the caches hold.
     */
    private int cacheSizeBits = 1;
    private int cacheBlockCount = 1;
    private int readCacheCapacity;
    private int writeCacheCapacity;
    /**
     * Cache misses left before loadBlock forces a trimCache pass; reset to 64 by open, by
     * flushCache and after each pass.
     */
    private int flushCountdown;
    private String mode;
    /**
     * After the first loadBlock this is the data array of currentBlock, so bytes copied into it
     * change the cached block directly.
     */
    private byte[] buffer;
    /**
     * Count of valid bytes in buffer counted from bufferStart; bytes beyond it have not been read
     * from disk or written yet.
     */
    private int bufferedLength;
    /**
     * Logical position; -1 between the start of open and its seek(0), which makes that seek load a
     * block.
     */
    private long filePointer;
    /**
     * Always a multiple of bufferSize, since it is taken as filePointer & bufferMask.
     */
    private long bufferStart;
    /**
     * Logical length: File.length at open, raised by every write past it, so it can exceed the
     * on-disk size until a flush.
     */
    private long fileLength;
    private long bufferMask;
    protected int bufferSize;
    private BlockCache readCache;
    private BlockCache writeCache;
    private CacheBlock currentBlock;
    private int winUtilAttribFlags;
    private NativeFileHandler nativeHandler;
    /**
     * Keeps the bit count exactly as passed to open, before the range check there replaces
     * out-of-range values.
     */
    private int bufferBitLength;
    private int extraFlags;

    /**
     * Uses attribute flags -1, which keeps open off the native path, and turns buffering on.
     */
    public BufferedRandomAccessFile(File file, String mode, int bufferSizeBits) throws LfsException, FileNotFoundException {
        this(file, mode, bufferSizeBits, -1, true);
    }

    /**
     * Fills in a cache size of 2^18 bytes, flush mode 0 (FixedBufferPool) and no extra flags.
     */
    public BufferedRandomAccessFile(File file, String mode, int bufferSizeBits, int fileAttrs, boolean useBuffer) throws LfsException, FileNotFoundException {
        this(file, mode, bufferSizeBits, fileAttrs, 18, useBuffer, 0, 0);
    }

    public BufferedRandomAccessFile(File file, String mode, int bufferSizeBits, int fileAttrs, int cacheSizeBits, boolean useBuffer, int cacheFlushMode, int extraFlags) throws LfsException, FileNotFoundException {
        this.file = file;
        this.mode = mode;
        this.winUtilAttribFlags = fileAttrs;
        this.cacheSizeBits = cacheSizeBits;
        this.useBuffer = useBuffer;
        this.cacheFlushMode = cacheFlushMode;
        // A cache bit count above 23 falls back to 18; smaller values, including ones below the
        // buffer bits, pass through and are handled in open.
        if (this.cacheSizeBits > 23) {
            this.cacheSizeBits = 18;
        }

        // Buffer bit counts are forced into a range before open: 30 becomes 11, 8 becomes 12, and
        // 16 stays 16.
        if (bufferSizeBits > 23) {
            bufferSizeBits = 11;
        } else if (bufferSizeBits < 12) {
            bufferSizeBits = 12;
        }

        this.extraFlags = extraFlags;
        if (info || diskAccess) {
            String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.init] Opening " + "'" + file.getPath() + "'";
            System.out.println(msg);
        }

        // The 32768-byte staging buffer matches the chunk limit used by readFromChannel.
        if (!skipNio) {
            this.nioBuffer = ByteBuffer.allocate(32768);
        }

        this.open(bufferSizeBits);
    }

    /**
     * Sets up the block geometry, opens a backend if none is open yet, sizes and creates the two
     * caches, and positions at offset 0 by loading its block; everything runs under lock.
     */
    private void open(int bufferBits) throws LfsException, FileNotFoundException {
        synchronized(this.lock) {
            this.bufferBitLength = bufferBits;
            // A second range check: 0 or less and anything above 23 become 11, so bufferSize lies
            // between 2 and 8 MiB.
            if (bufferBits <= 0 || bufferBits > 23) {
                bufferBits = 11;
            }

            // With 12 bits, bufferSize is 4096, the mask clears the low 12 bits, and position
            // 10000 maps to block start 8192.
            this.bufferSize = 1 << bufferBits;
            // Rounds a position down to the start of its buffer block
            this.bufferMask = (long)(~(this.bufferSize - 1));
            this.buffer = new byte[this.bufferSize];
            // Missing parent directories are created first so that opening a writable mode can
            // create the file; the mkdirs result is not checked.
            String parentPath = NativeFileUtil.getParentPath(this.file.getAbsolutePath());
            File parentDir = new File(parentPath);
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // Only opens a backend when neither a native handler nor a RandomAccessFile exists
            // yet, so a repeated open reuses the open one.
            if ((this.raf == null || this.nativeHandle == 0L) && this.nativeHandler == null && this.raf == null) {
                // The native path needs Windows, attribute flags other than -1, no useJavaRaf
                // override, and no earlier link failure in this JVM.
                if (nativeEnabled && NetworkInfo.IS_WINDOWS && this.winUtilAttribFlags != -1 && !useJavaRaf) {
                    try {
                        this.nativeHandler = new NativeFileHandler();
                        int iMode = 0;
                        // Windows access rights: GENERIC_WRITE and GENERIC_READ
                        if (this.mode.indexOf("w") != -1) {
                            iMode |= 1073741824;
                        }

                        if (this.mode.indexOf("r") != -1) {
                            iMode |= Integer.MIN_VALUE;
                        }

                        if (info) {
                            System.out.println(LogPrefix.prefix() + "[BufferedRandomAccessFile.init] Using native handler, " + "iMode=" + iMode);
                        } else if (diskAccess) {
                            System.out.println(LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.init] Using native handler, " + "iMode=" + iMode);
                        }

                        this.nativeHandle = this.nativeHandler.openFile(this.file.getAbsolutePath(), iMode, this.winUtilAttribFlags);
                    } catch (UnsatisfiedLinkError e) {
                        nativeEnabled = false;
                        this.nativeHandler = null;
                        if (info) {
                            System.out.println(LogPrefix.prefix() + "[BufferedRandomAccessFile.init] Using Java " + "RandomAccessFile. Error='" + e.getMessage() + "'");
                        } else if (diskAccess) {
                            System.out.println(LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.init] Using Java " + "RandomAccessFile. Error='" + e.getMessage() + "'");
                        }

                        this.raf = new RandomAccessFile(this.file, this.mode);
                        if (!skipNio) {
                            this.channel = this.raf.getChannel();
                        }
                    }
                } else {
                    if (info) {
                        System.out.println(LogPrefix.prefix() + "[BufferedRandomAccessFile.init] Using Java RandomAccessFile");
                    } else if (diskAccess) {
                        System.out.println(LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.init] Using Java RandomAccessFile");
                    }

                    this.raf = new RandomAccessFile(this.file, this.mode);
                    if (!skipNio) {
                        this.channel = this.raf.getChannel();
                    }
                }
            }

            // Pointer -1 plus an empty buffer makes the seek(0) at the end of open load block 0
            // through loadBlock.
            this.filePointer = -1L;
            this.bufferStart = 0L;
            this.bufferedLength = 0;
            this.fileLength = this.file.length();
            // Clearing existing caches drops any blocks left from an earlier open without writing
            // them.
            if (this.readCache != null) {
                this.readCache.clear();
            }

            if (this.writeCache != null) {
                this.writeCache.clear();
            }

            // The block count is the cache size divided by the block size: cache bits 18 with
            // buffer bits 12 give 1 << 6 = 64 blocks; a cache smaller than one block gets 16.
            if (this.cacheSizeBits >= bufferBits) {
                this.cacheBlockCount = 1 << this.cacheSizeBits - bufferBits;
            } else {
                this.cacheBlockCount = 16;
            }

            // A quarter of the blocks (at least 16) go to the write cache, the rest (at least 16) to the read cache
            this.writeCacheCapacity = this.cacheBlockCount / 4 < 16 ? 16 : this.cacheBlockCount / 4;
            // With 64 blocks the write cache gets 16 and the read cache 48; with 16 blocks both
            // get 16 because of the floors.
            this.readCacheCapacity = this.cacheBlockCount - this.writeCacheCapacity < 16 ? 16 : this.cacheBlockCount - this.writeCacheCapacity;
            // Recomputed from the two capacities, because the floors of 16 can raise the total,
            // e.g. from 16 to 32.
            this.cacheBlockCount = this.writeCacheCapacity + this.readCacheCapacity;
            this.flushCountdown = 64;
            if ((this.cacheFlushMode & 1) != 0) {
                this.readCache = new DefaultBufferPool(this.readCacheCapacity);
                this.writeCache = new DefaultBufferPool(this.writeCacheCapacity);
            } else {
                this.readCache = new FixedBufferPool(this.readCacheCapacity);
                this.writeCache = new FixedBufferPool(this.writeCacheCapacity);
            }

            if (diskAccess) {
                String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.init]" + " '" + this.file.getPath() + "'" + " iNumOfCacheBlocks=" + this.cacheBlockCount + " iCacheFlushMode=" + this.cacheFlushMode + " bUseBuffer=" + this.useBuffer + " iBufferBitLength=" + bufferBits + " iCacheSizeInBits=" + this.cacheSizeBits;
                System.out.println(msg);
            }

            this.currentBlock = null;
            this.hitCount = 0;
            this.missCount = 0;
            this.totalCount = 0;
            // Loads the first block and sets the pointer to 0, leaving the object ready for use.
            this.seek(0L);
            if (FreezingRandomAccessFile.freezeDebug) {
                System.out.println("Initialized BRAF " + this.file.getAbsolutePath() + ", cache size = " + this.cacheSizeBits + ", buffer size = " + bufferBits + ", iNumOfCacheBlocks = " + this.cacheBlockCount + ", iWinUtilAttribFlags = " + this.winUtilAttribFlags + ", iCacheFlushMode = " + this.cacheFlushMode);
            }

        }
    }

    /**
     * Includes bytes still held in dirty blocks, so it can be larger than the file on disk.
     */
    public long getLength() {
        return this.fileLength;
    }

    public void readFully(byte[] data) throws LfsException, EOFException {
        this.readFully(data, 0, data.length);
    }

    /**
     * One read call suffices because read chains across blocks on its own; a shorter result or -1
     * means the data ran out before len bytes.
     */
    public void readFully(byte[] data, int off, int len) throws LfsException, EOFException {
        int read = this.read(data, off, len);
        if (read < len) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        }
    }

    /**
     * Clamps the target at the logical length, so the return value can be smaller than n; a
     * negative n moves the pointer backwards.
     */
    public int skipBytes(int n) throws LfsException {
        long oldPos = this.filePointer;
        long newPos = Math.min(this.fileLength, this.filePointer + (long)n);
        this.seek(newPos);
        return (int)(newPos - oldPos);
    }

    /**
     * Only a byte equal to 1 reads as true; any other value, including 2, reads as false.
     */
    public boolean readBoolean() throws LfsException, EOFException {
        byte[] buffer = new byte[1];
        if (this.read(buffer, 0, 1) == -1) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return buffer[0] == 1;
        }
    }

    public byte readByte() throws LfsException, EOFException {
        byte[] buffer = new byte[1];
        if (this.read(buffer, 0, 1) == -1) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return buffer[0];
        }
    }

    public int readUnsignedByte() throws LfsException, EOFException {
        byte[] buffer = new byte[1];
        if (this.read(buffer, 0, 1) == -1) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return buffer[0] & 255;
        }
    }

    /**
     * Delegates byte order to ByteCodec.toShort, the same helper writeShort pairs with through
     * ByteCodec.toBytes.
     */
    public short readShort() throws LfsException, EOFException {
        byte[] bytes = new byte[2];
        if (this.read(bytes, 0, bytes.length) < 2) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return ByteCodec.toShort(bytes, 0, true);
        }
    }

    /**
     * Big-endian: bytes 0x12 0x34 give 0x1234, and the masks keep the result in 0..65535.
     */
    public int readUnsignedShort() throws LfsException, EOFException {
        byte[] bytes = new byte[2];
        if (this.read(bytes, 0, bytes.length) < 2) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return (bytes[0] & 255) << 8 | (bytes[1] & 255) << 0;
        }
    }

    /**
     * Same big-endian combination as readUnsignedShort, returned as a char.
     */
    public char readChar() throws LfsException, EOFException {
        byte[] bytes = new byte[2];
        if (this.read(bytes, 0, bytes.length) < 2) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return (char)((bytes[0] & 255) << 8 | (bytes[1] & 255) << 0);
        }
    }

    public int readInt() throws LfsException, EOFException {
        byte[] bytes = new byte[4];
        if (this.read(bytes, 0, bytes.length) < 4) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return ByteCodec.toInt(bytes, 0, true);
        }
    }

    public long readLong() throws LfsException, EOFException {
        byte[] bytes = new byte[8];
        if (this.read(bytes, 0, bytes.length) < 8) {
            throw new EOFException("[BufferedRandomAccessFile][EOFException] " + this.file.getAbsolutePath());
        } else {
            return ByteCodec.toLong(bytes, 0, true);
        }
    }

    public float readFloat() throws LfsException, EOFException {
        return Float.intBitsToFloat(this.readInt());
    }

    public double readDouble() throws LfsException, EOFException {
        return Double.longBitsToDouble(this.readLong());
    }

    /**
     * Reads one byte per character with no charset decoding and stops at LF, at CR, at CR followed
     * by LF, or at end of file; the terminator is not part of the result.
     */
    public String readLine() throws LfsException {
        StringBuffer line = new StringBuffer();
        boolean done = false;
        int ch = -1;

        while(!done) {
            switch(ch = this.readByteOrEof()) {
                case -1:
                case 10:
                    done = true;
                    break;
                // After a CR the next byte is peeked; if it is not LF the pointer goes back so
                // that byte starts the next line.
                case 13:
                    done = true;
                    long pos = this.getFilePointer();
                    if (this.readByteOrEof() != 10) {
                        this.seek(pos);
                    }
                    break;
                default:
                    line.append((char)ch);
            }
        }

        // Null only when end of file came before any byte; an empty line before a terminator gives
        // "".
        return ch == -1 && line.length() == 0 ? null : line.toString();
    }

    /**
     * Reads the two-byte length written by writeUTF, then that many bytes decoded as standard
     * UTF-8.
     */
    public String readUTF() throws LfsException, EOFException, UnsupportedEncodingException {
        int length = this.readShort();
        if (length == 0) {
            return "";
        } else {
            // The length is stored as a signed short, so a prefix of 0xFFFF comes back as -1 and
            // is turned into 65535.
            if (length < 0) {
                length += 65536;
            }

            byte[] bytes = new byte[length];
            this.read(bytes, 0, length);
            return new String(bytes, "UTF8");
        }
    }

    /**
     * Only the low 8 bits of value are written.
     */
    public void write(int value) throws LfsException {
        byte[] bytes = new byte[]{(byte)value};
        this.write(bytes, 0, bytes.length);
    }

    public void write(byte[] abData) throws LfsException {
        this.write(abData, 0, abData.length);
    }

    public final void writeByte(int value) throws LfsException {
        byte[] bytes = new byte[]{(byte)value};
        this.write(bytes, 0, bytes.length);
    }

    public void writeBoolean(boolean value) throws LfsException {
        byte[] bytes = new byte[]{(byte)(value ? 1 : 0)};
        this.write(bytes, 0, bytes.length);
    }

    /**
     * The int is cut to its low 16 bits before ByteCodec turns it into bytes.
     */
    public void writeShort(int value) throws LfsException {
        byte[] bytes = ByteCodec.toBytes((short)value, true);
        this.write(bytes, 0, bytes.length);
    }

    public void writeChar(int value) throws LfsException {
        this.writeShort(value);
    }

    public void writeInt(int value) throws LfsException {
        byte[] bytes = ByteCodec.toBytes(value, true);
        this.write(bytes, 0, bytes.length);
    }

    public void writeLong(long value) throws LfsException {
        byte[] bytes = ByteCodec.toBytes(value, true);
        this.write(bytes, 0, bytes.length);
    }

    public void writeFloat(float value) throws LfsException {
        this.writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) throws LfsException {
        this.writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Writes s in the writeUTF layout: a two-byte length and then the UTF-8 bytes.
     */
    public void writeBytes(String s) throws IOException {
        this.writeUTF(s);
    }

    /**
     * Two bytes per char with the high byte first, so "A" becomes 0x00 0x41.
     */
    public void writeChars(String s) throws LfsException {
        int length = s.length();
        int byteCount = 2 * length;
        byte[] bytes = new byte[byteCount];
        char[] chars = new char[length];
        s.getChars(0, length, chars, 0);
        int pos = 0;

        for(int i = 0; i < length; ++i) {
            bytes[pos++] = (byte)(chars[i] >>> 8);
            bytes[pos++] = (byte)(chars[i] >>> 0);
        }

        this.write(bytes, 0, byteCount);
    }

    /**
     * Null and the empty string both write only a zero length, so readUTF gives "" for either.
     */
    public void writeUTF(String s) throws IOException {
        if (s != null && !"".equals(s)) {
            byte[] bytes = s.getBytes("UTF8");
            // The byte count has to fit in the unsigned 16-bit prefix that readUTF reads back.
            if (bytes.length > 65535) {
                throw new IOException("[BufferedRandomAccessFile.writeUTF] String " + "length " + bytes.length + " (greater than " + 65535 + ") not supported. String='" + s + "'");
            } else {
                this.writeShort(bytes.length);
                this.write(bytes);
            }
        } else {
            this.writeShort(0);
        }
    }

    /**
     * Returns the byte as 0..255 so that -1 stays free to mean end of file.
     */
    public int readByteOrEof() throws LfsException {
        byte[] buffer = new byte[1];
        return this.read(buffer, 0, 1) == -1 ? -1 : buffer[0] & 255;
    }

    /**
     * Moves only the logical pointer while the target stays within the current block; leaving the
     * block goes through loadBlock.
     */
    public void seek(long lPos) throws LfsException {
        if (debug) {
            String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.seek] Seeking " + "'" + this.file.getPath() + "' to lPos=" + lPos;
            System.out.println(msg);
        }

        // Unbuffered mode moves the backend position itself, since unbuffered reads and writes use
        // it directly.
        if (!this.useBuffer) {
            this.filePointer = lPos;
            this.seekTo(lPos);
        } else if (this.filePointer == -1L) {
            this.filePointer = lPos;
            this.loadBlock();
        } else {
            if (lPos != this.filePointer) {
                long bufferEnd = this.bufferStart + (long)this.bufferSize;
                // With 4096-byte blocks starting at 8192, a seek to 10000 keeps the block and a
                // seek to 12288 loads a new one.
                if (this.bufferStart <= lPos && lPos < bufferEnd) {
                    this.filePointer = lPos;
                } else {
                    this.filePointer = lPos;
                    this.loadBlock();
                }
            }

        }
    }

    /**
     * Copies from the current block, topping it up from disk when it holds less than a full block,
     * and continues into later blocks by calling itself until len bytes are copied or data runs
     * out.
     */
    public int read(byte[] abData, int off, int len) throws LfsException {
        synchronized(this.lock) {
            if (readWrite) {
                String msg = LogPrefix.prefix() + "[RW][BufferedRandomAccessFile.read] Reading " + "'" + this.file.getPath() + "'" + " lCurrent=" + this.filePointer + " off=" + off + " len=" + len;
                System.out.println(msg);
            }

            // A non-positive len returns 0 before any other check, even at end of file.
            if (len <= 0) {
                return 0;
            } else if (!this.useBuffer) {
                int bytesRead = this.readFromRaf(abData, off, len);
                this.filePointer += (long)bytesRead;
                return bytesRead;
            } else if (this.filePointer >= this.getLength()) {
                if (debug) {
                    System.out.println("lCurrentPos = " + this.filePointer + ", >= file size " + this.getLength());
                }

                return -1;
            } else {
                // The pointer can sit outside the block, e.g. after a write that ended exactly at
                // the block end, so the right block is loaded first.
                if (this.bufferStart != (this.filePointer & this.bufferMask)) {
                    this.loadBlock();
                }

                boolean nothingRead = false;
                // The block is filled lazily: the rest is read from disk at bufferStart +
                // bufferedLength without moving the backend position.
                if (this.bufferedLength < this.bufferSize) {
                    long readFrom = this.bufferStart + (long)this.bufferedLength;
                    // blockSizeAt lets a subclass give the block a different end for the check
                    // below.
                    long blockEnd = this.bufferStart + (long)this.blockSizeAt(this.bufferStart);
                    int bytesRead = this.readPreservingPosition(readFrom, this.buffer, this.bufferedLength, this.bufferSize - this.bufferedLength);
                    if (bytesRead == -1) {
                        nothingRead = true;
                    }

                    if (bytesRead != -1) {
                        this.bufferedLength += bytesRead;
                    } else if (blockEnd < this.getLength()) {
                        this.bufferedLength = this.bufferSize;
                    }
                }

                // Offset of the pointer inside the block and how many valid bytes follow it there.
                int bufferOffset = (int)(this.filePointer - this.bufferStart);
                int dataInBuffer = this.bufferedLength - bufferOffset;
                // Only -1 when the pointer is at the end of the valid data and the disk read also
                // found nothing.
                if (dataInBuffer == 0 && nothingRead) {
                    if (debug) {
                        System.out.println("data in buffer is 0 and nothing is read");
                    }

                    return -1;
                } else if (len <= dataInBuffer) {
                    System.arraycopy(this.buffer, bufferOffset, abData, off, len);
                    this.filePointer += (long)len;
                    return len;
                } else {
                    try {
                        System.arraycopy(this.buffer, bufferOffset, abData, off, dataInBuffer);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.out.println("[BufferedRandomAccessFile.read][ArrayIndexOutOfBoundsException] " + "File f=" + this.file.getAbsolutePath() + ". iBufferOffset=" + bufferOffset + ", " + "off=" + off + ", " + "iDataInBuffer=" + dataInBuffer + " " + "iBufferedLength=" + this.bufferedLength + ", " + "iBufferedSize=" + this.bufferSize + ", " + "len = " + len);
                        throw e;
                    }

                    // The pointer now sits at the end of the valid data, so the recursive call
                    // loads the next block or tops up this one.
                    this.filePointer += (long)dataInBuffer;
                    if (debug) {
                        String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.read] Chain reading " + "'" + this.file.getPath() + "' [abData] off=" + (off + dataInBuffer) + " len=" + (len - dataInBuffer);
                        System.out.println(msg);
                    }

                    int rest = this.read(abData, off + dataInBuffer, len - dataInBuffer);
                    // End of data during the recursion still returns the bytes already copied
                    // instead of -1.
                    return rest == -1 ? dataInBuffer : dataInBuffer + rest;
                }
            }
        }
    }

    /**
     * Copies into the current block, marks it dirty and raises the logical length; a write that
     * crosses the block end fills the block and calls itself for the remainder in the next block.
     */
    public void write(byte[] abData, int off, int len) throws LfsException {
        synchronized(this.lock) {
            if (len <= 0) {
                return;
            }

            // Unbuffered bytes go to the backend at its current position, which seek has set to
            // filePointer.
            if (!this.useBuffer) {
                this.writeRaw(abData, off, len);
                this.filePointer += (long)len;
                this.fileLength = Math.max(this.fileLength, this.filePointer);
                return;
            }

            // Used only in the trace message below.
            int logLength = Math.min(abData.length - off, len);
            if (this.bufferStart != (this.filePointer & this.bufferMask)) {
                this.loadBlock();
            }

            int bufferOffset = (int)(this.filePointer - this.bufferStart);
            int freeInBuffer = this.bufferSize - bufferOffset;
            long bufferEnd = this.bufferStart + (long)this.bufferSize;
            if (readWrite) {
                String msg = LogPrefix.prefix() + "[RW][BufferedRandomAccessFile.write] Writing " + "'" + this.file.getPath() + "'" + " [abData] off=" + off + " len=" + logLength + ", " + "[abBuffer] start=" + this.bufferStart + " off=" + bufferOffset + " " + "FreeSizeInBuffer=" + freeInBuffer;
                System.out.println(msg);
            }

            // Fill the gap between the buffered data and the write position from disk
            if (this.filePointer > this.bufferStart + (long)this.bufferedLength) {
                // If disk has nothing there but the block ends before the logical length, the
                // whole block counts as valid; otherwise the valid data ends where the write
                // starts.
                int bytesRead = this.readPreservingPosition(this.bufferStart + (long)this.bufferedLength, this.buffer, this.bufferedLength, this.bufferSize - this.bufferedLength);
                if (bytesRead != -1) {
                    this.bufferedLength += bytesRead;
                } else if (bufferEnd < this.fileLength) {
                    this.bufferedLength = this.bufferSize;
                } else {
                    this.bufferedLength = bufferOffset;
                }
            }

            long writeEnd = this.filePointer + (long)len;
            long bufferedEnd = this.bufferStart + (long)this.bufferedLength;
            // The write fits in this block, e.g. offset 100 with len 200 in a 4096-byte block.
            if (writeEnd <= bufferEnd) {
                System.arraycopy(abData, off, this.buffer, bufferOffset, len);
                this.filePointer = writeEnd;
                // The valid length grows only when the write reaches past the data already valid
                // in the block.
                if (writeEnd > bufferedEnd) {
                    this.bufferedLength = (int)this.filePointer - (int)this.bufferStart;
                }

                // Marking the block dirty is what makes flushCache or an eviction write it to disk
                // later.
                this.currentBlock.setDirty(true);
                this.fileLength = Math.max(this.fileLength, this.filePointer);
            } else {
                System.arraycopy(abData, off, this.buffer, bufferOffset, freeInBuffer);
                this.currentBlock.setDirty(true);
                this.bufferedLength = this.bufferSize;
                this.filePointer = bufferEnd;
                this.fileLength = Math.max(this.fileLength, this.filePointer);
                this.write(abData, off + freeInBuffer, len - freeInBuffer);
            }

        }
    }

    public long getFilePointer() {
        return this.filePointer;
    }

    public void close() throws LfsException {
        this.closeFile(true);
    }

    /**
     * Passing false skips the flush, so dirty blocks are released without being written.
     */
    public void closeFile(boolean flush) throws LfsException {
        synchronized(this.lock) {
            if (info) {
                String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.close] Closing  " + "'" + this.file.getPath() + "'";
                System.out.println(msg);
            }

            // A second call only logs, because closeRaf already set closed.
            if (!this.closed) {
                if (flush) {
                    this.flush();
                }

                this.releaseResources();
            }
        }
    }

    public void flush() throws LfsException {
        this.flushCache(true);
    }

    /**
     * Writes every dirty block of the current block and the read cache in blockOrder, keeps a
     * bounded set of blocks in the write cache, empties the read cache and trims the write cache
     * if it is still over the block count.
     */
    public void flushCache(boolean log) throws LfsException {
        synchronized(this.lock) {
            if (diskAccess) {
                String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.flush] flush() called. " + "bLog=" + log;
                System.out.println(msg);
            }

            if (this.useBuffer) {
                if (this.currentBlock == null) {
                    return;
                }

                SortedList dirtyBlocks = new SortedList(blockOrder);
                // The current block's recorded length may lag behind bufferedLength, so it is
                // synced before the block can be written.
                this.currentBlock.setLength(this.bufferedLength);
                if (this.currentBlock.isDirty()) {
                    dirtyBlocks.add(this.currentBlock);
                }

                // With 64 blocks, 20 write and 30 read entries: readKeep = min(30, 64 - min(20,
                // 16)) = 30, writeKeep = min(16, 20) = 16, so at most 46 blocks are kept.
                int readKeep = Math.min(this.readCache.size(), this.cacheBlockCount - Math.min(this.writeCache.size(), this.cacheBlockCount / 4));
                int writeKeep = Math.min(16, this.writeCache.size());
                int keepCount = readKeep + writeKeep;
                // Blocks put back into the write cache once the read cache is cleared
                ObjectStack kept = keepCount > 0 ? new BoundedObjectStack(keepCount) : null;
                int taken = 0;
                if (kept != null) {
                    // Up to writeKeep blocks are moved out of the write cache into kept, so the
                    // put calls below put them back after the flush.
                    Iterator writeIterator = this.writeCache.iterator();
                    do {
                        if (!writeIterator.hasNext()) {
                            break;
                        }

                        CacheBlock block = (CacheBlock)((CacheEntry)writeIterator.next()).getValue();
                        if (block == null || kept.size() >= keepCount) {
                            break;
                        }

                        kept.push(block);
                        writeIterator.remove();
                    } while (++taken < writeKeep);
                }

                // Only dirty read-cache blocks are collected, and they are also kept while room
                // remains, so they survive the clear of the read cache.
                Iterator readIterator = this.readCache.iterator();
                while (readIterator.hasNext()) {
                    CacheBlock block = (CacheBlock)((CacheEntry)readIterator.next()).getValue();
                    if (block != null && block.isDirty()) {
                        dirtyBlocks.add(block);
                        if (kept != null && kept.size() < keepCount) {
                            kept.push(block);
                        }
                    }
                }

                // Dirty blocks are written one after another in the SortedList order; flushBlock
                // clears each dirty flag.
                Iterator blocks = dirtyBlocks.iterator();

                while(blocks.hasNext()) {
                    CacheBlock block = (CacheBlock)blocks.next();
                    this.flushBlock(block, log);
                }

                // Kept blocks go back into the write cache keyed by their offset, now clean if
                // they were just written.
                if (kept != null) {
                    while(!kept.isEmpty()) {
                        CacheBlock block = (CacheBlock)kept.pop();
                        if (block != null) {
                            this.writeCache.put(new Long(block.getOffset()), block);
                        }
                    }
                }

                // Every other read-cache block is dropped; the current block stays referenced
                // through currentBlock.
                this.readCache.clear();
                if (this.writeCache.size() > this.cacheBlockCount) {
                    this.trimCache(true);
                }

                // A full flush restarts the miss countdown before the next trimCache pass.
                this.flushCountdown = 64;
                dirtyBlocks.clear();
            } else {
                return;
            }
        }
    }

    /**
     * Subclasses can override seekTo, readAt and writeRaw to change how logical positions and
     * writes reach the backend.
     */
    protected void seekTo(long pos) {
        this.seekRaw(pos);
    }

    /**
     * Uses a non-absolute seek, so adjustOffset is applied to pos.
     */
    protected int readAt(long pos, byte[] data, int off, int len) {
        return this.readAtWithSeek(pos, data, off, len, false);
    }

    protected int readAtWithSeek(long pos, byte[] data, int off, int len, boolean absolute) {
        synchronized(this.lock) {
            this.seekRaf(pos, absolute);
            return this.readFromRaf(data, off, len);
        }
    }

    /**
     * Saves and restores the backend position around the read, so unbuffered I/O and the next
     * block fill are not moved; the restore is absolute so adjustOffset is not applied to the
     * already physical position.
     */
    protected int readPreservingPosition(long pos, byte[] data, int off, int len) {
        synchronized(this.lock) {
            long savedPos = this.getRafPosition();
            int bytesRead = this.readAt(pos, data, off, len);
            this.seekRaf(savedPos, true);
            return bytesRead;
        }
    }

    protected void writeRaw(byte[] data, int off, int len) throws LfsException {
        this.writeToRaf(data, off, len);
    }

    /**
     * Hook run just before each dirty block is written; empty here.
     */
    protected void beforeBlockFlush() {
    }

    /**
     * Positions through seekTo and writes through writeRaw, so subclass overrides of either apply
     * to block writes too.
     */
    protected void writeAt(long pos, byte[] data, int off, int len, boolean log) throws LfsException {
        synchronized(this.lock) {
            this.seekTo(pos);
            this.writeRaw(data, off, len);
        }
    }

    /**
     * Hook run after each block write attempt, also when it threw, because flushBlock calls it in
     * a finally.
     */
    protected void afterBlockFlush() {
    }

    /**
     * Closes the backend first, then drops the data arrays of every cached block and the current
     * block; if closing the backend throws, the caches are left as they were.
     */
    protected void releaseResources() {
        this.closeRaf();

        CacheBlock entry;
        Iterator blocks = this.readCache.iterator();

        while(blocks.hasNext()) {
            entry = (CacheBlock)((CacheEntry)blocks.next()).getValue();
            entry.data = null;
            blocks.remove();
        }

        blocks = this.writeCache.iterator();

        while(blocks.hasNext()) {
            entry = (CacheBlock)((CacheEntry)blocks.next()).getValue();
            entry.data = null;
            blocks.remove();
        }

        this.buffer = null;
        this.nioBuffer = null;
        if (this.currentBlock != null) {
            this.currentBlock.data = null;
            this.currentBlock = null;
        }

    }

    /**
     * Writes a dirty block at its own offset between the before and after hooks; a block of length
     * 0 is only marked clean.
     */
    private final void flushBlock(CacheBlock block, boolean log) throws LfsException {
        if (block != null && block.isDirty()) {
            this.beforeBlockFlush();

            try {
                int len = block.getLength();
                if (len > 0) {
                    byte[] data = block.getData();
                    this.writeAt(block.getOffset(), data, 0, len, log);
                }

                block.setDirty(false);
            } finally {
                this.afterBlockFlush();
            }

        }
    }

    /**
     * Puts a block into a pool under its offset; a non-null result from put is handled as a
     * displaced block, written to disk if dirty and only logged if clean.
     */
    private void cacheBlock(CacheBlock block) throws LfsException {
        long offset = block.getOffset();
        Long key = new Long(offset);
        Map.Entry evicted = block.isDirty() ? this.readCache.put(key, block) : this.writeCache.put(key, block);
        if (evicted != null) {
            CacheBlock evictedBlock = (CacheBlock)evicted.getValue();
            if (!evictedBlock.isDirty()) {
                if (debug) {
                    System.out.println(LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.loadBuffer] Removing " + "clean buffer from cache for '" + this.file.getAbsolutePath() + "'" + " CachedOffset = " + evictedBlock.getOffset() + " CachedLength=" + evictedBlock.getLength());
                }
            } else {
                if (debug) {
                    System.out.println(LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.loadBuffer] Flushing " + "swapped out buffer of " + this.file.getAbsolutePath() + " to disk." + " CachedOffset=" + evictedBlock.getOffset() + " CachedLength=" + evictedBlock.getLength());
                }

                this.flushBlock(evictedBlock, true);
            }
        }

    }

    /**
     * Hands the current block, if it holds data, to cacheBlock, then sets bufferStart from the
     * pointer and reuses a cached block for that offset, checking the read cache before the write
     * cache; on a miss it starts an empty block that read fills later.
     */
    private final void loadBlock() throws LfsException {
        synchronized(this.lock) {
            // An empty block is not cached, since it holds no data to keep.
            if (this.currentBlock != null && this.bufferedLength > 0) {
                this.currentBlock.setLength(this.bufferedLength);
                this.cacheBlock(this.currentBlock);
            }

            this.bufferStart = this.filePointer & this.bufferMask;
            Long key = new Long(this.bufferStart);
            CacheBlock block = (CacheBlock)this.readCache.get(key);
            if (block == null) {
                block = (CacheBlock)this.writeCache.get(key);
            }

            if (block != null) {
                if (info) {
                    ++this.hitCount;
                    ++this.totalCount;
                    // Logs the hit ratio once every 1024 hits.
                    if ((this.hitCount & 1023) == 0) {
                        String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.loadBuffer][" + this.file.getPath() + "] Found from cache." + " HitRatio=" + this.hitCount * 100 / this.totalCount + "% (" + this.hitCount + "/" + this.totalCount + ")" + " Offset=" + this.bufferStart + " Length=" + block.getLength();
                        System.out.println(msg);
                    }
                }

                this.currentBlock = block;
                this.buffer = this.currentBlock.getData();
                this.bufferedLength = this.currentBlock.getLength();
            } else {
                if (info) {
                    ++this.totalCount;
                    ++this.missCount;
                    if (diskAccess || (this.missCount & 1023) == 0) {
                        String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.loadBuffer][" + this.file.getPath() + "] Cache missed." + " MissedRatio=" + this.missCount * 100 / this.totalCount + "% (" + this.missCount + "/" + this.totalCount + ")" + " Loading from disk... at '" + this.bufferStart + "' Length=" + this.bufferedLength;
                        System.out.println(msg);
                    }
                }

                // A fresh array is needed because the previous array belongs to the block just
                // handed to the cache.
                this.buffer = new byte[this.bufferSize];
                this.bufferedLength = 0;
                this.currentBlock = new CacheBlock(this.bufferStart, this.bufferedLength, this.buffer, false);
                // Every 64 misses the caches are trimmed, so they can grow past the block count
                // only in between.
                --this.flushCountdown;
                if (this.flushCountdown <= 0) {
                    this.trimCacheNow();
                    this.flushCountdown = 64;
                }
            }

        }
    }

    private void trimCacheNow() {
        this.trimCache(true);
    }

    /**
     * Removes clean blocks from the write cache in the pool's ordered iteration until the total of
     * both caches fits cacheBlockCount, leaving at least 16 write-cache blocks.
     */
    private void trimCache(boolean force) {
        int excess = this.readCache.size() + this.writeCache.size() - this.cacheBlockCount;
        int scanned = 0;
        if (excess > 0) {
            // With a 64-block limit, 40 read and 40 write entries: excess is 16 and toRemove =
            // min(16, 40 - 16) = 16.
            int toRemove = Math.min(excess, Math.max(0, this.writeCache.size() - 16));
            if (toRemove > 0) {
                Iterator blocks = this.writeCache.orderedIterator(false);
                while (blocks.hasNext() && toRemove > 0) {
                    // Without force only a limited number of entries is scanned
                    if (!force) {
                        scanned++;
                        // The scan stops after max(cacheBlockCount / 4, 64) entries, e.g. 64 when
                        // the limit is 64 blocks.
                        if (scanned >= Math.max(this.cacheBlockCount / 4, 64)) {
                            return;
                        }
                    }

                    CacheBlock block = (CacheBlock)((CacheEntry)blocks.next()).getValue();
                    // Dirty blocks and blocks starting within the first four block sizes are kept,
                    // e.g. the first 16384 bytes with 4096-byte blocks.
                    if (!block.isDirty() && block.getOffset() >= this.bufferSize * 4) {
                        blocks.remove();
                        block.data = null;
                        --toRemove;
                    }
                }
            }
        }

    }

    /**
     * Relative seek, so adjustOffset applies.
     */
    protected final void seekRaw(long pos) {
        this.seekRaf(pos, false);
    }

    /**
     * Adds baseOffset, applies adjustOffset unless absolute is set, and moves whichever backend is
     * open; failures are rethrown unchecked.
     */
    protected final void seekRaf(long pos, boolean absolute) {
        try {
            if (this.closed) {
                String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.seekInRaf]  " + "'" + this.file.getPath() + "'" + " has been closed already.";
                throw new IOException(msg);
            } else {
                if (debug) {
                    String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.seekInRaf] Seeking in " + "'" + this.file.getPath() + "'" + " to " + pos;
                    System.out.println(msg);
                }

                long rafPos = pos + this.baseOffset;
                if (!absolute) {
                    rafPos = this.adjustOffset(rafPos);
                }

                if (this.nativeHandler != null) {
                    this.nativeHandler.seek(this.nativeHandle, rafPos);
                } else if (!skipNio) {
                    this.channel.position(rafPos);
                } else {
                    this.raf.seek(rafPos);
                }

            }
        } catch (Throwable e) {
            // Checked exceptions such as the IOException above leave this method without being
            // declared.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Reads at the backend's current position and returns its count; the channel and
     * RandomAccessFile paths return -1 at end of file.
     */
    protected final int readFromRaf(byte[] abData, int off, int len) {
        try {
            if (this.closed) {
                String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.readFromRAF]  " + "'" + this.file.getPath() + "'" + " has been closed already.";
                throw new IOException(msg);
            } else {
                int read;
                if (this.nativeHandler != null) {
                    read = this.nativeHandler.read(this.nativeHandle, abData, off, len);
                } else if (!skipNio) {
                    read = this.readFromChannel(abData, off, len);
                } else {
                    read = this.raf.read(abData, off, len);
                }

                if (diskAccess) {
                    String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.readFromRAF] Reading " + "from " + "'" + this.file.getPath() + "'" + " Offset=" + this.getRafPosition() + " ToRead=" + len + " Read=" + read;
                    System.out.println(msg);
                }

                return read;
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Writes at the backend's current position, so callers position it first with seekTo or
     * seekRaf.
     */
    private final void writeToRaf(byte[] data, int off, int len) {
        try {
            if (this.closed) {
                String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.writeToRaf]  " + "'" + this.file.getPath() + "'" + " has been closed already.";
                throw new IOException(msg);
            } else {
                this.file.length();
                if (diskAccess) {
                    String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.writeToRaf] Writing " + "to " + "'" + this.file.getPath() + "'" + " Offset=" + this.getRafPosition() + " Length=" + len + ", file size = " + this.file.length();
                    System.out.println(msg);
                }

                if (this.nativeHandler != null) {
                    this.nativeHandler.write(this.nativeHandle, data, off, len);
                } else if (!skipNio) {
                    this.writeToChannel(data, off, len);
                } else {
                    this.raf.write(data, off, len);
                }

            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Reports the raw backend position, which already includes baseOffset and any adjustOffset
     * change.
     */
    private final long getRafPosition() {
        try {
            if (this.closed) {
                String msg = LogPrefix.prefix() + "[BufferedRandomAccessFile.getFilePointerRaf]  " + "'" + this.file.getPath() + "'" + " has been closed already.";
                throw new IOException(msg);
            } else {
                long position;
                if (this.nativeHandler != null) {
                    position = this.nativeHandler.getFilePosition(this.nativeHandle);
                } else if (!skipNio) {
                    position = this.channel.position();
                } else {
                    position = this.raf.getFilePointer();
                }

                return position;
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The channel is closed before the RandomAccessFile it came from, and closed is set only when
     * every close succeeded.
     */
    private final void closeRaf() {
        try {
            if (diskAccess) {
                String msg = LogPrefix.prefix() + "[DA][BufferedRandomAccessFile.closeRaf] Closing  " + "'" + this.file.getPath() + "'";
                System.out.println(msg);
            }

            if (this.nativeHandler != null) {
                this.nativeHandler.closeFile(this.nativeHandle);
            } else {
                if (!skipNio) {
                    this.channel.close();
                }

                this.raf.close();
            }

            this.closed = true;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Identity mapping here; seekRaf calls it for every non-absolute seek so subclasses can remap
     * positions.
     */
    protected long adjustOffset(long lPos) {
        return lPos;
    }

    /**
     * Every block has the full buffer size here; read uses the value only to decide whether an
     * empty disk read still counts the block as full.
     */
    protected int blockSizeAt(long lOffset) {
        return this.bufferSize;
    }

    /**
     * Fills buf through the staging buffer in chunks of at most 32768 bytes and returns the total
     * copied, or -1 only when end of channel came before any byte.
     */
    private int readFromChannel(byte[] buf, int iOffset, int iLength) throws IOException {
        int iReadTotal = 0;

        try {
            if (buf == null) {
                throw new NullPointerException();
            } else if (iOffset >= 0 && iLength >= 0 && buf.length > iOffset && iLength <= buf.length - iOffset) {
                int iToRead = iLength;
                // Space left in buf after the offset, tracked apart from the requested count.
                int iLeftToRead = buf.length - iOffset;
                boolean bLastRead = false;
                nioBuffer.clear();

                while(iToRead > 0 && iLeftToRead > 0 && !bLastRead) {
                    int iCounter = 0;
                    int iRead = -1;
                    nioBuffer.clear();
                    // Each chunk is limited by the staging size and both counts: a request of
                    // 50000 bytes becomes chunks of 32768 and 17232.
                    nioBuffer.limit(Math.min(32768, Math.min(iToRead, iLeftToRead)));

                    // Fill the staging buffer until it is full or the channel reaches its end
                    while(nioBuffer.hasRemaining() && (iRead = channel.read(nioBuffer)) >= 0) {
                        iCounter += iRead;
                    }

                    if (iRead < 0) {
                        bLastRead = true;
                    }

                    // Nothing was read in any chunk and the channel ended, so the caller sees end
                    // of file.
                    if (iReadTotal == 0 && iCounter == 0 && iRead == -1) {
                        return -1;
                    }

                    if (iCounter > 0) {
                        // Copies no more than the smaller of the chunk count and the remaining
                        // limit into buf after the bytes already copied.
                        if (iLeftToRead >= iToRead) {
                            System.arraycopy(nioBuffer.array(), 0, buf, iOffset + iReadTotal, iToRead < iCounter ? iToRead : iCounter);
                            iReadTotal += iToRead < iCounter ? iToRead : iCounter;
                            iLeftToRead -= iToRead < iCounter ? iToRead : iCounter;
                        } else {
                            System.arraycopy(nioBuffer.array(), 0, buf, iOffset + iReadTotal, iLeftToRead < iCounter ? iLeftToRead : iCounter);
                            iReadTotal += iLeftToRead < iCounter ? iLeftToRead : iCounter;
                            iLeftToRead -= iLeftToRead < iCounter ? iLeftToRead : iCounter;
                        }

                        iToRead -= iCounter;
                    }
                }

                return iReadTotal;
            } else {
                throw new IndexOutOfBoundsException();
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wraps the caller's array without copying and repeats write, since one channel write may not
     * take every remaining byte.
     */
    private void writeToChannel(byte[] abPayload, int iOffset, int iLen) throws IOException {
        if (abPayload == null) {
            throw new NullPointerException();
        } else {
            ByteBuffer payload = ByteBuffer.wrap(abPayload, iOffset, iLen);

            while(payload.hasRemaining()) {
                this.channel.write(payload);
            }

        }
    }

    /**
     * The cast to the type variable T is unchecked, so the original Throwable is thrown as is; the
     * RuntimeException return type lets callers write throw rethrowUnchecked(e) and end their
     * method there.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
