package com.ixdaria.obs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The logged file system settings kept in lfsConfig.xml, one element
 * &lt;lfs log-dir archive-dir log-seq log-file-seq sync-log-file-seq sync-log-seq clean-shutdown
 * syncing logging/&gt; with Y/N flags. checkpoint() writes the file through a ".tmp" copy.
 */
class StoreImpl implements LogConfig {
	private final File configFile;
	private final File tmpFile;
	private final File logRoot;
	private String logDir;
	private String archiveDir;
	private long logSeq;
	private short logFileSeq;
	private short syncLogFileSeq;
	private long syncLogSeq;
	private boolean cleanShutdown;
	private boolean syncing;
	private boolean logging;

	/**
	 * Reads the file at once: a missing or unreadable file throws, so the caller can write a
	 * default one and try again.
	 */
	StoreImpl(File configFile, LogFileSystem owner, File logRoot) throws IOException {
		this.configFile = configFile;
		// The temporary file sits in the same directory as the real one, so the final rename stays
		// within one file system.
		this.tmpFile = new File(configFile.getPath() + ".tmp");
		this.logRoot = logRoot;
		load();
	}

	public synchronized void load() throws IOException {
		Element lfs;
		try {
			// I/O errors such as a missing file pass out as they are; parse errors become
			// IOException below.
			lfs = new SAXBuilder().build(configFile).getRootElement();
		} catch (JDOMException e) {
			throw new IOException("Cannot read " + configFile.getPath() + ": " + e.getMessage());
		}
		if (!"lfs".equals(lfs.getName())) {
			throw new IOException("Cannot read " + configFile.getPath() + ": no lfs element");
		}
		try {
			// Missing attributes take defaults: empty directories, sequences 0, and sync-log-seq
			// -1.
			logDir = lfs.getAttributeValue("log-dir", "");
			archiveDir = lfs.getAttributeValue("archive-dir", "");
			logSeq = Long.parseLong(lfs.getAttributeValue("log-seq", "0"));
			// A value outside -32768..32767 fails to parse and is reported as an unreadable file.
			logFileSeq = Short.parseShort(lfs.getAttributeValue("log-file-seq", "0"));
			syncLogFileSeq = Short.parseShort(lfs.getAttributeValue("sync-log-file-seq", "0"));
			syncLogSeq = Long.parseLong(lfs.getAttributeValue("sync-log-seq", "-1"));
		} catch (NumberFormatException e) {
			throw new IOException("Cannot read " + configFile.getPath() + ": " + e.getMessage());
		}
		// Only an exact "Y" is true; "y", "N" or an absent attribute gives false.
		cleanShutdown = "Y".equals(lfs.getAttributeValue("clean-shutdown"));
		syncing = "Y".equals(lfs.getAttributeValue("syncing"));
		logging = "Y".equals(lfs.getAttributeValue("logging"));
	}

	public synchronized void checkpoint() throws IOException {
		Element lfs = new Element("lfs");
		lfs.setAttribute("log-dir", logDir);
		lfs.setAttribute("archive-dir", archiveDir);
		lfs.setAttribute("log-seq", Long.toString(logSeq));
		lfs.setAttribute("log-file-seq", Short.toString(logFileSeq));
		lfs.setAttribute("sync-log-file-seq", Short.toString(syncLogFileSeq));
		lfs.setAttribute("sync-log-seq", Long.toString(syncLogSeq));
		lfs.setAttribute("clean-shutdown", cleanShutdown ? "Y" : "N");
		lfs.setAttribute("syncing", syncing ? "Y" : "N");
		lfs.setAttribute("logging", logging ? "Y" : "N");
		// Writing the temporary file first leaves the old file whole if the output fails.
		OutputStream out = new FileOutputStream(tmpFile);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(lfs), out);
		} finally {
			out.close();
		}
		// The old file goes only once the new one is complete.
		if (!tmpFile.renameTo(configFile)) {
			// Renaming onto an existing file fails on some platforms. Between this delete and the
			// retry, only the temporary file holds the settings.
			configFile.delete();
			if (!tmpFile.renameTo(configFile)) {
				throw new IOException("Cannot rename " + tmpFile.getPath() + " to " + configFile.getPath());
			}
		}
	}

	public synchronized File getLogDir() {
		// An empty log-dir means logRoot itself.
		return "".equals(logDir) ? logRoot : new File(logDir);
	}

	/**
	 * The redo files get a folder of their own, since it is purged whenever logging stops.
	 */
	public synchronized File getRedoDir() {
		// An empty archive-dir means the folder "redo" under logRoot.
		return "".equals(archiveDir) ? new File(logRoot, "redo") : new File(archiveDir);
	}

	public synchronized long getMaxSize() {
		// The same field that setOffset writes, so setting the offset also changes the max size.
		return logSeq;
	}

	public synchronized void setMaxSize(long maxSize) {
		// Setters change the values in memory only; checkpoint writes them to the file.
		logSeq = maxSize;
	}

	/**
	 * The offset and the max size are one value, log-seq.
	 */
	public synchronized void setOffset(long offset) {
		logSeq = offset;
	}

	public synchronized short getSequence() {
		return logFileSeq;
	}

	public synchronized void setSequence(short sequence) {
		logFileSeq = sequence;
	}

	public synchronized void setLastSequence(short lastSequence) {
		// Saved as sync-log-file-seq.
		syncLogFileSeq = lastSequence;
	}

	public synchronized boolean isCompressed() {
		// Backed by the clean-shutdown attribute.
		return cleanShutdown;
	}

	public synchronized void setCompressed(boolean compressed) {
		cleanShutdown = compressed;
	}

	public synchronized boolean isSyncEnabled() {
		return syncing;
	}

	public synchronized void setSyncEnabled(boolean syncEnabled) {
		syncing = syncEnabled;
	}

	public synchronized boolean isVerbose() {
		// Backed by the logging attribute.
		return logging;
	}

	public synchronized void setVerbose(boolean verbose) {
		logging = verbose;
	}
}
