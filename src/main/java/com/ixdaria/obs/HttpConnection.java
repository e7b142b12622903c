package com.ixdaria.obs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends POST requests to a backup server over http or https and returns the reply body. A reply
 * other than 2xx throws an IOException whose message is the status line, for example
 * "HTTP/1.1 500 Internal Server Error".
 */
public class HttpConnection
{
	private final String protocol;

	public HttpConnection(String protocol)
	{
		this.protocol = protocol;
	}

	/**
	 * Posts the request message to protocol://host:port followed by the path (and query).
	 */
	public InputStream sendRequest(String host, String port, String pathAndQuery, ObsRequest body) throws IOException
	{
		return sendRequest(host, port, pathAndQuery, body.toBytes());
	}

	/**
	 * Posts raw bytes to protocol://host:port followed by the path (and query).
	 */
	public InputStream sendRequest(String host, String port, String pathAndQuery, byte[] body) throws IOException
	{
		// pathAndQuery is appended right after the port, so it must start with '/'.
		return post(new URL(protocol + "://" + host + ":" + port + pathAndQuery), body, "application/octet-stream");
	}

	/**
	 * Posts the parameters as a form to protocol://host:port followed by the path.
	 */
	public InputStream sendRequest(String host, String port, String path, Map params) throws IOException
	{
		return openStream(protocol + "://" + host + ":" + port + path, params);
	}

	/**
	 * Posts the parameters as a form to the full URL. Values are sent as their toString().
	 */
	public InputStream openStream(String fullUrl, Map params) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		if (params != null)
		{
			for (Iterator it = params.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				// '&' goes only between pairs. Pairs follow the map's iteration order.
				if (sb.length() > 0)
					sb.append('&');
				sb.append(UrlUtil.encode(String.valueOf(e.getKey())));
				sb.append('=');
				// A null value is passed on as null, not as the text "null".
				sb.append(UrlUtil.encode(e.getValue() == null ? null : e.getValue().toString()));
			}
		}
		// The form bytes are UTF-8 to match the charset named in the content type.
		return post(new URL(fullUrl), sb.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	private InputStream post(URL url, byte[] body, String contentType) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", contentType);
		// Streams the body without buffering it and sends Content-Length. Writing a different
		// number of bytes fails.
		con.setFixedLengthStreamingMode(body.length);
		OutputStream out = con.getOutputStream();
		try
		{
			out.write(body);
		}
		finally
		{
			out.close();
		}

		// This also completes the request and reads the status. A network failure throws
		// IOException here.
		int code = con.getResponseCode();
		if (code < 200 || code > 299)
		{
			// Header field 0 is the status line. When it is missing, one is built from the code
			// and message.
			String status = con.getHeaderField(0);
			if (status == null)
				status = "HTTP/1.1 " + code + " " + con.getResponseMessage();
			// The error body is closed unread before disconnecting.
			InputStream err = con.getErrorStream();
			if (err != null)
				err.close();
			con.disconnect();
			throw new IOException(status + " (" + url + ")");
		}
		// The caller owns this stream and must close it.
		return con.getInputStream();
	}
}
