package com.ixdaria.obs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * File operations for Mac OS X. A dangling symbolic link counts as existing, and a restricted
 * directory is readable by its owner only.
 */
public class MacUtil {
	public static final boolean IS_SUPPORTED = NetworkInfo.IS_MAC;

	public boolean doesExistAtPath(String path) {
		return Files.exists(Paths.get(path), LinkOption.NOFOLLOW_LINKS);
	}

	public boolean delete(String path) {
		try {
			return Files.deleteIfExists(Paths.get(path));
		} catch (IOException e) {
			return false;
		}
	}

	public boolean mkdir(String path, boolean restrictPermissions) {
		try {
			Path dir = Files.createDirectory(Paths.get(path));
			if (restrictPermissions) {
				Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwx------"));
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
