/*
 * Writes small fixed XML replies to servlet responses and locates which configured backup host
 * holds a given user. Lookup reads the host list from the system parameters and asks each host's
 * AuthUser.do endpoint about the login. The winning host is kept in a static cache keyed by login
 * and hostname, and is checked against the current host list before reuse. The writer helpers open
 * the response writer, write once and close it; IO errors escape unchecked through SneakyThrows.
 */
package com.ixdaria.obs;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.dbs.DbsException.InternalSeverErrorException;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class ObsReplyServlet extends HttpServlet
{
  private static BlockCache sessionCache = new DefaultBufferPool();

  /**
   * Maps "login#hostname" to the Host that last authenticated that pair. An entry is removed when
   * its host stops authenticating or leaves the configuration.
   */
  private static BlockCache hostCache = new DefaultBufferPool();

  /**
   * Closing the writer in finally means the response carries only this reply. The other
   * single-reply writers below follow the same pattern.
   */
  @SneakyThrows
  protected void writeDisabled(HttpServletResponse paramHttpServletResponse)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      localWriter.write("<Reply><DISABLED/></Reply>");
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  /** No host takes new trial users: the reply clients read as "free trial disabled". */
  protected void writeNoTrialHost(HttpServletResponse paramHttpServletResponse)
  {
    writeDisabled(paramHttpServletResponse);
  }

  @SneakyThrows
  public static void writeNoSuchUser(HttpServletResponse paramHttpServletResponse)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      localWriter.write("<Reply><NO_SUCH_USER/></Reply>");
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  /**
   * Wraps the escaped name as an empty element, e.g. "OK" gives <Reply><OK/></Reply>.
   */
  @SneakyThrows
  protected void writeReply(HttpServletResponse paramHttpServletResponse, String paramString)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      localWriter.write("<Reply>");
      localWriter.write("<");
      localWriter.write(StringUtil.escapeXml(paramString));
      localWriter.write("/>");
      localWriter.write("</Reply>");
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  @SneakyThrows
  public static void writeException(HttpServletResponse paramHttpServletResponse, Exception paramException)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      writeException(localWriter, paramException);
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  /**
   * A null exception message is written as the text "null", so the reply always has an ERROR
   * value.
   */
  public static void writeException(Writer paramWriter, Exception paramException)
  {
    if (paramException.getMessage() == null)
      writeError(paramWriter, "null");
    else
      writeError(paramWriter, paramException.getMessage());
  }

  /**
   * Does not close or flush the writer; the caller owns it, as the response overload above shows.
   */
  @SneakyThrows
  public static void writeError(Writer paramWriter, String paramString)
  {
    if (paramString == null)
      paramString = "null";
    paramWriter.write("<ROOT><ERROR=\"");
    paramWriter.write(StringUtil.escapeXml(paramString));
    paramWriter.write("\"/></ROOT>");
  }

  @SneakyThrows
  protected void writeFailedToGetHost(HttpServletResponse paramHttpServletResponse)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      localWriter.write("<Reply><FAILED_TO_GET_HOST/></Reply>");
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  @SneakyThrows
  protected static void writeServerStopped(HttpServletResponse paramHttpServletResponse)
  {
    Writer localWriter = null;
    try
    {
      localWriter = new BufferedWriter(paramHttpServletResponse.getWriter());
      localWriter.write("<ROOT><USER ERROR=\"SERVER_STOPPED\"/></ROOT>");
    }
    finally
    {
      if (localWriter != null) localWriter.close();
    }
  }

  /**
   * Shorthand for findHost with no hostname, skipping disabled hosts.
   */
  protected Host getHost(String paramString1, String paramString2)
  {
	  return findHost(paramString1, paramString2, "", "", false, "");
  }

  public static Host findHost(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, String paramString5)
  {
    SystemParam localSystemParam = Config.getSystemParam();

    if (DebugFlags.systemParameterDebug)
    {
      Config.getLogger().logSystemInfo("[rdr.obc.ObcRequest.getHost] " + localSystemParam.hashCode());
    }

    Collection localCollection = localSystemParam.getHosts();

    // The cached host is reused only while it is usable and still authenticates. Otherwise its
    // entry is evicted and the full scan below runs.
    Host localHost1 = getCachedHost(paramString2, paramString5);
    // Login "u1" with hostname "pc1" gives the key "u1#pc1"; getCachedHost builds the same key.
    String str = paramString2 + "#" + paramString5;

    if ((localHost1 != null) && ((paramBoolean) || (!"disable".equals(localHost1.getStatus()))))
    {
      if (DebugFlags.systemParameterDebug)
      {
        Config.getLogger().logSystemInfo("[rdr.obc.ObcRequest.getHost] Looking up '" + paramString2 + "' from " + localHost1.getHostname() + ":" + localHost1.getPort());
      }

      if (authenticateUser(localHost1, paramString2, paramString1, paramString5, ""))
      {
        return localHost1;
      }

      hostCache.remove(str);
    }

    // Hosts are tried in configuration order, and the first that authenticates is cached and
    // returned; null means none matched. Any status other than exactly "disable" counts as usable.
    // An InternalSeverErrorException from authenticateUser is not caught and ends the lookup.
    for (Host localHost2 : (Collection<Host>) localCollection)
    {
      if ((paramBoolean) || (!"disable".equals(localHost2.getStatus())))
      {
        if (DebugFlags.systemParameterDebug)
        {
          Config.getLogger().logSystemInfo("[rdr.obc.ObcRequest.getHost] Looking up '" + paramString2 + "' from " + localHost2.getHostname() + ":" + localHost2.getPort());
        }

        if (authenticateUser(localHost2, paramString2, paramString1, paramString5, ""))
        {
          hostCache.put(str, localHost2);

          return localHost2;
        }
      }

    }

    return null;
  }

  /**
   * Sends the host's system credentials, the login, a password and the hostname in a parameter
   * map, and also URL-encodes login and hostname into the query. The whole reply is joined into
   * one string and searched for markers.
   */
  @SneakyThrows
  public static boolean authenticateUser(Host paramHost, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    boolean bool = false;

    HashMap localHashMap = new HashMap(3);
    localHashMap.put("LoginName", paramString1);
    localHashMap.put("SysUser", paramHost.getSystemLoginName());
    localHashMap.put("SysPwd", paramHost.getSystemPassword());

    // With no password supplied a placeholder is sent, so callers that only locate a user still
    // get a reply to inspect.
    if ((paramString4 != null) && (!"".equals(paramString4)))
      localHashMap.put("Password", paramString4);
    else
      localHashMap.put("Password", "DUMMY_PASSWORD");

    localHashMap.put("Hostname", paramString3);

    HttpConnection localHttpConnection = Config.getConnectionManager().getConnection(paramHost.getProtocol());

    String str1 = paramHost.getProtocol() + "://" + paramHost.getHostname() + ":" + Long.toString(paramHost.getPort()) + "/obs/api/AuthUser.do";

    String str2 = str1 + "?" + "u" + "=" + UrlUtil.encode(paramString1) + "&" + "h" + "=" + UrlUtil.encode(paramString3);

    BufferedReader localBufferedReader = null;
    try
    {
      localBufferedReader = new BufferedReader(new InputStreamReader(localHttpConnection.openStream(str2, localHashMap)));

      String str3 = "";
      String str4;
      while ((str4 = localBufferedReader.readLine()) != null)
      {
        str3 = str3 + str4;
      }
      // A password-incorrect error also counts as success, since it shows the host holds the
      // account. Callers in this class pass an empty password, so the placeholder is what gets
      // checked.
      if ((str3.indexOf("<OK/>") != -1) || (str3.indexOf("<err>[UserCacheManager.PasswordIncorrectExpt]") != -1)) {
    	  bool = true;
      }
    }
    catch (IOException localIOException)
    {
      // An HTTP 500 from the host becomes an InternalSeverErrorException tagged with host:port and
      // propagates. Any other IO failure yields false.
      localIOException.printStackTrace();
      Config.getLogger().logWwwError("[user.LoginObsr.getHost] ", localIOException);
      String str4 = localIOException.getMessage();
      if (str4.indexOf("HTTP/1.1 500 Internal Server Error") != -1)
      {
        String str5 = paramHost.getHostname() + ":" + Long.toString(paramHost.getPort());
        throw new InternalSeverErrorException(str4, localIOException, str5);
      }
      bool = false;
    }
    catch (Throwable localThrowable)
    {
      // Any other failure is logged under the caller's context string and treated as not found.
      Config.getLogger().logObcError(paramString2, localThrowable);
      bool = false;
    }
    finally
    {
      if (localBufferedReader != null) localBufferedReader.close();
    }

    return bool;
  }

  /**
   * Works like findHost but without the cache and without allowing disabled hosts. Any exception
   * from a host, a server error included, is logged and the next host is tried.
   */
  public static Host findAuthenticatedHost(String paramString1, String paramString2, String paramString3)
  {
    SystemParam localSystemParam = Config.getSystemParam();
    Collection localCollection = localSystemParam.getHosts();

    ArrayList localArrayList = new ArrayList(localCollection);
    Host localHost3;
    for (int i = 0; i < localArrayList.size(); i++)
    {
      localHost3 = (Host)localArrayList.get(i);

      if ("disable".equals(localHost3.getStatus())) {
        continue;
      }
      try
      {
        if (!authenticateUser(localHost3, paramString2, "", paramString3, "")) continue; return localHost3;
      }
      catch (Exception localException) {
        localException.printStackTrace();
        Config.getLogger().logObcError(paramString1, localException);
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
        Config.getLogger().logObcError(paramString1, localThrowable);
      }

    }

    return null;
  }

  /**
   * Returns the configured Host whose hostname and port match the cached one, so status changes
   * made since caching are seen. If no configured host matches, the entry is evicted and null is
   * returned.
   */
  private static Host getCachedHost(String paramString1, String paramString2)
  {
    String str1 = paramString1 + "#" + paramString2;

    Host localHost1 = (Host)hostCache.get(str1);

    if (localHost1 != null)
    {
      String str2 = localHost1.getHostname();
      long l = localHost1.getPort();

      Host localHost2 = null;
      ArrayList localArrayList = new ArrayList(Config.getSystemParam().getHosts());
      for (int i = 0; i < localArrayList.size(); i++)
      {
        localHost2 = (Host)localArrayList.get(i);
        if ((localHost2.getHostname().equals(str2)) && (localHost2.getPort() == l)) return localHost2;
      }
      hostCache.remove(str1);
    }

    return null;
  }

  /**
   * True only when no host has status exactly "enable", including when the host list is empty.
   */
  public static boolean noHostEnabled()
  {
    ArrayList localArrayList = new ArrayList(Config.getSystemParam().getHosts());

    for (int i = 0; i < localArrayList.size(); i++)
    {
      Host localHost = (Host)localArrayList.get(i);

      if ("enable".equals(localHost.getStatus()))
        return false;
    }

    return true;
  }

  /**
   * For example, ("SIZE", 42) gives the text  SIZE="42".
   */
  public static String toXmlAttribute(Object paramObject, long paramLong)
  {
    return toXmlAttribute(paramObject, Long.toString(paramLong));
  }

  /**
   * Builds an attribute with a leading space, for appending inside a tag. A null name gives "" and
   * a null value gives empty quotes, as in  N="". Values are XML-escaped; names are not.
   */
  public static String toXmlAttribute(Object paramObject1, Object paramObject2)
  {
    if (paramObject1 == null)
      return "";
    StringBuffer localStringBuffer = new StringBuffer(100);

    localStringBuffer.append(" ");
    localStringBuffer.append(paramObject1.toString());
    localStringBuffer.append("=\"");

    if (paramObject2 != null)
      localStringBuffer.append(StringUtil.escapeXml(paramObject2.toString()));
    localStringBuffer.append("\"");

    return localStringBuffer.toString();
  }
}
