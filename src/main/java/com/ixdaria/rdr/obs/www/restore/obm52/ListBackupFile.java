/*
 * Passes a listing request for one login through to its host and streams back whatever the host
 * returns as an octet-stream body. execute resolves the host from LOGIN, replies with the
 * no-such-user message when there is none, and logs and reports any exception.
 * forwardListBackupFile builds the parameter map from the client request, calls the host on the
 * same servlet path prefixed with /obs, and copies the reply chunk by chunk.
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

public class ListBackupFile extends AbstractRestore
{
	/**
	 * Always returns null, which tells Struts the response is already handled and no forward
	 * follows.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Set the MIME type of the response. It is application/octet-stream for most download files
		response.setContentType("application/octet-stream");
		String login = request.getParameter("LOGIN");
		
		try
		{		
			Host host = findHostByLogin("[restore.ListBackupFile.getHost] ", login);
			if (host == null)
			{
				writeNoSuchUser(response);
				return null;
			}
			forwardListBackupFile(host, request, response);
		}
		catch (Exception e)
		{
			// Errors are logged and reported in the response body.
			e.printStackTrace();
			Config.getLogger().logObcError("[restore.ListBackupFile.doPost]", e);
			writeErrorResponse(response, e);
		}	
		
		return null;
	}	

	// Forward the file from obc
	private void forwardListBackupFile(Host machine, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		OutputStream oos 	= null;
		InputStream in 	= null;
		
		int len = 0;
		
		byte buffer[]= new byte[32768];
				
		HttpConnection connection = Config.getConnectionManager().getConnection(machine.getProtocol());
		
		// LOGIN is always put, with a null value if the client left it out; every other key is
		// copied only when present, so absent parameters never appear in the map. The 8 is only an
		// initial capacity.
		HashMap p = new HashMap(8);		
		p.put("LOGIN", 			request.getParameter("LOGIN"));
		if ((request.getParameter("PWD")) != null)
			p.put("PWD", 		request.getParameter("PWD"));
		if ((request.getParameter("BSET")) != null)
			p.put("BSET",		request.getParameter("BSET"));
		if ((request.getParameter("BJOB")) != null)
			p.put("BJOB",		request.getParameter("BJOB"));
		if ((request.getParameter("DIR")) != null)
			p.put("DIR",		request.getParameter("DIR"));
		if ((request.getParameter("START_PT")) != null)
			p.put("START_PT",	request.getParameter("START_PT"));
		if ((request.getParameter("LIST_AMT")) != null)
			p.put("LIST_AMT",	request.getParameter("LIST_AMT"));
		if ((request.getParameter("LIST_TYPE")) != null)
			p.put("LIST_TYPE",	request.getParameter("LIST_TYPE"));
		
		try
		{
			in = new BufferedInputStream(connection.sendRequest(machine.getHostname(), Long.toString(machine.getPort()), 
					"/obs" + request.getServletPath(), p), 4096);
			// The response stream is taken only after sendRequest returned, so a host that cannot
			// be reached fails before any body bytes are written.
			oos = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			
			// Each read fills at most the 32768-byte buffer and is written and flushed before the
			// next read, so a large listing streams through without being held in memory.
			while ((len = in.read(buffer)) != -1)
			{
				oos.write(buffer,0,len);
				oos.flush();
			}			
		}
		finally
		{
			// Closes the output first, then the input in the inner finally, which still runs if
			// the first close throws.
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
