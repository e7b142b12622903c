/*
 * Forwards GET and POST requests to the same path in the servlet context mapped at /rdr. The path
 * is the servlet path plus any path info, and one install wizard page is rewritten to a .do
 * action.
 */
package com.ixdaria.obs.www;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	A servlet enable the OBS portal to redirect command to reporting portal without using some
 * switching rules for the redirection.
 */
public class ForwardRequest extends HttpServlet
{
	public void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		// getSession creates a session when the request has none.
		javax.servlet.ServletContext sc = request.getSession().getServletContext();
		javax.servlet.ServletContext rdrContext = sc.getContext( "/rdr" );

		String pathInfo = request.getPathInfo();
		// Example: servlet path /jsp/user with path info /a.jsp gives /jsp/user/a.jsp, and a null
		// path info adds nothing.
		String klass = request.getServletPath() + ( pathInfo != null ? pathInfo : "" );

	if ( klass.indexOf( "/jsp/user/wizard/install/index.jsp" ) != -1 )
	{
		klass = "/user/GetInstallWizard.do";
	}

		RequestDispatcher rd = rdrContext.getRequestDispatcher( klass );
		rd.forward( request, response );
	}
	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		doPost( request, response );
	}
}
