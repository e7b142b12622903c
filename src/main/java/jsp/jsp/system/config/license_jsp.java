/*
 * Renders the license settings page for one request: an editable Struts form for licensee, key and
 * contact fields, then read-only quota, add-on, license-detail and language sections, then a key
 * table of field explanations. _jspService writes the markup top to bottom and hands most Struts
 * tags to private helpers. Each helper takes a handler from one of ten TagHandlerPool fields,
 * configures and runs it, then gives it back. A helper returns true when a tag's doEndTag asks to
 * skip the page, and every caller then returns at once, so call order is output order. _jspInit
 * must build the pools before any request, and _jspDestroy releases them.
 */
package jsp.jsp.system.config;

import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.system.config.EditLicenseForm;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.DefineTag;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.HtmlTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.taglib.nested.bean.NestedWriteTag;
import org.apache.struts.taglib.nested.logic.NestedEqualTag;
import org.apache.struts.taglib.nested.logic.NestedIterateTag;
import org.apache.struts.taglib.nested.logic.NestedNotEqualTag;

/**
 * HttpJspBase routes each request to _jspService. Implementing JspSourceDependent lets the
 * container ask which tag library descriptors and JSP files this page depends on.
 */
public final class license_jsp extends HttpJspBase
    implements JspSourceDependent
{

    public license_jsp()
    {
    }

    /**
     * Returns the static list filled once in the static initializer, and the same instance on
     * every call, so a caller that changed it would change it for every instance of the page. The
     * JSP container reads it to tell whether any listed file has changed.
     */
    public List getDependants()
    {
        return dependants;
    }

    /**
     * Runs once before the first request and creates every pool from the servlet config. Each pool
     * field is used without a null check by _jspService and the helpers, so a pool missing here
     * would make its first get throw a NullPointerException.
     */
    public void _jspInit()
    {
        defineTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        htmlTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        formTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        notEqualTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        writeTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        messageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        textTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        definePropertyTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        equalTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        iterateTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases all ten pools when the servlet is taken out of service, so the handlers they hold
     * can be released. It assumes _jspInit ran, since a null field would throw here.
     */
    public void _jspDestroy()
    {
        defineTagPool.release();
        htmlTagPool.release();
        formTagPool.release();
        notEqualTagPool.release();
        writeTagPool.release();
        messageTagPool.release();
        textTagPool.release();
        definePropertyTagPool.release();
        equalTagPool.release();
        iterateTagPool.release();
    }

    /**
     * Builds the whole response for one request. Each tag is driven by hand through doStartTag, a
     * body loop on doAfterBody, and doEndTag, using the standard JSP constants as plain numbers: 0
     * SKIP_BODY, 1 EVAL_BODY_INCLUDE, 2 EVAL_BODY_BUFFERED or EVAL_BODY_AGAIN, and 5 SKIP_PAGE.
     * Any doEndTag result of 5 ends the method early, and the finally block still releases the
     * page context on that path.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        // out is typed Object and cast at each write because, during the language loop, it is
        // switched from the page writer to a pushed BodyContent and back.
        Object out = null;
        Object page = this;
        // savedOut keeps the page-level writer so the catch block can clear the right buffer even
        // if an exception leaves a pushed BodyContent in out.
        Object savedOut = null;
        // context is the alias passed to every tag and helper. It stays null if the failure
        // happens before or inside getPageContext, and the catch block checks for that before
        // handing on the throwable.
        javax.servlet.jsp.PageContext context = null;
        try
        {
            // The default factory supplies the page context here and takes it back in the finally
            // block.
            factory = JspFactory.getDefaultFactory();
            // The content type, with its utf-8 charset, is set before any writer is obtained. The
            // meta tag written into the head repeats the same charset for the browser.
            response.setContentType("text/html; charset=utf-8");
            // The arguments are this servlet, the request and response, no error page URL, a
            // required session, an 8192-character buffer and autoflush on. The buffer is what lets
            // the cache headers below be added after some whitespace has been written: nothing
            // reaches the client until 8192 characters are queued or the page ends.
            pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
            context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            // Output goes through this buffered writer, so anything not yet flushed can still be
            // dropped by clearBuffer in the catch block.
            out = pageContext.getOut();
            savedOut = out;
            ((JspWriter) (out)).write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n ");
            ((JspWriter) (out)).write("\r\n \r\n");
            ((JspWriter) (out)).write('\r');
            ((JspWriter) (out)).write('\n');
            response.addHeader("Pragma", "No-cache");
            response.addHeader("Cache-Control", "no-cache");
            response.addHeader("Expires", "1");
            ((JspWriter) (out)).write("\r\n\r\n");
            // This DefineTag comes from its own pool because it sets id, name and type, while the
            // quota defines set id, name and property. A pooled handler keeps attributes from its
            // last use, so sharing one pool could leave a stale property on this define.
            DefineTag defineTag = (DefineTag)defineTagPool.get(org.apache.struts.taglib.bean.DefineTag.class);
            defineTag.setPageContext(context);
            defineTag.setParent(null);
            // With id and name both editLicenseForm and no property, the tag looks up the bean of
            // that name and stores it as a page attribute of the same name, typed as
            // EditLicenseForm.
            defineTag.setId("editLicenseForm");
            defineTag.setName("editLicenseForm");
            defineTag.setType("com.ixdaria.rdr.www.system.config.EditLicenseForm");
            // Only the doEndTag result is checked. The define does its lookup and store when it
            // ends, and has no body to render.
            defineTag.doStartTag();
            // 5 is Tag.SKIP_PAGE. Returning here skips the rest of the page, and the handler is
            // not given back to its pool on this path.
            if(defineTag.doEndTag() == 5)
            {
                return;
            }
            // The handler returns to its pool only after a normal end, ready for a later request.
            defineTagPool.reuse(defineTag);
            EditLicenseForm editLicenseForm = null;
            // findAttribute searches page, request, session and application scopes in turn, and
            // the define has just put the bean in page scope. The local is used later only to read
            // the length of the language array.
            editLicenseForm = (EditLicenseForm)context.findAttribute("editLicenseForm");
            ((JspWriter) (out)).write("\r\n\r\n");
            // The Struts html tag wraps the whole document and is the parent of the form tag and
            // of the key-table helpers that follow the form.
            HtmlTag htmlTag = (HtmlTag)htmlTagPool.get(org.apache.struts.taglib.html.HtmlTag.class);
            htmlTag.setPageContext(context);
            htmlTag.setParent(null);
            int evalHtml = htmlTag.doStartTag();
            // On SKIP_BODY (0) nothing inside html is written. Otherwise the body loop writes the
            // head: a Content-Language taken from Resource.getLocaleName, two script blocks of
            // messages each passed through StringUtil.escapeJavaScript into double-quoted strings,
            // the isUpdateable function, and the stylesheet.
            if(evalHtml != 0)
            {
                // The stylesheet name is jsp_ plus the locale name plus .css, so a locale name of
                // en gives /rdr/jsp/lib/jsp_en.css. The head script reloads parent.frames[0] as
                // soon as it runs, and the body's onLoad reloads parent.frames[2], so the page
                // expects to sit inside a frameset.
                do
                {
                    ((JspWriter) (out)).write("\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n<meta http-equiv=\"Content-Language\" content=\"");
                    ((JspWriter) (out)).print(Resource.getLocaleName(request));
                    ((JspWriter) (out)).write("\">\r\n");
                    ((JspWriter) (out)).write("\r\n\r\n\r\n\r\n<script language=\"JavaScript\">\r\n<!--\r\nvar s1024=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.RemoveBackupServer")));
                    ((JspWriter) (out)).write(" \"; \r\n\r\nvar ACTION_RESTRICTED=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ActionRestricted")));
                    ((JspWriter) (out)).write("\";\r\n\r\nvar NAME_EMPTY = \"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.contact.NameIsEmpty")));
                    ((JspWriter) (out)).write("\"\r\n\r\nvar STARTS_WITH_DOT=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameStartsWithDot")));
                    ((JspWriter) (out)).write("\"; \r\n\r\nvar ENDS_WITH_DOT=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameEndsWithDot")));
                    ((JspWriter) (out)).write("\"; \r\n\r\nvar SHORT_PASSWORD=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ShortPassword")));
                    ((JspWriter) (out)).write("\"; \r\n\r\nvar INVAILD_PORT = \"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.port.NonNumeric")));
                    ((JspWriter) (out)).write("\";\r\n//-->\r\n\r\n");
                    ((JspWriter) (out)).write("\r\nvar EMPTY_LOGIN_NAME=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyLoginName")));
                    ((JspWriter) (out)).write("\";\r\nvar EMPTY_PASSWORD=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyPassword")));
                    ((JspWriter) (out)).write("\"; \r\nvar EMPTY_HOSTNAME=\"");
                    ((JspWriter) (out)).print(StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyHostName")));
                    ((JspWriter) (out)).write("\"; \r\n</script>\r\n");
                    ((JspWriter) (out)).write('\r');
                    ((JspWriter) (out)).write('\n');
                    ((JspWriter) (out)).write("\r\n\r\n\r\n\r\n<script language=\"JavaScript\">\r\n<!--\r\n\r\nfunction isUpdateable(){\r\n");
                    // The session attribute under this name is printed twice into single-quoted
                    // JavaScript strings without escaping. JspWriter.print(Object) writes a null
                    // as the text null, so with no attribute set, role becomes 'null' and isAdmin
                    // is false. isUpdateable returns true only when the printed value is exactly
                    // admin. Any other value, say operator, shows the ACTION_RESTRICTED alert and
                    // returns false.
                    String roleAttribute = "SystemRole";
                    ((JspWriter) (out)).write("\r\nvar role = '");
                    ((JspWriter) (out)).print(request.getSession().getAttribute(roleAttribute));
                    ((JspWriter) (out)).write("';\r\nvar isAdmin = \"admin\"=='");
                    ((JspWriter) (out)).print(request.getSession().getAttribute(roleAttribute));
                    ((JspWriter) (out)).write("';\r\nif(isAdmin){return true;}\r\nalert(ACTION_RESTRICTED);\r\nreturn false;\r\n}\r\n\r\n//-->\r\n</script> ");
                    ((JspWriter) (out)).write("\r\n<link rel=stylesheet type=\"text/css\" href=\"/rdr/jsp/lib/jsp");
                    ((JspWriter) (out)).print("_" + Resource.getLocaleName(request));
                    ((JspWriter) (out)).write(".css\">\r\n<style> \r\n<!-- \r\na:link { color:#0000FF; }\r\na:visited { color: #0000FF; }\r\n--> \r\n</style> \r\n<script language=\"JavaScript\" src=\"/rdr/jsp/lib/common.js\"></script>\r\n<script language=\"JavaScript\">\r\n");
                    ((JspWriter) (out)).write("\r\nparent.frames[0].location.reload();\r\n<!--\r\n//--></script> \r\n</head>\r\n\r\n<body class=\"adminbody\" onLoad=\"javascript:parent.frames[2].location.reload();\">\r\n");
                    // The form posts to /system/config/updateLicense, and its onsubmit returns
                    // isUpdateable(), so the browser sends it only when that client-side role
                    // check passes. The form tag is the parent handed to every helper inside it,
                    // which lets the text and nested tags resolve their properties against the
                    // form's bean.
                    FormTag formTag = (FormTag)formTagPool.get(org.apache.struts.taglib.html.FormTag.class);
                    formTag.setPageContext(context);
                    formTag.setParent(htmlTag);
                    formTag.setAction("/system/config/updateLicense");
                    formTag.setOnsubmit("return isUpdateable();");
                    int evalForm = formTag.doStartTag();
                    // On SKIP_BODY the whole form body, including every read-only section, is left
                    // out. Otherwise it is written once per pass, and the pass repeats only while
                    // doAfterBody returns 2.
                    if(evalForm != 0)
                    {
                        do
                        {
                            ((JspWriter) (out)).write("\r\n\r\n");
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            // The error banner comes first inside the form, above the outer table.
                            // It appears only when the bean's errMsg differs from the empty
                            // string.
                            if(writeErrorMessage(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\r\n<tr>\r\n<td class=\"adminsetting_outline\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\" width=\"100%\">\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
                            // Section layout from here on is an outer table with one title-bar row
                            // and one background row per section. Each background row holds an
                            // inner table of label, colon and value cells.
                            if(writeLicenseSettingTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The label, colon and field cells are 230, 1 and free width. Every
                            // editable and read-only row repeats these widths so the columns line
                            // up across sections.
                            if(writeLicenseeNameLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeLicenseeNameColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            // Only the six text inputs inside this form carry names, so they are
                            // the only values posted on submit. Everything from the quota section
                            // down is plain text.
                            if(writeLicenseeNameField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"4\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            if(writeLicenseKeyLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeLicenseKeyColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            if(writeLicenseKeyField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
                            // The contact section opens a new title-bar row after the license
                            // setting table closes.
                            if(writeContactTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The company row is the first of four contact rows, each separated by
                            // a one-pixel stub.gif row spanning four columns.
                            if(writeCompanyNameLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeCompanyNameColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            if(writeCompanyField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"4\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            if(writeContactNameLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeContactNameColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            if(writeContactNameField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"4\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // An extra line break is written before this field, as for the contact
                            // name. It only adds whitespace inside the cell.
                            if(writeEmailLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeEmailColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            if(writeEmailField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"4\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The phone row is the last editable row. The inner table closes after
                            // it.
                            if(writePhoneLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writePhoneColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n");
                            if(writePhoneField(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"adminsetting_titlebar\" width=\"100%\">\r\n\r\n<tr>\r\n<td width=\"245\">\r\n");
                            // The quota title row holds its own table: a 245-wide title cell, a
                            // 1-wide spacer, and a 390-wide table of three 130-wide headers. The
                            // value rows below use the same 130-wide cells under a 390-wide table
                            // so the numbers sit under their headers.
                            if(writeNumberOfQuotaTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">&nbsp;</td>\r\n<td>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"390\" class=\"adminsetting_titlebar\">\r\n<tr>\r\n<td width=\"130\" align=\"center\">\r\n");
                            // The headers are written in the order quota, used, remain, matching
                            // the order of the value cells written later.
                            if(writeQuotaHeader(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" align=\"center\">\r\n");
                            if(writeUsedHeader(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" align=\"center\">\r\n");
                            if(writeRemainHeader(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n</table>\r\n</td>\r\n</tr>\r\n</table>\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // This row is labelled by the backup-server key, but its values come
                            // from the bean's instance quota properties.
                            if(writeBackupServerLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            // After the colon, the value cell opens a 390-wide table whose single
                            // row gets either one Unlimited cell or three value cells.
                            if(writeBackupServerColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n<table width=\"390\" border=\"0\">\r\n<tr>\r\n");
                            // A DefineTag from the pool kept for id/name/property defines copies
                            // the bean's totalInstanceQuota property into the page attribute
                            // totalInstanceQuota. That lets the scriptlet below test the value.
                            DefineTag instanceQuotaTag = (DefineTag)definePropertyTagPool.get(org.apache.struts.taglib.bean.DefineTag.class);
                            instanceQuotaTag.setPageContext(context);
                            instanceQuotaTag.setParent(formTag);
                            instanceQuotaTag.setId("totalInstanceQuota");
                            instanceQuotaTag.setName("editLicenseForm");
                            instanceQuotaTag.setProperty("totalInstanceQuota");
                            instanceQuotaTag.doStartTag();
                            // SKIP_PAGE from the define ends the page before any value cell is
                            // written.
                            if(instanceQuotaTag.doEndTag() == 5)
                            {
                                return;
                            }
                            definePropertyTagPool.reuse(instanceQuotaTag);
                            Object totalInstanceQuota = null;
                            // findAttribute returns whatever object the define stored. The test
                            // below uses String.equals, so only a String equal to -1 selects the
                            // Unlimited cell; any other object, including null, selects the three
                            // value cells.
                            totalInstanceQuota = context.findAttribute("totalInstanceQuota");
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            // a quota of -1 is shown as unlimited
                            if("-1".equals(totalInstanceQuota))
                            {
                                ((JspWriter) (out)).write("\r\n<td colspan=\"3\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // In the unlimited case a single cell spans the three columns and
                                // holds the Unlimited message instead of any number.
                                if(writeUnlimitedInstanceQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n");
                            } else
                            {
                                ((JspWriter) (out)).write("\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // In the limited case, total, used and remain each get a centered
                                // 130-wide cell, written by nested write tags reading those
                                // properties from the form's bean.
                                if(writeTotalInstanceQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // The used value is printed as the bean returns it; nothing is
                                // computed on this page.
                                if(writeUsedInstanceQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // The remaining value is also taken straight from the bean rather
                                // than derived from total minus used.
                                if(writeRemainInstanceQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n");
                            }
                            ((JspWriter) (out)).write("\r\n</tr>\r\n</table>\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The user row repeats the instance row's layout: label, colon, then a
                            // 390-wide table.
                            if(writeUserLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeUserColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td>\r\n<table width=\"390\" border=\"0\">\r\n<tr>\r\n");
                            // The user-quota define uses the same pool as the instance define,
                            // which has just been given back, so the same handler object may serve
                            // both. Each use sets id, name and property again.
                            DefineTag userQuotaTag = (DefineTag)definePropertyTagPool.get(org.apache.struts.taglib.bean.DefineTag.class);
                            userQuotaTag.setPageContext(context);
                            userQuotaTag.setParent(formTag);
                            userQuotaTag.setId("totalUserQuota");
                            userQuotaTag.setName("editLicenseForm");
                            userQuotaTag.setProperty("totalUserQuota");
                            userQuotaTag.doStartTag();
                            if(userQuotaTag.doEndTag() == 5)
                            {
                                return;
                            }
                            definePropertyTagPool.reuse(userQuotaTag);
                            Object totalUserQuota = null;
                            totalUserQuota = context.findAttribute("totalUserQuota");
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            // For example, a totalUserQuota of the String -1 gives one Unlimited
                            // cell, while the String 50 gives three cells showing totalUserQuota,
                            // usedUserQuota and remainUserQuota.
                            if("-1".equals(totalUserQuota))
                            {
                                ((JspWriter) (out)).write("\r\n<td colspan=\"3\" class=\"adminsetting_valuetext\">\r\n");
                                // This Unlimited message comes from the same key as the instance
                                // row's, so editing that message changes both rows.
                                if(writeUnlimitedUserQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n");
                            } else
                            {
                                ((JspWriter) (out)).write("\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                if(writeTotalUserQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // The used user count cell sits under the Used header written
                                // earlier.
                                if(writeUsedUserQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n<td width=\"130\" class=\"adminsetting_valuetext\" align=\"center\">\r\n");
                                // The remaining user count cell sits under the Remain header,
                                // closing the three-column row.
                                if(writeRemainUserQuota(formTag, context))
                                {
                                    return;
                                }
                                ((JspWriter) (out)).write("\r\n</td>\r\n");
                            }
                            ((JspWriter) (out)).write("\r\n</tr>\r\n</table>\r\n</td>\r\n</tr>\r\n</table>\r\n</td>\r\n</tr>\r\n\r\n\r\n\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
                            // The add-on section has a single row, whose value cell is filled by
                            // the two enableNasServer checks.
                            if(writeAddOnModulesTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The label, colon and value cells of the add-on row follow the same
                            // 230 and 1 widths as the rows above.
                            if(writeNasServerLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeNasServerColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
                            // Both checks always run. enableNasServer cannot equal both true and
                            // false, so at most one word is written, and none for any other value.
                            if(writeNasServerEnabled(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write('\r');
                            ((JspWriter) (out)).write('\n');
                            if(writeNasServerDisabled(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
                            // The license details section lists product name, version, expiry date
                            // and support expiry date as read-only text, separated by one-pixel
                            // rows spanning three columns.
                            if(writeLicenseDetailsTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            if(writeProductNameLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeProductNameColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
                            // The product name is written as text from the bean, not as an input,
                            // so it is shown but never posted.
                            if(writeProductName(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            if(writeProductVersionLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeProductVersionColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
                            if(writeProductVersion(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The expiry date row uses the same label key as the expiry entry in
                            // the key table.
                            if(writeExpiryDateLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeExpiryDateColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
                            if(writeExpiryDate(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"3\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_fieldtext\" width=\"230\">\r\n");
                            // The support expiry row is the last detail row; its value comes from
                            // the bean property supExpDate.
                            if(writeSupportExpiryDateLabel(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n<td class=\"adminsetting_fieldtext\" width=\"1\">");
                            if(writeSupportExpiryDateColon(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("</td>\r\n<td class=\"adminsetting_valuetext\">\r\n");
                            if(writeSupportExpiryDate(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n\r\n</table>\r\n\r\n</td>\r\n</tr>\r\n\r\n");
                            ((JspWriter) (out)).write("\r\n<tr>\r\n<td class=\"adminsetting_titlebar\">\r\n");
                            // The language section writes one row per element of the bean's
                            // supportLanguages, with a separator row between neighbours.
                            if(writeLanguageSettingTitle(formTag, context))
                            {
                                return;
                            }
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td class=\"adminsetting_background\">\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">\r\n\t\t ");
                            // i counts the language rows written so far. After each row it is
                            // compared with the array length to decide whether a separator
                            // follows.
                            int i = 0;
                            ((JspWriter) (out)).write("\r\n\t\t ");
                            // The nested iterate tag walks editLicenseForm.supportLanguages and
                            // exposes each element as the page attribute supportLanguage, typed as
                            // EditServerConfigForm.LanguageBean. As a nested tag it is also the
                            // level against which the inner equal tags resolve enable.
                            NestedIterateTag iterateTag = (NestedIterateTag)iterateTagPool.get(org.apache.struts.taglib.nested.logic.NestedIterateTag.class);
                            iterateTag.setPageContext(context);
                            iterateTag.setParent(formTag);
                            iterateTag.setId("supportLanguage");
                            iterateTag.setName("editLicenseForm");
                            iterateTag.setProperty("supportLanguages");
                            iterateTag.setType("com.ixdaria.rdr.www.system.config.EditServerConfigForm.LanguageBean");
                            // An empty array makes doStartTag return 0, so no rows, no separators
                            // and no body push happen. The doEndTag below still runs.
                            int evalIterate = iterateTag.doStartTag();
                            if(evalIterate != 0)
                            {
                                // A result other than 1 (EVAL_BODY_INCLUDE) means a buffered body.
                                // out switches to a BodyContent pushed on the page context, and
                                // helpers calling context.getOut() write into it too until
                                // popBody.
                                if(evalIterate != 1)
                                {
                                    out = context.pushBody();
                                    iterateTag.setBodyContent((BodyContent)out);
                                    iterateTag.doInitBody();
                                }
                                EditServerConfigForm.LanguageBean supportLanguage = null;
                                // The iterate tag has already stored the first element by the time
                                // doStartTag returns, so it can be read before the first pass.
                                supportLanguage = (EditServerConfigForm.LanguageBean)context.findAttribute("supportLanguage");
                                do
                                {
                                    ((JspWriter) (out)).write("\r\n\t\t\t");
                                    // i is incremented before the separator test, so it equals the
                                    // 1-based number of the row being written. With three
                                    // languages, rows 1 and 2 get a separator (1<3, 2<3) and row 3
                                    // does not (3<3 is false).
                                    i++;
                                    ((JspWriter) (out)).write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td class=\"adminsetting_fieldtext\" width=\"230\">");
                                    // The label's message key comes from the element's own
                                    // getPropertyName(), so each LanguageBean supplies the key for
                                    // its displayed name. The tag's parent is the iterate tag.
                                    MessageTag languageNameTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
                                    languageNameTag.setPageContext(context);
                                    languageNameTag.setParent(iterateTag);
                                    // The key is set again on every pass because the pooled
                                    // handler is reused and would otherwise keep the previous
                                    // language's key.
                                    languageNameTag.setKey(supportLanguage.getPropertyName());
                                    languageNameTag.doStartTag();
                                    if(languageNameTag.doEndTag() == 5)
                                    {
                                        return;
                                    }
                                    messageTagPool.reuse(languageNameTag);
                                    ((JspWriter) (out)).write("</td>\r\n\t\t\t\t<td class=\"adminsetting_fieldtext\" width=\"1\">");
                                    // The colon and both enable checks receive iterateTag as
                                    // parent, so nested property lookups start at the current
                                    // language rather than at the form bean.
                                    if(writeLanguageColon(iterateTag, context))
                                    {
                                        return;
                                    }
                                    ((JspWriter) (out)).write("</td>\r\n\t\t\t\t<td class=\"adminsetting_valuetext\">\r\n\t\t\t\t\t");
                                    // As with the add-on row, exactly one of Enable or Disable
                                    // appears when enable is true or false, and neither appears
                                    // for any other value.
                                    if(writeLanguageEnabled(iterateTag, context))
                                    {
                                        return;
                                    }
                                    ((JspWriter) (out)).write("\r\n\t\t\t\t\t");
                                    if(writeLanguageDisabled(iterateTag, context))
                                    {
                                        return;
                                    }
                                    ((JspWriter) (out)).write("\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t");
                                    // separator line between languages, none after the last one
                                    if(i < editLicenseForm.getSupportLanguages().length)
                                    {
                                        ((JspWriter) (out)).write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td colspan=\"3\" class=\"adminsetting_separationline\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n\t\t\t</tr>\r\n\t\t\t");
                                    }
                                    ((JspWriter) (out)).write("\r\n\t\t ");
                                    // doAfterBody advances to the next element and stores it under
                                    // supportLanguage. A result of 2 means another pass, and
                                    // anything else ends the loop.
                                    int evalDoAfterBody = iterateTag.doAfterBody();
                                    // The local is re-read after every doAfterBody because it does
                                    // not follow the page attribute by itself. Without this, every
                                    // row would use the first language's key.
                                    supportLanguage = (EditServerConfigForm.LanguageBean)context.findAttribute("supportLanguage");
                                    if(evalDoAfterBody != 2)
                                    {
                                        break;
                                    }
                                } while(true);
                                // popBody runs only if a body was pushed, restoring out to the
                                // enclosing writer for the rest of the page. The iterate tag
                                // passes the buffered rows on to that writer.
                                if(evalIterate != 1)
                                {
                                    out = context.popBody();
                                }
                            }
                            // doEndTag runs even when the body was skipped, and its handler goes
                            // back to the pool only on a normal end.
                            if(iterateTag.doEndTag() == 5)
                            {
                                return;
                            }
                            iterateTagPool.reuse(iterateTag);
                            ((JspWriter) (out)).write("\r\n\t</table>\r\n</td>\r\n</tr>\r\n\r\n<tr>\r\n<td align=\"center\" class=\"adminsetting_outline\" style=\"padding-top: 1mm; padding-bottom: 1mm\">\r\n");
                            // The update and reset buttons appear only when the bean's
                            // showSubmitButton equals true. The handler comes from the equal-tag
                            // pool, whose users all set both property and value, so no attribute
                            // is left over from a previous use.
                            NestedEqualTag submitButtonTag = (NestedEqualTag)equalTagPool.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
                            submitButtonTag.setPageContext(context);
                            submitButtonTag.setParent(formTag);
                            submitButtonTag.setProperty("showSubmitButton");
                            submitButtonTag.setValue("true");
                            int evalSubmitButton = submitButtonTag.doStartTag();
                            // The button labels come from Resource.getMessage for
                            // GLOBAL.Label.Update and GLOBAL.Label.Reset and are printed into
                            // single-quoted value attributes. Neither button has a name, so
                            // neither adds a posted parameter.
                            if(evalSubmitButton != 0)
                            {
                                do
                                {
                                    ((JspWriter) (out)).write("\r\n<input style=\"font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 20px\" type=\"submit\" value='");
                                    ((JspWriter) (out)).print(Resource.getMessage(request, "GLOBAL.Label.Update"));
                                    ((JspWriter) (out)).write("'>\r\n<input style=\"font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 20px\" type=\"reset\" value='");
                                    ((JspWriter) (out)).print(Resource.getMessage(request, "GLOBAL.Label.Reset"));
                                    ((JspWriter) (out)).write("'>\r\n");
                                    int evalDoAfterBody = submitButtonTag.doAfterBody();
                                    if(evalDoAfterBody != 2)
                                    {
                                        break;
                                    }
                                } while(true);
                            }
                            // SKIP_PAGE from the button check stops the page before the outer
                            // table and the form are closed.
                            if(submitButtonTag.doEndTag() == 5)
                            {
                                return;
                            }
                            equalTagPool.reuse(submitButtonTag);
                            ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n</table>\r\n");
                            // This closes the form body pass. The whole form body is written again
                            // only if the form tag's doAfterBody returns 2.
                            int evalDoAfterBody = formTag.doAfterBody();
                            if(evalDoAfterBody != 2)
                            {
                                break;
                            }
                        } while(true);
                    }
                    // doEndTag closes the form element, and SKIP_PAGE here leaves out the key
                    // table that follows.
                    if(formTag.doEndTag() == 5)
                    {
                        return;
                    }
                    // The key table lies outside the form, so its helpers receive htmlTag as
                    // parent, and nothing in it is posted.
                    formTagPool.reuse(formTag);
                    ((JspWriter) (out)).write("\r\n\r\n");
                    ((JspWriter) (out)).write("\r\n<table border=\"0\" cellpadding=\"5\" cellspacing=\"0\" width=\"100%\">\r\n<tr>\r\n<td class=\"keytable_background\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"4\" width=\"100%\">\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_typetext\">\r\n<a name=\"Key\">\r\n");
                    // The key table starts with a heading inside the anchor named Key. Then come
                    // label-and-explanation pairs whose explanations use message keys Key1.Value
                    // through Key8.Value in table order.
                    if(writeKeyTitle(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write('\r');
                    ((JspWriter) (out)).write('\n');
                    // The colon is written inside the same anchor, directly after the heading
                    // text.
                    if(writeKeyColon(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</a>\r\n</td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n<div style=\"width: 120\">\r\n");
                    if(writeKeyLicenseeName(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</div>\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyLicenseeNameValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The license key term reuses the form label's key, so the form and the key
                    // table stay in step.
                    if(writeKeyLicenseKey(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyLicenseKeyValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The product name pair is followed by a separator row sitting between two
                    // closing tr tags, as the markup is written.
                    if(writeKeyProductName(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyProductNameValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The version term reuses the LicenseDetails.ProductVersion label of the
                    // details section.
                    if(writeKeyProductVersion(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyProductVersionValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The expiry term reuses the details section's ExpiryDate label. No pair is
                    // written for the support expiry date.
                    if(writeKeyExpiryDate(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyExpiryDateValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The quota, used and remain terms reuse the column header keys of the quota
                    // section.
                    if(writeKeyQuota(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyQuotaValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n\r\n\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The used term is the seventh pair, explained by Key7.Value.
                    if(writeKeyUsed(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyUsedValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n\r\n\r\n<tr>\r\n<td colspan=\"2\" class=\"keytable_line\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td>\r\n</tr>\r\n<tr>\r\n<td valign=\"top\" class=\"keytable_keytext\">\r\n");
                    // The remain term is the last pair, after which the inner table closes and the
                    // body ends.
                    if(writeKeyRemain(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n<td valign=\"top\" class=\"keytable_deftext\">\r\n");
                    if(writeKeyRemainValue(htmlTag, context))
                    {
                        return;
                    }
                    ((JspWriter) (out)).write("\r\n</td>\r\n</tr>\r\n</table>\r\n\r\n\r\n\r\n\r\n</body>\r\n");
                    // This ends the html body pass, which is written once unless doAfterBody
                    // returns 2.
                    int evalDoAfterBody = htmlTag.doAfterBody();
                    if(evalDoAfterBody != 2)
                    {
                        break;
                    }
                } while(true);
            }
            // doEndTag closes the html element, and SKIP_PAGE here changes nothing since no output
            // follows.
            if(htmlTag.doEndTag() == 5)
            {
                return;
            }
            htmlTagPool.reuse(htmlTag);
        }
        catch(Throwable t)
        {
            // SkipPageException signals an intended stop, so it is not treated as an error. For
            // any other throwable, out goes back to the page writer and the unsent buffer is
            // dropped, so a half-written page is not sent ahead of the error handling.
            if(!(t instanceof SkipPageException))
            {
                out = savedOut;
                // A buffer size of 0 means an unbuffered writer, which has nothing to clear.
                if(out != null && ((JspWriter) (out)).getBufferSize() != 0)
                {
                    ((JspWriter) (out)).clearBuffer();
                }
                if(context != null)
                {
                    // handlePageException is reached only when the page context exists.
                    context.handlePageException(t);
                }
            }
        }
        finally
        {
            if(factory != null)
            {
                // This runs on every exit, including the early SKIP_PAGE returns, so the page
                // context always goes back to the factory once the factory was obtained.
                factory.releasePageContext(context);
            }
        }
    }

    /**
     * Writes a red, centered h3 holding errMsg when the nested not-equal tag finds the property
     * different from the empty string. The parent passed in is the form tag, so errMsg is read
     * from the form's bean. It returns true if any tag inside asks to skip the page, and the
     * handler is given back to its pool only on the normal path.
     */
    private boolean writeErrorMessage(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedNotEqualTag notEqualTag = (NestedNotEqualTag)notEqualTagPool.get(org.apache.struts.taglib.nested.logic.NestedNotEqualTag.class);
        notEqualTag.setPageContext(context);
        notEqualTag.setParent((Tag) parent);
        notEqualTag.setProperty("errMsg");
        notEqualTag.setValue("");
        int evalNotEqual = notEqualTag.doStartTag();
        if(evalNotEqual != 0)
        {
            do
            {
                out.write("\r\n<h3 align=\"center\">\r\n<font color=\"#FF0000\">\r\n");
                if(writeErrorMessageText(notEqualTag, context))
                {
                    return true;
                }
                out.write("\r\n</font>\r\n</h3>\r\n");
                int evalDoAfterBody = notEqualTag.doAfterBody();
                if(evalDoAfterBody != 2)
                {
                    break;
                }
            } while(true);
        }
        if(notEqualTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            notEqualTagPool.reuse(notEqualTag);
            return false;
        }
    }

    /**
     * Writes errMsg through a nested write tag whose parent is the not-equal tag, so it reads the
     * same property the banner test just checked. No filter attribute is set, so the write tag
     * keeps its default of escaping HTML characters.
     */
    private boolean writeErrorMessageText(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("errMsg");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the heading of the first section, key jsp.system.config.license.jsp.LicenseSetting.
     * Like the other message helpers it sets only key, so every MessageTag in the pool gets the
     * same attribute set and one pool serves them all.
     */
    private boolean writeLicenseSettingTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseSetting");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the label of the licensee name row. writeKeyLicenseeName uses the same key, so the
     * form label and its key-table entry always show the same text.
     */
    private boolean writeLicenseeNameLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseSetting.LicenseeName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes GLOBAL.Label.Colon into the 1-wide cell between a label and its field. The other
     * colon helpers differ only in the row they serve and the parent they receive.
     */
    private boolean writeLicenseeNameColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders the licenseeName text input. The Struts text tag names the input after the property
     * and fills its value from the form's bean, so the stored value appears and is posted back
     * under the same name. The size of 32 and the 360px width match the other five inputs.
     */
    private boolean writeLicenseeNameField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("licenseeName");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the label of the license key row; writeKeyLicenseKey reuses this key in the key
     * table.
     */
    private boolean writeLicenseKeyLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseSetting.LicenseKey");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the license key row, with the form tag as parent.
     */
    private boolean writeLicenseKeyColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders the licenseKey input, the second editable field, which is posted to the same form
     * action as the licensee name.
     */
    private boolean writeLicenseKeyField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("licenseKey");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the contact section heading, key GLOBAL.UserProfile.Contact, into a new title-bar row
     * after the license setting table closes.
     */
    private boolean writeContactTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Contact");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the label of the company row, the first of the four contact rows.
     */
    private boolean writeCompanyNameLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Contact.CompanyName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the company row.
     */
    private boolean writeCompanyNameColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders a text input bound to the bean property company; the posted parameter is company,
     * while its label comes from the CompanyName key.
     */
    private boolean writeCompanyField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("company");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the label of the contact person row.
     */
    private boolean writeContactNameLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Contact.ContactName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the contact name row.
     */
    private boolean writeContactNameColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders a text input bound to the bean property name, so the posted parameter is simply
     * name.
     */
    private boolean writeContactNameField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("name");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the label of the email row.
     */
    private boolean writeEmailLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Contact.Email");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the email row.
     */
    private boolean writeEmailColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders a text input bound to email. The page applies no format check and only shows and
     * posts the value.
     */
    private boolean writeEmailField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("email");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the label of the phone row, the last contact row.
     */
    private boolean writePhoneLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Contact.Phone");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the phone row.
     */
    private boolean writePhoneColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Renders a text input bound to phone, the last of the six inputs; everything after it on the
     * page is read-only text.
     */
    private boolean writePhoneField(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        TextTag textTag = (TextTag)textTagPool.get(org.apache.struts.taglib.html.TextTag.class);
        textTag.setPageContext(context);
        textTag.setParent((Tag) parent);
        textTag.setProperty("phone");
        textTag.setSize("32");
        textTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 12px; height: 21px; width: 360px");
        textTag.doStartTag();
        if(textTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            textTagPool.reuse(textTag);
            return false;
        }
    }

    /**
     * Writes the quota block title into the 245-wide left cell of the nested title-bar table.
     */
    private boolean writeNumberOfQuotaTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.NumberOfQuota");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the first column header, over the total values of both quota rows.
     */
    private boolean writeQuotaHeader(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Quota");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the middle column header, over the used values; writeKeyUsed reuses this key in the
     * key table.
     */
    private boolean writeUsedHeader(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Used");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the third column header, over the remaining values; writeKeyRemain reuses this key.
     */
    private boolean writeRemainHeader(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Remain");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the label of the row whose values come from totalInstanceQuota, usedInstanceQuota and
     * remainInstanceQuota, using the key GLOBAL.UserProfile.NumberOfBackupServer.
     */
    private boolean writeBackupServerLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.NumberOfBackupServer");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the instance quota row.
     */
    private boolean writeBackupServerColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the Unlimited message for the instance row, called only when totalInstanceQuota is
     * the String -1; writeUnlimitedUserQuota uses the same key.
     */
    private boolean writeUnlimitedInstanceQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.Unlimited");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes totalInstanceQuota as text through a nested write tag. It runs only when the value is
     * not the String -1, so that literal never appears in this cell.
     */
    private boolean writeTotalInstanceQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("totalInstanceQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes usedInstanceQuota in the middle value cell, resolved against the form's bean through
     * the form tag parent.
     */
    private boolean writeUsedInstanceQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("usedInstanceQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes remainInstanceQuota exactly as the bean holds it; any relation between total, used
     * and remain comes from the bean, not from this page.
     */
    private boolean writeRemainInstanceQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("remainInstanceQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the label of the user quota row, key GLOBAL.UserProfile.NumberOfUser.
     */
    private boolean writeUserLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.NumberOfUser");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the user quota row.
     */
    private boolean writeUserColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the Unlimited message for the user row when totalUserQuota is the String -1, sharing
     * its key with the instance row.
     */
    private boolean writeUnlimitedUserQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.Unlimited");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes totalUserQuota under the Quota header, in the limited case only.
     */
    private boolean writeTotalUserQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("totalUserQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes usedUserQuota under the Used header.
     */
    private boolean writeUsedUserQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("usedUserQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes remainUserQuota under the Remain header, the last value cell of the quota section.
     */
    private boolean writeRemainUserQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("remainUserQuota");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the add-on modules heading, key GLOBAL.UserProfile.ServerAddOnModules, after the
     * quota table closes.
     */
    private boolean writeAddOnModulesTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.ServerAddOnModules");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the label of the single add-on row, whose value cell is filled by the enabled and
     * disabled checks.
     */
    private boolean writeNasServerLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Software.NASJREServerModule");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the add-on row.
     */
    private boolean writeNasServerColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the Enable word when the bean's enableNasServer equals true. The body sits between CR
     * LF pairs and repeats only if doAfterBody returns 2. The equal-tag handler goes back to its
     * pool only when no inner tag asked to skip the page.
     */
    private boolean writeNasServerEnabled(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedEqualTag equalTag = (NestedEqualTag)equalTagPool.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
        equalTag.setPageContext(context);
        equalTag.setParent((Tag) parent);
        equalTag.setProperty("enableNasServer");
        equalTag.setValue("true");
        int evalEqual = equalTag.doStartTag();
        if(evalEqual != 0)
        {
            do
            {
                out.write('\r');
                out.write('\n');
                if(writeNasServerEnableText(equalTag, context))
                {
                    return true;
                }
                out.write('\r');
                out.write('\n');
                int evalDoAfterBody = equalTag.doAfterBody();
                if(evalDoAfterBody != 2)
                {
                    break;
                }
            } while(true);
        }
        if(equalTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            equalTagPool.reuse(equalTag);
            return false;
        }
    }

    /**
     * Writes the Enable text with the equal tag as parent. The key GLOBAL.Label.Enable is also
     * used for enabled languages.
     */
    private boolean writeNasServerEnableText(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Enable");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Mirrors writeNasServerEnabled for the value false. The two tests are independent, so a value
     * such as yes writes neither word.
     */
    private boolean writeNasServerDisabled(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedEqualTag equalTag = (NestedEqualTag)equalTagPool.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
        equalTag.setPageContext(context);
        equalTag.setParent((Tag) parent);
        equalTag.setProperty("enableNasServer");
        equalTag.setValue("false");
        int evalEqual = equalTag.doStartTag();
        if(evalEqual != 0)
        {
            do
            {
                out.write('\r');
                out.write('\n');
                if(writeNasServerDisableText(equalTag, context))
                {
                    return true;
                }
                out.write('\r');
                out.write('\n');
                int evalDoAfterBody = equalTag.doAfterBody();
                if(evalDoAfterBody != 2)
                {
                    break;
                }
            } while(true);
        }
        if(equalTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            equalTagPool.reuse(equalTag);
            return false;
        }
    }

    /**
     * Writes the Disable text inside the false branch of the add-on row.
     */
    private boolean writeNasServerDisableText(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Disable");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the license details heading, written after the add-on table closes.
     */
    private boolean writeLicenseDetailsTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the product name label; writeKeyProductName reuses the same key in the key table.
     */
    private boolean writeProductNameLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ProductName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the product name row.
     */
    private boolean writeProductNameColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes productName as read-only text; unlike the fields above it is not an input and is
     * never posted.
     */
    private boolean writeProductName(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("productName");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the label of the version row.
     */
    private boolean writeProductVersionLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ProductVersion");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the version row.
     */
    private boolean writeProductVersionColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the bean property version under the ProductVersion label.
     */
    private boolean writeProductVersion(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("version");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the expiry date label, shared with writeKeyExpiryDate.
     */
    private boolean writeExpiryDateLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ExpiryDate");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the expiry row.
     */
    private boolean writeExpiryDateColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes expiryDate through a nested write tag that has no format or formatKey attribute set.
     */
    private boolean writeExpiryDate(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("expiryDate");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the label of the support expiry row.
     */
    private boolean writeSupportExpiryDateLabel(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.SupportExpiryDate");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of the support expiry row.
     */
    private boolean writeSupportExpiryDateColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the bean property supExpDate as the support expiry value, the last detail row.
     */
    private boolean writeSupportExpiryDate(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedWriteTag writeTag = (NestedWriteTag)writeTagPool.get(org.apache.struts.taglib.nested.bean.NestedWriteTag.class);
        writeTag.setPageContext(context);
        writeTag.setParent((Tag) parent);
        writeTag.setProperty("supExpDate");
        writeTag.doStartTag();
        if(writeTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            writeTagPool.reuse(writeTag);
            return false;
        }
    }

    /**
     * Writes the language section heading, whose key comes from the
     * jsp.system.config.configuration namespace rather than the license page's keys.
     */
    private boolean writeLanguageSettingTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.configuration.jsp.CustomSetting.LanguageSetting");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon cell of a language row, called once per element with the iterate tag as
     * parent.
     */
    private boolean writeLanguageColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes Enable for the current language when its enable property equals true. The parent
     * chain reaches the nested iterate tag, so enable is read from the current LanguageBean, not
     * from the form bean.
     */
    private boolean writeLanguageEnabled(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedEqualTag equalTag = (NestedEqualTag)equalTagPool.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
        equalTag.setPageContext(context);
        equalTag.setParent((Tag) parent);
        equalTag.setProperty("enable");
        equalTag.setValue("true");
        int evalEqual = equalTag.doStartTag();
        if(evalEqual != 0)
        {
            do
            {
                out.write("\r\n\t\t\t\t\t\t");
                if(writeLanguageEnableText(equalTag, context))
                {
                    return true;
                }
                out.write("\r\n\t\t\t\t\t");
                int evalDoAfterBody = equalTag.doAfterBody();
                if(evalDoAfterBody != 2)
                {
                    break;
                }
            } while(true);
        }
        if(equalTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            equalTagPool.reuse(equalTag);
            return false;
        }
    }

    /**
     * Writes the Enable text of a language row, using the same key as the add-on row's enable
     * text.
     */
    private boolean writeLanguageEnableText(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Enable");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes Disable for the current language when enable equals false. As in the add-on row, any
     * other value leaves the cell empty.
     */
    private boolean writeLanguageDisabled(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        NestedEqualTag equalTag = (NestedEqualTag)equalTagPool.get(org.apache.struts.taglib.nested.logic.NestedEqualTag.class);
        equalTag.setPageContext(context);
        equalTag.setParent((Tag) parent);
        equalTag.setProperty("enable");
        equalTag.setValue("false");
        int evalEqual = equalTag.doStartTag();
        if(evalEqual != 0)
        {
            do
            {
                out.write("\r\n\t\t\t\t\t\t");
                if(writeLanguageDisableText(equalTag, context))
                {
                    return true;
                }
                out.write("\r\n\t\t\t\t\t");
                int evalDoAfterBody = equalTag.doAfterBody();
                if(evalDoAfterBody != 2)
                {
                    break;
                }
            } while(true);
        }
        if(equalTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            equalTagPool.reuse(equalTag);
            return false;
        }
    }

    /**
     * Writes the Disable text of a language row.
     */
    private boolean writeLanguageDisableText(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Disable");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key table heading inside the anchor named Key, so a link to #Key lands on it.
     */
    private boolean writeKeyTitle(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Key");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the colon after the key heading, inside the same anchor.
     */
    private boolean writeKeyColon(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.Label.Colon");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for the licensee name, using the same key as the form label.
     */
    private boolean writeKeyLicenseeName(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseSetting.LicenseeName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for the licensee name, key Key1.Value. The KeyN.Value keys run from 1
     * to 8 in table order.
     */
    private boolean writeKeyLicenseeNameValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key1.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for the license key.
     */
    private boolean writeKeyLicenseKey(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseSetting.LicenseKey");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for the license key, key Key2.Value.
     */
    private boolean writeKeyLicenseKeyValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key2.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for the product name.
     */
    private boolean writeKeyProductName(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ProductName");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for the product name, key Key3.Value.
     */
    private boolean writeKeyProductNameValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key3.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for the product version.
     */
    private boolean writeKeyProductVersion(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ProductVersion");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for the product version, key Key4.Value.
     */
    private boolean writeKeyProductVersionValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key4.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for the expiry date.
     */
    private boolean writeKeyExpiryDate(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.LicenseDetails.ExpiryDate");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for the expiry date, key Key5.Value.
     */
    private boolean writeKeyExpiryDateValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key5.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for quota, using the quota column header key.
     */
    private boolean writeKeyQuota(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Quota");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for quota, key Key6.Value.
     */
    private boolean writeKeyQuotaValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key6.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for used, using the used column header key.
     */
    private boolean writeKeyUsed(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Used");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for used, key Key7.Value.
     */
    private boolean writeKeyUsedValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key7.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the key-table term for remain, using the remain column header key.
     */
    private boolean writeKeyRemain(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("GLOBAL.UserProfile.Remain");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Writes the explanation for remain, key Key8.Value, the last pair before the table and body
     * close.
     */
    private boolean writeKeyRemainValue(JspTag parent, PageContext context)
        throws Throwable
    {
        PageContext pageContext = context;
        JspWriter out = context.getOut();
        MessageTag messageTag = (MessageTag)messageTagPool.get(org.apache.struts.taglib.bean.MessageTag.class);
        messageTag.setPageContext(context);
        messageTag.setParent((Tag) parent);
        messageTag.setKey("jsp.system.config.license.jsp.Key8.Value");
        messageTag.doStartTag();
        if(messageTag.doEndTag() == 5)
        {
            return true;
        } else
        {
            messageTagPool.reuse(messageTag);
            return false;
        }
    }

    /**
     * Holds the resources the page depends on. It is shared by all instances and filled once by
     * the static initializer.
     */
    private static List dependants;
    /**
     * Pool for the form-bean define, whose handlers always get id, name and type.
     */
    private TagHandlerPool defineTagPool;
    /**
     * Pool for the html tag, used once per request.
     */
    private TagHandlerPool htmlTagPool;
    /**
     * Pool for the form tag.
     */
    private TagHandlerPool formTagPool;
    /**
     * Pool for the not-equal tag of the error banner.
     */
    private TagHandlerPool notEqualTagPool;
    /**
     * Pool for nested write tags. Every user sets only property, so one pool serves errMsg and all
     * the read-only values.
     */
    private TagHandlerPool writeTagPool;
    /**
     * Pool for message tags, the pool with the most users. Each sets only key; the language label
     * takes its key from the bean.
     */
    private TagHandlerPool messageTagPool;
    /**
     * Pool for the six text inputs, each set with property, size and style.
     */
    private TagHandlerPool textTagPool;
    /**
     * Pool kept apart from defineTagPool for the two quota defines, which set property instead of
     * type.
     */
    private TagHandlerPool definePropertyTagPool;
    /**
     * Pool for nested equal tags, used by the submit button, the add-on checks and the language
     * checks, all of which set property and value.
     */
    private TagHandlerPool equalTagPool;
    /**
     * Pool for the language iterate tag.
     */
    private TagHandlerPool iterateTagPool;

    static 
    {
        // Vector(6) is sized for exactly the six entries added below: four Struts tag library
        // descriptors and two JSP files under /jsp.
        dependants = new Vector(6);
        dependants.add("/WEB-INF/tlds/struts-bean.tld");
        dependants.add("/WEB-INF/tlds/struts-html.tld");
        dependants.add("/WEB-INF/tlds/struts-logic.tld");
        dependants.add("/WEB-INF/tlds/struts-nested.tld");
        dependants.add("/jsp/js_variable.jsp");
        dependants.add("/jsp/js_userRole.jsp");
    }
}
