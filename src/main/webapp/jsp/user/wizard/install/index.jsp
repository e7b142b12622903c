<%@ page contentType="text/html; charset=UTF-8" import="com.ixdaria.rdr.obs.www.user.bean.GetInstallWizardForm, org.apache.struts.util.ResponseUtils" %>
<%-- Success page of /user/GetInstallWizard.do: the install wizard link of the user's backup server. --%>
<%
	GetInstallWizardForm wizardForm = (GetInstallWizardForm) request.getAttribute("getInstallWizardForm");
	String wizardUrl = (wizardForm == null) ? "" : ResponseUtils.filter(wizardForm.getWizardUrl());
%>
<html>
<body>
<% if (!"".equals(wizardUrl)) { %>
<a id="wizardUrl" href="<%= wizardUrl %>"><%= wizardUrl %></a>
<% } %>
</body>
</html>
