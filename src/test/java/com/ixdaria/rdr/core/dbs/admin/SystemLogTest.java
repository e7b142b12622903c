/*
 * Checks paging through one day of a system log kept in a temporary folder, where five rows are
 * written with the same time and read back by index and page size. It also checks that a day with
 * nothing written reads empty and lists no dates. The read helper turns each page of rows into an
 * ordered list of messages, and list builds the expected list.
 */
package com.ixdaria.rdr.core.dbs.admin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemLogTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPageStartsAtTheIndexAndANegativeIndexReadsTheLastPage() throws Exception
	{
		SystemLog log = new SystemLog(folder.newFolder("log"));
		long now = System.currentTimeMillis();
		for (int i = 0; i < 5; i++)
			log.write(now, "row " + i);

		// Index 2 with size 2 gives rows 2 and 3.
		assertEquals(list("row 2", "row 3"), read(log, 2, 2));
		// A negative index reads the last page: 5 rows in pages of 2 are 0–1, 2–3 and 4, so only
		// row 4 comes back; with size 5 the last page is all five rows.
		assertEquals(list("row 4"), read(log, -1, 2));
		assertEquals(5, read(log, -1, 5).size());
		// A page that runs past the end is cut short: index 4 with size 3 gives only row 4.
		assertEquals(list("row 4"), read(log, 4, 3));

		SystemLog.LogBean bean = new SystemLog.LogBean();
		bean.setIndex(0);
		bean.setSizeToRead(2);
		// getTotalRow counts every row of the day, not just the 2 rows of the page.
		assertEquals(5, log.read(new Date(now), bean).getTotalRow());
		// All five rows share one time, so exactly one date is listed.
		assertEquals(1, log.list().length);
	}

	@Test
	public void aDayWithoutALogReadsEmpty() throws Exception
	{
		SystemLog log = new SystemLog(folder.newFolder("log"));
		// Reading a day with no log gives an empty page rather than an error.
		assertEquals(list(), read(log, -1, 50));
		assertEquals(0, log.list().length);
	}

	/**
	 * Reads the page of today's rows at index and size and returns their messages in the order the
	 * log returned them.
	 */
	private static List read(SystemLog log, long index, long size) throws Exception
	{
		SystemLog.LogBean bean = new SystemLog.LogBean();
		bean.setIndex(index);
		bean.setSizeToRead(size);
		List messages = new ArrayList();
		for (Iterator it = log.read(new Date(), bean).getCollection().iterator(); it.hasNext();)
			messages.add(((SystemLog.Row)it.next()).getErrMsg());
		return messages;
	}

	private static List list(String... s)
	{
		List l = new ArrayList();
		for (int i = 0; i < s.length; i++)
			l.add(s[i]);
		return l;
	}
}
