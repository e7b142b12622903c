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
 * Reverse proxy Add File servlets for CDP backups.
 */
public abstract class CdpAddFileRqt extends ObsReplyServlet
{
	/**
	 * Reads the client's request body, finds the host for its user, and relays the request there.
	 * Checked exceptions are rethrown unchecked through sneakyThrow, so doPost needs no throws
	 * clause.
	 */
	public void doPost(HttpServletRequest hsrqt, HttpServletResponse hsrps)
	{
		try
		{
		    // set the content type of the response
		    hsrps.setContentType("text/plain");
		    
		    // initialise variables
		    ObsRequest obsrqt = null;
		    // Starts as null so the finally block only closes a stream that was actually opened.
		    InputStream in = null;
		    
		    try
			{
		    	// read the request in 
		    	in = new BufferedInputStream(hsrqt.getInputStream());
		    	obsrqt = new ObsRequest();
		    	// The user named in the request body, not in the query string, decides which host
		    	// gets the request.
		    	ObsBackupRequest rqt = obsrqt.readRequest(in);
		        
		        // get the host to route the request through
		    	Host host = getHost("[obc.CdpAddFileRqt.getHost] ", rqt.getLoginName());
		        
		        // A null host means no route exists for this user. The client gets the
		        // no-such-user reply and nothing is proxied.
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
		    	// Any failure while reading, routing or proxying is logged and reported to the
		    	// client as an exception reply, instead of reaching the container.
		    	e.printStackTrace();
				Config.getLogger().logObcError("[obc.CdpAddFileRqt.doPost]", e);
				writeException(hsrps, e);
			}
		    finally
		    {
				// Runs on success and on failure. A close error here escapes to the outer catch
				// and is rethrown.
				if (in != null)
				{
					in.close();
				}
		    }
		}
		catch (Throwable t)
		{
			// This catch also sees errors thrown by the writeException call above.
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
		// Builds the forwarded URL from the incoming query parameters and a new request body, then
		// streams the host's reply back unchanged.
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
			
			// The host path is "/obs" plus this servlet's own path. For example, a servlet path
			// "/x" becomes "/obs/x?u=...&seq=...".
			String path = "/obs" + hsrqt.getServletPath() + "?" + url;
			
			// generate the request
			ObsRequest obsrqt = new ObsRequest(
				rqt.getLoginName(), rqt.getPassword(), rqt.getSequence(), rqt.getBackupSetId(), rqt.getBackupJobId());
			
			// add the files
			obsrqt.addFiles(rqt.getFiles());
			
			// set the reply stream to be null
			OutputStream out = null;
			InputStream in = null;
			
			// create a buffer for the reply
			byte[] buffer = new byte[32768];
			// Holds the byte count of each read; -1 marks the end of the host's reply.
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
					// Only the first read bytes of the buffer are valid, so the write is bounded
					// by read, not by buffer length.
					out.write(buffer, 0, read);
					// Flushing after every chunk passes each part of the reply to the client as it
					// arrives, instead of holding it in the 32768-byte buffer.
					out.flush();
				}
			}
			finally
			{
				// The client stream is closed first, then the host stream. If closing out throws,
				// in is still closed.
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
			// Rethrown unchecked. The caller's catch (Exception) still receives checked exceptions
			// thrown this way.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// Generics erasure lets a checked Throwable pass as unchecked. The declared return value
		// is never produced; it only lets callers write "throw sneakyThrow(t)".
		throw (T) t;
	}
}
