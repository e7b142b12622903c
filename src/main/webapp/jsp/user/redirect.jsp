<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.rdr.www.Resource,com.ixdaria.rdr.www.user.bean.LoginObsrForm,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="/WEB-INF/tlds/struts-bean.tld" prefix="bean" %>
<%
// After the end-user logon found the user's backup server: posts the login name and password on
// to that server's logon.
response.addHeader("Pragma", "No-cache");
response.addHeader("Cache-Control", "no-cache");
response.addHeader("Expires", "1");

LoginObsrForm f = (LoginObsrForm) request.getAttribute("loginObsrForm");
String action = f.getProtocol() + "://" + f.getHost() + ":" + f.getPort() + "/obs/user/logon.do";
%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Language" content="<%= Resource.getLocaleName(request) %>">
</head>
<body onLoad="document.forms[0].submit();">
<form method="post" action="<%= ResponseUtils.filter(action) %>">
<input type="hidden" name="loginName" value="<bean:write name="loginObsrForm" property="loginName"/>">
<input type="hidden" name="password" value="<bean:write name="loginObsrForm" property="password"/>">
<noscript><input type="submit" value="<bean:message key="GLOBAL.Label.Login"/>"></noscript>
</form>
</body>
</html>
