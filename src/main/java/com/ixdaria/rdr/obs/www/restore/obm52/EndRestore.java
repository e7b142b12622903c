/*
 * Relays a client request for one login to the host that serves it and streams the host's reply
 * back as plain text. execute finds the host from LOGIN and answers at once if there is none.
 * forwardEndRestore sends LOGIN plus any PWD and RJOB to the host and pipes the reply body
 * through.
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

public class EndRestore extends AbstractRestore
{
	/**
	 * Returns null on every path, so Struts does no forward; the reply body is written here or by
	 * the inherited helpers.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/plain");
		String login = request.getParameter("LOGIN");
		
		try
		{
			Host host = findHostByLogin("[restore.EndRestore.getHost] ", login);
			if (host == null)
			{
				writeNoSuchUser(response);
				return null;
			}
			forwardEndRestore(host, request, response);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Config.getLogger().logObcError("[restore.EndRestore.doPost]", e);
			writeErrorResponse(response, e);
		}
		return null;
	}

	private void forwardEndRestore(Host machine, HttpServletRequest request, HttpServletResponse response) throws Exception
	{	
		OutputStream oos 	= null;
		InputStream in 	= null;
		
		int len 			= 0;
		
		byte buffer[] 		= new byte[32768];
				
		HttpConnection connection = Config.getConnectionManager().getConnection(machine.getProtocol());
		
		HashMap p = new HashMap(3);		
		p.put("LOGIN", request.getParameter("LOGIN"));
		if ((request.getParameter("PWD")) != null)
			p.put("PWD", request.getParameter("PWD"));
		if ((request.getParameter("RJOB")) != null)
			p.put("RJOB", request.getParameter("RJOB"));
		
		try
		{
			in = new BufferedInputStream(connection.sendRequest(machine.getHostname(), Long.toString(machine.getPort()), 
					"/obs" + request.getServletPath(), p), 4096);
			oos = new BufferedFileOutputStream(response.getOutputStream(), 32768);
			
			// read gives -1 only at end of stream; flushing each chunk sends it to the client as
			// it arrives.
			while ((len = in.read(buffer)) != -1)
			{
				oos.write(buffer,0,len);
				oos.flush();
			}			
		}
		finally
		{		
			try
			{
				if (oos != null)
					oos.close();
			}
			finally
			{
				// Reached even if closing oos throws, so the host stream is still released.
				if (in != null)
					in.close();
			}
		}
	}	
}
