package com.ixdaria.rdr.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Posts a licence request document to the licence server and returns its reply. The server's
 * address is the system property rdr.license.server.url (settable in the configuration folder's
 * rdr.opt); the code names none.
 */
public class ServerConnector {
  private static final String SERVER_URL_PROPERTY = "rdr.license.server.url";

  private final Proxy proxy;
  private final String proxyAuthorization;

  private ServerConnector(Proxy pProxy, String pProxyAuthorization) {
    proxy = pProxy;
    proxyAuthorization = pProxyAuthorization;
  }

  /**
   * With useProxy the request goes through the HTTP proxy at proxyHost:proxyPort, logging on as
   * proxyDomain\proxyUser (no domain: proxyUser) when a user is given.
   */
  public static ServerConnector getInstance(boolean useProxy, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
    if (!useProxy) {
      return new ServerConnector(Proxy.NO_PROXY, null);
    }
    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
    if (proxyUser == null || proxyUser.length() == 0) {
      return new ServerConnector(proxy, null);
    }
    String user = (proxyDomain == null || proxyDomain.length() == 0) ? proxyUser : proxyDomain + "\\" + proxyUser;
    String credentials = user + ":" + proxyPassword;
    return new ServerConnector(proxy, "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * @return the reply document
   * @throws IOException when no server address is set, the server cannot be reached or it answers
   *         with a status other than 2xx (the message holds the status line)
   */
  public String send(XmlFactory pRequest) throws IOException {
    String url = System.getProperty(SERVER_URL_PROPERTY);
    if (url == null || url.trim().length() == 0) {
      throw new IOException("No licence server address: the system property " + SERVER_URL_PROPERTY + " is not set");
    }
    HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection(proxy);
    try {
      con.setConnectTimeout(30000);
      con.setReadTimeout(60000);
      con.setDoOutput(true);
      con.setRequestMethod("POST");
      con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      if (proxyAuthorization != null) {
        con.setRequestProperty("Proxy-Authorization", proxyAuthorization);
      }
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
        for (int n; (n = in.read(buffer)) > 0;) {
          reply.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
      return new String(reply.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      con.disconnect();
    }
  }
}
