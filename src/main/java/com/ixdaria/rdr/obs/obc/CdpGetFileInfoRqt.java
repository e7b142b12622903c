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
 * Processes get file info requests coming from the backup client
 */
public abstract class CdpGetFileInfoRqt extends ObsReplyServlet
{
	/**
	 * The reply is binary, hence octet-stream. Unlike the other handlers, errors here are only
	 * logged and no exception reply is written.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    hsrps.setContentType("application/octet-stream");
		    
		    // Starts as null so finally closes only an opened stream.
		    InputStream in = null;
		    
		    try
			{
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	ObsRequest obsrqt = new ObsRequest();
		    	// The user decoded here selects the host.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        Host host = getHost("[obc.CdpGetFileInfoRqt.getHost] ", rqt.getLoginName());
		        
		        // An unknown user gets the no-such-user reply and nothing is forwarded.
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
		    	// No writeException call here, so the client may get an empty or partly written
		    	// binary body.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpGetFileInfoRqt.doPost]", e);
			}
		    finally
		    {
				// Always closes the request stream. A close error is rethrown by the outer catch.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// Rethrows checked exceptions unchecked.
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
		// The rebuilt request carries neither files nor sequence; seq goes only in the query
		// string.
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
			
			OutputStream out = null;
			// Starts as null so finally can skip it if the send failed.
			InputStream in = null;
			
			byte[] buffer = new byte[32768];
			// The count of bytes per read; -1 stops the loop.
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
					// Copies only the filled part of the buffer.
					out.write(buffer, 0, read);
					// Flushes each chunk so binary data streams out without waiting for the buffer
					// to fill.
					out.flush();
				}
			}
			finally
			{
				// Output first, then input. in is closed even if closing out throws.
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
			// Rethrown unchecked; doPost's catch still receives it.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Erasure hides the checked type. The method never returns.
		throw (T) t;
	}
}
