package com.ixdaria.obs;

import java.io.File;

/**
 * Turns the files of a listed directory into list entries. An entry is the file itself.
 */
class EntryConverter {
	/**
	 * logDir is not kept. Each file maps to itself.
	 */
	EntryConverter(File logDir) {
	}

	Object toEntry(File file) {
		return file;
	}
}
