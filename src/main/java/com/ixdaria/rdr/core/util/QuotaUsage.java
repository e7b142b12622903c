package com.ixdaria.rdr.core.util;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.user.User;
import com.ixdaria.rdr.core.dbs.user.Users;
import com.ixdaria.rdr.core.key.rdr.Host;
import com.ixdaria.rdr.www.Util;

import java.io.IOException;
import java.util.Iterator;

/**
 * What this redirector uses of its licence quotas: the enabled backup servers (instances) and
 * the PAID users on them.
 */
public class QuotaUsage {
  /**
   * This is shared by all callers and set by each full user count.
   */
  private static long logTime = 0;

  public static long getInstances() {
    long instances = 0;
    for (Iterator it = Config.getSystemParam().getHosts().iterator(); it.hasNext();) {
      // Any status other than "disable", including none, counts as enabled.
      if (!"disable".equals(((Host) it.next()).getStatus())) {
        instances++;
      }
    }
    return instances;
  }

  /**
   * Counts the PAID users that the enabled backup servers list; a server that gives no list
   * counts none. The time of the count is kept for getLogTime.
   */
  public static long getUsers() throws IOException {
    long users = 0;
    for (Iterator it = Config.getSystemParam().getHosts().iterator(); it.hasNext();) {
      Host host = (Host) it.next();
      if ("disable".equals(host.getStatus())) {
        continue;
      }
      Users list = Util.getUsers(host.getProtocol(), host.getHostname(), host.getPort(), host.getSystemLoginName(), host.getSystemPassword(), false);
      // A server that returns no list adds nothing to the count.
      if (list == null) {
        continue;
      }
      for (Iterator u = list.getUsers().iterator(); u.hasNext();) {
        // Only the type PAID counts, matched exactly.
        if ("PAID".equals(((User) u.next()).getType())) {
          users++;
        }
      }
    }
    // The time is set only after every server has answered. An IOException leaves the previous
    // time in place.
    logTime = System.currentTimeMillis();
    return users;
  }

  /**
   * The time of the last user count, 0 before the first.
   */
  public static long getLogTime() {
    return logTime;
  }
}
