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
 * Processes end backup requests coming from the backup client
 */
public class CdpEndBackupRqt extends ObsReplyServlet
{
	/**
	 * Handles an end backup request. It reads the request, routes it to the user's host, and
	 * relays the reply. An unknown user gets the no-such-user reply.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    hsrps.setContentType("text/plain");
		    
		    // Starts as null so that finally closes the stream only if it was opened.
		    InputStream in = null;
		    ObsRequest  obsrqt = null;
		    
		    try
			{
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	
		    	// read the request in
		    	obsrqt = new ObsRequest();
		    	// The user decoded from this body decides the route.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        // get the host to route the request through
		    	Host host = getHost("[obc.CdpEndBackupRqt.getHost] ", rqt.getLoginName());
		        
		        // A missing host means the request is answered locally and not forwarded.
		        if (host == null)
		    	{
		        	writeNoSuchUser(hsrps);
		    	}
		        else
		        {
		        	// Errors from proxying also reach the catch below.
		        	proxyToHost(rqt, host, hsrqt, hsrps);
		        }
			}
		    catch (Exception e)
			{
		    	// Logged and reported to the client as an exception reply.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpEndBackupRqt.doPost]", e);
				writeException(hsrps, e);
			}
		    finally
		    {
				// Always closes the request stream. A close failure goes to the outer catch.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// Rethrows checked exceptions unchecked so doPost needs no throws clause.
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
		// Unlike add and delete, this rebuilt request carries the sequence and no file list.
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
			
			// generate the request
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId(), rqt.getOthers());
			
			// set the reply stream to be null
			OutputStream out = null;
			// Starts as null so finally can tell whether the host replied.
			InputStream in = null;
			
			// create a buffer for the reply
			byte[] buffer = new byte[32768];
			// Holds the bytes per read; -1 ends the copy.
			int read = 0;
			
			try
			{
				// send the post request
				in = conn.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsrqt);
				// open the outputstream to the reply object
				out = new BufferedFileOutputStream(hsrps.getOutputStream(), 32768);

				// copy the host's response to the client
				while ((read = in.read(buffer)) != -1)
				{
					// Bounded by read, because the buffer may be only partly filled.
					out.write(buffer, 0, read);
					// Each chunk is pushed to the client at once and not held in the 32768-byte
					// buffer.
					out.flush();
				}
			}
			finally
			{
				// The output is closed before the input. in is closed even if closing out throws.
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
						// Closes the host's reply stream.
						in.close();
					}
				}
			}
		}
		catch (Throwable t)
		{
			// Checked exceptions pass on to doPost unchecked.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The cast is erased, so no check is made. The method only ever throws.
		throw (T) t;
	}
}
