package com.ixdaria.obs;

import com.ixdaria.ani.util.nix.NixUtil;

/**
 * File operations for Mac OS X, which are those of the other Unix-like systems.
 */
public class MacUtil {
	/**
	 * Follows NetworkInfo.IS_MAC; the methods below do not check it themselves.
	 */
	public static final boolean IS_SUPPORTED = NetworkInfo.IS_MAC;

	public boolean doesExistAtPath(String path) {
		return NixUtil.getInstance().isFileExist(path);
	}

	public boolean delete(String path) {
		return NixUtil.getInstance().delete(path);
	}

	/**
	 * restrictPermissions is passed on unchanged to NixUtil.mkdir.
	 */
	public boolean mkdir(String path, boolean restrictPermissions) {
		return NixUtil.getInstance().mkdir(path, restrictPermissions);
	}
}
