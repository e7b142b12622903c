package com.ixdaria.rdr.www;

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
 * This class sets the character encoding of the request to UTF-8.
 */
public class EncodingFilter implements Filter
{
	public void destroy()
	{
	}

	/**
	 * Sets UTF-8 on every request before it reaches later filters and servlets.
	 */
	public void doFilter(ServletRequest sreq, ServletResponse sres, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest)sreq;
		HttpServletResponse response = (HttpServletResponse)sres;

		// Must run before any parameter is read, or the container decodes the body with its
		// default charset.
		sreq.setCharacterEncoding("utf-8");

		// Pass control on to the next filter
		chain.doFilter(request, response);
	}

	public void init(FilterConfig config)
	{
	}
}
