package com.ixdaria.rdr.www.system.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.junit.Test;

public class EditServerConfigFormTest
{
	/**
	 * A post of the configuration page (Struts resets the session form, then fills the indexed
	 * fields) changes the stored rows in place and unticks a language whose box was not sent.
	 */
	@Test
	public void postFillsStoredRowsAndUntickedLanguageIsCleared() throws Exception
	{
		EditServerConfigForm form = new EditServerConfigForm();
		EditServerConfigForm.HostBean host = new EditServerConfigForm.HostBean("Host-1000001", "sys", "pwd", "http", "localhost", "8080", "enable");
		form.setHosts(Arrays.asList(new Object[] { host }));
		EditServerConfigForm.LanguageBean en = new EditServerConfigForm.LanguageBean("GLOBAL.Language.en", "en", true, true);
		EditServerConfigForm.LanguageBean ko = new EditServerConfigForm.LanguageBean("GLOBAL.Language.ko", "ko", true, true);
		form.setShownLanguages(Arrays.asList(new Object[] { en, ko }));

		Map post = new HashMap();
		post.put("hosts[0].port", "9090");
		post.put("hosts[0].status", "disable");
		post.put("shownLanguages[1].shown", "on");
		post.put("newHost.hostName", "backup2");
		post.put("checkDupUsersJob.hour", "3");
		form.reset(null, null);
		BeanUtils.populate(form, post);

		assertSame(host, form.getHosts()[0]);
		assertEquals("9090", host.getPort());
		assertEquals("disable", host.getStatus());
		assertFalse(en.getShown());
		assertTrue(ko.getShown());
		assertEquals("backup2", form.getNewHost().getHostName());
		assertEquals("3", form.getCheckDupUsersJob().getHour());
	}
}
