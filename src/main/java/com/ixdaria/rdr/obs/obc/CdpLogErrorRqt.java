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
 * Processes log error requests coming from the backup client
 */
public class CdpLogErrorRqt extends ObsReplyServlet
{
	/**
	 * Handles a log error request. It routes by the user's host, with host as the first argument
	 * here, and relays the host's reply.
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
		    	// create the input stream to get the request
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	obsrqt = new ObsRequest();
		    	
		    	// get the request
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        // get the host to connect to
		    	Host host = getHost("[obc.CdpLogErrorRqt.getHost] ", rqt.getLoginName());
		        
		        // A null host means the user has no route.
		        if (host == null)
		    	{
		        	// the host is null, so write the reply that the user is
		        	// not valid
		        	writeNoSuchUser(hsrps);
		    	}
		        else
		        {
		        	// connect to the host
		        	proxyToHost(host, rqt, hsrqt, hsrps);
		        }
			}
		    catch (Exception e)
			{
		    	// Logs the failure and sends it to the client as an exception reply.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpLogErrorRqt.doPost] ", e);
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
			// Rethrown unchecked so doPost needs no throws clause.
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
		// Rebuilds the request with the sequence, forwards it with the original query parameters,
		// and streams the reply back.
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
			
			// For example, a servlet path "/x" becomes "/obs/x?u=...&seq=...".
			String path = "/obs" + hsrqt.getServletPath() + "?" + url;
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId(), rqt.getOthers());
			
			OutputStream out = null;
			// Starts as null so finally can tell whether the send succeeded.
			InputStream in = null;
			
			byte[] buffer = new byte[32768];
			// Set to -1 at the end of the reply.
			int read = 0;
			
			try
			{
				// send the post request
				in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsrqt);
				// A 32768-byte buffer over the client stream. Each chunk is flushed below.
				out = new BufferedFileOutputStream(hsrps.getOutputStream(), 32768);

				// copy the host's response to the client
				while ((read = in.read(buffer)) != -1)
				{
					// Bounded by read, since the last chunk is usually short.
					out.write(buffer, 0, read);
					// Sends each chunk to the client at once.
					out.flush();
				}
			}
			finally
			{
				// Closes the output first. If that throws, in is still closed.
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
			// Checked exceptions pass on unchecked.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The erased cast does no check. The method only throws.
		throw (T) t;
	}
}
