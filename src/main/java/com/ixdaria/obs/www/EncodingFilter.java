/*
 * Sets each request's character encoding to UTF-8 before passing it down the filter chain; init
 * and destroy do nothing.
 */
package com.ixdaria.obs.www;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	An encoding filter that sets the character encoding of all requests to UTF-8
 */
public class EncodingFilter implements Filter
{

	public void destroy()
	{
	}

	public void doFilter( ServletRequest request, ServletResponse response, FilterChain filterChain ) throws IOException, ServletException
	{
		// These casts throw ClassCastException for a request or response that is not HTTP.
		HttpServletRequest httpRequest = ( HttpServletRequest ) request;
		HttpServletResponse httpResponse = ( HttpServletResponse ) response;

		// The setting only affects reads of parameters or the body made after it.
		request.setCharacterEncoding( "utf-8" );
		filterChain.doFilter( httpRequest, httpResponse );
	}

	public void init( FilterConfig filterConfig )
	{

	}
}
