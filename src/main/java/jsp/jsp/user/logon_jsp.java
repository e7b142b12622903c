/*
 * Renders the localized logon page as HTML. _jspService sets up the page context, adds
 * anti-caching headers and hands control to htmlTag, which writes the markup and drives the Struts
 * html, bean and logic tag handlers in document order through small helper methods. Each helper
 * borrows a handler from a pool created in _jspInit, sets its attributes, runs it and returns it
 * to the pool, so _jspInit must run before any request and _jspDestroy after the last. Every
 * helper returns true when a handler's doEndTag answers SKIP_PAGE, and each caller then returns
 * true at once, up to _jspService, which stops writing. Red error banners depend on properties of
 * the loginObsrForm bean being "true", and embedded JavaScript remembers the login name in
 * cookies.
 */
package jsp.jsp.user;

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
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.bean.WriteTag;
import org.apache.struts.taglib.html.FormTag;
import org.apache.struts.taglib.html.HtmlTag;
import org.apache.struts.taglib.html.PasswordTag;
import org.apache.struts.taglib.html.SubmitTag;
import org.apache.struts.taglib.html.TextTag;
import org.apache.struts.taglib.logic.EqualTag;

/**
 * One instance serves many requests, so only the tag pools are kept in fields; everything tied to
 * a single request lives in locals and in the PageContext passed to each helper.
 */
public final class logon_jsp extends HttpJspBase
                    implements JspSourceDependent {


    // Tag library descriptors this page depends on
    private static Vector dependants = new Vector(3);
    static {
        // The three Struts tag library descriptors (bean, html, logic) whose tags the helpers
        // below use.
        dependants.add("/WEB-INF/tlds/struts-bean.tld");
        dependants.add("/WEB-INF/tlds/struts-html.tld");
        dependants.add("/WEB-INF/tlds/struts-logic.tld");
    }
    /**
     * Returns the shared static Vector itself, not a copy; the container reads it to learn which
     * descriptor files this page depends on.
     */
    public List getDependants() {
        return dependants;
    }


    // Tag Handler Pool
    private TagHandlerPool htmlTagPool;
    /**
     * Each pool hands out and takes back handlers of one tag kind; like htmlTagPool, all are
     * filled in _jspInit and released in _jspDestroy.
     */
    private TagHandlerPool formTagPool;
    private TagHandlerPool equalTagPool;
    private TagHandlerPool messageTagPool;
    private TagHandlerPool writeTagPool;
    private TagHandlerPool textTagPool;
    private TagHandlerPool passwordTagPool;
    private TagHandlerPool submitTagPool;
    /**
     * A separate pool for the single message tag that sets arg0 and arg1, which keeps that
     * arg-carrying handler apart from the key-only handlers in messageTagPool.
     */
    private TagHandlerPool troubleshootingMessageTagPool;



    /**
     * Creates every pool from the servlet config; the helpers call get and reuse on these fields
     * without null checks, so a request that ran before this would end in a NullPointerException.
     */
    public void _jspInit() {
        htmlTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        formTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        equalTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        messageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        writeTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        textTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        passwordTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        submitTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        troubleshootingMessageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    }

    /**
     * Releases the handlers held by each pool when the page leaves service; the fields still point
     * at the released pools afterwards, so no request may follow.
     */
    public void _jspDestroy() {
        htmlTagPool.release();
        formTagPool.release();
        equalTagPool.release();
        messageTagPool.release();
        writeTagPool.release();
        textTagPool.release();
        passwordTagPool.release();
        submitTagPool.release();
        troubleshootingMessageTagPool.release();
    }

    /**
     * Writes the full page for one request; tag-level problems surface as Throwables and are
     * routed through the catch block, and a true result from htmlTag simply ends output early.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
                throws java.io.IOException, ServletException {

        // All locals start as null so the catch and finally blocks can tell how far setup got, for
        // example a failure inside getPageContext leaves pageContext null.
        JspFactory factory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        // Keeps the writer obtained at setup so the catch block clears that writer's buffer.
        JspWriter writer = null;


        try {
            factory = JspFactory.getDefaultFactory();
            // Set before any output so the UTF-8 charset applies to everything the page writes;
            // the meta tag written later repeats it for the browser.
            response.setContentType("text/html; charset=utf-8");
            // After request and response: no error page URL, the page joins the session, an
            // 8192-character buffer, and automatic flushing when that buffer fills.
            pageContext = factory.getPageContext(this, request, response,
            			null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            writer = out;

            // Whitespace left between template directives is copied to the output unchanged.
            out.write("  \r\n  \r\n  \r\n  \r\n  \r\n \r\n"); out.write("\r\n ");
      out.write(" \r\n ");

	// These three headers discourage browsers and proxies from caching the logon page, so a cached
	// copy with a stale error banner or form is not shown again; they must be added before the
	// buffer is first flushed.
	response.addHeader("Pragma", "No-cache");
	response.addHeader("Cache-Control", "no-cache");
	response.addHeader("Expires", "1");

	out.write(" \r\n  \r\n ");

	      // ===== Start Tag Handling for html
	      if (htmlTag(request, response, pageContext) ){ return;}



    }catch(Throwable t) {
        // SkipPageException is how a tag or include ends the page on purpose, so it is swallowed;
        // any other Throwable has its pending output dropped and is passed to handlePageException.
        if (!(t instanceof SkipPageException)){
            out = writer;
            // clearBuffer discards only what is still unflushed and does not throw if part of the
            // page already went out; a zero buffer size means there is nothing to clear.
            if (out != null && out.getBufferSize() != 0)
             out.clearBuffer();
            // A null page context means setup itself failed, and the Throwable is then dropped
            // here.
            if (pageContext != null) pageContext.handlePageException(t);
        }
    } finally {
        // Runs on every path, including the early return and exceptions, so each getPageContext is
        // paired with exactly one release.
        if (factory != null) factory.releasePageContext(pageContext);
    }
  }



	//  ===== Tag Handler Methods =====

  private boolean htmlTag(
        HttpServletRequest request,
        HttpServletResponse response,
        PageContext pageContext)
                 throws Throwable {

        // Each helper fetches the writer from the page context instead of receiving it, so output
        // always goes to whatever writer the context currently exposes.
        JspWriter out = pageContext.getOut();

	    // Begin Tag Handling for html
	    HtmlTag htmlTag = (HtmlTag) htmlTagPool.get(HtmlTag.class);
        // setPageContext and setParent must precede the attribute setters and doStartTag; the html
        // tag is outermost, so its parent is null.
        htmlTag.setPageContext(pageContext);
        htmlTag.setParent(null);
	    htmlTag.setLocale(true);
	    int htmlTag_1 = htmlTag.doStartTag();
	    // When the start tag does not skip its body, the body is written once and repeated only
	    // while doAfterBody returns EVAL_BODY_AGAIN; the same loop shape recurs for the form and
	    // equal tags.
	    if (htmlTag_1 != Tag.SKIP_BODY) {
	    do {	
	      out.write(" \r\n <head> \r\n <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> \r\n <meta http-equiv=\"Content-Language\" content=\"");
          // The locale name goes into Content-Language and into the stylesheet and script names;
          // if it returned "en", the page would load /rdr/jsp/lib/jsp_en.css and
          // /rdr/jsp/lib/resource_en.js.
          out.print(Resource.getLocaleName(request));
          out.write("\"> \r\n ");
          out.write(" \r\n<link rel=stylesheet type=\"text/css\" href=\"/rdr/jsp/lib/jsp");
          out.print("_" + Resource.getLocaleName(request));
          out.write(".css\">\r\n<script language=\"JavaScript\" src=\"/rdr/jsp/lib/resource");
          out.print("_" + Resource.getLocaleName(request));
          out.write(".js\"></script>\r\n");

	      // Includes /jsp/js_variable.jsp without flushing first, so its output lands in the head
	      // ahead of common.js and the inline script that follows.
	      JspRuntimeLibrary.include(request, response, "/jsp/js_variable.jsp", out, false);
	      // rememberClick cancels submission with an alert when the password is empty; otherwise
	      // an unchecked box clears the name cookie and stores "no", a checked box stores the
	      // typed name and "yes". initForm treats any flag other than "no", including a missing
	      // cookie, as checked and prefills the saved name.
	      out.write("\r\n<script language=\"JavaScript\" src=\"/rdr/jsp/lib/common.js\"></script> \r\n<script language=\"JavaScript\">\r\n<!--\r\n\r\nvar vRemClickCookie=\"rememberRdrUserLoginNameFlag\";\r\nvar vUsernameCookie=\"rdrUserLoginName\";\r\n \r\nfunction rememberClick() {\r\n\tif (document.forms[0].password.value == \"\") {\r\n\t\talert(EMPTY_PASSWORD);\r\n\t\treturn false;\r\n\t}\r\n\tif(!document.forms[0].cbremember.checked) {\r\n\t\tsetCookie(vUsernameCookie,\"\");\t\r\n\t\tsetCookie(vRemClickCookie,\"no\");\r\n\t}\r\n\telse {\r\n\t\tsetCookie(vUsernameCookie, document.forms[0].loginName.value);\r\n\t\tsetCookie(vRemClickCookie,\"yes\");\r\n\t}\r\n\treturn true;\r\n}\r\n\r\nfunction initForm() {\r\n\tvar rem = getCookie(vRemClickCookie);\r\n\tif(rem!=null && rem==\"no\") {\r\n\t\tdocument.forms[0].cbremember.checked=false;\r\n\t\tdocument.forms[0].loginName.focus();\r\n\t}\r\n\telse {\r\n\t\tdocument.forms[0].cbremember.checked=true;\r\n\t\tvar name=getCookie(vUsernameCookie);\r\n\t\tif(name!=null && name!=\"\") {\r\n\t\t\tdocument.forms[0].loginName.value=name;\r\n\t\t\tdocument.forms[0].password.focus();\r\n\t\t}\r\n\t\telse {\r\n\t\t\tdocument.forms[0].loginName.focus();\r\n");
          // The login image depends strictly on screen size: 1280x1024 gets the big image, while
          // exactly 1024x768 fails both "greater than" tests and gets the small one.
          out.write("\t\t}\r\n\t}\r\n\t\r\n\tvar screen_width = screen.width;\r\n\tvar screen_height = screen.height;\r\n\tif (screen_width > 1024 && screen_height > 768) {\r\n\t\tdocument.forms[0].loginImage.src = \"/rdr/jsp/images/RDR_login_big.gif\";\r\n\t} else {\r\n\t\tdocument.forms[0].loginImage.src = \"/rdr/jsp/images/RDR_login_small.gif\";\r\n\t}\r\n\t\r\n}\r\n\r\n//-->\r\n</script>\r\n</head> \r\n <body class=\"userbody\" onLoad=\"initForm()\">\r\n <div align=\"center\"> \r\n <table border=\"0\" height=\"100%\" cellpadding=\"0\"> \r\n ");

	      // Begin Tag Handling for form
	      FormTag formTag = (FormTag) formTagPool.get(FormTag.class);
          // The form posts to /user/loginObsr and targets the parent frame; because onsubmit
          // returns rememberClick's result, false from that function stops the post.
          formTag.setPageContext(pageContext);
          formTag.setParent(htmlTag);
	      formTag.setAction("/user/loginObsr");
	      formTag.setFocus("loginName");
	      formTag.setTarget("_parent");
	      formTag.setOnsubmit("return rememberClick();");
	      int formTag_1 = formTag.doStartTag();
	      if (formTag_1 != Tag.SKIP_BODY) {
	      do {	
	        // The seven banner checks that follow are independent, so several banners appear
	        // together when several flags are "true", and none appear when no flag is set.
	        out.write(" \r\n <tr> \r\n <td valign=\"middle\" align=\"center\"> \r\n\t\t");

	      if (noSuchUserBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	      // Unlike the other banners, this one prints the bean's errorMessage text rather than a
	      // fixed message key.
	      if (internalServerErrorBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	      if (suspendedUserBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	      if (incorrectPwdBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	      if (obsStoppedBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	        out.write("\r\n\t\t");

	      if (userLockedBlock(formTag, pageContext)) return true;
	        out.write("\r\n\t\t");

	        out.write("\r\n\t\t");

	      if (incorrectPwdLockWarnBlock(formTag, pageContext)) return true;
	        // The big image is the default; initForm replaces its src on load according to screen
	        // size.
	        out.write("\r\n </td> \r\n </tr> \r\n <tr> \r\n <td valign=\"middle\" align=\"center\"> \r\n <img alt=\"loading...\" vspace=\"10\" src=\"/rdr/jsp/images/RDR_login_big.gif\" name=\"loginImage\"> \r\n <table border=\"0\" cellpadding=\"1\" cellspacing=\"0\"> \r\n <tr> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");

	      // Each label is a message-resource lookup followed by the shared colon key, so the
	      // separator itself can differ per locale.
	      if (loginNameLabel(formTag, pageContext)) return true;
	        out.write("</td>\r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");

	      if (loginColonLabel(formTag, pageContext)) return true;
	        out.write("</td> \r\n <td style=\"background-color:#FFFFFF\">");

	      // The text and password inputs are bound to the loginName and password properties of the
	      // form's bean, and loginName is also the field the form tag focuses.
	      if (loginNameField(formTag, pageContext)) return true;
	        out.write("</td> \r\n </tr> \r\n <tr> \r\n <td colspan=\"2\" class=\"inputform_fieldline\" style=\"background-color:#FFFFFF\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" height=\"1\" width=\"1\"></td> \r\n </tr> \r\n <tr> \r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");

	      if (passwordLabel(formTag, pageContext)) return true;
	        out.write("</td>\r\n <td class=\"inputform_field\" style=\"padding-left: 1mm; padding-right: 1mm; font-size:14px; background-color:#FFFFFF\">");

	      if (passwordColonLabel(formTag, pageContext)) return true;
	        out.write("</td> \r\n <td style=\"background-color:#FFFFFF\">");

	      if (passwordField(formTag, pageContext)) return true;
	        out.write("</td> \r\n </tr> \r\n <tr>\r\n <tr> \r\n <td colspan=\"2\" class=\"inputform_fieldline\" style=\"background-color:#FFFFFF\"><img border=\"0\" src=\"/rdr/jsp/images/stub.gif\" height=\"1\" width=\"1\"></td> \r\n </tr> \r\n \r\n <tr>\r\n <td colspan=\"3\" class=\"inputform_fieldline\" style=\"background-color:#FFFFFF\">\r\n <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"inputform_field\" width=\"100%\"> \r\n <tr>\r\n <td align=\"right\" style=\"background-color:#FFFFFF\">");

	      // Begin Tag Handling for submit
	      SubmitTag submitTag = (SubmitTag) submitTagPool.get(SubmitTag.class);
          submitTag.setPageContext(pageContext);
          submitTag.setParent(formTag);
	      submitTag.setProperty("submit");
	      // A tag attribute needs a plain string, so the button caption is looked up through
	      // Resource.getMessage instead of a nested message tag.
	      submitTag.setValue(Resource.getMessage(request, "GLOBAL.Label.Login"));
	      submitTag.setStyle("font-family:  Arial, Helvetica; font-weight: normal; font-size: 14px; height: 24px");
	      int submitTag_1 = submitTag.doStartTag();
	      // A handler goes back to its pool only after its doEndTag has completed; on SKIP_PAGE
	      // the method returns before reuse.
	      if (submitTag.doEndTag() == Tag.SKIP_PAGE )	return true ;	      
          submitTagPool.reuse(submitTag);
	      // End Tag Handling for submit
	      out.write("</td> \r\n </tr>\r\n </table>\r\n </td>\r\n </tr>\r\n\r\n <tr> \r\n <td colspan=\"3\" align=\"right\" valign=\"bottom\" style=\"background-color:#FFFFFF\">\r\n <table border=\"0\" cellspacing=\"1\" cellpadding=\"0\">\r\n    <tr>\r\n      <td><font class=\"troubleshooting_requirementstext\"><input type=\"checkbox\" name=\"cbremember\" value=\"checkbox\" onClick=\"rememberClick();\" > </font></td>\r\n      <td><font class=\"troubleshooting_requirementstext\">");

	      // The remember checkbox is plain HTML, not a Struts field, so its state reaches only the
	      // cookies through rememberClick, which also runs on each click of the box.
	      if (rememberLoginNameText(formTag, pageContext)) return true;
	        out.write("</font></td> \r\n    </tr>\r\n  </table>\r\n </td> \r\n </tr>\r\n \r\n </table> \r\n </td>\r\n </tr>\r\n <tr> \r\n <td valign=\"top\" align=\"center\">\r\n <table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"troubleshooting_typetext\">\r\n ");

	      // The troubleshooting heading is written as the heading text followed by the colon key,
	      // with nothing in between.
	      if (troubleshootingText(formTag, pageContext)) return true;
	      if (troubleshootingColonLabel(formTag, pageContext)) return true;
	        out.write("\r\n <ol type=\"i\" class=\"troubleshooting_requirementstext\">\r\n <li>");

	      // Begin Tag Handling for message
	      MessageTag troubleshootingMessageTag = (MessageTag) troubleshootingMessageTagPool.get(MessageTag.class);
          troubleshootingMessageTag.setPageContext(pageContext);
          troubleshootingMessageTag.setParent(formTag);
	      // A message pattern holding {0} and {1} receives the localized labels for login name and
	      // password, so the step names the fields as they appear on the form.
	      troubleshootingMessageTag.setKey("jsp.user.logon.jsp.Troubleshooting.Step1");
	      troubleshootingMessageTag.setArg0(Resource.getMessage(request, "GLOBAL.UserProfile.LoginName"));
	      troubleshootingMessageTag.setArg1(Resource.getMessage(request, "GLOBAL.UserProfile.Password"));
	      int troubleshootingMessageTag_1 = troubleshootingMessageTag.doStartTag();
	      if (troubleshootingMessageTag.doEndTag() == Tag.SKIP_PAGE )	return true ;	      
          troubleshootingMessageTagPool.reuse(troubleshootingMessageTag);
	      // End Tag Handling for message
	      out.write("  </li>\r\n <li>");

	      // Second item of the lower-case Roman numbered list, read from the Step3 message key.
	      if (troubleshootingStep3Message(formTag, pageContext)) return true;
	        out.write("</li>\r\n </ol>\r\n </td></tr></table> \r\n </td> \r\n </tr> \r\n ");
	      } while (formTag.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
        }
	      // Closing the form tag writes the end of the form; because focus was set, the Struts
	      // form tag also emits a script focusing loginName, which initForm may later move to the
	      // password field.
	      if (formTag.doEndTag() == Tag.SKIP_PAGE )	return true ;	      
          formTagPool.reuse(formTag);
	      // End Tag Handling for form
	      out.write(" \r\n </table>\r\n </div> \r\n </body> \r\n ");
	      } while (htmlTag.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
        }
	      // Ending the html tag closes the document; SKIP_PAGE here still stops the trailing
	      // whitespace from being written.
	      if (htmlTag.doEndTag() == Tag.SKIP_PAGE )	return true ;	      
          htmlTagPool.reuse(htmlTag);
	      // End Tag Handling for html
	      out.write(" \r\n\r\n\r\n");

		// False tells _jspService the page was written to the end.
		return false;
  }

  /**
   * Writes a red paragraph only when logic:equal finds the noSuchUser property of the bean named
   * loginObsrForm equal to "true"; formTag becomes the handler's parent.
   */
  private boolean noSuchUserBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 0
		EqualTag equalTag_2 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_2.setPageContext(pageContext);
        equalTag_2.setParent((Tag) formTag);
		equalTag_2.setName("loginObsrForm");
		equalTag_2.setProperty("noSuchUser");
		equalTag_2.setValue("true");
		int equalTag_2Tag = equalTag_2.doStartTag();
		// When the values differ the body, paragraph and message alike, is skipped, yet doEndTag
		// still runs and the handler is pooled again.
		if (equalTag_2Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 0
			if (noSuchUserMessage(equalTag_2, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_2.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_2.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_2);		
		return false;
  }



  /**
   * Writes the text for key jsp.user.logon.jsp.NoSuchUser; the enclosing equal tag is set as its
   * parent.
   */
  private boolean noSuchUserMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 0
		MessageTag messageTag_3 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_3.setPageContext(pageContext);
        messageTag_3.setParent((Tag) equalTag);
		messageTag_3.setKey("jsp.user.logon.jsp.NoSuchUser");
		int messageTag_3Tag = messageTag_3.doStartTag();
		if (messageTag_3.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_3);	
		return false;
  }



  /**
   * Same pattern as noSuchUserBlock, keyed on the internalServerError property; the paragraph
   * content comes from errorMessageWrite.
   */
  private boolean internalServerErrorBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 1
		EqualTag equalTag_4 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_4.setPageContext(pageContext);
        equalTag_4.setParent((Tag) formTag);
		equalTag_4.setName("loginObsrForm");
		equalTag_4.setProperty("internalServerError");
		equalTag_4.setValue("true");
		int equalTag_4Tag = equalTag_4.doStartTag();
		if (equalTag_4Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// write 0
			if (errorMessageWrite(equalTag_4, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_4.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_4.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_4);		
		return false;
  }



  /**
   * Prints the errorMessage property of loginObsrForm through bean:write; no filter attribute is
   * set, so the Struts default of escaping HTML-sensitive characters applies.
   */
  private boolean errorMessageWrite(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// write 0
		WriteTag writeTag_5 = (WriteTag) writeTagPool.get(WriteTag.class);
        writeTag_5.setPageContext(pageContext);
        writeTag_5.setParent((Tag) equalTag);
		writeTag_5.setProperty("errorMessage");
		writeTag_5.setName("loginObsrForm");
		int writeTag_5Tag = writeTag_5.doStartTag();
		if (writeTag_5.doEndTag() == Tag.SKIP_PAGE )   return true;
		writeTagPool.reuse(writeTag_5);	
		return false;
  }



  /**
   * Shows the suspended-user banner when the suspendedUser property equals "true"; the body markup
   * differs from the other banners only in its leading whitespace.
   */
  private boolean suspendedUserBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 2
		EqualTag equalTag_6 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_6.setPageContext(pageContext);
        equalTag_6.setParent((Tag) formTag);
		equalTag_6.setName("loginObsrForm");
		equalTag_6.setProperty("suspendedUser");
		equalTag_6.setValue("true");
		int equalTag_6Tag = equalTag_6.doStartTag();
		if (equalTag_6Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t \t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 1
			if (suspendedUserMessage(equalTag_6, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_6.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_6.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_6);		
		return false;
  }



  /**
   * Looks up and writes the text for jsp.user.logon.jsp.SuspendedUser inside the suspended-user
   * banner.
   */
  private boolean suspendedUserMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 1
		MessageTag messageTag_7 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_7.setPageContext(pageContext);
        messageTag_7.setParent((Tag) equalTag);
		messageTag_7.setKey("jsp.user.logon.jsp.SuspendedUser");
		int messageTag_7Tag = messageTag_7.doStartTag();
		if (messageTag_7.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_7);	
		return false;
  }



  /**
   * Shows the incorrect-password banner when incorrectPwd equals "true", independently of the lock
   * warning checked later.
   */
  private boolean incorrectPwdBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 3
		EqualTag equalTag_8 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_8.setPageContext(pageContext);
        equalTag_8.setParent((Tag) formTag);
		equalTag_8.setName("loginObsrForm");
		equalTag_8.setProperty("incorrectPwd");
		equalTag_8.setValue("true");
		int equalTag_8Tag = equalTag_8.doStartTag();
		if (equalTag_8Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 2
			if (incorrectPwdMessage(equalTag_8, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_8.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_8.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_8);		
		return false;
  }



  /**
   * Writes the text for jsp.user.logon.jsp.IncorrectPassword inside the incorrect-password banner.
   */
  private boolean incorrectPwdMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 2
		MessageTag messageTag_9 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_9.setPageContext(pageContext);
        messageTag_9.setParent((Tag) equalTag);
		messageTag_9.setKey("jsp.user.logon.jsp.IncorrectPassword");
		int messageTag_9Tag = messageTag_9.doStartTag();
		if (messageTag_9.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_9);	
		return false;
  }



  /**
   * Shows a banner when the obsStopped property equals "true"; its text comes from
   * serverStoppedMessage.
   */
  private boolean obsStoppedBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 4
		EqualTag equalTag_10 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_10.setPageContext(pageContext);
        equalTag_10.setParent((Tag) formTag);
		equalTag_10.setName("loginObsrForm");
		equalTag_10.setProperty("obsStopped");
		equalTag_10.setValue("true");
		int equalTag_10Tag = equalTag_10.doStartTag();
		if (equalTag_10Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 3
			if (serverStoppedMessage(equalTag_10, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_10.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_10.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_10);		
		return false;
  }



  /**
   * Writes the text for jsp.user.logon.jsp.ServerStopped inside the obsStopped banner.
   */
  private boolean serverStoppedMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 3
		MessageTag messageTag_11 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_11.setPageContext(pageContext);
        messageTag_11.setParent((Tag) equalTag);
		messageTag_11.setKey("jsp.user.logon.jsp.ServerStopped");
		int messageTag_11Tag = messageTag_11.doStartTag();
		if (messageTag_11.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_11);	
		return false;
  }



  /**
   * Shows the locked-user banner when userLocked equals "true".
   */
  private boolean userLockedBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 5
		EqualTag equalTag_12 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_12.setPageContext(pageContext);
        equalTag_12.setParent((Tag) formTag);
		equalTag_12.setName("loginObsrForm");
		equalTag_12.setProperty("userLocked");
		equalTag_12.setValue("true");
		int equalTag_12Tag = equalTag_12.doStartTag();
		if (equalTag_12Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 4
			if (lockedUserMessage(equalTag_12, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_12.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_12.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_12);		
		return false;
  }



  /**
   * Writes the text for jsp.user.logon.jsp.LockedUser inside the locked-user banner.
   */
  private boolean lockedUserMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 4
		MessageTag messageTag_13 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_13.setPageContext(pageContext);
        messageTag_13.setParent((Tag) equalTag);
		messageTag_13.setKey("jsp.user.logon.jsp.LockedUser");
		int messageTag_13Tag = messageTag_13.doStartTag();
		if (messageTag_13.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_13);	
		return false;
  }



  /**
   * Last banner check, on incorrectPwdLockWarn; it is written after all the others, so it appears
   * at the bottom when several banners show.
   */
  private boolean incorrectPwdLockWarnBlock(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// logic:equal 6
		EqualTag equalTag_14 = (EqualTag) equalTagPool.get(EqualTag.class);
        equalTag_14.setPageContext(pageContext);
        equalTag_14.setParent((Tag) formTag);
		equalTag_14.setName("loginObsrForm");
		equalTag_14.setProperty("incorrectPwdLockWarn");
		equalTag_14.setValue("true");
		int equalTag_14Tag = equalTag_14.doStartTag();
		if (equalTag_14Tag != Tag.SKIP_BODY) {
			do {	
	        out.write("\r\n\t\t\t<p style=\"font-size: 18px; font-weight: bold; color: red\">");

			// message 5
			if (incorrectLockWarnMessage(equalTag_14, pageContext)) return true;
	        out.write("</p>  \r\n\t\t");
			} while (equalTag_14.doAfterBody()== IterationTag.EVAL_BODY_AGAIN);
		    }
			if (equalTag_14.doEndTag() == Tag.SKIP_PAGE )   return true;
			equalTagPool.reuse(equalTag_14);		
		return false;
  }



  /**
   * Writes the text for jsp.user.logon.jsp.IncorrectLockWarn inside the lock-warning banner.
   */
  private boolean incorrectLockWarnMessage(
        JspTag equalTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 5
		MessageTag messageTag_15 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_15.setPageContext(pageContext);
        messageTag_15.setParent((Tag) equalTag);
		messageTag_15.setKey("jsp.user.logon.jsp.IncorrectLockWarn");
		int messageTag_15Tag = messageTag_15.doStartTag();
		if (messageTag_15.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_15);	
		return false;
  }



  /**
   * Writes the login-name label from key GLOBAL.UserProfile.LoginName, the same key the first
   * troubleshooting step receives through Resource.getMessage.
   */
  private boolean loginNameLabel(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 6
		MessageTag messageTag_16 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_16.setPageContext(pageContext);
        messageTag_16.setParent((Tag) formTag);
		messageTag_16.setKey("GLOBAL.UserProfile.LoginName");
		int messageTag_16Tag = messageTag_16.doStartTag();
		if (messageTag_16.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_16);	
		return false;
  }



  /**
   * Writes the GLOBAL.Label.Colon text after the login-name label; the same key is used after the
   * password label and the troubleshooting heading.
   */
  private boolean loginColonLabel(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 7
		MessageTag messageTag_17 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_17.setPageContext(pageContext);
        messageTag_17.setParent((Tag) formTag);
		messageTag_17.setKey("GLOBAL.Label.Colon");
		int messageTag_17Tag = messageTag_17.doStartTag();
		if (messageTag_17.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_17);	
		return false;
  }



  /**
   * Renders the loginName text input inside the form; size 20 sets the character width, while the
   * inline style fixes the rendered width at 250px.
   */
  private boolean loginNameField(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// html:text 0
		TextTag textTag_18 = (TextTag) textTagPool.get(TextTag.class);
        textTag_18.setPageContext(pageContext);
        textTag_18.setParent((Tag) formTag);
		textTag_18.setProperty("loginName");
		textTag_18.setSize("20");
		textTag_18.setStyle("font-family: Arial, Helvetica; FONT-WEIGHT: normal; font-size: 14px; height: 22px; width: 250px");
		int textTag_18Tag = textTag_18.doStartTag();
		if (textTag_18.doEndTag() == Tag.SKIP_PAGE )   return true;
		textTagPool.reuse(textTag_18);	
		return false;
  }



  /**
   * Writes the password label from key GLOBAL.UserProfile.Password, also passed as arg1 of the
   * first troubleshooting step.
   */
  private boolean passwordLabel(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 8
		MessageTag messageTag_19 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_19.setPageContext(pageContext);
        messageTag_19.setParent((Tag) formTag);
		messageTag_19.setKey("GLOBAL.UserProfile.Password");
		int messageTag_19Tag = messageTag_19.doStartTag();
		if (messageTag_19.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_19);	
		return false;
  }



  /**
   * Writes the colon after the password label, reusing the GLOBAL.Label.Colon key.
   */
  private boolean passwordColonLabel(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 9
		MessageTag messageTag_20 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_20.setPageContext(pageContext);
        messageTag_20.setParent((Tag) formTag);
		messageTag_20.setKey("GLOBAL.Label.Colon");
		int messageTag_20Tag = messageTag_20.doStartTag();
		if (messageTag_20.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_20);	
		return false;
  }



  /**
   * Renders the password input with the same size and style as the login-name field, so both boxes
   * line up in the table.
   */
  private boolean passwordField(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// html:password 0
		PasswordTag passwordTag_21 = (PasswordTag) passwordTagPool.get(PasswordTag.class);
        passwordTag_21.setPageContext(pageContext);
        passwordTag_21.setParent((Tag) formTag);
		passwordTag_21.setProperty("password");
		passwordTag_21.setSize("20");
		passwordTag_21.setStyle("font-family: Arial, Helvetica; FONT-WEIGHT: normal; font-size: 14px; height: 22px; width: 250px");
		int passwordTag_21Tag = passwordTag_21.doStartTag();
		if (passwordTag_21.doEndTag() == Tag.SKIP_PAGE )   return true;
		passwordTagPool.reuse(passwordTag_21);	
		return false;
  }



  /**
   * Writes the caption shown beside the cbremember checkbox.
   */
  private boolean rememberLoginNameText(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 10
		MessageTag messageTag_22 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_22.setPageContext(pageContext);
        messageTag_22.setParent((Tag) formTag);
		messageTag_22.setKey("jsp.user.logon.jsp.rememberLoginName");
		int messageTag_22Tag = messageTag_22.doStartTag();
		if (messageTag_22.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_22);	
		return false;
  }



  /**
   * Writes the troubleshooting heading, followed directly by troubleshootingColonLabel.
   */
  private boolean troubleshootingText(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 11
		MessageTag messageTag_23 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_23.setPageContext(pageContext);
        messageTag_23.setParent((Tag) formTag);
		messageTag_23.setKey("jsp.user.logon.jsp.Troubleshooting");
		int messageTag_23Tag = messageTag_23.doStartTag();
		if (messageTag_23.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_23);	
		return false;
  }



  /**
   * Writes the colon after the troubleshooting heading, again from GLOBAL.Label.Colon.
   */
  private boolean troubleshootingColonLabel(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 12
		MessageTag messageTag_24 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_24.setPageContext(pageContext);
        messageTag_24.setParent((Tag) formTag);
		messageTag_24.setKey("GLOBAL.Label.Colon");
		int messageTag_24Tag = messageTag_24.doStartTag();
		if (messageTag_24.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_24);	
		return false;
  }



  /**
   * Writes the second troubleshooting item from key jsp.user.logon.jsp.Troubleshooting.Step3, with
   * no arguments, using the key-only messageTagPool.
   */
  private boolean troubleshootingStep3Message(
        JspTag formTag,
        PageContext pageContext)
                throws java.lang.Throwable {

        PageContext context = pageContext;
        JspWriter out = pageContext.getOut();

		// message 14
		MessageTag messageTag_25 = (MessageTag) messageTagPool.get(MessageTag.class);
        messageTag_25.setPageContext(pageContext);
        messageTag_25.setParent((Tag) formTag);
		messageTag_25.setKey("jsp.user.logon.jsp.Troubleshooting.Step3");
		int messageTag_25Tag = messageTag_25.doStartTag();
		if (messageTag_25.doEndTag() == Tag.SKIP_PAGE )   return true;
		messageTagPool.reuse(messageTag_25);	
		return false;
  }


}
