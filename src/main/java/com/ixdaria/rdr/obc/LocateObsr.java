/*
 * Answers a client's request for the server host it should connect to, handling POST and GET
 * alike. The handler reads the login name, password and client type parameters plus the server
 * name, and replies early when the license key parameters report RDR stopped or noHostEnabled() is
 * true. Otherwise findHost resolves a Host: a null result or a host whose status is "disable"
 * produce error replies, and any other host is written to the response as a Setting whose root key
 * is an RdrObc carrying its hostname, port and protocol. Each outcome except the stopped reply is
 * logged with the login name and client IP.
 */
package com.ixdaria.rdr.obc;

import com.ixdaria.afc.cxp.Setting;
import com.ixdaria.obs.ObsReplyServlet;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.key.rdr.Host;

import java.io.OutputStream;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocateObsr extends ObsReplyServlet {
  public void doPost(HttpServletRequest pReq, HttpServletResponse pRes) {
    pRes.setContentType("text/plain");
    // Taken before any lookup and passed as the first RdrObc field of a success reply.
    String lTimestamp = Long.toString(System.currentTimeMillis());

    try {
      String lName = pReq.getParameter("LoginName");
      String lPwd  = pReq.getParameter("Password");
      String lClientType = pReq.getParameter("BACKUP_CLIENT_TYPE");
      String lServerIdent = pReq.getServerName();
      Host lHost = null;

      // Checked before any host lookup, so a stopped license gets writeServerStopped and leaves no
      // log entry.
      if (Config.getLicenseKeyParam().isRDRStopped()) {
        writeServerStopped(pRes);
        return;
      }

      if (noHostEnabled()) {
        writeFailedToGetHost(pRes);
        // In MessageFormat patterns a doubled single quote prints one literal quote, so values
        // appear as 'name'.
        String lMsg = MessageFormat.format("[obc.LocateObsr] No enabled host identified. Login name = ''{0}''. IP = ''{1}''", new Object[] {lName, pReq.getRemoteAddr()});
        Config.getLogger().logSystemInfo(lMsg);
      } else {
        lHost = findHost("[obc.LocateObsr.getHost] ", lName, lPwd, lClientType, true, lServerIdent);
        // The disabled test must come before the plain non-null branch, since a disabled host is
        // non-null and would otherwise be sent to the client.
        if (lHost != null && "disable".equals(lHost.getStatus())) {
          writeFailedToGetHost(pRes);
          // The port is passed as a string so MessageFormat prints it as is rather than with
          // locale number grouping.
          String lMsg = MessageFormat.format("[obc.LocateObsr] Login name = ''{0}'' IP = ''{1}'' Cannot connect to Protocol = ''{2}''. Host = ''{3}''. Port = ''{4}''. Status = ''{5}''", new Object[] {lName, pReq.getRemoteAddr(), lHost.getProtocol(), lHost.getHostname(), Long.toString(lHost.getPort()), lHost.getStatus()});
          Config.getLogger().logSystemInfo(lMsg);
        } else if (lHost != null) {
          OutputStream lOs = pRes.getOutputStream();
          try {
            // Only the timestamp, hostname, port and protocol carry values; the remaining
            // arguments are empty strings and -1L.
            RdrObc lObc = new RdrObc(lTimestamp,
                                     "",
                                     lHost.getHostname(),
                                     lHost.getPort(),
                                     lHost.getProtocol(),
                                     "",
                                     "",
                                     -1L);
            Setting lSetting = new Setting();
            lSetting.addRootKey(lObc);
            lSetting.write(lOs);
            String lMsg = MessageFormat.format("[obc.LocateObsr] Protocol = ''{0}''. Host = ''{1}''. Port = ''{2}''. Login name = ''{3}''. IP = ''{4}''.", 
              new Object[] { lHost.getProtocol(), lHost.getHostname(), Long.toString(lHost.getPort()), lName, pReq.getRemoteAddr()});
            Config.getLogger().logSystemInfo(lMsg);
          } finally {
            // Closing in finally ends the response even when building or writing the setting
            // throws; the exception still reaches the outer catch.
            if (lOs != null) {
              lOs.close();
            }
          }
        } else {
          // A null host is reported to the client as an unknown login name.
          writeNoSuchUser(pRes);
          String lMsg = MessageFormat.format("[obc.LocateObsr] Login name = ''{0}'' does not exist. IP = ''{1}''", new Object[] {lName, pReq.getRemoteAddr()});
          Config.getLogger().logSystemInfo(lMsg);
        }
      }
    } catch (Exception ex) {
      // Any failure in checks, lookup or writing is printed, logged through logObcError and
      // reported to the client by writeException instead of propagating to the container.
      ex.printStackTrace();
      Config.getLogger().logObcError("[obc.LocateObsr.doPost] ", ex);
      writeException(pRes, ex);
    }
  }

  public void doGet(HttpServletRequest pReq, HttpServletResponse pRes) {
    // GET requests get the same handling, with getParameter reading the same names from the query
    // string.
    doPost(pReq, pRes);
  }
}
