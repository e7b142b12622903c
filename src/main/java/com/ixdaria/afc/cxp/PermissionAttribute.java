package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 *	This class represents a permission attribute
 */
public class PermissionAttribute extends Attribute
{
	/**
	 * Constructing a <code>PermissionAttribute</code> object
	 */
	public PermissionAttribute(String sSubType, 
							 int nPriority, 
							 int nMergeRule, 
								boolean bLoadInheritable,
								byte bInheritability, 
								boolean bRecursive)
	{
		// The sub-type string becomes the base type field.
		super(sSubType, 
			nPriority, 
			nMergeRule, 
			bLoadInheritable,
			bInheritability, 
			bRecursive);
											
	}// constructor
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Attribute#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, 
		Attributes attribs)
	{
		// Adds nothing to the base parsing.
		super.parse(sNamespace, sLocalName, sQName, attribs);
			
	}// parse
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Attribute#write(org.jdom.Element)
	 */
	public void write(Element eParent)
	{
		// Written under the element name "Attribute", carrying only the common attribute fields,
		// and appended to the parent.
		Element eAttrib = new Element("Attribute");
		super.writeAttributes(eAttrib);		
				
		eParent.addContent(eAttrib);
	}// write
	
	
}// PermissionAttribute
