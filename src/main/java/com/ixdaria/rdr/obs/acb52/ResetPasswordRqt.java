package com.ixdaria.rdr.obs.acb52;

import com.ixdaria.obs.BufferedFileOutputStream;
import com.ixdaria.obs.HttpConnection;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obs.ObsRequest;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * Relays a reset password request to the host owning the user named by the "u" parameter,
 * accepting both GET and POST.
 */
public class ResetPasswordRqt extends ObsReplyServlet
{	
	/** {@inheritDoc} */
	@Override
	public void doGet(HttpServletRequest a_request, HttpServletResponse a_response)
	{
		// GET is handled exactly like POST, so the body is still parsed.
		doPost(a_request, a_response);
	}
	
	/** {@inheritDoc} */
	@SuppressWarnings("Duplicates")
    @Override
	@SneakyThrows
	public void doPost(HttpServletRequest a_request, HttpServletResponse a_response)
	{
		a_response.setContentType("text/plain");

		// Unlike the profile servlets, the host is chosen by the "u" parameter, not by the posted
		// body.
		String u = a_request.getParameter("u");

		InputStream is = null;

		try
		{
			// Parse the CGI parameters

			is = new BufferedInputStream(a_request.getInputStream());

			// The posted request is read but not used; the user comes from the "u" parameter
			new ObsRequest().readRequest(is);
			
			// Get host

			Host host = getHost("[acb52.ResetPasswordRqt.getHost] ", u);

			if (host == null)
			{
				writeNoSuchUser(a_response);
			}
			else
			{
				resetPassword(host, a_request, a_response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Config.getLogger().logObcError("[acb52.ResetPasswordRqt.doPost] ", e);

			writeException(a_response, e);

			return;
		}
		finally
		{
			if (is != null)
			{
                is.close();
            }
		}
	}

	/**
	 * Programmatically send a reset password request to the OBC host machine
	 *
	 * @param a_host The host obj the specific OBC account belongs to
	 * @param a_httpRequest The HttpServletRequest
	 * @param a_httpResponse The HttpServletResponse
	 */
	@SneakyThrows
	private void resetPassword(Host a_host, HttpServletRequest a_httpRequest,
	    HttpServletResponse a_httpResponse)
	{
		// The connection is picked by protocol, but the full URL below also carries the protocol,
		// host and port.
		HttpConnection hc = Config.getConnectionManager().getConnection(a_host.getProtocol());

        // Only "u" and "ver" are forwarded as form fields; null values go into the map as they
        // are.
        HashMap<String, String> urlParameterList = new HashMap<>(2);
        urlParameterList.put("u", a_httpRequest.getParameter("u"));
        urlParameterList.put("ver", a_httpRequest.getParameter("ver"));
        String pathInfo = a_httpRequest.getServletPath();
		
		String url = a_host.getProtocol() + "://" + a_host.getHostname() + ":" +
                Long.toString(a_host.getPort()) + "/obs" + pathInfo;
		
		OutputStream os = null;

		InputStream is = null;

		byte[] buf = new byte[32*1024];

		int l = 0;

		try
		{
			is = hc.openStream(url, urlParameterList);
			os = new BufferedFileOutputStream(a_httpResponse.getOutputStream(), buf.length);
			
			// Each chunk is flushed at once so the client receives the reply as it arrives.
			while ((l = is.read(buf)) != -1)
			{
				os.write(buf, 0, l);

				os.flush();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();

			Config.getLogger().logObcError("[acb52.ResetPasswordRqt.resetPassword] ", e);

			// An error reply is possible only while nothing has been relayed; after that the
			// client gets whatever was already streamed.
			if (os == null)
				writeException(a_httpResponse, e);

			return;
		}
		finally
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
			}
			finally
			{
				if (is != null)
				{
					is.close();
				}
			}
		}
	}
}
