/*
 * Forwards a job-listing request for one login to the host that holds it and relays the host's
 * reply unchanged as an octet-stream body. execute maps LOGIN to a host, answers directly when
 * none is found, and logs and reports failures. forwardListBackupJob sends LOGIN and any PWD and
 * BSET to the host under /obs plus this servlet path.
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

public class ListBackupJob extends AbstractRestore
{
	/**
	 * Every path returns null, meaning no Struts forward; output comes from the relay or the
	 * inherited reply helpers.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Set the MIME type of the response. It is application/octet-stream for most download files
		response.setContentType("application/octet-stream");
		String login = request.getParameter("LOGIN");
		
		try
		{		
			Host host = findHostByLogin("[restore.ListBackupJob.getHost] ", login);
			if (host == null)
			{
				writeNoSuchUser(response);
				return null;
			}
			forwardListBackupJob(host, request, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[restore.ListBackupJob.doPost]", e);
			writeErrorResponse(response, e);
		}	
		
		return null;
	}
	
	// Forward the file from obc
	private void forwardListBackupJob(Host machine, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		OutputStream oos 	= null;
		InputStream in 	= null;
		
		int len = 0;
		
		byte buffer[] 		= new byte[32768];
				
		HttpConnection connection = Config.getConnectionManager().getConnection(machine.getProtocol());
		
		// Only parameters the client sent, besides LOGIN, enter the map; at most three keys,
		// matching the initial size.
		HashMap p 			= new HashMap(3);		
		p.put("LOGIN", 		request.getParameter("LOGIN"));
		if ((request.getParameter("PWD")) != null)
			p.put("PWD",	request.getParameter("PWD"));
		if ((request.getParameter("BSET")) != null)
			p.put("BSET",	request.getParameter("BSET"));
		
		try
		{
			in = new BufferedInputStream(connection.sendRequest(machine.getHostname(), Long.toString(machine.getPort()), 
					"/obs" + request.getServletPath(), p), 4096);
			// Wraps the servlet stream with a 32768-byte buffer, the same size as the copy buffer.
			oos = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			
			// Loops until read returns -1; the flush after each write pushes data out while the
			// host is still sending.
			while ((len = in.read(buffer)) != -1)
			{
				oos.write(buffer,0,len);
				oos.flush();
			}			
		}
		finally
		{		
			// The nested finally makes the input close run even when closing the output fails.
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
