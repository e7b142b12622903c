/*
 * Sends a request to start work for one login to the login's host and streams the host's answer
 * back as an octet-stream body. execute finds the host from LOGIN, replies with no-such-user when
 * none exists, and logs and reports any exception. forwardStartRestore copies the fixed parameters
 * plus the numbered S and D series into one map, posts it to /obs plus this servlet path, and
 * relays the reply chunk by chunk.
 */
package com.ixdaria.rdr.obs.www.restore.obm52;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.obs.www.restore.AbstractRestore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StartRestore extends AbstractRestore
{
	/**
	 * Always returns null, so Struts forwards nowhere and the body is whatever was written here.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Set the MIME type of the response. It is application/octet-stream for most download files
		response.setContentType("application/octet-stream");
		String login = request.getParameter("LOGIN");
		
		try
		{		
			Host host = findHostByLogin("[restore.StartRestore.getHost] ", login);
			if (host == null)
			{
				writeNoSuchUser(response);
				return null;
			}
			forwardStartRestore(host, request, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[restore.StartRestore.doPost]", e);
			writeErrorResponse(response, e);
		}	
		
		return null;
	}
	
	// Forward the file from obc
	private void forwardStartRestore(Host machine, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		OutputStream oos 	= null;
		InputStream in 	= null;
		
		int len 			= 0;
		
		byte buffer[] 		= new byte[32768];
				
		HttpConnection connection = Config.getConnectionManager().getConnection(machine.getProtocol());
		
		// Default capacity, since the numbered S and D series give no fixed count of keys.
		HashMap p 			= new HashMap();		
		p.put("LOGIN", 		request.getParameter("LOGIN"));
		if ((request.getParameter("PWD")) != null)
			p.put("PWD",	request.getParameter("PWD"));
		if ((request.getParameter("BSET")) != null)
			p.put("BSET",	request.getParameter("BSET"));
		if ((request.getParameter("BJOB")) != null)
			p.put("BJOB",	request.getParameter("BJOB"));
		if ((request.getParameter("RJOB")) != null)
			p.put("RJOB",	request.getParameter("RJOB"));
		// Collects S1, S2, ... and stops at the first missing index: with S1, S2 and S4 sent, only
		// S1 and S2 are forwarded.
		int i = 1;
		while ((request.getParameter("S" + Integer.toString(i))) != null)
		{
			p.put("S" + Integer.toString(i), request.getParameter("S" + Integer.toString(i)));
			i++;
		}
		// Restarts the counter so the D series is scanned from D1 independently of how many S
		// values there were.
		i = 1;
		while ((request.getParameter("D" + Integer.toString(i))) != null)
		{
			p.put("D" + Integer.toString(i), request.getParameter("D" + Integer.toString(i)));
			i++;
		}
		if ((request.getParameter("ver")) != null)
			p.put("ver",	request.getParameter("ver"));
		if ((request.getParameter("TYPE")) != null)
			p.put("TYPE",	request.getParameter("TYPE"));
				
		try
		{
			in = new BufferedInputStream(connection.sendRequest(machine.getHostname(), Long.toString(machine.getPort()), 
					"/obs" + request.getServletPath(), p), 4096);
			oos = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			
			// Reads until -1 and flushes every chunk so the client sees the host's reply as it
			// arrives.
			while ((len = in.read(buffer)) != -1)
			{
				oos.write(buffer,0,len);
				oos.flush();
			}			
		}
		finally
		{		
			// The inner finally closes the host stream even if closing the output throws.
			try
			{
				if (oos != null)
					oos.close();
			}
			finally
			{
				if (in != null)
					in.close();
			}
		}
	}
}
