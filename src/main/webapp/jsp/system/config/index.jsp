<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.rdr.www.Resource" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%
// Administrator home: the menu, the chosen page (server configuration or licence) and the
// status line. The content pages reload frames[0] (menu) and frames[2] (status).
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

if (session.getAttribute("system") == null)
{
%><jsp:forward page="/jsp/system/logon.jsp"/><%
}

// the licence page comes first when the logon found the licence in trouble
String content = request.getParameter("content");
if (!"editServerConfig".equals(content) && !"editLicense".equals(content))
	content = request.getAttribute("showlic") != null ? "editLicense" : "editServerConfig";
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Language" content="<%= Resource.getLocaleName(request) %>">
<title><bean:message key="jsp.system.Common.Menu.ManageSystem"/></title>
</head>
<frameset rows="75,*,28" frameborder="0" border="0" framespacing="0">
<frame name="menu" src="/rdr/jsp/system/config/menu.jsp?content=<%= content %>" scrolling="no" noresize>
<frame name="content" src="/rdr/system/config/<%= content %>.do">
<frame name="status" src="/rdr/jsp/system/config/status.jsp" scrolling="no" noresize>
</frameset>
</html>
