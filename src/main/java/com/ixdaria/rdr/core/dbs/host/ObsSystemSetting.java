package com.ixdaria.rdr.core.dbs.host;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A backup server's system setting, read from its /obs/api/GetSystemSetting.do reply:
 * <SystemSetting Host="backup.example.com" UseLdap="N"/>, or <err>message</err>.
 */
public class ObsSystemSetting
{
	private String host;
	private String useLdap;

	/**
	 * @throws IOException for an <err> reply, with its message
	 */
	public ObsSystemSetting(InputStream in) throws IOException
	{
		Element root;
		try
		{
			root = new SAXBuilder().build(in).getRootElement();
		}
		catch (JDOMException e)
		{
			throw new IOException("[ObsSystemSetting] Unreadable GetSystemSetting reply: " + e.getMessage());
		}

		// Unlike Host, an <err> reply is thrown, so a built object never stands for an error.
		if ("err".equals(root.getName()))
		{
			throw new IOException(root.getTextTrim());
		}
		// Missing attributes read as null. UseLdap is kept as the raw string.
		this.host = root.getAttributeValue("Host");
		this.useLdap = root.getAttributeValue("UseLdap");
	}

	public String getHost()
	{
		return this.host;
	}

	public String getUseLdap()
	{
		return this.useLdap;
	}
}
