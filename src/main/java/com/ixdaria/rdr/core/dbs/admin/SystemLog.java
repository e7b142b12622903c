package com.ixdaria.rdr.core.dbs.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The system log: one file per day, named yyyy-MM-dd.log, in the log directory. Each line is
 * the time in milliseconds, a tab and the message, with backslashes, line breaks and carriage
 * returns written as \\, \n and \r.
 */
public class SystemLog
{
	private static final String SUFFIX = ".log";

	private final File dir;

	public SystemLog(File dir) throws IOException
	{
		// An existing directory is kept. If mkdirs fails, or a plain file already has that name,
		// the constructor throws IOException.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("[SystemLog] Cannot create " + dir);
		this.dir = dir;
	}

	/**
	 * Returns the days that have a log, as yyyy-MM-dd.
	 */
	public synchronized String[] list()
	{
		File[] files = dir.listFiles();
		ArrayList dates = new ArrayList();
		for (int i = 0; files != null && i < files.length; i++)
		{
			String name = files[i].getName();
			// Only files ending in .log count; subdirectories and other files are skipped. The
			// result follows listFiles order and is not sorted here.
			if (files[i].isFile() && name.endsWith(SUFFIX))
				dates.add(name.substring(0, name.length() - SUFFIX.length()));
		}
		return (String[])dates.toArray(new String[dates.size()]);
	}

	/**
	 * Appends a message to the log of the day of the time given.
	 */
	public synchronized void write(long time, String msg) throws IOException
	{
		// Opens in append mode and closes after every line. The day is taken from the time in the
		// default time zone.
		Writer w = new OutputStreamWriter(new FileOutputStream(getFile(new Date(time)), true), "UTF-8");
		try
		{
			// Escaping keeps each message on one line. A tab inside the message survives, since
			// read splits at the first tab.
			w.write(Long.toString(time) + "\t" + escape(msg) + "\n");
		}
		finally
		{
			w.close();
		}
	}

	/**
	 * Reads one page of the log of a day: bean.getSizeToRead() rows from row bean.getIndex()
	 * (counted from 0); a negative index reads the last page, from lastPageStart. Fills the rows
	 * and the total row count into the bean and returns it.
	 */
	public synchronized LogBean read(Date date, LogBean bean) throws IOException
	{
		ArrayList all = new ArrayList();
		File f = getFile(date);
		if (f.exists())
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			try
			{
				String line;
				while ((line = r.readLine()) != null)
				{
					int tab = line.indexOf('\t');
					// Lines without a tab are skipped. A non-numeric time ends the read with
					// NumberFormatException.
					if (tab < 0)
						continue;
					all.add(new Row(new Date(Long.parseLong(line.substring(0, tab))), unescape(line.substring(tab + 1))));
				}
			}
			finally
			{
				r.close();
			}
		}

		long total = all.size();
		long size = bean.getSizeToRead();
		// Any negative index means the last page. An index past the end gives no rows, since stop
		// then lies below start.
		long start = bean.getIndex() < 0 ? lastPageStart(total, size) : bean.getIndex();
		long stop = Math.min(total, start + size);
		ArrayList rows = new ArrayList();
		for (long i = start; i < stop; i++)
			rows.add(all.get((int)i));

		bean.setTotalRow(total);
		bean.setCollection(rows);
		return bean;
	}

	/**
	 * The first row (from 0) of the last page: the last multiple of the page size below the row
	 * count, e.g. 200 for 237 rows of pages of 50, 150 for 200 rows and 0 for none.
	 */
	public static long lastPageStart(long total, long size)
	{
		// size must be positive, since 0 divides by zero. For 0 rows, -1 - (-1) gives 0.
		return (total - 1) - ((total - 1) % size);
	}

	private File getFile(Date date)
	{
		return new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(date) + SUFFIX);
	}

	private static String escape(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String unescape(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// A backslash at the very end is kept as is. Any escape other than n or r yields the
			// next char, so \\ gives one backslash.
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			}
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The page asked for (index, size to read) and the page read (rows, total rows of the day).
	 */
	public static class LogBean implements Serializable
	{
		/**
		 * The defaults ask for the last page of 50 rows.
		 */
		private long index = -1;
		private long sizeToRead = 50;
		private long totalRow;
		private Collection collection = new ArrayList();

		public long getIndex()
		{
			return index;
		}

		public void setIndex(long index)
		{
			this.index = index;
		}

		public long getSizeToRead()
		{
			return sizeToRead;
		}

		public void setSizeToRead(long sizeToRead)
		{
			this.sizeToRead = sizeToRead;
		}

		public long getTotalRow()
		{
			return totalRow;
		}

		void setTotalRow(long totalRow)
		{
			this.totalRow = totalRow;
		}

		public Collection getCollection()
		{
			return collection;
		}

		void setCollection(Collection collection)
		{
			this.collection = collection;
		}
	}

	/**
	 * One message of the log.
	 */
	public static class Row implements Serializable
	{
		private final Date timestamp;
		private final String errMsg;

		public Row(Date timestamp, String errMsg)
		{
			this.timestamp = timestamp;
			this.errMsg = errMsg;
		}

		public Date getTimestamp()
		{
			return timestamp;
		}

		public String getErrMsg()
		{
			return errMsg;
		}
	}
}
