<%@ page contentType="text/html; charset=utf-8" %><%
// The root of /rdr shows the end-user logon page.
response.sendRedirect(request.getContextPath() + "/jsp/user/logon.jsp");
%>
