/*
 * Deletes one host, chosen by the id set on the form, from the system parameters, then reruns the
 * instance check and saves the configuration. A missing "system" session attribute forwards to the
 * logon page, and an empty id forwards to "failure". Any exception is logged and also forwarded to
 * "failure".
 */
package com.ixdaria.rdr.www.system.config;

import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.InitFile.SystemParam;
import com.ixdaria.rdr.core.job.InstanceCheck;
import com.ixdaria.rdr.www.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Purpose :  This class is an Action to remove host from system param.
 *
*/

public class RemoveBackupServer
   extends StrutsAction
{
   public ActionForward execute (ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
   {
      HttpSession session = request.getSession();
      if (session.getAttribute("system") == null)
         return forward(mapping, "system-logon", request, response);

      String id = ((EditServerConfigForm)form).getRemoveBackupServerId();
      // A null or empty id goes to "failure" without touching the configuration.
      if (id == null || "".equals(id))
         return forward(mapping, "failure", request, response);
      try
      {
         removeBackupServer(id);
         return forward(mapping, "success", request, response);
      } catch (Exception err) {
         Config.getLogger().logWwwError(err);
         return forward(mapping, "failure", request, response);
      }
   }

   private void removeBackupServer(String id)
   {
      SystemParam param = Config.getSystemParam();
      // The host is removed first so that InstanceCheck runs against the updated host list, and
      // Config.write comes last; if the job throws, the write is skipped.
      param.removeHost(id);
      InstanceCheck job = new InstanceCheck();
      job.execute();
      Config.write();
   }
}
