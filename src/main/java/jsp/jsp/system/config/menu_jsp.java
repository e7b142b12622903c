/*
 * Renders the admin menu frame as an HTML page: a top row with the manage-system label, a log
 * link, an administrator-guide link and an optional language selector, then a bar of menu items
 * and a logout link. _jspService writes the static markup and calls one private helper per tag,
 * and each helper borrows a Struts message or link tag from a pool created in _jspInit and
 * released in _jspDestroy. Any helper returning true makes _jspService return at once, so nothing
 * after that point is written. The menu bar marks the item named by the "content" request
 * parameter as current.
 */
package jsp.jsp.system.config;

import com.ixdaria.obs.UrlUtil;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.www.Resource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.html.LinkTag;

public final class menu_jsp extends HttpJspBase
    implements JspSourceDependent
{

    public menu_jsp()
    {
    }

    public List getDependants()
    {
        // Returns the static list of the three tag library descriptor paths filled in the static
        // initializer.
        return tldDependants;
    }

    public void _jspInit()
    {
        // The three pools must exist before any request is served, since every helper borrows from
        // one of them; messageTagPool is shared by all five message helpers.
        messageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        guideLinkPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        logoutLinkPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    public void _jspDestroy()
    {
        // Each pool is released exactly once here, at the end of the page's life.
        messageTagPool.release();
        guideLinkPool.release();
        logoutLinkPool.release();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        PageContext pc = null;
        BodyContent bodyContent = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter savedOut = null;
        try
        {
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html; charset=utf-8");
            // Arguments are no error page, a session is required, an 8192-character output buffer,
            // and auto-flush on.
            pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
            pc = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            savedOut = out;
            out.write("  \r\n  \r\n  \r\n  \r\n  \r\n    \r\n    \r\n\r\n ");
            out.write(" \r\n ");
            // These three headers ask browsers and proxies not to cache the menu, so the
            // highlighted item always matches the current request.
            response.addHeader("Pragma", "No-cache");
            response.addHeader("Cache-Control", "no-cache");
            response.addHeader("Expires", "1");
            // Both labels are looked up per request, so each menu item is shown in the caller's
            // language.
            String varServerConfig = Resource.getMessage(request, "jsp.system.config.menu.jsp.Menu.ServerConfig");
            String varSoftwareLicense = Resource.getMessage(request, "jsp.system.config.menu.jsp.Menu.SoftwareLicense");
            int ITEM_ID = 0;
            int ITEM_LINK = 1;
            int ITEM_LABEL = 2;
            String REQUEST_PARAM = "content";
            // Each row is indexed by ITEM_ID, ITEM_LINK and ITEM_LABEL: the content id, the
            // clickable anchor, and the plain label shown when that item is current; REQUEST_PARAM
            // is never read and the parameter name is written out literally below.
            String menuItem[][] = {
                {
                    "editServerConfig", "<a href='index.jsp?content=editServerConfig' target='_parent' class='adminmenu_item'>" + varServerConfig + "</a>", (new StringBuilder()).append("<font class='adminmenu_item'>").append(varServerConfig).append("</font>").toString()
                }, {
                    "editLicense", "<a href='index.jsp?content=editLicense' target='_parent' class='adminmenu_item'>" + varSoftwareLicense + "</a>", (new StringBuilder()).append("<font class='adminmenu_item'>").append(varSoftwareLicense).toString() + "</font>"
                }
            };
            String curContent = request.getParameter("content");
            // A missing or empty "content" parameter selects the first row, so "editServerConfig"
            // is shown as current by default.
            if(curContent == null || curContent.equals(""))
                curContent = menuItem[0][ITEM_ID];
            out.write(" \r\n <html> \r\n <head> \r\n <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> \r\n <meta http-equiv=\"Content-Language\" content=\"");
            // The locale name also picks the stylesheet: a locale named xx loads
            // /rdr/jsp/lib/jsp_xx.css.
            out.print(Resource.getLocaleName(request));
            out.write("\"> \r\n <link rel=stylesheet type=\"text/css\" href=\"/rdr/jsp/lib/jsp");
            out.print((new StringBuilder()).append("_").append(Resource.getLocaleName(request)).toString());
            out.write(".css\">\r\n <script language=\"JavaScript\" src=\"/rdr/jsp/lib/common.js\"></script> \r\n <STYLE type=\"text/css\"> \r\n <!-- \r\n a:visited    { color: #0000FF } \r\n --> \r\n </STYLE>\r\n </head> \r\n  \r\n <body class=\"adminmenu\"> \r\n <form method=\"POST\"> \r\n <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"> \r\n <tr> \r\n <td valign=\"bottom\" style=\"padding-top: 0.5mm; padding-left: 1mm; padding-bottom: 0.5mm; padding-right: 1mm\" height=\"20\">\r\n <font class='adminmenu_manageitem'>");
            // A true result means the tag asked to skip the page, so the response ends here with
            // the markup written so far.
            if(writeManageSystemLabel(pageContext))
                return;
            out.write("</font>\r\n |\r\n <a href=\"/rdr/jsp/system/log/index.jsp\" target=\"_parent\">");
            if(writeManageLogLabel(pageContext))
                return;
            out.write("</a>\r\n </td> \r\n ");
            // Link parameters for the administrator guide, stored in page scope
            Map adminGuideParam = new HashMap();
            adminGuideParam.put("doc", "/doc/rdr-admin-guide.pdf");
            adminGuideParam.put("locale", Resource.getLocaleName(request));
            // Scope 1 is page scope; the attribute must be set before writeAdministratorGuideLink
            // runs, because that link tag looks the map up by name to build its query string.
            pageContext.setAttribute("adminGuideParam", adminGuideParam, 1);
            out.write(" \r\n <td align=\"right\" style=\"padding-top: 0.5mm; padding-bottom: 0.5mm; padding-right: 1mm\">\r\n ");
            if(writeAdministratorGuideLink(pageContext))
                return;
            out.write("\r\n ");
            String currentPage = request.getRequestURI();
            String curQueryString = request.getQueryString();
            // The URL points at index.jsp in the same directory: for a URI of /a/b/menu.jsp with
            // query content=editLicense, curUrl becomes /a/b/index.jsp?content=editLicense.
            int pos = currentPage.lastIndexOf("/");
            String curUrl = currentPage.substring(0, pos) + "/index.jsp";
            if(curQueryString != null && !"".equals(curQueryString))
                curUrl = curUrl + "?" + curQueryString;
            // The target URL is encoded so its own "?" and "&" survive as a single url parameter
            // of the locale selector.
            String u = "/rdr/jsp/selectLocale.jsp?url=" + UrlUtil.encode(curUrl);
            // The language link and its separator are written only when the system parameter
            // enables it.
            if(Config.getSystemParam().isShowLanguage())
            {
                out.write(" \r\n  | <a href='javascript:localeWindow(\"");
                out.print(u);
                out.write("\");' >");
                if(writeSelectLanguageLabel(pageContext))
                    return;
                out.write("</a>    \r\n ");
            }
            out.write("     \r\n </td> \r\n </tr> \r\n <tr><td colspan=\"2\" class=\"adminmenu_barborder\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td></tr> \r\n <tr> \r\n <td colspan=\"2\" class=\"adminmenu_bar\"> \r\n <table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\"> \r\n <tr> \r\n <td style=\"padding-left: 1mm; padding-right: 1mm\" height=\"17\">");
            // With content=editLicense, row 0 prints as a link and row 1 as plain text; an unknown
            // content value prints every row as a link.
            for(int i = 0; i < menuItem.length; i++)
            {
                // The separator comes before every item except the first, so two items produce one
                // "&nbsp;|".
                if(i != 0)
                    out.println((new StringBuilder()).append("&nbsp;").append("|").toString());
                if(menuItem[i][ITEM_ID].equals(curContent))
                    out.print(menuItem[i][ITEM_LABEL]);
                else
                    out.print(menuItem[i][ITEM_LINK]);
            }

            out.write("</td> \r\n <td align=\"right\" style=\"padding-right: 1mm\">");
            if(writeLogoutLink(pageContext))
                return;
            out.write("</td> \r\n </tr> \r\n </table> \r\n </td> \r\n </tr> \r\n <tr><td colspan=\"2\" class=\"adminmenu_barborder\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" width=\"1\" height=\"1\"></td></tr> \r\n <tr><td colspan=\"2\" style=\"background-image: url('/rdr/jsp/images/shadow.gif')\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" height=\"5\"></td></tr> \r\n </table> \r\n </form> \r\n  \r\n </body> \r\n </html> \r\n\r\n\r\n ");
        }
        catch(Throwable t)
        {
            // SkipPageException is swallowed, ending the page quietly; any other failure discards
            // buffered output and passes the error to the page context for handling.
            if(!(t instanceof SkipPageException))
            {
                out = savedOut;
                if(out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if(pc != null)
                    pc.handlePageException(t);
            }
        }
        finally
        {
            // The page context is handed back whenever the factory was obtained, whether rendering
            // finished, returned early or failed.
            if(factory != null)
                factory.releasePageContext(pageContext);
        }
    }

    // Each tag helper returns true when the tag asks to skip the rest of the page.
    private boolean writeManageSystemLabel(PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        // The tag is taken from the pool and given its context, parent and key before doStartTag,
        // which writes the localized text for the key.
        MessageTag tag = (MessageTag)messageTagPool.get(MessageTag.class);
        tag.setPageContext(pc);
        tag.setParent(null);
        tag.setKey("jsp.system.Common.Menu.ManageSystem");
        tag.doStartTag();
        // 5 is Tag.SKIP_PAGE; in that case the tag is not handed back to the pool.
        if(tag.doEndTag() == 5)
            return true;
        // The handler goes back to the pool only after a normal end, so the next helper can reuse
        // it.
        messageTagPool.reuse(tag);
        return false;
    }

    private boolean writeManageLogLabel(PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        MessageTag tag = (MessageTag)messageTagPool.get(MessageTag.class);
        tag.setPageContext(pc);
        tag.setParent(null);
        tag.setKey("jsp.system.Common.Menu.ManageLog");
        tag.doStartTag();
        if(tag.doEndTag() == 5)
            return true;
        messageTagPool.reuse(tag);
        return false;
    }

    private boolean writeAdministratorGuideLink(PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        LinkTag linkTag = (LinkTag)guideLinkPool.get(LinkTag.class);
        linkTag.setPageContext(pc);
        linkTag.setParent(null);
        // The link targets a Struts action, and the name property makes the tag read the
        // page-scoped adminGuideParam map as query parameters.
        linkTag.setAction("/www/getDocument");
        linkTag.setName("adminGuideParam");
        linkTag.setTarget("_blank");
        int startResult = linkTag.doStartTag();
        // 0 is SKIP_BODY, so the label is not written and only the end tag runs.
        if(startResult != 0)
        {
            // 1 is EVAL_BODY_INCLUDE and writes the body straight to the current writer; any other
            // result buffers the body in a pushed BodyContent that the link tag then wraps.
            if(startResult != 1)
            {
                linkTag.setBodyContent((BodyContent)pageContext.pushBody());
                linkTag.doInitBody();
            }
            do
            {
                if(writeAdministratorGuideLabel(linkTag, pc))
                    return true;
            } while(linkTag.doAfterBody() == 2);
            if(startResult != 1)
                pageContext.popBody();
        }
        if(linkTag.doEndTag() == 5)
            return true;
        guideLinkPool.reuse(linkTag);
        return false;
    }

    private boolean writeAdministratorGuideLabel(JspTag parentTag, PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        MessageTag tag = (MessageTag)messageTagPool.get(MessageTag.class);
        tag.setPageContext(pc);
        // The label's parent is the enclosing link tag, so its text ends up inside the link's
        // body.
        tag.setParent((Tag)parentTag);
        tag.setKey("jsp.system.Common.Menu.AdministratorGuide");
        tag.doStartTag();
        if(tag.doEndTag() == 5)
            return true;
        messageTagPool.reuse(tag);
        return false;
    }

    private boolean writeSelectLanguageLabel(PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        MessageTag tag = (MessageTag)messageTagPool.get(MessageTag.class);
        tag.setPageContext(pc);
        tag.setParent(null);
        tag.setKey("jsp.system.Common.Menu.SelectLanguage");
        tag.doStartTag();
        if(tag.doEndTag() == 5)
            return true;
        messageTagPool.reuse(tag);
        return false;
    }

    private boolean writeLogoutLink(PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        LinkTag linkTag = (LinkTag)logoutLinkPool.get(LinkTag.class);
        linkTag.setPageContext(pc);
        linkTag.setParent(null);
        // Unlike the guide link, this one uses a page path instead of an action, carries no query
        // parameters, and opens in the parent frame.
        linkTag.setPage("/system/logout.do");
        linkTag.setTarget("_parent");
        linkTag.setStyleClass("adminmenu_logoutitem");
        int startResult = linkTag.doStartTag();
        if(startResult != 0)
        {
            if(startResult != 1)
            {
                // As in writeAdministratorGuideLink, a buffered body is pushed only when
                // doStartTag returned neither 0 nor 1.
                linkTag.setBodyContent((BodyContent)pageContext.pushBody());
                linkTag.doInitBody();
            }
            do
            {
                if(writeLogoutLabel(linkTag, pc))
                    return true;
            } while(linkTag.doAfterBody() == 2);
            // The body is popped only if it was pushed above, keeping pushBody and popBody paired.
            if(startResult != 1)
                pageContext.popBody();
        }
        if(linkTag.doEndTag() == 5)
            return true;
        logoutLinkPool.reuse(linkTag);
        return false;
    }

    private boolean writeLogoutLabel(JspTag parentTag, PageContext pc)
        throws Throwable
    {
        PageContext pageContext = pc;
        JspWriter out = pc.getOut();
        MessageTag tag = (MessageTag)messageTagPool.get(MessageTag.class);
        tag.setPageContext(pc);
        tag.setParent((Tag)parentTag);
        // This key comes from the global label set rather than the menu-specific keys used by the
        // other labels.
        tag.setKey("GLOBAL.Label.Logout");
        tag.doStartTag();
        if(tag.doEndTag() == 5)
            return true;
        messageTagPool.reuse(tag);
        return false;
    }

    /**
     * Shared by all instances and filled once in the static initializer below.
     */
    private static Vector tldDependants;
    /**
     * Supplies the MessageTag handlers for all five label helpers, so a handler may be reused
     * across labels within one request.
     */
    private TagHandlerPool messageTagPool;
    /**
     * Each link pool serves a single link helper, so link handlers are never shared between the
     * guide and logout links.
     */
    private TagHandlerPool guideLinkPool;
    private TagHandlerPool logoutLinkPool;

    static 
    {
        // Capacity 3 matches the three descriptor paths added below.
        tldDependants = new Vector(3);
        tldDependants.add("/WEB-INF/tlds/struts-bean.tld");
        tldDependants.add("/WEB-INF/tlds/struts-html.tld");
        tldDependants.add("/WEB-INF/tlds/struts-logic.tld");
    }
}
