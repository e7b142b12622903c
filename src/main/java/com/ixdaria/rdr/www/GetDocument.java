/*
 * Redirects to a document under the webapp directory, preferring a localized copy of it. The doc
 * parameter is split at its last dot, and "_" plus the locale parameter is inserted there. Each
 * candidate is used only if it exists and its canonical path lies inside InitFile.rdrWebappDir.
 * The redirect target is "/rdr" followed by the parameter path, and an exception is thrown when
 * neither candidate qualifies.
 */
package com.ixdaria.rdr.www;

import com.ixdaria.rdr.core.InitFile;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetDocument extends StrutsAction
{
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		String pdfFile = request.getParameter( "doc");
		String locale = request.getParameter( "locale");

		int iIndex = pdfFile.lastIndexOf( ".");
		if( iIndex == -1) throw new ServletException( "[GetDocument.execute] '"+ pdfFile +"' is invalid");

		// For example, doc /help/guide.pdf with locale fr gives /help/guide_fr.pdf.
		String localeFile = pdfFile.substring( 0, iIndex) + "_"+ locale + pdfFile.substring( iIndex);

		File localeDoc = new File( InitFile.rdrWebappDir, localeFile);
		File pdfDoc = new File( InitFile.rdrWebappDir, pdfFile);

		if( isInsideWebapp( localeDoc) && localeDoc.exists())
		{
			response.sendRedirect( "/rdr"+ localeFile);
			return null;

		} else if( isInsideWebapp( pdfDoc) && pdfDoc.exists())
		{
			response.sendRedirect( "/rdr"+ pdfFile);
			return null;
		}

		throw new ServletException( "[GetDocument.execute] Both '"+ pdfFile +"' and '"+ localeFile +"' do not exist");
	}

	private static boolean isInsideWebapp( File file) throws IOException
	{
		String sBase = new File( InitFile.rdrWebappDir, ".").getCanonicalPath();
		String sPath = file.getCanonicalPath();
		// Appending the separator stops a sibling directory whose name merely starts with the base
		// name from passing the prefix test.
		String sPrefix = sBase.endsWith( File.separator) ? sBase : sBase + File.separator;
		return sPath.equals( sBase) || sPath.startsWith( sPrefix);
	}
}
