<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.obs.StringUtil,com.ixdaria.obs.UrlUtil,com.ixdaria.rdr.www.Resource,com.ixdaria.rdr.www.Util,com.ixdaria.rdr.www.system.config.EditLicense" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%
// Lists the shown languages; choosing one sets the session locale and reloads the page in "url".
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

String url = Util.getXssSafeString(request.getParameter("url"));

String locale = request.getParameter("locale");
if (locale != null)
{
	Resource.setLocale(request, response, locale);
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=utf-8"></head>
<body>
<script language="JavaScript">
<!--
if (window.opener != null && !window.opener.closed) {
	window.opener.top.location.href = "<%= StringUtil.escapeJavaScript(url) %>";
	window.close();
} else {
	location.href = "<%= StringUtil.escapeJavaScript(url) %>";
}
//-->
</script>
</body>
</html>
<%
	return;
}
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<title><bean:message key="jsp.system.Common.Menu.SelectLanguage"/></title>
<link rel=stylesheet type="text/css" href="/rdr/jsp/lib/jsp_<%= Resource.getLocaleName(request) %>.css">
</head>
<body class="adminbody">
<table border="0" cellpadding="2" cellspacing="0" width="100%">
<tr><td class="adminsetting_titlebar"><bean:message key="jsp.system.Common.Menu.SelectLanguage"/></td></tr>
<%
String[] langs = Resource.getSupportLanguages();
for (int i = 0; i < langs.length; i++)
{
	if (!Resource.isShowLanguage(langs[i]) || !EditLicense.isLicenseEnabledLang(langs[i]))
		continue;
%>
<tr><td class="adminsetting_valuetext"><a href="selectLocale.jsp?locale=<%= UrlUtil.encode(langs[i]) %>&amp;url=<%= UrlUtil.encode(url) %>"><%= Resource.getMessage(request, Resource.getLanguagePropertyName(langs[i])) %></a></td></tr>
<%
}
%>
</table>
</body>
</html>
