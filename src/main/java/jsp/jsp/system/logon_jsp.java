/*
 * Renders the administrator logon page as a servlet. It sets no-cache headers, then writes an HTML
 * head whose language meta tag and stylesheet depend on the request locale, plus inline script. It
 * then builds a Struts form posting to /system/logon, with a login name field, a password field, a
 * submit button, a remember checkbox and troubleshooting text. Each tag handler is taken from a
 * per-tag-type TagHandlerPool created in _jspInit, given the page context and its parent, run
 * through doStartTag and doEndTag, and handed back with reuse. Nested tags are rendered by private
 * helpers that return true when a tag asks to skip the rest of the page, and the caller then
 * returns at once.
 */
package jsp.jsp.system;

import com.ixdaria.rdr.www.Resource;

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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.HtmlTag;
import org.apache.struts.taglib.html.PasswordTag;
import org.apache.struts.taglib.html.SubmitTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.taglib.logic.NotEqualTag;
import org.apache.struts.taglib.logic.PresentTag;

public final class logon_jsp extends HttpJspBase
	implements JspSourceDependent {

  /**
   * Files this page depends on, reported through getDependants. The field is static, so every
   * instance shares it, and it is filled once in the static block below.
   */
  private static Vector _jspx_dependants;

  static {
    // The capacity of 3 matches the three tag library descriptors added right after.
    _jspx_dependants = new Vector(3);
    _jspx_dependants.add("/WEB-INF/tlds/struts-bean.tld");
    _jspx_dependants.add("/WEB-INF/tlds/struts-html.tld");
    _jspx_dependants.add("/WEB-INF/tlds/struts-logic.tld");
  }

  /**
   * Returns the shared static Vector itself, not a copy.
   */
  public List getDependants() {
    return _jspx_dependants;
  }

  /**
   * One pool per tag class. For example, every bean:message on the page draws from the single
   * bean_message pool, and each use returns its handler before the next one asks.
   */
  private TagHandlerPool _jspx_tagPool_html_html;
  private TagHandlerPool _jspx_tagPool_html_form;
  private TagHandlerPool _jspx_tagPool_bean_message;
  private TagHandlerPool _jspx_tagPool_logic_present;
  private TagHandlerPool _jspx_tagPool_logic_notEqual;
  private TagHandlerPool _jspx_tagPool_html_text;
  private TagHandlerPool _jspx_tagPool_html_password;
  private TagHandlerPool _jspx_tagPool_html_submit;
  /**
   * Must run before the first _jspService call, because every pool field is null until here and
   * each render calls get on them.
   */
  public void _jspInit() {
    _jspx_tagPool_html_html = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_html_form = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_message = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_logic_present = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_logic_notEqual = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_html_text = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_html_password = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_html_submit = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Calls release on every pool once no more requests will be served; handlers still in the pools
   * are released with them.
   */
  public void _jspDestroy() {
    _jspx_tagPool_html_html.release();
    _jspx_tagPool_html_form.release();
    _jspx_tagPool_bean_message.release();
    _jspx_tagPool_logic_present.release();
    _jspx_tagPool_logic_notEqual.release();
    _jspx_tagPool_html_text.release();
    _jspx_tagPool_html_password.release();
    _jspx_tagPool_html_submit.release();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared null outside the try so that the catch and finally blocks can tell how far setup
    // got before a failure.
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page URL, a session required, an 8192-byte buffer and
      // autoflush on. The nonzero buffer is what lets the catch block below discard partial
      // output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Whitespace around the page directives is written out exactly as it sits in the page.
      out.write("  ");
      out.write("\r\n  ");
      out.write("\r\n  ");
      out.write("\r\n  ");
      out.write("\r\n ");
      out.write("\r\n  ");
      out.write("\r\n ");
      out.write("\r\n\r\n");
      out.write(' ');
      out.write('\r');
      out.write('\n');
      // These headers ask browsers and proxies not to cache the logon page. They can still be
      // added here because only a few bytes have been written, all still inside the 8192-byte
      // buffer, so the response is not yet committed.
      response.addHeader("Pragma", "No-cache");
      response.addHeader("Cache-Control", "no-cache");
      response.addHeader("Expires", "1");
      out.write(" \r\n ");
      //  html:html
      HtmlTag _jspx_th_html_html_0 = (HtmlTag) _jspx_tagPool_html_html.get(HtmlTag.class);
      _jspx_th_html_html_0.setPageContext(pageContext);
      _jspx_th_html_html_0.setParent(null);
      // Sets the html:html tag's locale flag to true before its start tag runs.
      _jspx_th_html_html_0.setLocale(true);
      // The body is written only when doStartTag does not return SKIP_BODY. The loop then repeats
      // the body for as long as doAfterBody returns EVAL_BODY_AGAIN.
      if (_jspx_th_html_html_0.doStartTag() != Tag.SKIP_BODY) {
        do {
          out.write(" \r\n <head>\r\n <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> \r\n <meta http-equiv=\"Content-Language\" content=\"");
          // The locale name is printed twice: once in the Content-Language meta tag and once as a
          // suffix of the stylesheet name. If it returned en, for example, the link would point at
          // /rdr/jsp/lib/jsp_en.css.
          out.print(Resource.getLocaleName(request));
          out.write("\"> \r\n <link rel=stylesheet type=\"text/css\" href=\"/rdr/jsp/lib/jsp");
          out.print( "_" + Resource.getLocaleName(request) );
          out.write(".css\"> \r\n ");
          // Passing false means the current buffer is not flushed before the include, so its
          // output joins this buffer. The inline script below uses EMPTY_PASSWORD, setCookie and
          // getCookie without defining them, so this include and common.js must stay ahead of it.
          JspRuntimeLibrary.include(request, response, "/jsp/js_variable.jsp", out, false);
          // rememberClick blocks submission with an alert when the password box is empty.
          // Otherwise it stores the login name and flag yes when the box is checked, or clears the
          // name and stores no when it is unchecked. initForm unchecks the box only when the flag
          // cookie is exactly no. A missing cookie leaves the box checked, and a stored non-empty
          // name is filled in and focus moves to the password.
          out.write("\r\n <script language=\"JavaScript\" src=\"/rdr/jsp/lib/common.js\"></script> \r\n <script language=\"JavaScript\">\r\n <!--\r\n \r\nvar vRemClickCookie=\"rememberRdrAdminLoginNameFlag\";\r\nvar vUsernameCookie=\"rdrAdminLoginName\";\r\n\r\nfunction rememberClick() {\r\n\tif (document.forms[0].systemPassword.value == \"\") {\r\n\t\talert(EMPTY_PASSWORD);\r\n\t\treturn false;\r\n\t}\r\n\tif(!document.forms[0].cbremember.checked) {\r\n\t\tsetCookie(vUsernameCookie,\"\");\t\r\n\t\tsetCookie(vRemClickCookie,\"no\");\r\n\t}\r\n\telse {\r\n\t\tsetCookie(vUsernameCookie, document.forms[0].systemLoginName.value);\r\n\t\tsetCookie(vRemClickCookie,\"yes\");\r\n\t}\r\n\treturn true;\r\n}\r\n\r\nfunction initForm() {\r\n\tvar rem = getCookie(vRemClickCookie);\r\n\tif(rem!=null && rem==\"no\") {\r\n\t\tdocument.forms[0].cbremember.checked=false;\r\n\t\tdocument.forms[0].systemLoginName.focus();\r\n\t}\r\n\telse {\r\n\t\tdocument.forms[0].cbremember.checked=true;\r\n\t\tvar name=getCookie(vUsernameCookie);\r\n\t\tif(name!=null && name!=\"\") {\r\n\t\t\tdocument.forms[0].systemLoginName.value=name;\r\n\t\t\tdocument.forms[0].systemPassword.focus();\r\n\t\t}\r\n");
          // The image choice uses strict comparisons. A 1280 by 1024 screen gets the big image,
          // while 1024 by 768 fails both tests and gets the small one. The body onLoad calls
          // initForm, so this runs after the form exists.
          out.write("\t\telse {\r\n\t\t\tdocument.forms[0].systemLoginName.focus();\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar screen_width = screen.width;\r\n\tvar screen_height = screen.height;\r\n\tif (screen_width > 1024 && screen_height > 768) {\r\n\t\tdocument.forms[0].loginImage.src = \"/rdr/jsp/images/RDR_login_big.gif\";\r\n\t} else {\r\n\t\tdocument.forms[0].loginImage.src = \"/rdr/jsp/images/RDR_login_small.gif\";\r\n\t}\r\n\t\r\n}\r\n\r\n //-->\r\n </script>\r\n </head> \r\n \r\n  \r\n <body class=\"adminbody\" onLoad=\"initForm()\"> \r\n <div align=\"center\"> \r\n <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\"> \r\n ");
          //  html:form
          FormTag _jspx_th_html_form_1 = (FormTag) _jspx_tagPool_html_form.get(FormTag.class);
          _jspx_th_html_form_1.setPageContext(pageContext);
          _jspx_th_html_form_1.setParent(_jspx_th_html_html_0);
          // The target _parent makes the logon response replace the parent frame. The onsubmit
          // returns the result of rememberClick, so a false result cancels the post.
          _jspx_th_html_form_1.setAction("/system/logon");
          _jspx_th_html_form_1.setFocus("systemLoginName");
          _jspx_th_html_form_1.setTarget("_parent");
          _jspx_th_html_form_1.setOnsubmit("return rememberClick()");
          if (_jspx_th_html_form_1.doStartTag() != Tag.SKIP_BODY) {
            do {
              out.write(" \r\n <tr> \r\n <td valign=\"middle\" align=\"center\"> \r\n\t");

	  	// an error message key left in the session is shown once, then removed
	  	String errmsg = (String)session.getAttribute("errmsg");
		// A null value and an empty string both skip the message. An empty string attribute is
		// also left in the session, because the removal sits inside this block.
		if (errmsg!=null && !errmsg.equals("")) {
			
              out.write("\r\n\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");
              //  bean:message
              MessageTag _jspx_th_bean_message_2 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
              _jspx_th_bean_message_2.setPageContext(pageContext);
              _jspx_th_bean_message_2.setParent(_jspx_th_html_form_1);
              // The session value is used as a message key looked up in the resource bundle, not
              // printed as literal text, so whatever stores errmsg must store a key.
              _jspx_th_bean_message_2.setKey(errmsg);
              _jspx_th_bean_message_2.doStartTag();
              // On SKIP_PAGE the page returns at once, and the handler is not passed back to the
              // pool. The same pattern follows every tag below.
              if (_jspx_th_bean_message_2.doEndTag() == Tag.SKIP_PAGE) return;
              _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_2);
              out.write("</p> \r\n\t");

		// Removed only after the message has rendered, so a reload of the page no longer shows it.
		session.removeAttribute("errmsg");
	}

              out.write('\r');
              out.write('\n');
              out.write('\t');
              // Adds the incorrect-login message when a systemLogonForm bean with a non-empty
              // systemPassword is present.
              if (_jspx_meth_logic_present_3(_jspx_th_html_form_1, pageContext))
                return;
              // The image starts as the big version; initForm swaps it after load according to
              // screen size.
              out.write("\r\n </td> \r\n </tr> \r\n <tr> \r\n <td align=\"center\"> \r\n <img alt=\"loading...\" vspace=\"10\" src=\"/rdr/jsp/images/RDR_login_big.gif\" name=\"loginImage\"> \r\n <table border=\"0\" cellpadding=\"1\" cellspacing=\"0\" class=\"inputform_field\"> \r\n <tr> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");
              if (_jspx_meth_bean_message_loginName(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");
              if (_jspx_meth_bean_message_6(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n <td>");
              // Tab order runs from the login name (tabindex 1) to the password (2) to the submit
              // button (3).
              if (_jspx_meth_html_text_7(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n </tr> \r\n <tr> \r\n <td colspan=\"3\" class=\"inputform_fieldline\" style=\"background-color:#FFFFFF\"><img border=\"0\" src=\"/obs/jsp/images/stub.gif\" height=\"1\" width=\"1\"></td> \r\n </tr> \r\n <tr> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");
              if (_jspx_meth_bean_message_8(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");
              if (_jspx_meth_bean_message_9(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n <td>");
              if (_jspx_meth_html_password_10(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</td> \r\n </tr> \r\n <tr> \r\n <td colspan=\"3\" class=\"inputform_fieldline\" style=\"background-color:#FFFFFF\"><img border=\"0\" src=\"/obs/jsp/images/stub.gif\" height=\"2\" width=\"1\"></td> \r\n </tr> \r\n \r\n <tr> \r\n <td colspan=\"3\" align=\"right\" style=\"background-color:#FFFFFF\">");
              //  html:submit
              SubmitTag _jspx_th_html_submit_11 = (SubmitTag) _jspx_tagPool_html_submit.get(SubmitTag.class);
              _jspx_th_html_submit_11.setPageContext(pageContext);
              _jspx_th_html_submit_11.setParent(_jspx_th_html_form_1);
              _jspx_th_html_submit_11.setProperty("submit");
              // The button label is looked up by calling Resource.getMessage with key
              // GLOBAL.Label.Login on each request, rather than through a bean:message tag.
              _jspx_th_html_submit_11.setValue(Resource.getMessage(request, "GLOBAL.Label.Login"));
              _jspx_th_html_submit_11.setTabindex("3");
              _jspx_th_html_submit_11.setStyle("font-family: Arial, Helvetica; font-weight: normal; font-size: 14px; height: 24px");
              _jspx_th_html_submit_11.doStartTag();
              if (_jspx_th_html_submit_11.doEndTag() == Tag.SKIP_PAGE) return;
              _jspx_tagPool_html_submit.reuse(_jspx_th_html_submit_11);
              // The remember checkbox is plain HTML, not a Struts tag, so it is not bound to the
              // form bean. The script finds it only by the name cbremember.
              out.write("\r\n </td> \r\n </tr>  \r\n <tr> \r\n <td colspan=\"3\" align=\"right\" valign=\"bottom\" style=\"background-color:#FFFFFF\">\r\n <table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">\r\n    <tr>\r\n      <td><font class=\"troubleshooting_requirementstext\"><input type=\"checkbox\" name=\"cbremember\" value=\"checkbox\" onClick=\"rememberClick();\" > </font></td>\r\n      <td><font class=\"troubleshooting_requirementstext\">");
              if (_jspx_meth_bean_message_12(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</font></td> \r\n    </tr>\r\n  </table>\r\n </td> \r\n </tr> \r\n </table> \r\n </td> \r\n </tr>\r\n <tr> \r\n <td valign=\"top\" align=\"center\">\r\n <table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"troubleshooting_typetext\">\r\n   ");
              if (_jspx_meth_bean_message_13(_jspx_th_html_form_1, pageContext))
                return;
              out.write(" \r\n   <ol type=\"i\" class=\"troubleshooting_requirementstext\"> \r\n     <li>");
              if (_jspx_meth_bean_message_14(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</li> \r\n     <li>");
              if (_jspx_meth_bean_message_15(_jspx_th_html_form_1, pageContext))
                return;
              out.write("</li> \r\n    </ol> \r\n </td></tr></table> \r\n </td> \r\n </tr> \r\n ");
              // Repeats the form body only while doAfterBody returns EVAL_BODY_AGAIN; any other
              // result ends the loop.
              int evalDoAfterBody = _jspx_th_html_form_1.doAfterBody();
              if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
          }
          // The form's doEndTag writes the closing form markup, including script that focuses
          // systemLoginName because a focus field was set.
          if (_jspx_th_html_form_1.doEndTag() == Tag.SKIP_PAGE) return;
          _jspx_tagPool_html_form.reuse(_jspx_th_html_form_1);
          out.write(" \r\n </table> \r\n </div> \r\n </body> \r\n ");
          int evalDoAfterBody = _jspx_th_html_html_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      // Closes the html tag. SKIP_PAGE here also returns without reusing the handler.
      if (_jspx_th_html_html_0.doEndTag() == Tag.SKIP_PAGE) return;
      _jspx_tagPool_html_html.reuse(_jspx_th_html_html_0);
      out.write(' ');
      out.write('\r');
      out.write('\n');
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. For anything else, buffered output is cleared
      // so the error handling does not append to half a logon page. out is null if the failure
      // came before getOut, and pageContext is null if it came before getPageContext.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early SKIP_PAGE returns inside the try, so the page
      // context always goes back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Renders the logic:present block inside the form. It returns true when any tag in it asked to
   * skip the page, and false when rendering should continue.
   */
  private boolean _jspx_meth_logic_present_3(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  logic:present
    PresentTag _jspx_th_logic_present_3 = (PresentTag) _jspx_tagPool_logic_present.get(PresentTag.class);
    _jspx_th_logic_present_3.setPageContext(_jspx_page_context);
    _jspx_th_logic_present_3.setParent((Tag) _jspx_th_html_form_1);
    // logic:present looks for a systemLogonForm bean in any scope whose systemPassword property is
    // not null. If the bean or the property is absent, the body is skipped.
    _jspx_th_logic_present_3.setName("systemLogonForm");
    _jspx_th_logic_present_3.setProperty("systemPassword");
    if (_jspx_th_logic_present_3.doStartTag() != Tag.SKIP_BODY) {
      do {
        out.write(" \r\n\t");
        // A true result from the nested helper is passed straight up, so _jspService stops too.
        if (_jspx_meth_logic_notEqual_4((JspTag) _jspx_th_logic_present_3, _jspx_page_context))
          return true;
        out.write(" \r\n\t");
        int evalDoAfterBody = _jspx_th_logic_present_3.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_logic_present_3.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_logic_present.reuse(_jspx_th_logic_present_3);
    return false;
  }

  private boolean _jspx_meth_logic_notEqual_4(JspTag _jspx_th_logic_present_3, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  logic:notEqual
    NotEqualTag _jspx_th_logic_notEqual_4 = (NotEqualTag) _jspx_tagPool_logic_notEqual.get(NotEqualTag.class);
    _jspx_th_logic_notEqual_4.setPageContext(_jspx_page_context);
    _jspx_th_logic_notEqual_4.setParent((Tag) _jspx_th_logic_present_3);
    _jspx_th_logic_notEqual_4.setName("systemLogonForm");
    _jspx_th_logic_notEqual_4.setProperty("systemPassword");
    // The body is shown only when systemPassword differs from the empty string. If a post of abc
    // comes back to this page, the message appears; a post of an empty password shows nothing.
    _jspx_th_logic_notEqual_4.setValue("");
    if (_jspx_th_logic_notEqual_4.doStartTag() != Tag.SKIP_BODY) {
      do {
        out.write(" \r\n\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");
        if (_jspx_meth_bean_message_5((JspTag) _jspx_th_logic_notEqual_4, _jspx_page_context))
          return true;
        out.write("</p> \r\n\t");
        int evalDoAfterBody = _jspx_th_logic_notEqual_4.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_logic_notEqual_4.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_logic_notEqual.reuse(_jspx_th_logic_notEqual_4);
    return false;
  }

  /**
   * Writes the fixed incorrect-login message as the body of the notEqual tag.
   */
  private boolean _jspx_meth_bean_message_5(JspTag _jspx_th_logic_notEqual_4, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_5 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_5.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_5.setParent((Tag) _jspx_th_logic_notEqual_4);
    _jspx_th_bean_message_5.setKey("jsp.system.logon.jsp.LoginIncorrectMessage");
    _jspx_th_bean_message_5.doStartTag();
    if (_jspx_th_bean_message_5.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_5);
    return false;
  }

  /**
   * Writes the login name label. The helpers from here to the end follow one shape: take a handler
   * from the shared message pool, set the parent and key, run the tag, and reuse it unless
   * SKIP_PAGE came back.
   */
  private boolean _jspx_meth_bean_message_loginName(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_loginName = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_loginName.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_loginName.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_loginName.setKey("GLOBAL.UserProfile.LoginName");
    _jspx_th_bean_message_loginName.doStartTag();
    if (_jspx_th_bean_message_loginName.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_loginName);
    return false;
  }

  /**
   * Writes the colon that follows the login name label; the same key is used again after the
   * password label.
   */
  private boolean _jspx_meth_bean_message_6(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_6 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_6.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_6.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_6.setKey("GLOBAL.Label.Colon");
    _jspx_th_bean_message_6.doStartTag();
    if (_jspx_th_bean_message_6.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_6);
    return false;
  }

  /**
   * Inside the enclosing form, html:text reads systemLoginName from the form's bean, so a value
   * posted earlier is filled back into the field.
   */
  private boolean _jspx_meth_html_text_7(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html:text
    TextTag _jspx_th_html_text_7 = (TextTag) _jspx_tagPool_html_text.get(TextTag.class);
    _jspx_th_html_text_7.setPageContext(_jspx_page_context);
    _jspx_th_html_text_7.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_html_text_7.setProperty("systemLoginName");
    _jspx_th_html_text_7.setSize("20");
    _jspx_th_html_text_7.setTabindex("1");
    _jspx_th_html_text_7.setStyle("font-family: Arial, Helvetica; font-weight: normal; font-size: 14px; height: 22px; width: 250px");
    _jspx_th_html_text_7.doStartTag();
    if (_jspx_th_html_text_7.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_html_text.reuse(_jspx_th_html_text_7);
    return false;
  }

  private boolean _jspx_meth_bean_message_8(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_8 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_8.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_8.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_8.setKey("GLOBAL.UserProfile.Password");
    _jspx_th_bean_message_8.doStartTag();
    if (_jspx_th_bean_message_8.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_8);
    return false;
  }

  private boolean _jspx_meth_bean_message_9(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_9 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_9.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_9.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_9.setKey("GLOBAL.Label.Colon");
    _jspx_th_bean_message_9.doStartTag();
    if (_jspx_th_bean_message_9.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_9);
    return false;
  }

  /**
   * Redisplay is false, so a previously entered password is never written back into the page's
   * value attribute.
   */
  private boolean _jspx_meth_html_password_10(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  html:password
    PasswordTag _jspx_th_html_password_10 = (PasswordTag) _jspx_tagPool_html_password.get(PasswordTag.class);
    _jspx_th_html_password_10.setPageContext(_jspx_page_context);
    _jspx_th_html_password_10.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_html_password_10.setProperty("systemPassword");
    _jspx_th_html_password_10.setSize("20");
    _jspx_th_html_password_10.setTabindex("2");
    _jspx_th_html_password_10.setRedisplay(false);
    _jspx_th_html_password_10.setStyle("font-family: Arial, Helvetica; font-weight: normal; font-size: 14px; height: 22px; width: 250px");
    _jspx_th_html_password_10.doStartTag();
    if (_jspx_th_html_password_10.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_html_password.reuse(_jspx_th_html_password_10);
    return false;
  }

  /**
   * Writes the label next to the cbremember checkbox.
   */
  private boolean _jspx_meth_bean_message_12(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_12 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_12.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_12.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_12.setKey("jsp.system.logon.jsp.rememberLoginName");
    _jspx_th_bean_message_12.doStartTag();
    if (_jspx_th_bean_message_12.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_12);
    return false;
  }

  /**
   * Writes the troubleshooting header that comes before the two list items.
   */
  private boolean _jspx_meth_bean_message_13(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_13 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_13.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_13.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_13.setKey("jsp.system.logon.jsp.Troubleshooting.Header");
    _jspx_th_bean_message_13.doStartTag();
    if (_jspx_th_bean_message_13.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_13);
    return false;
  }

  /**
   * Writes the first troubleshooting item inside the ordered list.
   */
  private boolean _jspx_meth_bean_message_14(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_14 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_14.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_14.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_14.setKey("jsp.system.logon.jsp.Troubleshooting.Item1");
    _jspx_th_bean_message_14.doStartTag();
    if (_jspx_th_bean_message_14.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_14);
    return false;
  }

  /**
   * Writes the second and last troubleshooting item.
   */
  private boolean _jspx_meth_bean_message_15(JspTag _jspx_th_html_form_1, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    MessageTag _jspx_th_bean_message_15 = (MessageTag) _jspx_tagPool_bean_message.get(MessageTag.class);
    _jspx_th_bean_message_15.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_15.setParent((Tag) _jspx_th_html_form_1);
    _jspx_th_bean_message_15.setKey("jsp.system.logon.jsp.Troubleshooting.Item2");
    _jspx_th_bean_message_15.doStartTag();
    if (_jspx_th_bean_message_15.doEndTag() == Tag.SKIP_PAGE) return true;
    _jspx_tagPool_bean_message.reuse(_jspx_th_bean_message_15);
    return false;
  }
}
