package com.ixdaria.obs;

import java.io.IOException;

/**
 * Thrown by the logged file system and the files it records.
 */
public class LfsException extends IOException {
	/**
	 * An IOException, so callers that catch IOException also catch this.
	 */
	public LfsException() {
		super();
	}

	public LfsException(String message) {
		super(message);
	}
}
