<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.obs.UrlUtil,com.ixdaria.rdr.www.Resource,com.ixdaria.rdr.www.system.log.ShowSystemLogForm" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tlds/struts-html.tld" prefix="html" %>
<%@ taglib uri="/WEB-INF/tlds/struts-logic.tld" prefix="logic" %>
<%
// One day of the system log, a page at a time, with up to ten page links.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");
%>
<html:html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Language" content="<%= Resource.getLocaleName(request) %>">
<link rel=stylesheet type="text/css" href="/rdr/jsp/lib/jsp_<%= Resource.getLocaleName(request) %>.css">
</head>
<body class="adminbody">
<bean:define id="log" name="showSystemLogForm" type="com.ixdaria.rdr.www.system.log.ShowSystemLogForm"/>
<html:form action="/system/log/showSystemLog">
<table border="0" cellpadding="0" cellspacing="0" width="100%">
<tr>
<td class="adminsetting_outline">
<table border="0" cellpadding="2" cellspacing="1" width="100%">
<tr>
<td colspan="3" class="adminsetting_titlebar"><bean:message key="jsp.system.log.showSystemLog.jsp.SystemLog"/></td>
</tr>
<tr>
<td colspan="3" class="adminsetting_background">
<bean:message key="jsp.system.log.showSystemLog.jsp.Date"/><bean:message key="GLOBAL.Label.Colon"/>
<html:select property="showDate" value="<%= log.getCurrentShowDate() %>" onchange="this.form.submit();">
<html:options name="showSystemLogForm" property="dates"/>
</html:select>
&nbsp;
<bean:message key="jsp.system.log.showSystemLog.jsp.RowsPerPage"/><bean:message key="GLOBAL.Label.Colon"/>
<html:select property="showSize" onchange="this.form.submit();">
<html:option value="25">25</html:option>
<html:option value="50">50</html:option>
<html:option value="100">100</html:option>
<html:option value="200">200</html:option>
</html:select>
&nbsp;
<html:submit><bean:message key="jsp.system.log.showSystemLog.jsp.Show"/></html:submit>
</td>
</tr>
<tr>
<td class="adminsetting_valuetypetext" width="50"><bean:message key="jsp.system.log.showSystemLog.jsp.No"/></td>
<td class="adminsetting_valuetypetext" width="90"><bean:message key="jsp.system.log.showSystemLog.jsp.Time"/></td>
<td class="adminsetting_valuetypetext"><bean:message key="jsp.system.log.showSystemLog.jsp.Message"/></td>
</tr>
<logic:iterate id="row" name="showSystemLogForm" property="systemLogs">
<tr>
<td class="adminsetting_valuetext" valign="top"><bean:write name="row" property="rowNum"/></td>
<td class="adminsetting_valuetext" valign="top" nowrap><bean:write name="row" property="timestamp"/></td>
<td class="adminsetting_valuetext" valign="top"><bean:write name="row" property="wrapMessage" filter="false"/></td>
</tr>
</logic:iterate>
<% if (log.getSystemLogs().length == 0) { %>
<tr><td colspan="3" class="adminsetting_valuetext"><bean:message key="jsp.system.log.showSystemLog.jsp.NoRecord"/></td></tr>
<% } %>
<tr>
<td colspan="3" class="adminsetting_background" align="center">
<%
// page p starts at row p * size; a link keeps the shown date
long size = log.getShowSize();
String base = request.getContextPath() + "/system/log/showSystemLog.do?showDate=" + UrlUtil.encode(log.getCurrentShowDate())
	+ "&amp;showSize=" + size + "&amp;index=";
if (log.getPrev())
	out.print("<a href=\"" + base + (log.getPageStart() - 1) * size + "\">&lt;&lt;</a> ");
for (long p = log.getPageStart(); p <= log.getPageStop(); p++)
{
	if (p == log.getPageCurrent())
		out.print("<b>" + (p + 1) + "</b> ");
	else
		out.print("<a href=\"" + base + p * size + "\">" + (p + 1) + "</a> ");
}
if (log.getNext())
	out.print("<a href=\"" + base + (log.getPageStop() + 1) * size + "\">&gt;&gt;</a>");
%>
</td>
</tr>
</table>
</td>
</tr>
</table>
</html:form>
</body>
</html:html>
