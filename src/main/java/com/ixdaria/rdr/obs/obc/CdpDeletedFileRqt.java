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
 * Processes delete file requests coming from the backup client
 */
public abstract class CdpDeletedFileRqt extends ObsReplyServlet
{
	/**
	 * Handles a delete file request. It reads the request, routes it by the user's host, and
	 * relays it. If the user has no host, it writes the no-such-user reply.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    hsrps.setContentType("text/plain");
		    
		    // Starts as null so that finally only closes a stream that was opened.
		    InputStream in = null;
		    ObsRequest  obsrqt = null;
		    
		    try
			{
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	
		    	// read the request in
		    	obsrqt = new ObsRequest();
		    	// The host lookup below uses the user decoded from this body.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        // get the host to route the request through
		    	Host host = getHost("[obc.CdpDeletedFileRqt.getHost] ", rqt.getLoginName());
		        
		        // With no host for the user, nothing is forwarded.
		        if (host == null)
		    	{
		        	writeNoSuchUser(hsrps);
		    	}
		        else
		        {
		        	proxyToHost(rqt, host, hsrqt, hsrps);
		        }
			}
		    catch (Exception e)
			{
		    	// Logs the failure and sends it to the client as an exception reply.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpDeletedFileRqt.doPost]", e);
				writeException(hsrps, e);
			}
		    finally
		    {
				// Closes the request stream on every path. A failure to close goes to the outer
				// catch.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// Rethrows checked exceptions without declaring them.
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
	public void proxyToHost(
		ObsBackupRequest rqt, 
		Host host, 
		HttpServletRequest hsrqt, 
		HttpServletResponse hsrps)
	{
		// Forwards the query parameters and a rebuilt request carrying the client's file list,
		// then copies the reply back byte for byte.
		try
		{
			HttpConnection conn = Config.getConnectionManager().getConnection(host.getProtocol());
			
			// create the url
			String url = 
				"u" + "=" + UrlUtil.encode(hsrqt.getParameter("u")) + "&" +
				"ver" + "=" + UrlUtil.encode(hsrqt.getParameter("ver")) + "&" +
				"os" + "=" + UrlUtil.encode(hsrqt.getParameter("os")) + "&" +
				"ip" + "=" + UrlUtil.encode(hsrqt.getParameter("ip")) + "&" +
				"bset" + "=" + UrlUtil.encode(hsrqt.getParameter("bset")) + "&" +
				"seq" + "=" + UrlUtil.encode(hsrqt.getParameter("seq"));
			
			// For example, a servlet path "/x" gives "/obs/x?u=...".
			String path = "/obs" + hsrqt.getServletPath() + "?" + url;
			
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId());
			
			// The file list travels in the body. The seq value is sent only in the query string.
			obsrqt.addFiles(rqt.getFiles());
			
			OutputStream out = null;
			InputStream in = null;
			
			byte[] buffer = new byte[32768];
			// Set to -1 when the host's reply is exhausted.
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
					// Writes only the bytes filled by this read.
					out.write(buffer, 0, read);
					// Flushes each chunk at once so the client receives the reply as it streams.
					out.flush();
				}
			}
			finally
			{
				// Closes the output first. If that throws, the host stream is still closed.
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
			// Rethrown unchecked, to be caught by doPost's catch (Exception).
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Erasure lets any Throwable pass as unchecked. This method never returns normally.
		throw (T) t;
	}
}
