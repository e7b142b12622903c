package com.ixdaria.rdr.core.key.obs;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A backup server's licence, read from its /obs/api/GetLicense.do reply:
 * <License LicenseeName="..." LicenseKey="..." ObsVersion="6.3.0.0"/>, or <err>message</err>.
 * An attribute the server leaves out reads as null.
 */
public class License
{
	private String licenseeName;
	private String licenseKey;
	private String obsVersion;

	/**
	 * @throws IOException for an <err> reply, with its message
	 */
	public License(InputStream in) throws IOException
	{
		Element root;
		try
		{
			root = new SAXBuilder().build(in).getRootElement();
		}
		catch (JDOMException e)
		{
			throw new IOException("[License] Unreadable GetLicense reply: " + e.getMessage());
		}

		// An <err> reply throws with its text. Otherwise the attributes are read without checking
		// the root's name.
		if ("err".equals(root.getName()))
		{
			throw new IOException(root.getTextTrim());
		}
		this.licenseeName = root.getAttributeValue("LicenseeName");
		this.licenseKey = root.getAttributeValue("LicenseKey");
		this.obsVersion = root.getAttributeValue("ObsVersion");
	}

	public String getLicenseeName()
	{
		return this.licenseeName;
	}

	public String getLicenseKey()
	{
		return this.licenseKey;
	}

	public String getObsVersion()
	{
		return this.obsVersion;
	}
}
