package com.ixdaria.rdr.obs.acb52;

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
 * Looks up the host owning the posted user and relays the profile update, including the extra
 * profile data.
 */
public class SetUserProfileRqt extends ObsReplyServlet

{

	/** {@inheritDoc} */
	@SuppressWarnings("Duplicates")
    @Override
	@SneakyThrows
	public void doPost(HttpServletRequest a_request, HttpServletResponse a_response)
	{
		a_response.setContentType("text/plain");

		InputStream is = null;

		try
		{
			// Parse the CGI parameters

			is = new BufferedInputStream(a_request.getInputStream());

			ObsBackupRequest req = new ObsRequest().readRequest(is);

			// Get the host object

			Host host = getHost("[acb52.SetUserProfileRqt.getHost] ", req.getLoginName());

			if (host == null)
			{
				writeNoSuchUser(a_response);
			}
			else
			{
				proxyRequest(req, host, a_request, a_response);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			Config.getLogger().logObcError("[acb52.SetUserProfileRqt.doPost]", e);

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
	 * Proxy the request to the specific OBC server.
	 *
	 * @param a_req - The java ObsBackupRequest class
	 * @param a_host - The java Host class
	 * @param a_httpRequest - The java HttpServletRequest class
	 * @param a_httpResponse - The java HttpServletResponse class
	 */
	@SneakyThrows
	private void proxyRequest(ObsBackupRequest a_req, Host a_host, HttpServletRequest a_httpRequest,
	    HttpServletResponse a_httpResponse)
	{
		HttpConnection hc = Config.getConnectionManager().getConnection(a_host.getProtocol());

        String query = "u=" + UrlUtil.encode(a_httpRequest.getParameter("u")) + "&"
                + "ver" + "=" + UrlUtil.encode(a_httpRequest.getParameter("ver")) + "&"
                + "os" + "=" + UrlUtil.encode(a_httpRequest.getParameter("os")) + "&"
                + "ip" + "=" + UrlUtil.encode(a_httpRequest.getParameter("ip"));

		String urlQuery = "/obs" + a_httpRequest.getServletPath() + "?" + query;

		// Besides credentials and sequence, OTHERS and the send-report flag are forwarded;
		// report is sent as "Y" or "N".
		ObsRequest req = new ObsRequest(a_req.getLoginName(), a_req.getPassword(), a_req.getSequence());
		req.putString("OTHERS", a_req.getOthers());
		req.putString("SEND_REPORT", a_req.isSendReport() ? "Y" : "N");

		OutputStream os = null;

		InputStream is = null;

		byte[] buf = new byte[32*1024];

		int l = 0;

		try
		{
			is = hc.sendRequest(a_host.getHostname(), Long.toString(a_host.getPort()), urlQuery, req);
			os = new BufferedFileOutputStream(a_httpResponse.getOutputStream(), buf.length);

			// Each 32 KB chunk is flushed at once so the reply streams to the client.
			while ((l = is.read(buf)) != -1)
			{
				os.write(buf, 0, l);

				os.flush();
			}
		}
		finally
		{
			// The client stream is closed first; if that throws, the host stream is still closed.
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
