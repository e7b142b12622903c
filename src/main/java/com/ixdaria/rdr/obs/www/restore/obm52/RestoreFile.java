/*
 * Hands a restore request for one login to that login's host and streams the host's response to
 * the client as an octet-stream body. execute looks up the host by LOGIN, writes the no-such-user
 * reply if there is none, and turns any exception into a logged error reply. forwardRestoreFile
 * copies LOGIN and whichever of PWD, RJOB, BSET, BJOB, PATH, DJOB and TYPE are present into the
 * request it sends to /obs plus this servlet path.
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

public class RestoreFile extends AbstractRestore
{
	/**
	 * Returns null on each path: Struts then does no forward, as the response has been written
	 * directly.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// Set the MIME type of the response. It is application/octet-stream for most download files
		response.setContentType("application/octet-stream");
		String login = request.getParameter("LOGIN");
		
		try
		{		
			Host host = findHostByLogin("[restore.RestoreFile.getHost] ", login);
			if (host == null)
			{
				writeNoSuchUser(response);
				return null;
			}
			forwardRestoreFile(host, request, response);
		}
		catch (Exception e)
		{
			// The response stream is opened only after the host answered, so a failed host request
			// still gets the error reply.
			e.printStackTrace();
			Config.getLogger().logObcError("[restore.RestoreFile.doPost]", e);
			writeErrorResponse(response, e);
		}	
		
		return null;
	}	

	// Forward the file from obc
	private void forwardRestoreFile(Host machine, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		OutputStream oos 	= null;
		InputStream in 	= null;
		
		int len = 0;
		
		byte buffer[]= new byte[32768];
			
		HttpConnection connection = Config.getConnectionManager().getConnection(machine.getProtocol());
		
		// LOGIN goes in unconditionally; the seven optional keys are added only when non-null, so
		// up to eight entries fit the initial capacity.
		HashMap p = new HashMap(8);		
		p.put("LOGIN", 		request.getParameter("LOGIN"));
		if ((request.getParameter("PWD")) != null)
			p.put("PWD",	request.getParameter("PWD"));
		if ((request.getParameter("RJOB")) != null)
			p.put("RJOB",	request.getParameter("RJOB"));
		if ((request.getParameter("BSET")) != null)
			p.put("BSET",	request.getParameter("BSET"));
		if ((request.getParameter("BJOB")) != null)
			p.put("BJOB",	request.getParameter("BJOB"));
		if ((request.getParameter("PATH")) != null)
			p.put("PATH",	request.getParameter("PATH"));
		if ((request.getParameter("DJOB")) != null)
			p.put("DJOB",	request.getParameter("DJOB"));
		if ((request.getParameter("TYPE")) != null)
			p.put("TYPE",	request.getParameter("TYPE"));
		
		try
		{
			in = new BufferedInputStream(connection.sendRequest(machine.getHostname(), Long.toString(machine.getPort()), 
					"/obs" + request.getServletPath(), p), 4096);
			oos = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			
			// Copies until end of stream; flushing per chunk keeps a large file from waiting in
			// the output buffer.
			while ((len = in.read(buffer)) != -1)
			{
				oos.write(buffer,0,len);
				oos.flush();
			}			
		}
		finally
		{	
			// Output is closed before input, and the inner finally still closes input if closing
			// output throws.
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
