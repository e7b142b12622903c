/*
 * Settings for the redo log: its directories, size limit, switches and the current log file
 * sequence. RedoLogWriter advances the sequence by calling setSequence and then checkpoint.
 */
package com.ixdaria.obs;

import java.io.File;
import java.io.IOException;

public interface LogConfig {
	void checkpoint() throws IOException;
	
	void load() throws IOException;
	
	File getLogDir();
	
	File getRedoDir();
	
	long getMaxSize();
	
	short getSequence();
	
	void setSequence(short sequence);
	
	void setLastSequence(short lastSequence);
	
	void setMaxSize(long maxSize);
	
	boolean isCompressed();
	
	void setCompressed(boolean compressed);

	boolean isSyncEnabled();
	
	void setSyncEnabled(boolean syncEnabled);

	boolean isVerbose();

	void setVerbose(boolean verbose);
	
	void setOffset(long offset);
}
