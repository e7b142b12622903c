package com.ixdaria.obs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma separated records, one a line. A backslash takes the next character as it is, or,
 * for an escape code, the character that code stands for. Blank lines and lines that start with
 * a comment character are skipped.
 */
public class CsvReader {
	private final BufferedReader in;
	private String comments = "";
	private String escapeCodes = "";
	private String escapeChars = "";

	public CsvReader(Reader in) {
		this.in = new BufferedReader(in);
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * The code at each index stands for the character at the same index, e.g. "nrtf" for
	 * "\n\r\t\f".
	 */
	public void setEscapes(String codes, String chars) {
		this.escapeCodes = codes;
		this.escapeChars = chars;
	}

	/**
	 * Returns the columns of the next record, or null at the end.
	 */
	public String[] readRecord() throws IOException {
		int c;
		while (true) {
			// Skips line ends and whole comment lines until the first character of a record.
			c = in.read();
			if (c == -1) {
				return null;
			}
			// A "\r\n" pair is skipped as two line ends, so CRLF and LF files read alike.
			if (c == '\n' || c == '\r') {
				continue;
			}
			// Only the first character of a line is tested. A comment character later in the line
			// is data.
			if (comments.indexOf((char) c) < 0) {
				break;
			}
			while (c != -1 && c != '\n' && c != '\r') {
				c = in.read();
			}
		}

		List columns = new ArrayList();
		StringBuffer column = new StringBuffer();
		while (c != -1 && c != '\n' && c != '\r') {
			// An unescaped comma ends a column, so "a,,b" gives three columns with an empty middle
			// one.
			if (c == ',') {
				columns.add(column.toString());
				column.setLength(0);
			} else if (c == '\\') {
				// An escaped line end is kept as a character, so one record may span lines.
				c = in.read();
				if (c == -1) {
					// A backslash at the end of input is dropped.
					break;
				}
				int code = escapeCodes.indexOf((char) c);
				column.append(code < 0 ? (char) c : escapeChars.charAt(code));
			} else {
				column.append((char) c);
			}
			c = in.read();
		}
		// The last column is always added, so a record has at least one column.
		columns.add(column.toString());
		return (String[]) columns.toArray(new String[columns.size()]);
	}

	public void close() throws IOException {
		in.close();
	}
}
