package com.ixdaria.obs;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes records as comma separated lines that CsvReader reads back. A backslash escapes the
 * backslash, the comma and the comment character; line feed, carriage return, tab and form feed
 * become \n, \r, \t and \f. A null column is written as an empty one.
 */
public class CsvWriter {
	/**
	 * Records end in the platform separator. CsvReader accepts \n, \r or both.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	private final Writer out;
	private final char commentChar;

	public CsvWriter(Writer out, char commentChar) {
		this.out = out;
		this.commentChar = commentChar;
	}

	public void writeRecord(String[] columns) throws IOException {
		StringBuffer line = new StringBuffer();
		// An empty array writes a blank line, which CsvReader skips instead of reading it as a
		// record.
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				line.append(',');
			}
			// Null becomes empty, so null and "" read back the same.
			String column = columns[i] == null ? "" : columns[i];
			for (int j = 0; j < column.length(); j++) {
				char c = column.charAt(j);
				switch (c) {
					case '\n':
						line.append("\\n");
						break;
					case '\r':
						line.append("\\r");
						break;
					case '\t':
						line.append("\\t");
						break;
					case '\f':
						line.append("\\f");
						break;
					case '\\':
					case ',':
						line.append('\\').append(c);
						break;
					default:
						// A comment character is escaped wherever it appears. This keeps a record
						// that starts with it from being read as a comment.
						if (c == commentChar) {
							line.append('\\');
						}
						line.append(c);
				}
			}
		}
		out.write(line.append(lineSeparator).toString());
	}

	public void close() throws IOException {
		out.close();
	}
}
