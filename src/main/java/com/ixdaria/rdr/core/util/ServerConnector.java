package com.ixdaria.rdr.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a licence request document to the licence server and returns its reply. The server's
 * address is the system property rdr.license.server.url (settable in the configuration folder's
 * rdr.opt); the code names none.
 */
public class ServerConnector {
  private static final String SERVER_URL_PROPERTY = "rdr.license.server.url";

  /**
   * The arguments name an HTTP proxy; every caller passes none, and the request goes direct.
   */
  public static ServerConnector getInstance(boolean useProxy, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
    // The proxy arguments are ignored and each call builds a new connector, which holds no state.
    return new ServerConnector();
  }

  /**
   * @return the reply document
   * @throws IOException when no server address is set, the server cannot be reached or it answers
   *         with a status other than 2xx (the message holds the status line)
   */
  public String send(XmlFactory pRequest) throws IOException {
    // The property is read on every send, so a change made with System.setProperty applies to the
    // next request.
    String url = System.getProperty(SERVER_URL_PROPERTY);
    if (url == null || url.trim().length() == 0) {
      throw new IOException("No licence server address: the system property " + SERVER_URL_PROPERTY + " is not set");
    }
    // Surrounding blanks are trimmed; a malformed address throws MalformedURLException, itself an
    // IOException.
    HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection();
    try {
      con.setDoOutput(true);
      con.setRequestMethod("POST");
      con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      // The body is closed before the status is read; getResponseCode is what completes the
      // exchange and waits for the reply.
      OutputStream out = con.getOutputStream();
      try {
        pRequest.write(out);
      } finally {
        out.close();
      }
      int status = con.getResponseCode();
      if (status < 200 || status > 299) {
        throw new IOException(con.getHeaderField(0));
      }
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      InputStream in = con.getInputStream();
      try {
        byte[] buffer = new byte[4096];
        // The whole reply is held in memory before decoding.
        for (int n; (n = in.read(buffer)) > 0;) {
          reply.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
      // Decoded as UTF-8 whatever charset the server declares.
      return new String(reply.toByteArray(), "UTF-8");
    } finally {
      // Runs on every path, including the non-2xx throw above.
      con.disconnect();
    }
  }
}
