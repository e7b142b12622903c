<%@ page contentType="text/html; charset=utf-8" import="com.ixdaria.obs.StringUtil,com.ixdaria.rdr.www.Resource" %>
<%-- Script messages of the pages, included into their head. --%>
<script language="JavaScript">
<!--
var s1024="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.RemoveBackupServer")) %> ";
var ACTION_RESTRICTED="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ActionRestricted")) %>";
var NAME_EMPTY="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.contact.NameIsEmpty")) %>";
var STARTS_WITH_DOT="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameStartsWithDot")) %>";
var ENDS_WITH_DOT="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.LoginNameEndsWithDot")) %>";
var SHORT_PASSWORD="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.ShortPassword")) %>";
var INVAILD_PORT="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.port.NonNumeric")) %>";
var EMPTY_LOGIN_NAME="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyLoginName")) %>";
var EMPTY_PASSWORD="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyPassword")) %>";
var EMPTY_HOSTNAME="<%= StringUtil.escapeJavaScript(Resource.getMessage(request, "jsp.js_variable.EmptyHostName")) %>";
//-->
</script>
