/*
 * Renders the server configuration page as HTML. It holds a Struts form that edits the login name,
 * password, host name and system home, plus lists of backup servers, SMTP servers and admin
 * contacts, one report sender, a daily duplicate-user check schedule and the set of shown
 * languages. A key table of term definitions follows the form. _jspService writes the markup in
 * document order and drives pooled Struts tag handlers through their start, body and end calls.
 * Each private helper renders one tag and returns true when that tag asks to skip the rest of the
 * page, and every caller then returns at once. Script in the page head validates the form on
 * submit and routes backup-server removal through the same form.
 */
package jsp.jsp.system.config;

import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm;

import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.DefineTag;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.HiddenTag;
import org.apache.struts.taglib.html.HtmlTag;
import org.apache.struts.taglib.html.PasswordTag;
import org.apache.struts.taglib.html.SelectTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.taglib.nested.NestedPropertyTag;
import org.apache.struts.taglib.nested.bean.NestedDefineTag;
import org.apache.struts.taglib.nested.bean.NestedWriteTag;
import org.apache.struts.taglib.nested.html.NestedCheckboxTag;
import org.apache.struts.taglib.nested.html.NestedPasswordTag;
import org.apache.struts.taglib.nested.html.NestedRadioTag;
import org.apache.struts.taglib.nested.html.NestedSelectTag;
import org.apache.struts.taglib.nested.html.NestedTextTag;
import org.apache.struts.taglib.nested.logic.NestedEqualTag;
import org.apache.struts.taglib.nested.logic.NestedIterateTag;
import org.apache.struts.taglib.nested.logic.NestedNotEqualTag;
import org.apache.struts.util.ResponseUtils;

/**
 * HttpJspBase calls _jspInit once before the first request, _jspService for each request and
 * _jspDestroy when the servlet is taken out of service. JspSourceDependent lets the container ask
 * which other files this page relies on.
 */
public final class configuration_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Holds six entries. They are added once by the static block below and are shared by every
   * instance, because getDependants returns this very Vector.
   */
  private static Vector dependants = new Vector(6);
  /**
   * Reports the tag library descriptors and included page fragments this page is built from, so
   * the container can notice when one of them has changed.
   */
  public List getDependants() {
    return dependants;
  }


  static {
    // The four Struts tag library descriptors come first, followed by two included page fragments.
    dependants.add("/WEB-INF/tlds/struts-bean.tld");
    dependants.add("/WEB-INF/tlds/struts-html.tld");
    dependants.add("/WEB-INF/tlds/struts-logic.tld");
    dependants.add("/WEB-INF/tlds/struts-nested.tld");
    dependants.add("/jsp/js_variable.jsp");
    dependants.add("/jsp/js_userRole.jsp");
  }

  /**
   * Each pool supplies handlers for one tag kind. A handler is borrowed with get and handed back
   * with reuse after a normal end, so the same handler instances serve later tags and later
   * requests on this servlet.
   */
  private TagHandlerPool htmlTagPool;
  private TagHandlerPool defineTagPool;
  private TagHandlerPool formTagPool;
  private TagHandlerPool hiddenTagPool;
  private TagHandlerPool notEqualTagPool;
  private TagHandlerPool writeTagPool;
  private TagHandlerPool messageTagPool;
  private TagHandlerPool textTagPool;
  private TagHandlerPool passwordTagPool;
  /**
   * Serves the backup server, SMTP server and admin contact iterations. The language iteration is
   * the only one that also sets a bean name, and it draws from languageIterateTagPool instead.
   */
  private TagHandlerPool iterateTagPool;
  private TagHandlerPool nestedTextTagPool;
  private TagHandlerPool nestedPasswordTagPool;
  /**
   * Holds nested:select handlers, used by the status and protocol lists of backup rows and of the
   * new-host row.
   */
  private TagHandlerPool selectTagPool;
  private TagHandlerPool equalTagPool;
  private TagHandlerPool propertyTagPool;
  private TagHandlerPool nestedDefineTagPool;
  private TagHandlerPool radioTagPool;
  /**
   * Holds plain html:select handlers, used only by the hour and minute lists of the duplicate-user
   * check job.
   */
  private TagHandlerPool plainSelectTagPool;
  /**
   * Separate pool for the NestedIterateTag that walks shownLanguages with an explicit form name.
   */
  private TagHandlerPool languageIterateTagPool;
  private TagHandlerPool checkboxTagPool;

  /**
   * Builds every pool from this servlet's config. All twenty must exist before _jspService borrows
   * from them, which the init-before-service order of HttpJspBase ensures.
   */
  public void _jspInit() {
    htmlTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    defineTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    formTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    hiddenTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    notEqualTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    writeTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    messageTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    textTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    passwordTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    iterateTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    nestedTextTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    nestedPasswordTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    selectTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    equalTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    propertyTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    nestedDefineTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    radioTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    plainSelectTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    languageIterateTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
    checkboxTagPool = TagHandlerPool.getTagHandlerPool( getServletConfig() );
  }

  /**
   * Calls release on every pool so each can release the handlers it still holds. After this, no
   * further request may run against these pools.
   */
  public void _jspDestroy() {
    htmlTagPool.release();
    defineTagPool.release();
    formTagPool.release();
    hiddenTagPool.release();
    notEqualTagPool.release();
    writeTagPool.release();
    messageTagPool.release();
    textTagPool.release();
    passwordTagPool.release();
    iterateTagPool.release();
    nestedTextTagPool.release();
    nestedPasswordTagPool.release();
    selectTagPool.release();
    equalTagPool.release();
    propertyTagPool.release();
    nestedDefineTagPool.release();
    radioTagPool.release();
    plainSelectTagPool.release();
    languageIterateTagPool.release();
    checkboxTagPool.release();
  }

  /**
   * Writes the whole page for one request. Whenever a tag or helper reports SKIP_PAGE, the method
   * returns immediately, and the finally block still hands the page context back to the factory on
   * that path.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    // Keeps the page's own writer. While buffered body tags run, out is replaced by BodyContent
    // buffers, and the error path needs the outer writer back to clear it.
    JspWriter originalOut = null;
    PageContext context = null;


    try {
      // The default factory supplies the page context, and the same factory must receive it back
      // in the finally block.
      factory = JspFactory.getDefaultFactory();
      // The content type and charset are set before the page context fetches the response writer,
      // so all output is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer, and automatic
      // flushing when that buffer fills.
      pageContext = factory.getPageContext(this, request, response,
     			null, true, 8192, true);
      context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // From here on, out is the page writer. Body tags below may temporarily swap it for a buffer
      // and must swap it back.
      out = pageContext.getOut();
      originalOut = out;


      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
      out.write('\r');
      out.write('\n');

// Tells browsers and proxies not to cache the page, so returning to it fetches the settings as
// they stand now.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1"); 

      out.write('\r');
      out.write('\n');
      //  html:html
      HtmlTag htmlTag = (HtmlTag) htmlTagPool.get(HtmlTag.class);
      // html:html is the root tag. The head, the form and the key table are all written inside its
      // single body pass, with it as their outermost parent.
      htmlTag.setPageContext(context);
      htmlTag.setParent(null);
      // On SKIP_BODY nothing between the start and end output would be written. Otherwise the body
      // repeats only while doAfterBody returns EVAL_BODY_AGAIN.
      if (htmlTag.doStartTag() != Tag.SKIP_BODY) {
        do {
          // The Content-Language value is the locale name Resource.getLocaleName returns for this
          // request. The same name later selects the locale stylesheet.
          out.write("\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n<meta http-equiv=\"Content-Language\" content=\"");
          out.print( Resource.getLocaleName(request) );
          out.write("\">\r\n");
          // Each localized message goes through StringUtil.escapeJavaScript before being placed
          // inside a double-quoted script string. confirmBackupServer reads s1024 for its prompt,
          // and check() reads the other variables for its alerts.
          out.write("\r\n\r\n\r\n\r\n<script language=\"JavaScript\">\r\n<!--\r\nvar s1024=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.RemoveBackupServer")) );
          out.write(" \"; \r\n\r\nvar ACTION_RESTRICTED=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ActionRestricted")) );
          out.write("\";\r\n\r\nvar NAME_EMPTY = \"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.contact.NameIsEmpty")) );
          out.write("\"\r\n\r\nvar STARTS_WITH_DOT=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameStartsWithDot")) );
          out.write("\"; \r\n\r\nvar ENDS_WITH_DOT=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameEndsWithDot")) );
          out.write("\"; \r\n\r\nvar SHORT_PASSWORD=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ShortPassword")) );
          out.write("\"; \r\n\r\nvar INVAILD_PORT = \"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.port.NonNumeric")) );
          out.write("\";\r\n//-->\r\n\r\n");
          // The three EMPTY_ variables are the alert texts check() shows for a blank login name,
          // password or host name.
          out.write("\r\nvar EMPTY_LOGIN_NAME=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyLoginName")) );
          out.write("\";\r\nvar EMPTY_PASSWORD=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyPassword")) );
          out.write("\"; \r\nvar EMPTY_HOSTNAME=\"");
          out.print( StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyHostName")) );
          out.write("\"; \r\n</script>\r\n");
          out.write('\r');
          out.write('\n');
          // isUpdateable is called first by both confirmBackupServer and check(), so neither
          // removes nor submits anything unless it returns true.
          out.write("\r\n\r\n\r\n\r\n<script language=\"JavaScript\">\r\n<!--\r\n\r\nfunction isUpdateable(){\r\n");

// Session attribute whose value is compared with admin in the script below.
String roleName = "SystemRole";

          // The attribute is printed straight into the script. When it is absent, JspWriter.print
          // writes the text null, which does not equal admin, so isUpdateable alerts
          // ACTION_RESTRICTED and returns false.
          out.write("\r\nvar role = '");
          out.print( request.getSession().getAttribute(roleName) );
          out.write("';\r\nvar isAdmin = \"admin\"=='");
          out.print( request.getSession().getAttribute(roleName) );
          out.write("';\r\nif(isAdmin){return true;}\r\nalert(ACTION_RESTRICTED);\r\nreturn false;\r\n}\r\n\r\n//-->\r\n</script> ");
          // The stylesheet path joins jsp, an underscore, the locale name and .css; for a locale
          // name en this gives /rdr/jsp/lib/jsp_en.css.
          out.write("\r\n<link rel=stylesheet type=\"text/css\" href=\"/rdr/jsp/lib/jsp");
          out.print( "_" + Resource.getLocaleName(request) );
          // confirmBackupServer points the only form at the remove action, stores the id in the
          // removeBackupServerId hidden field and submits, so that hidden field must stay inside
          // the form. check() walks hosts[0], hosts[1] and onward until a port field is missing;
          // with two backup rows it checks indexes 0 and 1 and stops at 2. A port such as 80a
          // fails the digits-only pattern.
          out.write(".css\">\r\n<script language=\"JavaScript\" src=\"/rdr/jsp/lib/common.js\"></script>\r\n<script language=\"JavaScript\">\r\n\r\nfunction confirmBackupServer(id,hostName,port) {\r\n\tif(isUpdateable()) {\r\n\t\tif (confirm(s1024 + hostName + \":\" + port + \" ?\")) { \r\n\t\t\tform = document.forms[0];\r\n\t\t\tform.action = '/rdr/system/config/removeBackupServer.do'; \r\n\t\t\tform.removeBackupServerId.value = id; \r\n\t\t\tform.submit();\r\n\t\t}\r\n\t}\r\n}\r\n\r\nfunction check() {\r\n    if (!isUpdateable()) {\r\n        return false;\r\n    }\r\n    form=document.forms[0];\r\n    var regex = /^\\d*$/;\r\n    for (var i=0;;i++) {\r\n        if (form.elements[\"hosts[\"+i+\"].port\"] == null) {\r\n            break;\r\n        }\r\n        if (!form.elements[\"hosts[\"+i+\"].port\"].value.match(regex) || form.elements[\"hosts[\"+i+\"].port\"].value == \"\") {\r\n            alert(INVAILD_PORT);\r\n            return false;\r\n        }\r\n        ");
          // For each existing backup row the login name, password and host name must be non-empty,
          // checked in that order, so only the first problem found is alerted.
          out.write("\r\n        if (form.elements[\"hosts[\"+i+\"].loginName\"].value == \"\") {\r\n            alert(EMPTY_LOGIN_NAME);\r\n            return false;\r\n        }\r\n        if (form.elements[\"hosts[\"+i+\"].password\"].value == \"\") {\r\n            alert(EMPTY_PASSWORD);\r\n            return false;\r\n        }\r\n        if (form.elements[\"hosts[\"+i+\"].hostName\"].value == \"\") {\r\n            alert(EMPTY_HOSTNAME);\r\n            return false;\r\n        }\r\n    }\r\n    ");
          // The new-host row is validated only when at least one of its four fields has text; an
          // all-blank row is skipped. Once any field is filled, login name, password, host name
          // and a non-empty digits-only port are all required.
          out.write("\r\n    if (form.elements[\"newHost.loginName\"].value != \"\" || form.elements[\"newHost.password\"].value != \"\"\r\n            || form.elements[\"newHost.hostName\"].value != \"\" || form.elements[\"newHost.port\"].value != \"\") {\r\n        if (form.elements[\"newHost.loginName\"].value == \"\") {\r\n            alert(EMPTY_LOGIN_NAME);\r\n            return false;\r\n        }\r\n        if (form.elements[\"newHost.password\"].value == \"\") {\r\n            alert(EMPTY_PASSWORD);\r\n            return false;\r\n        }\r\n        if (form.elements[\"newHost.hostName\"].value == \"\") {\r\n            alert(EMPTY_HOSTNAME);\r\n            return false;\r\n        }\r\n        if (form.elements[\"newHost.port\"].value == \"\" || !form.elements[\"newHost.port\"].value.match(regex)) {\r\n            alert(INVAILD_PORT);\r\n            return false;\r\n        }    \r\n    }\r\n    /*\r\n    if (!form.elements[\"newHost.port\"].value.match(regex)) {\r\n        alert(INVAILD_PORT);\r\n        return false;\r\n    }\r\n\t\r\n    if (form.elements[\"newHost.hostName\"].value != \"\" && form.elements[\"newHost.port\"].value == \"\") {\r\n");
          // When the body loads, the document in the parent window's third frame is reloaded.
          out.write("        alert(INVAILD_PORT);\r\n        return false;\r\n    }*/\r\n}\r\n  \r\n //-->\r\n</script>\r\n<STYLE type=\"text/css\">\r\n<!--\r\na:visited    { color: #0000FF }\r\n-->\r\n</STYLE>\r\n</head>\r\n<body class=\"adminbody\" onLoad=\"javascript:parent.frames[2].location.reload();\">\r\n");
          //  bean:define
          DefineTag defineTag = (DefineTag) defineTagPool.get(DefineTag.class);
          // bean:define finds the editServerConfigForm attribute and exposes it under the same id
          // with the declared type. findAttribute below reads that variable back.
          defineTag.setPageContext(context);
          defineTag.setParent(htmlTag);
          defineTag.setId("editServerConfigForm");
          defineTag.setName("editServerConfigForm");
          defineTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm");
          defineTag.doStartTag();
          // Like every tag on this page, a SKIP_PAGE result ends the response at once. In that
          // case the handler is not handed back to its pool.
          if (defineTag.doEndTag() == Tag.SKIP_PAGE)
            return;
          defineTagPool.reuse(defineTag);
          // The attribute is cast to EditServerConfigForm, so an object of any other type stored
          // under this name fails here with a ClassCastException.
          EditServerConfigForm editServerConfigForm = (EditServerConfigForm) context.findAttribute("editServerConfigForm");
          out.write('\r');
          out.write('\n');
          //  html:form
          FormTag formTag = (FormTag) formTagPool.get(FormTag.class);
          // The form posts to the updateServerConfig action and runs check() on submit. A false
          // result from check() cancels the submit.
          formTag.setPageContext(context);
          formTag.setParent(htmlTag);
          formTag.setAction("/system/config/updateServerConfig");
          formTag.setOnsubmit("return check();");
          // The form body is written once. Every helper inside it gets formTag as its parent, so
          // nested properties resolve against this form's bean.
          if (formTag.doStartTag() != Tag.SKIP_BODY) {
            do {
              out.write('\r');
              out.write('\n');
              // The hidden field is written first inside the form, so confirmBackupServer always
              // finds form.removeBackupServerId to fill.
              if (writeRemoveBackupServerIdField(formTag, context))
                return;
              out.write('\r');
              out.write('\n');
              out.write('\r');
              out.write('\n');
              // Red heading that appears only when the form carries an errMsg that differs from
              // the comparison value.
              if (writeErrorMessageHeader(formTag, context))
                return;
              out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_outline\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\" width=\"100%\">\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
              if (writeSystemSettingTitle(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n");
              // Each settings row is a label cell, a colon cell and a value cell. Each helper
              // writes through the context's current writer, which at this point is the page
              // writer.
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\">\r\n");
              if (writeLoginNameLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
              if (writeLoginNameColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
              if (writeLoginNameField(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\">\r\n");
              if (writePasswordLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
              if (writePasswordColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
              if (writePasswordField(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\">\r\n");
              if (writeHostNameLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
              if (writeHostNameColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
              if (writeHostNameField(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\">\r\n");
              if (writeSystemHomeLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
              if (writeSystemHomeColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
              if (writeSystemHomeField(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">\r\n");
              if (writeBackupServerLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
              if (writeBackupServerColon(formTag, context))
                return;
              // Column headers of the backup server grid. The first cell is left empty for the row
              // number, and the remove icon column at the far right has no header.
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\" valign=\"top\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\r\n<tr>\r\n<td></td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerLoginNameHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerPasswordHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerProtocolHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerHostHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerPortHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeBackupServerStatusHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n");
              // row number shown in front of each backup server
              int hostNumber = 1;
              out.write('\r');
              out.write('\n');
              //  nested:iterate
              NestedIterateTag hostIterateTag = (NestedIterateTag) iterateTagPool.get(NestedIterateTag.class);
              hostIterateTag.setPageContext(context);
              hostIterateTag.setParent(formTag);
              hostIterateTag.setId("host");
              hostIterateTag.setProperty("hosts");
              hostIterateTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.HostBean");
              // An empty hosts collection makes the tag skip its body, so no backup rows are
              // written and hostNumber stays at 1.
              int hostIterateEval = hostIterateTag.doStartTag();
              if (hostIterateEval != Tag.SKIP_BODY) {
                // Any result other than EVAL_BODY_INCLUDE means the tag wants a buffered body. out
                // is swapped for a BodyContent that the tag reads back, and the matching popBody
                // after the loop restores the enclosing writer.
                if (hostIterateEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  hostIterateTag.setBodyContent((BodyContent) out);
                  hostIterateTag.doInitBody();
                }
                // The current element is read only after doInitBody, once the iteration has
                // published the first element under the id host.
                EditServerConfigForm.HostBean host = (EditServerConfigForm.HostBean) context.findAttribute("host");
                do {
                  out.write("\r\n<tr>\r\n<td align=\"right\" class=\"adminsetting_valuetext\">");
                  // hostNumber starts at 1 and rises by one per row, so three hosts are labelled
                  // 1., 2. and 3.
                  out.print(hostNumber);
                  out.write(". </td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  // Each field helper fetches out from the context. Inside a buffered iteration it
                  // therefore writes into the same BodyContent as the text around it, keeping the
                  // row markup in order.
                  if (writeHostLoginNameField(hostIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeHostPasswordField(hostIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeHostProtocolSelect(hostIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeHostHostNameField(hostIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeHostPortField(hostIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  //  nested:select
                  NestedSelectTag hostStatusSelectTag = (NestedSelectTag) selectTagPool.get(NestedSelectTag.class);
                  hostStatusSelectTag.setPageContext(context);
                  hostStatusSelectTag.setParent(hostIterateTag);
                  hostStatusSelectTag.setProperty("status");
                  hostStatusSelectTag.setStyle("width: 80px");
                  // Same buffered-body protocol as the iteration. out is pushed again here and
                  // popped after the options, so the options land in the select's own buffer.
                  int hostStatusSelectEval = hostStatusSelectTag.doStartTag();
                  if (hostStatusSelectEval != Tag.SKIP_BODY) {
                    if (hostStatusSelectEval != Tag.EVAL_BODY_INCLUDE) {
                      out = context.pushBody();
                      hostStatusSelectTag.setBodyContent((BodyContent) out);
                      hostStatusSelectTag.doInitBody();
                    }
                    do {
                      out.write('\r');
                      out.write('\n');
                      //  nested:equal
                      NestedEqualTag enabledEqualTag = (NestedEqualTag) equalTagPool.get(NestedEqualTag.class);
                      enabledEqualTag.setPageContext(context);
                      enabledEqualTag.setParent(hostStatusSelectTag);
                      // The name host points the comparison at the page variable the hosts
                      // iteration publishes, rather than at a nested path.
                      enabledEqualTag.setName("host");
                      enabledEqualTag.setProperty("status");
                      enabledEqualTag.setValue("enable");
                      if (enabledEqualTag.doStartTag() != Tag.SKIP_BODY) {
                        do {
                          out.write("\r\n<option value=\"");
                          out.print("enable");
                          out.write("\" selected=\"selected\">\r\n");
                          if (writeEnabledStatusEnableLabel(enabledEqualTag, context))
                            return;
                          out.write("\r\n</option>\r\n<option value=\"");
                          out.print("disable");
                          out.write("\">\r\n");
                          if (writeEnabledStatusDisableLabel(enabledEqualTag, context))
                            return;
                          out.write("\r\n</option>\r\n");
                          // A comparison tag runs its body at most once. Its doAfterBody does not
                          // return EVAL_BODY_AGAIN, so this loop exits after one pass.
                          int evalDoAfterBody = enabledEqualTag.doAfterBody();
                          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                            break;
                        } while (true);
                      }
                      if (enabledEqualTag.doEndTag() == Tag.SKIP_PAGE)
                        return;
                      equalTagPool.reuse(enabledEqualTag);
                      out.write('\r');
                      out.write('\n');
                      //  nested:equal
                      NestedEqualTag disabledEqualTag = (NestedEqualTag) equalTagPool.get(NestedEqualTag.class);
                      disabledEqualTag.setPageContext(context);
                      disabledEqualTag.setParent(hostStatusSelectTag);
                      disabledEqualTag.setName("host");
                      disabledEqualTag.setProperty("status");
                      disabledEqualTag.setValue("disable");
                      if (disabledEqualTag.doStartTag() != Tag.SKIP_BODY) {
                        do {
                          out.write("\r\n<option value=\"");
                          out.print("enable");
                          out.write("\">\r\n");
                          if (writeDisabledStatusEnableLabel(disabledEqualTag, context))
                            return;
                          out.write("\r\n</option>\r\n<option value=\"");
                          out.print("disable");
                          out.write("\" selected=\"selected\">\r\n");
                          if (writeDisabledStatusDisableLabel(disabledEqualTag, context))
                            return;
                          out.write("\r\n</option>\r\n");
                          int evalDoAfterBody = disabledEqualTag.doAfterBody();
                          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                            break;
                        } while (true);
                      }
                      if (disabledEqualTag.doEndTag() == Tag.SKIP_PAGE)
                        return;
                      equalTagPool.reuse(disabledEqualTag);
                      out.write('\r');
                      out.write('\n');
                      // The select's body also runs once. After the loop out goes back to the
                      // iteration's buffer, so the remove link below stays inside the current row.
                      int evalDoAfterBody = hostStatusSelectTag.doAfterBody();
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    // Pops only when a buffer was pushed. With EVAL_BODY_INCLUDE the body wrote
                    // straight to out and there is nothing to restore.
                    if (hostStatusSelectEval != Tag.EVAL_BODY_INCLUDE)
                      out = context.popBody();
                  }
                  if (hostStatusSelectTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  selectTagPool.reuse(hostStatusSelectTag);
                  // The remove link passes id, host name and port as quoted script arguments. Each
                  // one goes through scriptUrlArgument because it sits inside a javascript: URL
                  // inside a double-quoted href.
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n<a href=\"javascript: confirmBackupServer('");
                  out.print( scriptUrlArgument(host.getId()) );
                  out.write('\'');
                  out.write(',');
                  out.write('\'');
                  out.print( scriptUrlArgument(host.getHostName()) );
                  out.write('\'');
                  out.write(',');
                  out.write('\'');
                  out.print( scriptUrlArgument(host.getPort()) );
                  out.write("');\" ><img src=\"/rdr/jsp/icon/recyclebin.gif\" alt=\"[");
                  // The same localized Remove label fills both the alt and the title of the icon.
                  out.print( Resource.getMessage(request, "GLOBAL.Label.Remove") );
                  out.write("]\" title=\"");
                  out.print( Resource.getMessage(request, "GLOBAL.Label.Remove") );
                  out.write("\" style=\"border-style:none\"></a>\r\n</td>\r\n</tr>\r\n");
                  hostNumber++;
                  out.write('\r');
                  out.write('\n');
                  // doAfterBody moves the iteration to the next element or ends it. host must be
                  // read again afterwards, or the next row's remove link would carry the previous
                  // host's id, name and port.
                  int evalDoAfterBody = hostIterateTag.doAfterBody();
                  // Re-read on every pass, including the last, where the value is no longer used
                  // because the loop breaks next.
                  host = (EditServerConfigForm.HostBean) context.findAttribute("host");
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // Restores the writer that was current before the iteration, so the new-host row
                // below is written outside the iteration's buffer.
                if (hostIterateEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              // The iteration handler returns to its pool only after a normal end. The SMTP and
              // admin contact loops below reuse the same pool.
              if (hostIterateTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              iterateTagPool.reuse(hostIterateTag);
              out.write('\r');
              out.write('\n');
              //  nested:nest property="newHost"
              NestedPropertyTag newHostPropertyTag = (NestedPropertyTag) propertyTagPool.get(NestedPropertyTag.class);
              newHostPropertyTag.setPageContext(context);
              newHostPropertyTag.setParent(formTag);
              newHostPropertyTag.setProperty("newHost");
              int newHostPropertyEval = newHostPropertyTag.doStartTag();
              if (newHostPropertyEval != Tag.SKIP_BODY) {
                if (newHostPropertyEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  newHostPropertyTag.setBodyContent((BodyContent) out);
                  newHostPropertyTag.doInitBody();
                }
                do {
                  // The numbering column of the new-host row holds the localized New label instead
                  // of a number.
                  out.write("\r\n<tr>\r\n<td class=\"adminsetting_valuetext\" align=\"right\">");
                  if (writeNewHostLabel(newHostPropertyTag, context))
                    return;
                  out.write("</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeNewHostLoginNameField(newHostPropertyTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeNewHostPasswordField(newHostPropertyTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeNewHostProtocolSelect(newHostPropertyTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeNewHostHostNameField(newHostPropertyTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeNewHostPortField(newHostPropertyTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  //  nested:select
                  NestedSelectTag newHostStatusSelectTag = (NestedSelectTag) selectTagPool.get(NestedSelectTag.class);
                  newHostStatusSelectTag.setPageContext(context);
                  newHostStatusSelectTag.setParent(newHostPropertyTag);
                  newHostStatusSelectTag.setProperty("status");
                  newHostStatusSelectTag.setStyle("width: 80px");
                  int newHostStatusSelectEval = newHostStatusSelectTag.doStartTag();
                  if (newHostStatusSelectEval != Tag.SKIP_BODY) {
                    if (newHostStatusSelectEval != Tag.EVAL_BODY_INCLUDE) {
                      out = context.pushBody();
                      newHostStatusSelectTag.setBodyContent((BodyContent) out);
                      newHostStatusSelectTag.doInitBody();
                    }
                    // The options are plain text inside the select's body, written in one pass.
                    do {
                      out.write("\r\n<option value=\"");
                      out.print("enable");
                      out.write("\" selected=\"selected\">\r\n");
                      if (writeNewHostEnableLabel(newHostStatusSelectTag, context))
                        return;
                      out.write("\r\n</option>\r\n<option value=\"");
                      out.print("disable");
                      out.write("\">\r\n");
                      if (writeNewHostDisableLabel(newHostStatusSelectTag, context))
                        return;
                      out.write("\r\n</option>\r\n");
                      int evalDoAfterBody = newHostStatusSelectTag.doAfterBody();
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (newHostStatusSelectEval != Tag.EVAL_BODY_INCLUDE)
                      out = context.popBody();
                  }
                  if (newHostStatusSelectTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  selectTagPool.reuse(newHostStatusSelectTag);
                  // A non-breaking space fills the column where existing rows show the remove
                  // icon.
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">&nbsp;</td>\r\n");
                  // nest property runs its body once, then out is restored below so the table
                  // close and the email section are written to the form's writer.
                  int evalDoAfterBody = newHostPropertyTag.doAfterBody();
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (newHostPropertyEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              if (newHostPropertyTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              propertyTagPool.reuse(newHostPropertyTag);
              out.write("\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
              // Email settings section: SMTP server grid, report sender and admin contacts, each
              // in its own bordered block.
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
              if (writeEmailSettingTitle(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">\r\n");
              if (writeSmtpServerLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
              if (writeSmtpServerColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\" valign=\"top\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\r\n<tr>\r\n<td></td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeSmtpServerHostNameHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeSmtpServerLoginNameHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\" class=\"adminsetting_valuetypetext\">\r\n");
              if (writeSmtpServerPasswordHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n\r\n");
              // Row counter for the SMTP grid, starting at 1 and rising by one per SMTP server
              // row.
              int smtpServerNumber = 1;
              out.write('\r');
              out.write('\n');
              //  nested:iterate
              NestedIterateTag smtpServerIterateTag = (NestedIterateTag) iterateTagPool.get(NestedIterateTag.class);
              smtpServerIterateTag.setPageContext(context);
              smtpServerIterateTag.setParent(formTag);
              smtpServerIterateTag.setId("smtpServer");
              smtpServerIterateTag.setProperty("smtpServers");
              smtpServerIterateTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.SmtpServerBean");
              int smtpServerIterateEval = smtpServerIterateTag.doStartTag();
              if (smtpServerIterateEval != Tag.SKIP_BODY) {
                if (smtpServerIterateEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  smtpServerIterateTag.setBodyContent((BodyContent) out);
                  smtpServerIterateTag.doInitBody();
                }
                // Read after doInitBody, once the iteration has published its first element.
                EditServerConfigForm.SmtpServerBean smtpServer = (EditServerConfigForm.SmtpServerBean) context.findAttribute("smtpServer");
                do {
                  out.write("\r\n<tr>\r\n<td align=\"right\" class=\"adminsetting_valuetext\">");
                  out.print(smtpServerNumber);
                  out.write(". </td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeSmtpServerHostNameField(smtpServerIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeSmtpServerLoginNameField(smtpServerIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeSmtpServerPasswordField(smtpServerIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n</tr>\r\n");
                  smtpServerNumber++;
                  out.write('\r');
                  out.write('\n');
                  int evalDoAfterBody = smtpServerIterateTag.doAfterBody();
                  // Re-read after doAfterBody, which has advanced the iteration or ended it.
                  smtpServer = (EditServerConfigForm.SmtpServerBean) context.findAttribute("smtpServer");
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (smtpServerIterateEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              if (smtpServerIterateTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              iterateTagPool.reuse(smtpServerIterateTag);
              out.write('\r');
              out.write('\n');
              // The blank row for adding an SMTP server comes after the existing rows, inside the
              // same table. It is written after the iteration has popped its buffer.
              if (writeNewSmtpServerRow(formTag, context))
                return;
              out.write("\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
              // Report sender block: one name and one e-mail pair, with no list and no numbering.
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">\r\n");
              if (writeReportSenderLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
              if (writeReportSenderColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\" valign=\"top\">\r\n\r\n");
              // The helper writes its own inner table, bound to the form's reportSender bean.
              if (writeReportSenderTable(formTag, context))
                return;
              out.write("\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">\r\n");
              if (writeAdminContactLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
              if (writeAdminContactColon(formTag, context))
                return;
              // Admin contact grid. The first column holds the row number, followed by name and
              // e-mail headers.
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\" valign=\"top\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\r\n<tr>\r\n<td></td>\r\n<td class=\"adminsetting_valuetypetext\" style=\"padding-left: 1mm\">\r\n");
              if (writeAdminContactNameHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_valuetypetext\" style=\"padding-left: 1mm\">\r\n");
              if (writeAdminContactEmailHeader(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n\r\n");
              int adminContactNumber = 1;
              out.write('\r');
              out.write('\n');
              //  nested:iterate
              NestedIterateTag adminContactIterateTag = (NestedIterateTag) iterateTagPool.get(NestedIterateTag.class);
              adminContactIterateTag.setPageContext(context);
              adminContactIterateTag.setParent(formTag);
              adminContactIterateTag.setId("adminContact");
              adminContactIterateTag.setProperty("adminContacts");
              adminContactIterateTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.AdminContactBean");
              int adminContactIterateEval = adminContactIterateTag.doStartTag();
              if (adminContactIterateEval != Tag.SKIP_BODY) {
                if (adminContactIterateEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  adminContactIterateTag.setBodyContent((BodyContent) out);
                  adminContactIterateTag.doInitBody();
                }
                // Read after doInitBody and re-read after each doAfterBody, following the same
                // order as the other two iterations.
                EditServerConfigForm.AdminContactBean adminContact = (EditServerConfigForm.AdminContactBean) context.findAttribute("adminContact");
                do {
                  out.write("\r\n<tr>\r\n<td align=\"right\" class=\"adminsetting_valuetext\">");
                  out.print(adminContactNumber);
                  out.write(". </td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeAdminContactNameField(adminContactIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
                  if (writeAdminContactEmailField(adminContactIterateTag, context))
                    return;
                  out.write("\r\n</td>\r\n</tr>\r\n");
                  adminContactNumber++;
                  out.write('\r');
                  out.write('\n');
                  int evalDoAfterBody = adminContactIterateTag.doAfterBody();
                  // Re-read after doAfterBody, which has advanced the iteration or ended it.
                  adminContact = (EditServerConfigForm.AdminContactBean) context.findAttribute("adminContact");
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (adminContactIterateEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              if (adminContactIterateTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              iterateTagPool.reuse(adminContactIterateTag);
              out.write('\r');
              out.write('\n');
              // Blank row for a new admin contact, written after the existing rows in the same
              // table.
              if (writeNewAdminContactRow(formTag, context))
                return;
              out.write("\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
              // Scheduled jobs block. The header splits into a job title column and a time-to-run
              // column.
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_background\"> \r\n  <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td class=\"adminsetting_titlebar\" width=\"50%\">");
              if (writeSystemJobTitle(formTag, context))
                return;
              out.write("</td>\r\n\t\t<td class=\"adminsetting_titlebar\" style=\"padding-left: 0mm;\">");
              if (writeTimeToRunTitle(formTag, context))
                return;
              out.write("</td>\r\n\t</tr>\r\n\t<tr><td colspan=\"5\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rps/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td></tr> \t \r\n\t");
              //  nested:define
              NestedDefineTag jobDefineTag = (NestedDefineTag) nestedDefineTagPool.get(NestedDefineTag.class);
              jobDefineTag.setPageContext(context);
              jobDefineTag.setParent(formTag);
              jobDefineTag.setId("checkDupUsersJob");
              jobDefineTag.setProperty("checkDupUsersJob");
              jobDefineTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.JobBean");
              jobDefineTag.doStartTag();
              if (jobDefineTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              nestedDefineTagPool.reuse(jobDefineTag);
              // The job bean the hour and minute selects consult for their SELECTED markers.
              EditServerConfigForm.JobBean checkDupUsersJob = (EditServerConfigForm.JobBean) context.findAttribute("checkDupUsersJob");
              out.write('\r');
              out.write('\n');
              out.write('\t');
              //  nested:nest property="checkDupUsersJob"
              NestedPropertyTag jobPropertyTag = (NestedPropertyTag) propertyTagPool.get(NestedPropertyTag.class);
              jobPropertyTag.setPageContext(context);
              jobPropertyTag.setParent(formTag);
              jobPropertyTag.setProperty("checkDupUsersJob");
              int jobPropertyEval = jobPropertyTag.doStartTag();
              if (jobPropertyEval != Tag.SKIP_BODY) {
                if (jobPropertyEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  jobPropertyTag.setBodyContent((BodyContent) out);
                  jobPropertyTag.doInitBody();
                }
                do {
                  out.write("\r\n\t<tr>\r\n\t  <td>\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t  <tr>\r\n\t\t\t <td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">");
                  if (writeDuplicatedUserCheckLabel(jobPropertyTag, context))
                    return;
                  out.write("</td>\r\n\t\t\t <td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
                  if (writeDuplicatedUserCheckColon(jobPropertyTag, context))
                    return;
                  out.write("</td>\r\n\t\t\t <td class=\"adminsetting_valuetext\" align=\"center\" >\r\n\t\t\t \r\n\t\t\t\t ");
                  //  nested:radio
                  NestedRadioTag enableRadioTag = (NestedRadioTag) radioTagPool.get(NestedRadioTag.class);
                  enableRadioTag.setPageContext(context);
                  enableRadioTag.setParent(jobPropertyTag);
                  enableRadioTag.setProperty("status");
                  enableRadioTag.setValue("enable");
                  enableRadioTag.doStartTag();
                  // Radio tags have no body, so only the start and end calls are made before the
                  // handler is returned to its pool.
                  if (enableRadioTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  radioTagPool.reuse(enableRadioTag);
                  out.write(' ');
                  if (writeDuplicatedUserCheckEnableLabel(jobPropertyTag, context))
                    return;
                  out.write("\r\n\t\t\t\t ");
                  //  nested:radio
                  NestedRadioTag disableRadioTag = (NestedRadioTag) radioTagPool.get(NestedRadioTag.class);
                  disableRadioTag.setPageContext(context);
                  disableRadioTag.setParent(jobPropertyTag);
                  disableRadioTag.setProperty("status");
                  disableRadioTag.setValue("disable");
                  disableRadioTag.doStartTag();
                  if (disableRadioTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  radioTagPool.reuse(disableRadioTag);
                  out.write(' ');
                  if (writeDuplicatedUserCheckDisableLabel(jobPropertyTag, context))
                    return;
                  out.write("\r\n\t\t\t </td>\r\n\t\t\t</tr>\r\n\t\t  </table>\r\n\t  </td>\r\n\t  <td class=\"adminsetting_valuetext\" align=\"left\" >\r\n\t    ");
                  // Text in front of the time selects, taken from the SystemSetting.Daily message
                  // key.
                  if (writeDailyLabel(jobPropertyTag, context))
                    return;
                  out.write("\r\n\t\t");
                  //  html:select
                  SelectTag hourSelectTag = (SelectTag) plainSelectTagPool.get(SelectTag.class);
                  hourSelectTag.setPageContext(context);
                  hourSelectTag.setParent(jobPropertyTag);
                  hourSelectTag.setProperty("checkDupUsersJob.hour");
                  int hourSelectEval = hourSelectTag.doStartTag();
                  if (hourSelectEval != Tag.SKIP_BODY) {
                    if (hourSelectEval != Tag.EVAL_BODY_INCLUDE) {
                      out = context.pushBody();
                      hourSelectTag.setBodyContent((BodyContent) out);
                      hourSelectTag.doInitBody();
                    }
                    do {
                      // Twenty-four options with values 0 to 23 and two-digit labels. An option is
                      // marked SELECTED when its value equals getHour() as a string, so a stored
                      // hour must read 7, not 07, to match its option.
                      out.write("\r\n\t\t<option value=\"0\" ");
                      // String.equals on a null getHour() is simply false, so a missing hour
                      // leaves every option unmarked.
                      out.print("0".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">00</option>\r\n\t\t<option value=\"1\" ");
                      out.print("1".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">01</option>\r\n\t\t<option value=\"2\" ");
                      out.print("2".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">02</option>\r\n\t\t<option value=\"3\" ");
                      out.print("3".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">03</option>\r\n\t\t<option value=\"4\" ");
                      out.print("4".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">04</option>\r\n\t\t<option value=\"5\" ");
                      out.print("5".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">05</option>\r\n\t\t<option value=\"6\" ");
                      out.print("6".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">06</option>\r\n\t\t<option value=\"7\" ");
                      out.print("7".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">07</option>\r\n\t\t<option value=\"8\" ");
                      out.print("8".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">08</option>\r\n\t\t<option value=\"9\" ");
                      out.print("9".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">09</option>\r\n\t\t<option value=\"10\" ");
                      out.print("10".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">10</option>\r\n\t\t<option value=\"11\" ");
                      out.print("11".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">11</option>\r\n\t\t<option value=\"12\" ");
                      out.print("12".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">12</option>\r\n\t\t<option value=\"13\" ");
                      out.print("13".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">13</option>\r\n\t\t<option value=\"14\" ");
                      out.print("14".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">14</option>\r\n\t\t<option value=\"15\" ");
                      out.print("15".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">15</option>\r\n\t\t<option value=\"16\" ");
                      out.print("16".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">16</option>\r\n\t\t<option value=\"17\" ");
                      out.print("17".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">17</option>\r\n\t\t<option value=\"18\" ");
                      out.print("18".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">18</option>\r\n\t\t<option value=\"19\" ");
                      out.print("19".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">19</option>\r\n\t\t<option value=\"20\" ");
                      out.print("20".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">20</option>\r\n\t\t<option value=\"21\" ");
                      out.print("21".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">21</option>\r\n\t\t<option value=\"22\" ");
                      out.print("22".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">22</option>\r\n\t\t<option value=\"23\" ");
                      out.print("23".equals(checkDupUsersJob.getHour())?"SELECTED":"");
                      out.write(">23</option>\r\n\t\t");
                      // The select body runs once. After the pop, out is back on the nest's writer
                      // for the colon and the minute list.
                      int evalDoAfterBody = hourSelectTag.doAfterBody();
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (hourSelectEval != Tag.EVAL_BODY_INCLUDE)
                      out = context.popBody();
                  }
                  if (hourSelectTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  plainSelectTagPool.reuse(hourSelectTag);
                  out.write("\r\n\t\t:\r\n\t\t");
                  //  html:select
                  SelectTag minuteSelectTag = (SelectTag) plainSelectTagPool.get(SelectTag.class);
                  minuteSelectTag.setPageContext(context);
                  minuteSelectTag.setParent(jobPropertyTag);
                  minuteSelectTag.setProperty("checkDupUsersJob.minute");
                  int minuteSelectEval = minuteSelectTag.doStartTag();
                  if (minuteSelectEval != Tag.SKIP_BODY) {
                    if (minuteSelectEval != Tag.EVAL_BODY_INCLUDE) {
                      out = context.pushBody();
                      minuteSelectTag.setBodyContent((BodyContent) out);
                      minuteSelectTag.doInitBody();
                    }
                    do {
                      // Twelve options in steps of five, from 0 to 55. A stored minute such as 12
                      // matches none of them, so nothing is marked SELECTED.
                      out.write("\r\n\t\t<option value=\"0\" ");
                      out.print("0".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">00</option>\r\n\t\t<option value=\"5\" ");
                      out.print("5".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">05</option>\r\n\t\t<option value=\"10\" ");
                      out.print("10".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">10</option>\r\n\t\t<option value=\"15\" ");
                      out.print("15".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">15</option>\r\n\t\t<option value=\"20\" ");
                      out.print("20".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">20</option>\r\n\t\t<option value=\"25\" ");
                      out.print("25".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">25</option>\r\n\t\t<option value=\"30\" ");
                      out.print("30".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">30</option>\r\n\t\t<option value=\"35\" ");
                      out.print("35".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">35</option>\r\n\t\t<option value=\"40\" ");
                      out.print("40".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">40</option>\r\n\t\t<option value=\"45\" ");
                      out.print("45".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">45</option>\r\n\t\t<option value=\"50\" ");
                      out.print("50".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">50</option>\r\n\t\t<option value=\"55\" ");
                      out.print("55".equals(checkDupUsersJob.getMinute())?"SELECTED":"");
                      out.write(">55</option>\r\n\t\t");
                      int evalDoAfterBody = minuteSelectTag.doAfterBody();
                      if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                    } while (true);
                    if (minuteSelectEval != Tag.EVAL_BODY_INCLUDE)
                      out = context.popBody();
                  }
                  if (minuteSelectTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  plainSelectTagPool.reuse(minuteSelectTag);
                  out.write("\r\n\t\t");
                  // Unit label after the minute list, taken from the GLOBAL.DateTime.Time.MM key.
                  if (writeMinuteLabel(jobPropertyTag, context))
                    return;
                  out.write("\r\n\t \r\n\t </td>\r\n\t</tr>\r\n\t");
                  int evalDoAfterBody = jobPropertyTag.doAfterBody();
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (jobPropertyEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              if (jobPropertyTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              propertyTagPool.reuse(jobPropertyTag);
              out.write("\r\n  </table>\r\n</td>\r\n</tr>\r\n\t\r\n\t\r\n");
              out.write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
              if (writeOptionsTitle(formTag, context))
                return;
              out.write("\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"170\" valign=\"top\">\r\n");
              if (writeLanguageSettingLabel(formTag, context))
                return;
              out.write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\" valign=\"top\">");
              if (writeLanguageSettingColon(formTag, context))
                return;
              out.write("</td>\r\n<td class=\"adminsetting_valuetext\" valign=\"top\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\r\n");
              // number of language cells written so far; three per table row
              int languageCount = 0;
              out.write('\r');
              out.write('\n');
              //  nested:iterate
              NestedIterateTag languageIterateTag = (NestedIterateTag) languageIterateTagPool.get(NestedIterateTag.class);
              languageIterateTag.setPageContext(context);
              languageIterateTag.setParent(formTag);
              languageIterateTag.setId("language");
              // With an explicit name, the collection is read from the editServerConfigForm bean
              // rather than from the enclosing form's nesting.
              languageIterateTag.setName("editServerConfigForm");
              languageIterateTag.setProperty("shownLanguages");
              languageIterateTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.LanguageBean");
              int languageIterateEval = languageIterateTag.doStartTag();
              if (languageIterateEval != Tag.SKIP_BODY) {
                if (languageIterateEval != Tag.EVAL_BODY_INCLUDE) {
                  out = context.pushBody();
                  languageIterateTag.setBodyContent((BodyContent) out);
                  languageIterateTag.doInitBody();
                }
                // The element whose getPropertyName() supplies the message key for the label
                // written after the checkbox.
                EditServerConfigForm.LanguageBean language = (EditServerConfigForm.LanguageBean) context.findAttribute("language");
                do {
                  out.write('\r');
                  out.write('\n');
                  // Every third cell starts a new table row and closes the previous one. Counts 0,
                  // 3 and 6 open rows, so seven languages give rows of three, three and one cells,
                  // and the last row's closing tag is written after the loop.
                  if(languageCount%3==0){ 
                    if(languageCount>0){
                      out.write("\r\n\t\t</tr>\r\n\t");
                    }
                    out.write("\r\n\t<tr>\r\n");
                  } 
                  // Incremented after the row check, so the test above sees how many cells were
                  // already written.
                  languageCount++;
                  out.write("\r\n<td class=\"adminsetting_valuetext\" ");
                  // Only the very first cell, where the count is 1 after the increment, gets the
                  // 35% width hint.
                  if(languageCount<2){  
                    out.write(" width=\"35%\" ");
                  }
                  out.write('>');
                  out.write('\r');
                  out.write('\n');
                  // The checkbox is bound to the shown property of the current language element.
                  if (writeLanguageShownCheckbox(languageIterateTag, context))
                    return;
                  out.write('\r');
                  out.write('\n');
                  //  bean:message
                  MessageTag languageMessageTag = (MessageTag) messageTagPool.get(MessageTag.class);
                  languageMessageTag.setPageContext(context);
                  languageMessageTag.setParent(languageIterateTag);
                  // Each language label is looked up as a message key taken from the element's
                  // getPropertyName(), so labels follow the request locale.
                  languageMessageTag.setKey(language.getPropertyName());
                  languageMessageTag.doStartTag();
                  if (languageMessageTag.doEndTag() == Tag.SKIP_PAGE)
                    return;
                  messageTagPool.reuse(languageMessageTag);
                  out.write("\r\n</td>\r\n");
                  int evalDoAfterBody = languageIterateTag.doAfterBody();
                  // Re-read after doAfterBody, so the next pass builds its label from the next
                  // element.
                  language = (EditServerConfigForm.LanguageBean) context.findAttribute("language");
                  if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (languageIterateEval != Tag.EVAL_BODY_INCLUDE)
                  out = context.popBody();
              }
              // Ends the iteration. Its handler returns to the dedicated language pool.
              if (languageIterateTag.doEndTag() == Tag.SKIP_PAGE)
                return;
              languageIterateTagPool.reuse(languageIterateTag);
              // Submit and reset buttons with localized captions. Submitting runs check() through
              // the form's onsubmit handler.
              out.write("\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td align=\"center\" class=\"adminsetting_outline\" style=\"padding-top: 1mm; padding-bottom: 1mm\">\r\n<input style=\"font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 20px\" type=\"submit\" value='");
              out.print( Resource.getMessage(request, "GLOBAL.Label.Update") );
              out.write("'>\r\n<input style=\"font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 20px\" type=\"reset\" value='");
              out.print( Resource.getMessage(request, "GLOBAL.Label.Reset") );
              out.write("'>\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n");
              // The form body runs once. After it, doEndTag writes the closing form markup.
              int evalDoAfterBody = formTag.doAfterBody();
              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
          }
          // The form handler returns to its pool only after a normal end. Everything below lies
          // outside the form.
          if (formTag.doEndTag() == Tag.SKIP_PAGE)
            return;
          formTagPool.reuse(formTag);
          // Key table of term and definition pairs. It sits outside the form, so its helpers get
          // htmlTag as their parent.
          out.write("\r\n\r\n<table border=\"0\" cellpadding=\"5\" cellspacing=\"0\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"keytable_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"4\" width=\"100%\">\r\n\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_typetext\">\r\n<a name=\"Key\">\r\n");
          if (writeKeyTitle(htmlTag, context))
            return;
          out.write('\r');
          out.write('\n');
          if (writeKeyColon(htmlTag, context))
            return;
          out.write("\r\n</a>\r\n</td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n<div style=\"width: 100; height: 14\">\r\n");
          if (writeKeyLoginNameTerm(htmlTag, context))
            return;
          out.write("\r\n</div>\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeyLoginNameDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeyPasswordTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeyPasswordDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeySystemHomeTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeySystemHomeDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeyBackupServerTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          out.write('\r');
          out.write('\n');
          out.write('\r');
          out.write('\n');
          // Backup server definition text, taken from the BackupServer.Def.v69 key.
          if (writeKeyBackupServerDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeySmtpServerTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeySmtpServerDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeyReportSenderTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeyReportSenderDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\">\r\n<img border=\"0\" src=\"stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
          if (writeKeyAdminContactTerm(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
          if (writeKeyAdminContactDefinition(htmlTag, context))
            return;
          out.write("\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</body>\r\n\r\n");
          // The html tag's body also runs once. Its end call writes the closing document markup.
          int evalDoAfterBody = htmlTag.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      // Last tag of the page. On a normal end the remaining blank lines are written and the
      // handler returns to its pool.
      if (htmlTag.doEndTag() == Tag.SKIP_PAGE)
        return;
      htmlTagPool.reuse(htmlTag);
      out.write("\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException is ignored, because a tag that throws it has already ended the response
      // deliberately. Any other error goes to handlePageException after the buffered output is
      // discarded.
      if (!(t instanceof SkipPageException)){
        // out may still point at a pushed BodyContent when the error struck, so it is reset to the
        // page writer before clearing. A buffer size of 0 means output is unbuffered and there is
        // nothing to clear.
        out = originalOut;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // context is null only when getPageContext itself failed, and then nothing is forwarded.
        if (context != null) context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns for SKIP_PAGE, whenever a factory was
      // obtained, so the page context is handed back each time.
      if (factory != null)
        factory.releasePageContext(context);
    }
  }

  /**
   * Hidden input for removeBackupServerId, which confirmBackupServer fills before submitting the
   * form to the remove action. Returns true when the page must stop.
   */
  private boolean writeRemoveBackupServerIdField(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  html:hidden
    HiddenTag hiddenTag = (HiddenTag) hiddenTagPool.get(HiddenTag.class);
    hiddenTag.setPageContext(context);
    hiddenTag.setParent((Tag) parent);
    hiddenTag.setProperty("removeBackupServerId");
    hiddenTag.doStartTag();
    if (hiddenTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    hiddenTagPool.reuse(hiddenTag);
    return false;
  }

  /**
   * Writes a red, centred heading around the errMsg text when the comparison passes. The notEqual
   * body runs at most once.
   */
  private boolean writeErrorMessageHeader(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:notEqual
    NestedNotEqualTag notEqualTag = (NestedNotEqualTag) notEqualTagPool.get(NestedNotEqualTag.class);
    notEqualTag.setPageContext(context);
    notEqualTag.setParent((Tag) parent);
    notEqualTag.setProperty("errMsg");
    notEqualTag.setValue("");
    if (notEqualTag.doStartTag() != Tag.SKIP_BODY) {
      do {
        out.write("\r\n<h3 align=\"center\">\r\n<font color=\"#FF0000\">\r\n");
        // The errMsg text is written inside the comparison tag's body, with that tag as its
        // parent.
        if (writeErrorMessage(notEqualTag, context))
          return true;
        out.write("\r\n</font>\r\n</h3>\r\n");
        int evalDoAfterBody = notEqualTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (notEqualTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    notEqualTagPool.reuse(notEqualTag);
    return false;
  }

  /**
   * Writes the errMsg property. Its parent is the notEqual tag inside the form, so errMsg resolves
   * against the form bean.
   */
  private boolean writeErrorMessage(JspTag parent, PageContext context)
          throws Throwable {
    return writeNested(parent, context, "errMsg");
  }

  /**
   * Title of the first settings section.
   */
  private boolean writeSystemSettingTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting");
  }

  /**
   * The LoginName key used here also heads the backup and SMTP login columns and names the first
   * term in the key table.
   */
  private boolean writeLoginNameLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.LoginName");
  }

  /**
   * Each label cell is followed by its own colon cell, and every one of them uses the
   * GLOBAL.Label.Colon key.
   */
  private boolean writeLoginNameColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * A plain html:text bound to the form's top-level loginName property, with size 32 and a fixed
   * width of 300px.
   */
  private boolean writeLoginNameField(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  html:text
    TextTag textTag = (TextTag) textTagPool.get(TextTag.class);
    textTag.setPageContext(context);
    textTag.setParent((Tag) parent);
    textTag.setProperty("loginName");
    textTag.setSize("32");
    textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 300px");
    textTag.doStartTag();
    if (textTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    textTagPool.reuse(textTag);
    return false;
  }

  private boolean writePasswordLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Password");
  }

  private boolean writePasswordColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * A plain html:password bound to the form's top-level password property, with the same size and
   * width as the login name field.
   */
  private boolean writePasswordField(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  html:password
    PasswordTag passwordTag = (PasswordTag) passwordTagPool.get(PasswordTag.class);
    passwordTag.setPageContext(context);
    passwordTag.setParent((Tag) parent);
    passwordTag.setProperty("password");
    passwordTag.setSize("32");
    passwordTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 300px");
    passwordTag.doStartTag();
    if (passwordTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    passwordTagPool.reuse(passwordTag);
    return false;
  }

  /**
   * The HostName key also heads the host name column of the SMTP grid.
   */
  private boolean writeHostNameLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.HostName");
  }

  private boolean writeHostNameColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Bound to the property hostname in all lower case, unlike the hostName property of the backup
   * and SMTP rows.
   */
  private boolean writeHostNameField(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  html:text
    TextTag textTag = (TextTag) textTagPool.get(TextTag.class);
    textTag.setPageContext(context);
    textTag.setParent((Tag) parent);
    textTag.setProperty("hostname");
    textTag.setSize("32");
    textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 300px");
    textTag.doStartTag();
    if (textTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    textTagPool.reuse(textTag);
    return false;
  }

  private boolean writeSystemHomeLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.SystemHome");
  }

  private boolean writeSystemHomeColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * The same kind of text field as the other top-level fields, but 400px wide.
   */
  private boolean writeSystemHomeField(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  html:text
    TextTag textTag = (TextTag) textTagPool.get(TextTag.class);
    textTag.setPageContext(context);
    textTag.setParent((Tag) parent);
    textTag.setProperty("systemHome");
    textTag.setSize("32");
    textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 400px");
    textTag.doStartTag();
    if (textTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    textTagPool.reuse(textTag);
    return false;
  }

  private boolean writeBackupServerLabel(JspTag parent, PageContext context)
          throws Throwable {
    // Row label for the backup server grid. The same key names the backup server term in the key
    // table.
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.BackupServer");
  }

  private boolean writeBackupServerColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Backup column headers reuse the SystemSetting keys for login name and password, and the next
   * three take protocol, host and port from the RdrSetting keys.
   */
  private boolean writeBackupServerLoginNameHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.LoginName");
  }

  private boolean writeBackupServerPasswordHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Password");
  }

  private boolean writeBackupServerProtocolHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol");
  }

  private boolean writeBackupServerHostHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Host");
  }

  private boolean writeBackupServerPortHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Port");
  }

  /**
   * The status column header uses the GLOBAL.UserProfile.Status key.
   */
  private boolean writeBackupServerStatusHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.UserProfile.Status");
  }

  /**
   * Called inside the hosts iteration, so loginName resolves to hosts[i].loginName, the field
   * check() tests for emptiness.
   */
  private boolean writeHostLoginNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "loginName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  /**
   * Renders hosts[i].password for the current backup row through the shared password helper.
   */
  private boolean writeHostPasswordField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedPassword(parent, context, "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  /**
   * Protocol list for one backup row. The select binds to protocol, and the two equal helpers
   * decide which option is preselected. A host whose protocol is neither http nor https gets a
   * list with no options.
   */
  private boolean writeHostProtocolSelect(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:select
    NestedSelectTag selectTag = (NestedSelectTag) selectTagPool.get(NestedSelectTag.class);
    selectTag.setPageContext(context);
    selectTag.setParent((Tag) parent);
    selectTag.setProperty("protocol");
    selectTag.setStyle("width: 80px");
    int selectEval = selectTag.doStartTag();
    if (selectEval != Tag.SKIP_BODY) {
      // Here out is a local variable. The popBody below need not be assigned back, because nothing
      // after it in this method writes.
      if (selectEval != Tag.EVAL_BODY_INCLUDE) {
        out = context.pushBody();
        selectTag.setBodyContent((BodyContent) out);
        selectTag.doInitBody();
      }
      do {
        out.write('\r');
        out.write('\n');
        // Both helpers get the select as parent and fetch out from the context, so their options
        // land in the select's buffer.
        if (writeHttpSelectedOptions(selectTag, context))
          return true;
        out.write('\r');
        out.write('\n');
        if (writeHttpsSelectedOptions(selectTag, context))
          return true;
        out.write('\r');
        out.write('\n');
        int evalDoAfterBody = selectTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (selectEval != Tag.EVAL_BODY_INCLUDE)
        context.popBody();
    }
    if (selectTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    selectTagPool.reuse(selectTag);
    return false;
  }

  /**
   * Writes the http and https options with http marked as selected, but only when host.protocol
   * equals http. The body runs at most once.
   */
  private boolean writeHttpSelectedOptions(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:equal
    NestedEqualTag equalTag = (NestedEqualTag) equalTagPool.get(NestedEqualTag.class);
    equalTag.setPageContext(context);
    equalTag.setParent((Tag) parent);
    // name host compares against the page variable published by the hosts iteration, not against a
    // nested path.
    equalTag.setName("host");
    equalTag.setProperty("protocol");
    equalTag.setValue("http");
    if (equalTag.doStartTag() != Tag.SKIP_BODY) {
      do {
        out.write("\r\n<option value=\"http\" selected=\"selected\">\r\n");
        if (writeHttpSelectedHttpLabel(equalTag, context))
          return true;
        out.write("\r\n</option>\r\n<option value=\"https\">\r\n");
        if (writeHttpSelectedHttpsLabel(equalTag, context))
          return true;
        out.write("\r\n</option>\r\n");
        int evalDoAfterBody = equalTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (equalTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    equalTagPool.reuse(equalTag);
    return false;
  }

  /**
   * Option label keys are shared by every protocol list on the page, whichever option is selected.
   */
  private boolean writeHttpSelectedHttpLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Http");
  }

  private boolean writeHttpSelectedHttpsLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Https");
  }

  /**
   * Mirror of the http case. When host.protocol equals https, the same two options are written
   * with https marked as selected.
   */
  private boolean writeHttpsSelectedOptions(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:equal
    NestedEqualTag equalTag = (NestedEqualTag) equalTagPool.get(NestedEqualTag.class);
    equalTag.setPageContext(context);
    equalTag.setParent((Tag) parent);
    equalTag.setName("host");
    equalTag.setProperty("protocol");
    equalTag.setValue("https");
    if (equalTag.doStartTag() != Tag.SKIP_BODY) {
      do {
        out.write("\r\n<option value=\"http\">\r\n");
        if (writeHttpsSelectedHttpLabel(equalTag, context))
          return true;
        out.write("\r\n</option>\r\n<option value=\"https\" selected=\"selected\">\r\n");
        if (writeHttpsSelectedHttpsLabel(equalTag, context))
          return true;
        out.write("\r\n</option>\r\n");
        int evalDoAfterBody = equalTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (equalTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    equalTagPool.reuse(equalTag);
    return false;
  }

  private boolean writeHttpsSelectedHttpLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Http");
  }

  private boolean writeHttpsSelectedHttpsLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Https");
  }

  /**
   * Host name column of a backup row, 160px wide and resolving to hosts[i].hostName.
   */
  private boolean writeHostHostNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "hostName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 160px");
  }

  /**
   * Port column, 60px wide. It resolves to hosts[i].port, which check() requires to be non-empty
   * and digits only.
   */
  private boolean writeHostPortField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "port", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 60px");
  }

  /**
   * The enable and disable option labels use the same two keys in both status branches and in the
   * new-host list.
   */
  private boolean writeEnabledStatusEnableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Enable");
  }

  private boolean writeEnabledStatusDisableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Disable");
  }

  private boolean writeDisabledStatusEnableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Enable");
  }

  private boolean writeDisabledStatusDisableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Disable");
  }

  private boolean writeHostId(JspTag parent, PageContext context)
          throws Throwable {
    return writeNested(parent, context, "id");
  }

  private boolean writeHostHostName(JspTag parent, PageContext context)
          throws Throwable {
    return writeNested(parent, context, "hostName");
  }

  private boolean writeHostPort(JspTag parent, PageContext context)
          throws Throwable {
    return writeNested(parent, context, "port");
  }

  /**
   * Label placed in the numbering column of the new-host row.
   */
  private boolean writeNewHostLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.New");
  }

  /**
   * Resolves to newHost.loginName, one of the four fields check() looks at to decide whether the
   * new row is being filled in.
   */
  private boolean writeNewHostLoginNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "loginName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  /**
   * Renders newHost.password through the shared password helper.
   */
  private boolean writeNewHostPasswordField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedPassword(parent, context, "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  /**
   * Protocol list for the new-host row. It always writes http as selected, whatever
   * newHost.protocol holds, and uses no equal tags.
   */
  private boolean writeNewHostProtocolSelect(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:select
    NestedSelectTag selectTag = (NestedSelectTag) selectTagPool.get(NestedSelectTag.class);
    selectTag.setPageContext(context);
    selectTag.setParent((Tag) parent);
    selectTag.setProperty("protocol");
    selectTag.setStyle("width: 80px");
    int selectEval = selectTag.doStartTag();
    if (selectEval != Tag.SKIP_BODY) {
      if (selectEval != Tag.EVAL_BODY_INCLUDE) {
        out = context.pushBody();
        selectTag.setBodyContent((BodyContent) out);
        selectTag.doInitBody();
      }
      do {
        out.write("\r\n<option value=\"http\" selected=\"selected\">\r\n");
        if (writeNewHostHttpLabel(selectTag, context))
          return true;
        out.write("\r\n</option>\r\n<option value=\"https\">\r\n");
        if (writeNewHostHttpsLabel(selectTag, context))
          return true;
        out.write("\r\n</option>\r\n");
        int evalDoAfterBody = selectTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      // As in the other helpers, out is local, so the popped writer is not stored.
      if (selectEval != Tag.EVAL_BODY_INCLUDE)
        context.popBody();
    }
    if (selectTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    selectTagPool.reuse(selectTag);
    return false;
  }

  private boolean writeNewHostHttpLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Http");
  }

  private boolean writeNewHostHttpsLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.jsp.RdrSetting.Protocol.Https");
  }

  /**
   * Resolves to newHost.hostName, with the same 160px width as existing rows.
   */
  private boolean writeNewHostHostNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "hostName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 160px");
  }

  /**
   * Resolves to newHost.port. check() requires it only once some new-host field is non-empty.
   */
  private boolean writeNewHostPortField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "port", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 60px");
  }

  private boolean writeNewHostEnableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Enable");
  }

  private boolean writeNewHostDisableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Disable");
  }

  /**
   * Title of the email section.
   */
  private boolean writeEmailSettingTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting");
  }

  /**
   * Row label for the SMTP grid. The same key names the SMTP term in the key table.
   */
  private boolean writeSmtpServerLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.SMTPServer");
  }

  private boolean writeSmtpServerColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * The SMTP headers reuse the SystemSetting keys for host name, login name and password, in that
   * column order.
   */
  private boolean writeSmtpServerHostNameHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.HostName");
  }

  private boolean writeSmtpServerLoginNameHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.LoginName");
  }

  private boolean writeSmtpServerPasswordHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Password");
  }

  /**
   * Resolves to smtpServers[i].hostName. It is 140px wide, and check() never looks at SMTP fields.
   */
  private boolean writeSmtpServerHostNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "hostName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  /**
   * Resolves to smtpServers[i].loginName, 115px wide.
   */
  private boolean writeSmtpServerLoginNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "loginName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 115px");
  }

  /**
   * Renders smtpServers[i].password through the shared password helper, 115px wide.
   */
  private boolean writeSmtpServerPasswordField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedPassword(parent, context, "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 115px");
  }

  /**
   * Blank SMTP row, nested under newSmtpServer, so its fields become newSmtpServer.hostName,
   * newSmtpServer.loginName and newSmtpServer.password. Returns true when the page must stop.
   */
  private boolean writeNewSmtpServerRow(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:nest property="newSmtpServer"
    NestedPropertyTag propertyTag = (NestedPropertyTag) propertyTagPool.get(NestedPropertyTag.class);
    propertyTag.setPageContext(context);
    propertyTag.setParent((Tag) parent);
    propertyTag.setProperty("newSmtpServer");
    int propertyEval = propertyTag.doStartTag();
    // A buffered body is pushed here and popped after the loop. The field helpers write into it
    // through the context.
    if (propertyEval != Tag.SKIP_BODY) {
      if (propertyEval != Tag.EVAL_BODY_INCLUDE) {
        out = context.pushBody();
        propertyTag.setBodyContent((BodyContent) out);
        propertyTag.doInitBody();
      }
      do {
        out.write("\r\n<tr>\r\n<td class=\"adminsetting_valuetext\" align=\"right\">");
        if (writeNewSmtpServerLabel(propertyTag, context))
          return true;
        out.write("</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeNewSmtpServerHostNameField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeNewSmtpServerLoginNameField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeNewSmtpServerPasswordField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n</tr>\r\n");
        int evalDoAfterBody = propertyTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (propertyEval != Tag.EVAL_BODY_INCLUDE)
        context.popBody();
    }
    if (propertyTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    propertyTagPool.reuse(propertyTag);
    return false;
  }

  /**
   * The New label sits in the numbering column of the blank SMTP row.
   */
  private boolean writeNewSmtpServerLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.New");
  }

  /**
   * The widths match the existing SMTP rows, so the blank row lines up with the grid.
   */
  private boolean writeNewSmtpServerHostNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "hostName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 140px");
  }

  private boolean writeNewSmtpServerLoginNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "loginName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 115px");
  }

  private boolean writeNewSmtpServerPasswordField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedPassword(parent, context, "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 115px");
  }

  private boolean writeReportSenderLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.ReportSender");
  }

  private boolean writeReportSenderColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Report sender block nested under reportSender: a header row, then one input row whose fields
   * become reportSender.contactName and reportSender.email.
   */
  private boolean writeReportSenderTable(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:nest property="reportSender"
    NestedPropertyTag propertyTag = (NestedPropertyTag) propertyTagPool.get(NestedPropertyTag.class);
    propertyTag.setPageContext(context);
    propertyTag.setParent((Tag) parent);
    propertyTag.setProperty("reportSender");
    int propertyEval = propertyTag.doStartTag();
    if (propertyEval != Tag.SKIP_BODY) {
      if (propertyEval != Tag.EVAL_BODY_INCLUDE) {
        out = context.pushBody();
        propertyTag.setBodyContent((BodyContent) out);
        propertyTag.doInitBody();
      }
      do {
        out.write("\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_valuetypetext\">\r\n");
        if (writeReportSenderNameHeader(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td class=\"adminsetting_valuetypetext\" style=\"padding-left: 1mm\">\r\n");
        if (writeReportSenderEmailHeader(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td>\r\n");
        if (writeReportSenderNameField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeReportSenderEmailField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n");
        int evalDoAfterBody = propertyTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (propertyEval != Tag.EVAL_BODY_INCLUDE)
        context.popBody();
    }
    if (propertyTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    propertyTagPool.reuse(propertyTag);
    return false;
  }

  /**
   * The Name and Email header keys are also used by the admin contact grid.
   */
  private boolean writeReportSenderNameHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.Name");
  }

  private boolean writeReportSenderEmailHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.Email");
  }

  /**
   * Resolves to reportSender.contactName, 120px wide.
   */
  private boolean writeReportSenderNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "contactName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 120px");
  }

  /**
   * Resolves to reportSender.email, 200px wide.
   */
  private boolean writeReportSenderEmailField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "email", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 200px");
  }

  /**
   * Row label for admin contacts. The same key names the admin contact term in the key table.
   */
  private boolean writeAdminContactLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.AdminContact");
  }

  private boolean writeAdminContactColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  private boolean writeAdminContactNameHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.Name");
  }

  private boolean writeAdminContactEmailHeader(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.Email");
  }

  /**
   * Inside the adminContacts iteration, so it resolves to adminContacts[i].contactName.
   */
  private boolean writeAdminContactNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "contactName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 120px");
  }

  /**
   * Resolves to adminContacts[i].email, with the same 200px width as the report sender e-mail
   * field.
   */
  private boolean writeAdminContactEmailField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "email", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 200px");
  }

  /**
   * Blank admin contact row nested under newAdminContact, giving the fields
   * newAdminContact.contactName and newAdminContact.email. Returns true when the page must stop.
   */
  private boolean writeNewAdminContactRow(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:nest property="newAdminContact"
    NestedPropertyTag propertyTag = (NestedPropertyTag) propertyTagPool.get(NestedPropertyTag.class);
    propertyTag.setPageContext(context);
    propertyTag.setParent((Tag) parent);
    propertyTag.setProperty("newAdminContact");
    int propertyEval = propertyTag.doStartTag();
    if (propertyEval != Tag.SKIP_BODY) {
      if (propertyEval != Tag.EVAL_BODY_INCLUDE) {
        out = context.pushBody();
        propertyTag.setBodyContent((BodyContent) out);
        propertyTag.doInitBody();
      }
      do {
        out.write("\r\n<tr>\r\n<td align=\"right\" class=\"adminsetting_valuetext\">\r\n");
        if (writeNewAdminContactLabel(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeNewAdminContactNameField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n<td style=\"padding-left: 1mm\">\r\n");
        if (writeNewAdminContactEmailField(propertyTag, context))
          return true;
        out.write("\r\n</td>\r\n</tr>\r\n");
        int evalDoAfterBody = propertyTag.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (propertyEval != Tag.EVAL_BODY_INCLUDE)
        context.popBody();
    }
    if (propertyTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    propertyTagPool.reuse(propertyTag);
    return false;
  }

  /**
   * New label for the numbering column of the blank contact row.
   */
  private boolean writeNewAdminContactLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.New");
  }

  private boolean writeNewAdminContactNameField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "contactName", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 120px");
  }

  private boolean writeNewAdminContactEmailField(JspTag parent, PageContext context)
          throws Throwable {
    return writeNestedText(parent, context, "email", "font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 200px");
  }

  /**
   * Header of the job name column, taking half the width of the jobs table.
   */
  private boolean writeSystemJobTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.SystempJob");
  }

  /**
   * Header of the run-time column beside the job names.
   */
  private boolean writeTimeToRunTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Time2Run");
  }

  /**
   * Label of the duplicate-user check job row, in front of its enable and disable radios.
   */
  private boolean writeDuplicatedUserCheckLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.DuplicatedUserCheck");
  }

  private boolean writeDuplicatedUserCheckColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Captions written after the enable radio and after the disable radio, in that order.
   */
  private boolean writeDuplicatedUserCheckEnableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Enable");
  }

  private boolean writeDuplicatedUserCheckDisableLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Disable");
  }

  /**
   * Precedes the hour select. A colon separates the hour and minute lists, and the unit label
   * follows them.
   */
  private boolean writeDailyLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Daily");
  }

  private boolean writeMinuteLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.DateTime.Time.MM");
  }

  /**
   * Title of the options section that holds the language checkboxes.
   */
  private boolean writeOptionsTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Options");
  }

  /**
   * Label of the language row. Its value cell holds the three-per-row checkbox grid.
   */
  private boolean writeLanguageSettingLabel(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.CustomSetting.LanguageSetting");
  }

  private boolean writeLanguageSettingColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Checkbox bound to the shown property of the current shownLanguages element, resolved through
   * the language iteration.
   */
  private boolean writeLanguageShownCheckbox(JspTag parent, PageContext context)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    //  nested:checkbox
    NestedCheckboxTag checkboxTag = (NestedCheckboxTag) checkboxTagPool.get(NestedCheckboxTag.class);
    checkboxTag.setPageContext(context);
    checkboxTag.setParent((Tag) parent);
    checkboxTag.setProperty("shown");
    checkboxTag.doStartTag();
    if (checkboxTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    checkboxTagPool.reuse(checkboxTag);
    return false;
  }

  /**
   * Heading of the key table, inside a named anchor called Key.
   */
  private boolean writeKeyTitle(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Key");
  }

  private boolean writeKeyColon(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "GLOBAL.Label.Colon");
  }

  /**
   * Each key entry pairs a term, reusing the matching field label key, with a definition key
   * written by the next helper.
   */
  private boolean writeKeyLoginNameTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.LoginName");
  }

  /**
   * Definition for the login name term.
   */
  private boolean writeKeyLoginNameDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.Key1.Value");
  }

  private boolean writeKeyPasswordTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.Password");
  }

  /**
   * Definition for the password term.
   */
  private boolean writeKeyPasswordDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.Key2.Value");
  }

  private boolean writeKeySystemHomeTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.SystemHome");
  }

  /**
   * Definition for the system home term.
   */
  private boolean writeKeySystemHomeDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.Key4.Value");
  }

  private boolean writeKeyBackupServerTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.BackupServer");
  }

  /**
   * Definition for the backup server term.
   */
  private boolean writeKeyBackupServerDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.SystemSetting.BackupServer.Def.v69");
  }

  private boolean writeKeySmtpServerTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.SMTPServer");
  }

  /**
   * Definition for the SMTP server term.
   */
  private boolean writeKeySmtpServerDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.SMTPServer.Def");
  }

  private boolean writeKeyReportSenderTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.ReportSender");
  }

  /**
   * Definition for the report sender term.
   */
  private boolean writeKeyReportSenderDefinition(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.ReportSender.Def");
  }

  private boolean writeKeyAdminContactTerm(JspTag parent, PageContext context)
          throws Throwable {
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.AdminContact");
  }

  private boolean writeKeyAdminContactDefinition(JspTag parent, PageContext context)
          throws Throwable {
    // Definition for the admin contact term, the last entry of the key table.
    return writeMessage(parent, context, "jsp.system.config.configuration.jsp.EmailSetting.AdminContact.Def");
  }

  // value as a quoted script argument inside a javascript: link attribute
  private static String scriptUrlArgument(Object value) {
    // A null value becomes the empty string before escaping, so the text null never reaches the
    // link.
    String text = StringUtil.escapeJavaScript(value == null ? "" : String.valueOf(value));
    // Falls back to the empty string if escapeJavaScript returns null, so the calls below always
    // get a string.
    if (text == null)
      text = "";
    // % is encoded first because the browser percent-decodes a javascript: URL before running it:
    // a%41b goes out as a%2541b and reaches the script as a%41b, not aAb. ResponseUtils.filter
    // then turns ampersands, angle brackets and both quote kinds into entities, which the HTML
    // parser turns back before reading the URL, so the value cannot close the href attribute.
    return ResponseUtils.filter(text.replace("%", "%25"));
  }

  // bean:message with the given key; true when the page must stop
  private boolean writeMessage(JspTag parent, PageContext context, String key)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    // bean:message looks the key up in the application's message resources for the request locale.
    // It writes through the context's current writer, so inside a buffered body tag the text lands
    // in that tag's buffer.
    MessageTag messageTag = (MessageTag) messageTagPool.get(MessageTag.class);
    messageTag.setPageContext(context);
    messageTag.setParent((Tag) parent);
    messageTag.setKey(key);
    messageTag.doStartTag();
    // true passes SKIP_PAGE up to the caller, which returns at once, and the handler is not handed
    // back. false means keep writing.
    if (messageTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    messageTagPool.reuse(messageTag);
    return false;
  }

  // nested:write of the given property; true when the page must stop
  private boolean writeNested(JspTag parent, PageContext context, String property)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    NestedWriteTag writeTag = (NestedWriteTag) writeTagPool.get(NestedWriteTag.class);
    writeTag.setPageContext(context);
    writeTag.setParent((Tag) parent);
    // The property is resolved against the nearest nested parent. For errMsg under the form, that
    // is the form bean's errMsg.
    writeTag.setProperty(property);
    writeTag.doStartTag();
    if (writeTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    writeTagPool.reuse(writeTag);
    return false;
  }

  // nested:text of size 32 for the given property; true when the page must stop
  private boolean writeNestedText(JspTag parent, PageContext context, String property, String style)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    NestedTextTag textTag = (NestedTextTag) nestedTextTagPool.get(NestedTextTag.class);
    textTag.setPageContext(context);
    textTag.setParent((Tag) parent);
    // The enclosing nest path is prefixed to the property: port under the hosts iteration on its
    // second pass becomes hosts[1].port, the very field check() validates.
    textTag.setProperty(property);
    // The size is fixed at 32 for every caller. Only the style varies, from 60px for ports up to
    // 200px for e-mail addresses.
    textTag.setSize("32");
    textTag.setStyle(style);
    textTag.doStartTag();
    if (textTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    nestedTextTagPool.reuse(textTag);
    return false;
  }

  // nested:password of size 32 for the "password" property; true when the page must stop
  private boolean writeNestedPassword(JspTag parent, PageContext context, String style)
          throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    NestedPasswordTag passwordTag = (NestedPasswordTag) nestedPasswordTagPool.get(NestedPasswordTag.class);
    passwordTag.setPageContext(context);
    passwordTag.setParent((Tag) parent);
    // The property is always password. Depending on the parent it becomes hosts[i].password,
    // newHost.password, smtpServers[i].password or newSmtpServer.password.
    passwordTag.setProperty("password");
    passwordTag.setSize("32");
    passwordTag.setStyle(style);
    passwordTag.doStartTag();
    if (passwordTag.doEndTag() == Tag.SKIP_PAGE)
      return true;
    // Returned to the nested password pool only after a normal end. On SKIP_PAGE the caller stops
    // the page.
    nestedPasswordTagPool.reuse(passwordTag);
    return false;
  }
}
