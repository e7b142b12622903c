package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * This class encapsulates a value object holding string data in
 *  expandable style.
 * <br>
 * 
 */
public class ExpandStringValue extends Value 
implements IConstants
{
	
	/**** Data Members ****/
	
	private String data;
	
	
	/**
	 * Constructing a <code>ExpandStringValue</code> object 
	 * 
	 * @param k Owner of this value
	 */
	public ExpandStringValue(Key k)
	{
		// Both name and data start as null.
		this(k, null, null);		
	}// constructor
	
	
	/**
	 * Constructing a <code>ExpandStringValue</code> object 
	 * 
	 * @param k Owner of this value
	 * @param sName Name of this value
	 * @param sData String data
	 */
	public ExpandStringValue(Key k, String sName, String sData)
	{		
		super(k);		
		setName(sName);
		data = sData;
	}// constructor
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, 
		Attributes attribs)
	{
		super.parse(sNamespace, sLocalName, sQName, attribs);
		// When "data" is absent, the current text is kept. An empty string is stored as given.
		if ( attribs.getValue("data") != null )
			data = attribs.getValue("data");
			
		// A missing attribute resets the flag to false.
		setInheritParentAttribute("Y".equals(attribs.getValue("inheritParentAttribute")));
	}// parse
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#write(org.jdom.Element)
	 */
	public void write(Element eParent)
	{
		Element eValue = new Element("Value");
		super.writeAttributes(eValue);
		// This overrides any "type" written by the base attributes.
		eValue.setAttribute(new org.jdom.Attribute("type", 
			"expand-string"));
		// A null data passes null into the jdom Attribute constructor.
		eValue.setAttribute(new org.jdom.Attribute("data", data));
		eParent.addContent(eValue);
	}// write
	
	/***
	 * This method returns the text data stored in this value
	 * 
	 * @return data <code>String </code>.
	 */
	public String getData()
	{
		return data;
	}// getData
	
	/***
	 * This method sets the data to be held by this value
	 * 
	 * @param sData - <code>String</code> 
	 */
	public void setData(String sData)
	{
		data = sData;
	}// setData

}// ExpandStringValue
