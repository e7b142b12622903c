package com.ixdaria.ani.util.nix;

import java.io.File;

/**
 * File operations on Unix-like systems.
 */
public class NixUtil
{
	private static final NixUtil instance = new NixUtil();

	public static NixUtil getInstance()
	{
		return instance;
	}

	public boolean isFileExist(String path)
	{
		return new File(path).exists();
	}

	public boolean delete(String path)
	{
		return new File(path).delete();
	}

	/**
	 * Creates one directory; with restrictPermissions only its owner may use it.
	 */
	public boolean mkdir(String path, boolean restrictPermissions)
	{
		File dir = new File(path);
		// Returns false if the directory already exists or cannot be made. Permissions are then
		// left alone.
		if (!dir.mkdir())
			return false;
		if (restrictPermissions)
		{
			// First takes all access away from everyone, then grants it back to the owner alone.
			// This gives mode 700 where the file system supports it. The results of these calls
			// are not checked.
			dir.setReadable(false, false);
			dir.setWritable(false, false);
			dir.setExecutable(false, false);
			dir.setReadable(true, true);
			dir.setWritable(true, true);
			dir.setExecutable(true, true);
		}
		return true;
	}
}
