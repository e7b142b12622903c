<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.rdr.www.Resource" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%
// Log home: the log menu and the system log page.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

if (session.getAttribute("system") == null)
{
%><jsp:forward page="/jsp/system/logon.jsp"/><%
}
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Language" content="<%= Resource.getLocaleName(request) %>">
<title><bean:message key="jsp.system.Common.Menu.ManageLog"/></title>
</head>
<frameset rows="75,*" frameborder="0" border="0" framespacing="0">
<frame name="menu" src="/rdr/jsp/system/log/menu.jsp" scrolling="no" noresize>
<frame name="content" src="/rdr/system/log/showSystemLog.do">
</frameset>
</html>
