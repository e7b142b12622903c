<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.rdr.core.Config,com.ixdaria.rdr.core.InitFile,com.ixdaria.rdr.www.Resource,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%
// Status line of the administrator home: says when the redirector is stopped, and why.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

InitFile.LicenseKeyParam lkParam = Config.getLicenseKeyParam();
String reason = null;
if (lkParam != null && lkParam.isRDRStopped())
{
	// with no licence key the reason is a message key, as on the licence page
	reason = lkParam.getLicError();
	if (lkParam.getLicenseKey().length() == 0)
		reason = Resource.getMessage(request, reason);
}
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<link rel=stylesheet type="text/css" href="/rdr/jsp/lib/jsp_<%= Resource.getLocaleName(request) %>.css">
</head>
<body class="adminbody">
<% if (reason != null) { %>
<font color="red"><b><bean:message key="jsp.system.config.status.jsp.Stopped"/></b> <%= ResponseUtils.filter(reason) %></font>
<% } %>
</body>
</html>
