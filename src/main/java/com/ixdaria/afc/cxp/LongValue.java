package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * This class encapsulates a value object that holds long data<br>
 * <br>
 * 
 */
public class LongValue extends Value 
{

	/**** Data members ****/
	private long data;
	
	/**
	 * Constructing a <code>LongValue</code> object
	 * 
	 * @param k Owner of this value
	 */
	public LongValue(Key k)
	{
		// The default data is -1, not 0.
		this(k, null , -1L);
	}// constructor
	
	
	/**
	 * Constructing an <code>LongValue</code> object
	 * 
	 * @param k Owner of this value
	 * @param sName Name of this value
	 * @param nData Long data
	 */
	public LongValue(Key k, String sName, long nData)
	{
		super(k);
		setName(sName);
		data = nData;		
	}// constructor
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 * 	Empty data is read as 0
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, 
		Attributes attribs)
	{
		super.parse(sNamespace, sLocalName, sQName, attribs);
		if ( attribs.getValue("data") != null )
		{
		  // An empty string reads as 0. Other non-numeric text throws NumberFormatException.
		  if("".equals(attribs.getValue("data")))
		    data = 0;
		  else   
			data = Long.parseLong(attribs.getValue("data"));
		}
			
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
			"type", "long"));
		eValue.setAttribute(new org.jdom.Attribute(
		  "data", Long.toString(data)));		  
		eParent.addContent(eValue);
	}// write
	
	/***
	 * This method returns the long data stores in this value
	 * 
	 * @return <code> data .</code>
	 */
	public long getData()
	{
		return data;
	}// getData
	
	/***
	 * This method sets the data to be held by this value
	 * 
	 * @param lData -<code>long</code>
	 */
	public void setData(long lData)
	{
		data = lData;
	}// setData
	
}// LongValue
