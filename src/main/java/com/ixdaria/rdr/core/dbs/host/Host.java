package com.ixdaria.rdr.core.dbs.host;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * A backup server's answer to a host check, read from the reply of /obs/api/CheckDuplicatedUser.do
 * (posted the list of the other backup servers) or /obs/api/AuthSystemUser.do:
 * <Host IsSelfCheck="Y" Host="h" Port="p"/> the list holds the server itself;
 * <Host UserName="bob" Host="h" Port="p"/> its user bob is also on h:p;
 * <Host/> or <OK/> nothing found; <err>message</err> the check failed (getErrMsg).
 */
public class Host
{
	private boolean isSelfCheck = false;
	private String userName;
	private String host;
	private long port = 0;
	private String errMsg;

	public Host(InputStream in) throws IOException
	{
		Element root;
		try
		{
			root = new SAXBuilder().build(in).getRootElement();
		}
		catch (JDOMException e)
		{
			throw new IOException("[Host] Unreadable host check reply: " + e.getMessage());
		}

		// An <err> reply sets only errMsg; the other fields keep false, null and 0.
		if ("err".equals(root.getName()))
		{
			this.errMsg = root.getTextTrim();
			return;
		}
		// Any IsSelfCheck other than "Y", or none at all, counts as false.
		this.isSelfCheck = "Y".equals(root.getAttributeValue("IsSelfCheck"));
		this.userName = root.getAttributeValue("UserName");
		this.host = root.getAttributeValue("Host");
		if (root.getAttributeValue("Port") != null)
		{
			// A non-numeric Port throws NumberFormatException, not IOException. A missing Port
			// leaves 0.
			this.port = Long.parseLong(root.getAttributeValue("Port"));
		}
	}

	public boolean getIsSelfCheck()
	{
		return this.isSelfCheck;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getHost()
	{
		return this.host;
	}

	public long getPort()
	{
		return this.port;
	}

	public String getErrMsg()
	{
		return this.errMsg;
	}
}
