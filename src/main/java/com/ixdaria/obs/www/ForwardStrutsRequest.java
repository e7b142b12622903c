/*
 * Reads the whole request body and stores it as a request attribute when it is not empty, then
 * forwards the request to the same servlet path in the /rdr context. The query string is appended
 * unless the servlet path contains restoreFile. When nothing was appended, the body itself goes
 * after a question mark instead. Returning null tells Struts the response has already been
 * handled.
 */
package com.ixdaria.obs.www;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	A struts action allow the OBS portal to redirect request to reporting portal
 */
public class ForwardStrutsRequest extends StrutsAction
{
	public ActionForward execute( ActionMapping mapping, ActionForm form, final HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
	String requesturi = "";

		String body = "";
		if ( request.getInputStream() != null )
		{
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
				String nextline ;
				while ((nextline = reader.readLine()) != null)
				{
					// Line breaks are dropped as lines are joined, so a body of a=1 and b=2 on two
					// lines becomes a=1b=2.
					body += nextline;
				}
			}
			finally
			{
				if ( reader != null ) reader.close();
			}
		}

		if ( ! "".equals( body ) ) request.setAttribute( "com.ixdaria.rdr.body", body );

		ServletContext servletContext = request.getSession().getServletContext();
		ServletContext rdrContext = servletContext.getContext("/rdr");

		String queryString = request.getQueryString();

		// Example: /x.do with query a=1 and body b=2 gives /x.do?a=1, while a restoreFile path
		// with the same input gives ?b=2.
		if ( !request.getServletPath().contains( "restoreFile" ) && queryString != null && !"".equals( queryString ) ) requesturi += "?" + queryString;

		// the request body is forwarded as the query string when no query string is forwarded
		if ( "".equals( requesturi ) && body != null && ! "".equals( body ) ) requesturi += "?" + body;

		RequestDispatcher rd = rdrContext.getRequestDispatcher( request.getServletPath() + requesturi );
		rd.forward( request, response );

		return null;
	}
}
