<%@ page contentType="text/html; charset=utf-8" import="java.util.HashMap,java.util.Map,com.ixdaria.obs.UrlUtil,com.ixdaria.rdr.core.Config,com.ixdaria.rdr.www.Resource" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/struts-html.tld" prefix="html" %>
<%
// Menu bar of the log pages; the same links as the server configuration menu.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

Map adminGuideParam = new HashMap();
adminGuideParam.put("doc", "/doc/rdr-admin-guide.pdf");
adminGuideParam.put("locale", Resource.getLocaleName(request));
pageContext.setAttribute("adminGuideParam", adminGuideParam);

String selectLocaleUrl = "/rdr/jsp/selectLocale.jsp?url=" + UrlUtil.encode("/rdr/jsp/system/log/index.jsp");
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Language" content="<%= Resource.getLocaleName(request) %>">
<link rel=stylesheet type="text/css" href="/rdr/jsp/lib/jsp_<%= Resource.getLocaleName(request) %>.css">
<script language="JavaScript" src="/rdr/jsp/lib/common.js"></script>
</head>
<body class="adminmenu">
<table border="0" cellpadding="0" cellspacing="0" width="100%">
<tr>
<td valign="bottom" style="padding: 0.5mm 1mm" height="20">
<a href="/rdr/jsp/system/config/index.jsp" target="_parent"><bean:message key="jsp.system.Common.Menu.ManageSystem"/></a>
|
<font class="adminmenu_manageitem"><bean:message key="jsp.system.Common.Menu.ManageLog"/></font>
</td>
<td align="right" style="padding: 0.5mm 1mm">
<html:link action="/www/getDocument" name="adminGuideParam" target="_blank"><bean:message key="jsp.system.Common.Menu.AdministratorGuide"/></html:link>
<% if (Config.getSystemParam().isShowLanguage()) { %>
| <a href='javascript:localeWindow("<%= selectLocaleUrl %>");'><bean:message key="jsp.system.Common.Menu.SelectLanguage"/></a>
<% } %>
</td>
</tr>
<tr><td colspan="2" class="adminmenu_barborder"><img border="0" src="/rdr/jsp/images/stub.gif" width="1" height="1"></td></tr>
<tr>
<td colspan="2" class="adminmenu_bar">
<table border="0" cellpadding="0" cellspacing="2" width="100%">
<tr>
<td style="padding-left: 1mm; padding-right: 1mm" height="17"><font class="adminmenu_item"><bean:message key="jsp.system.log.menu.jsp.Menu.SystemLog"/></font></td>
<td align="right" style="padding-right: 1mm"><html:link page="/system/logout.do" target="_parent" styleClass="adminmenu_logoutitem"><bean:message key="GLOBAL.Label.Logout"/></html:link></td>
</tr>
</table>
</td>
</tr>
<tr><td colspan="2" class="adminmenu_barborder"><img border="0" src="/rdr/jsp/images/stub.gif" width="1" height="1"></td></tr>
<tr><td colspan="2" style="background-image: url('/rdr/jsp/images/shadow.gif')"><img border="0" src="/rdr/jsp/images/stub.gif" height="5"></td></tr>
</table>
</body>
</html>
