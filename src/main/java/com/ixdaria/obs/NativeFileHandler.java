package com.ixdaria.obs;

/**
 * File access through the Windows native library WindowsUtil. On other systems IS_SUPPORTED is
 * false; where the library cannot be loaded the constructor throws UnsatisfiedLinkError and the
 * callers fall back to java.io.
 */
public class NativeFileHandler {
	public static final boolean IS_SUPPORTED = NetworkInfo.IS_WINDOWS;

	public NativeFileHandler() {
		// Repeated loads of the same name in one class loader are ignored, so every instance may
		// call this.
		System.loadLibrary("WindowsUtil");
	}

	/**
	 * The returned handle is what the other methods take; closeFile releases it.
	 */
	public native long openFile(String path, int access, int attributes);

	public native void seek(long handle, long position);

	public native int read(long handle, byte[] data, int offset, int length);

	public native void write(long handle, byte[] data, int offset, int length);

	public native long getFilePosition(long handle);

	public native void closeFile(long handle);

	public native boolean exists(String path);

	public native boolean isDir(String path);

	public native boolean delete(String path);

	public native boolean mkdir(String path);
}
