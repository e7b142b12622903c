package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * This class encapsulate a value object with boolean data<br>
 * <br>
 * 
 */
public class BooleanValue extends Value
{

	/**** Data Members ****/
	
	private boolean data;	
	
	
	/**
	 * Constructing an <code>BooleanValue</code> object
	 * 
	 * @param k Owner of this value
	 */
	public BooleanValue(Key k)
	{
		// The default is a nameless value holding false.
		this(k, null, false);
	}// constructor
	
	
	/**
	 * Constructing an <code>BooleanValue</code> object
	 * 
	 * @param k Owner of this value
	 * @param sName Name of this value
	 * @param bData Boolean data
	 */
	public BooleanValue(Key k, String sName, boolean bData)
	{
		super(k);
		setName(sName);
		data = bData;
	}// constructor
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, 
		Attributes attribs)
	{
		super.parse(sNamespace, sLocalName, sQName, attribs);
		// Only an exact "Y" reads as true. Any other present text reads as false.
		if ( attribs.getValue("data") != null )
			data = "Y".equals(attribs.getValue("data"));	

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
		// This replaces any "type" set by writeAttributes.
		eValue.setAttribute(new org.jdom.Attribute(
			"type", "boolean"));
		eValue.setAttribute(new org.jdom.Attribute(
			"data", data ? "Y" : "N"));
		eParent.addContent(eValue);
	}// write
	
	
	/***
	 * This method returns the boolean data stored in the current object
	 * 
	 * @return <code> data .</code>
	 */
	public boolean getData()
	{
		return data;
	}// getData
	
	
	/***
	 * This method sets the boolean data for the current object
	 * 
	 * @param bData boolean data
	 */
	public void setData(boolean bData)
	{
		data = bData;
	}// setData
	
		
}// BooleanValue
