package com.ixdaria.ani.util.nix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * File operations on Unix-like systems, on the entry itself (a symbolic link is not followed).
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
		return Files.exists(Paths.get(path), LinkOption.NOFOLLOW_LINKS);
	}

	public boolean delete(String path)
	{
		try
		{
			Files.delete(Paths.get(path));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Creates one directory; with restrictPermissions only its owner may use it (rwx------).
	 */
	public boolean mkdir(String path, boolean restrictPermissions)
	{
		Path p = Paths.get(path);
		try
		{
			if (restrictPermissions)
				Files.createDirectory(p, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
			else
				Files.createDirectory(p);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
