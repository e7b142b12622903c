/*
 * Answers the request with the decimal text of ReqInfo.getIntRandom(), written through a writer
 * that uses the platform default charset. It returns a null forward, so Struts does no further
 * forwarding.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.rdr.core.util.ReqInfo;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Writes a random number to the response so that the connector can be checked.
 */
public class ConnectorCheck extends StrutsAction
{
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		BufferedWriter out = null;
		try
		{
			out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));

			out.write(ReqInfo.getIntRandom().toString());
		} finally
		{
			// Closing flushes the buffered text into the response; without it the number may never
			// be sent.
			if(out != null)
			{
				out.close();
			}
		}

		return null;
	}
}
