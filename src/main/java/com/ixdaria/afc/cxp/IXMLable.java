package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/**
 * An element of a setting file: filled in from the attributes of its start tag and written as a
 * child of the given parent element.
 */
public interface IXMLable
{
	/**
	 * Takes the SAX arguments of this element's start tag and reads its values from attribs.
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, Attributes attribs);

	/**
	 * Adds this element's XML form as a child of eParent.
	 */
	public void write(Element eParent);
}
