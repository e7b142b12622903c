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
 * Processes log info requests coming from the backup client
 */
public class CdpLogInfoRqt extends ObsReplyServlet
{
	/**
	 * Handles a log info request. It routes by the user's host, or writes the no-such-user reply
	 * if there is none.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    hsrps.setContentType("text/plain");
		    
		    // Starts as null so finally closes only an opened stream.
		    InputStream in = null;
		    ObsRequest obsrqt = null;
		    
		    try
			{
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	obsrqt = new ObsRequest();
		    	// The user from this body decides the route.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		    	Host host = getHost("[obc.CdpLogInfoRqt.getHost] ", rqt.getLoginName());
		        
		        // With no host, the request is answered locally.
		        if (host == null)
		    	{
		        	writeNoSuchUser(hsrps);
		    	}
		        else
		        {
		        	proxyToHost(host, rqt, hsrqt, hsrps);
		        }
			}
		    catch (Exception e)
			{
		    	// Logged and returned to the client as an exception reply.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpLogInfoRqt.doPost] ", e);
				writeException(hsrps, e);
			}
		    finally
		    {
				// Always closes the request stream. A close error goes to the outer catch.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// Rethrows checked exceptions undeclared.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Proxy the request to a particular host.
	 * 
	 * @param host Host to proxy the request to.
	 * @param rqt Request to be sent
	 * @param hsrqt HTTP servlet request object.
	 * @param hsrps HTTP servlet response object.
	 */
	private void proxyToHost(Host host, ObsBackupRequest rqt, HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		// Forwards the original query parameters and a request rebuilt with the sequence, then
		// relays the reply.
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
			
			// For example, a servlet path "/x" gives "/obs/x?...".
			String path = "/obs" + hsrqt.getServletPath() + "?" + url;
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId(), rqt.getOthers());
			
			OutputStream out = null;
			// Starts as null so finally can skip it if the send failed.
			InputStream in = null;
			
			byte[] buffer = new byte[32768];
			// -1 ends the copy loop.
			int read = 0;
			
			try
			{
				// send the post request
				in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsrqt);
				out = new BufferedFileOutputStream(hsrps.getOutputStream(), 32768);

				// copy the host's response to the client
				while ((read = in.read(buffer)) != -1)
				{
					// Writes only the bytes filled by this read.
					out.write(buffer, 0, read);
					// Flushed per chunk so the client sees the reply as it streams.
					out.flush();
				}
			}
			finally
			{
				// The output closes first. in is closed even if that close fails.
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
			// Rethrown unchecked to doPost.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Erasure lets the checked type pass. The method never returns.
		throw (T) t;
	}
}
