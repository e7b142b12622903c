package com.ixdaria.rdr.obs.obc;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsBackupRequest;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processes get delete directory status requests coming from the backup client
 */
public class CdpGetDeleteDirectoryStatusRqt extends ObsReplyServlet
{
	/**
	 * Handles a get delete directory status request. It routes by the user's host and relays the
	 * reply. An unknown user gets the no-such-user reply.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    hsrps.setContentType("text/plain");
		    
		    // Starts as null so finally closes the stream only if it was opened.
		    InputStream in = null;
		    ObsRequest  obsrqt = null;
		    
		    try
			{
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	
		    	// read the request in
		    	obsrqt = new ObsRequest();
		    	// Routing uses the user named in this body.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        // get the host to route the request through
		    	Host host = getHost("[obc.CdpGetDeleteDirectoryStatusRqt.getHost] ", rqt.getLoginName());
		        
		        // With no host, nothing is forwarded.
		        if (host == null)
		    	{
		        	writeNoSuchUser(hsrps);
		    	}
		        else
		        {
		        	// Failures inside proxying fall through to the catch below.
		        	proxyToHost(rqt, host, hsrqt, hsrps);
		        }
			}
		    catch (Exception e)
			{
		    	// Logs the failure and returns it to the client as an exception reply.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpGetDeleteDirectoryStatusRqt.doPost]", e);
				writeException(hsrps, e);
			}
		    finally
		    {
				// Always releases the request stream. A close error goes to the outer catch.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// Rethrown unchecked so the method keeps the servlet signature.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Proxy the request through to the appropriate host.
	 * 
	 * @param rqt Request to be sent
	 * @param host Host to proxy the request to.
	 * @param hsrqt HTTP servlet request object.
	 * @param hsrps HTTP servlet response object.
	 */
	private void proxyToHost(
		ObsBackupRequest rqt, 
		Host host, 
		HttpServletRequest hsrqt, 
		HttpServletResponse hsrps)
	{
		// Forwards the query string, plus a request body carrying the sequence, to the host, and
		// streams its reply back.
		try
		{
			// get the connection
			HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
			
			// create the url
			String url = 
				"u" + "=" + UrlUtil.encode(hsrqt.getParameter("u")) + "&" +
				"ver" + "=" + UrlUtil.encode(hsrqt.getParameter("ver")) + "&" +
				"os" + "=" + UrlUtil.encode(hsrqt.getParameter("os")) + "&" +
				"ip" + "=" + UrlUtil.encode(hsrqt.getParameter("ip")) + "&" +
				"bset" + "=" + UrlUtil.encode(hsrqt.getParameter("bset")) + "&" +
				"seq" + "=" + UrlUtil.encode(hsrqt.getParameter("seq"));
			
			// generate the full path
			String path = "/obs" + hsrqt.getServletPath() + "?" + url;
			
			// repackage the request 
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId(), rqt.getOthers());
			
			// Starts as null so finally closes only the streams that were opened.
			OutputStream out = null;
			InputStream in = null;
			
			byte[] buffer = new byte[32768];
			// Set to -1 at the end of the host's reply.
			int read = 0;
			
			try
			{
				// send the post request
				in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsrqt);
				// open the outputstream
				out = new BufferedFileOutputStream(hsrps.getOutputStream(), 32768);

				// copy the host's response to the client
				while ((read = in.read(buffer)) != -1)
				{
					// Writes only the bytes this read filled.
					out.write(buffer, 0, read);
					// Flushed per chunk so the client gets the reply as it streams.
					out.flush();
				}
			}
			finally
			{
				// Closes the output before the input. If this throws, in is still closed.
				try
				{
					if (out != null)
					{
						out.close();
					}
				}
				finally
				{
					if (in != null)
					{
						in.close();
					}
				}
			}
		}
		catch (Throwable t)
		{
			// Checked exceptions reach doPost without being declared.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Relies on erasure. It never returns; callers write "throw sneakyThrow(t)".
		throw (T) t;
	}
}
