package com.ixdaria.rdr.obs.obc42;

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

import lombok.SneakyThrows;

/**
 * This object is used by the Redirector
 */
public class GetUserProfileRqt extends ObsReplyServlet
{
	/**
	 * The <code>doPost</code> method gets the host where the account is configured by the
	 * <code>backupRequest.getLoginName()</code> parameters. Once the host is found, the backup
	 * client request will be forwarded to the backup server using the
	 * <code>forwardRequest(...)</code> method.
	 *
	 * @param request
	 *                   a <code>HttpServletRequest</code> object that contains the request the
	 *                   client has made of the servlet
	 * @param response
	 *                   a <code>HttpServletResponse</code> object that contains the response
	 *                   the servlet sends to the client
	 */
	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		// The content type is set before anything is written, because every reply here, including
		// error replies, is plain text.
		response.setContentType("text/plain");
		InputStream in = null;

		try
		{
			// read backup client request
			in = new BufferedInputStream(request.getInputStream());

			ObsRequest obsRequest = new ObsRequest();
			ObsBackupRequest backupRequest = obsRequest.readRequest(in);

			// verify permission before forwarding the request
			if (Config.getLicenseKeyParam().isRDRStopped())
			{
				// This check runs only after the request body has been parsed, so the stopped
				// reply is sent once the client's upload has been consumed.
				writeServerStopped(response);
				return;
			}
			// A null host means the user is not configured on any host, so the client gets a
			// no-such-user reply and nothing is forwarded.
			Host host = getHost("[obc42.GetUserProfileRqt.getHost] ", backupRequest.getLoginName());

			if (host == null)
				writeNoSuchUser(response);
			else
			{
				// forward the backup client request to the backup server
				forwardRequest(backupRequest, host, request, response);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Config.getLogger().logObcError("[obc42.GetUserProfileRqt.doPost]", ex);
			writeException(response, ex);
		}
		finally
		{
			// This closes the client's input on every path, including the early return for a
			// stopped server.
			if (in != null)
				in.close();
		}
	}

	@SneakyThrows
	private void forwardRequest(ObsBackupRequest backupRequest, Host host,
										HttpServletRequest request, HttpServletResponse response)
	{
		HttpConnection con = null;
		InputStream in = null;
		OutputStream out = null;

		con = Config.getConnectionManager().getConnection(host.getProtocol());

		StringBuilder builder = new StringBuilder();
		// Only the u, ver, os and ip query parameters are passed on, each URL-encoded, giving for
		// example u=a%20b&ver=1&os=x&ip=y.
		builder.append("u").append("=").
				  append(UrlUtil.encode(request.getParameter("u"))).append("&").
				  append("ver").append("=").
				  append(UrlUtil.encode(request.getParameter("ver"))).append("&").
				  append("os").append("=").
				  append(UrlUtil.encode(request.getParameter("os"))).append("&").
				  append("ip").append("=").
				  append(UrlUtil.encode(request.getParameter("ip")));

		// The forwarded path is /obs plus this servlet's own path plus the query. For example, a
		// servlet path of /X becomes /obs/X?u=...
		String path = new StringBuilder().
								  append("/obs").
								  append(request.getServletPath()).
								  append("?").
								  append(builder.toString()).
								  toString();
		// Only the user, password and sequence from the parsed body are re-sent to the backup
		// server.
		ObsRequest obsRequest = new ObsRequest(backupRequest.getLoginName(),
														   backupRequest.getPassword(), backupRequest.getSequence());
		// The same 32 KiB (32768 bytes) size is used for the copy buffer and for the output
		// stream's buffer.
		final int BUFSIZE = 32 * 1024;

		int read;
		byte buffer[] = new byte[BUFSIZE];

		try
		{
			// get the input stream of the specified URL
			in = con.sendRequest(host.getHostname(), Long.toString(host.getPort()), path, obsRequest);
			// pipe backup server response to backup client
			out = new BufferedFileOutputStream(response.getOutputStream(), BUFSIZE);
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
				// Flushing after each chunk lets the client receive data as it arrives instead of
				// waiting for the 32 KiB buffer to fill.
				out.flush();
			}
		}
		finally
		{
			// Both streams are closed even if openStream or the copy throws; the output is closed
			// first so buffered bytes are flushed.
			try
			{
				if (out != null) out.close();
			}
			finally
			{
				if (in != null) in.close();
			}
		}
	}
}
