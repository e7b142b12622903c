package com.ixdaria.afc.cxp;

import com.ixdaria.obs.ByteEncoder;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * This class encapsulate a value with binary data meant for holding
 * values expressed in BLOB or byte array format<br>
 * <br>
 *  
 */
public class BinaryValue extends Value
{
	
	/**** Data Members ****/
	
	private byte[] data;
	
	
	/**
	 * Constructing a <code>BinaryValue</code> object
	 * 
	 * @param k Owner of this value
	 */
	public BinaryValue(Key k)
	{
		// Null name and null data. A later write passes null data to ByteEncoder.encode.
		this(k, null, null);
	}// constructor
	
	
	/**
	 * Constructing a <code>BinaryValue</code> object
	 * 
	 * @param k Owner of this value
	 * @param sName Name of this value
	 * @param btData Unencoded binary data
	 */
	public BinaryValue(Key k, String sName, byte[] btData)
	{
		super(k);
		setName(sName);
		// The array is kept by reference, not copied, so later changes by the caller show through.
		data = btData;
	}// constructor
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void parse(String sNamespace, String sLocalName, String sQName,
			Attributes attribs)
	{
		// The base parse runs first, so the type-specific fields below are applied on top of the
		// common ones.
		super.parse(sNamespace, sLocalName, sQName, attribs);
		// When "data" is absent, the current data is kept.
		if ( attribs.getValue("data") != null )
			data = ByteEncoder.decode(attribs.getValue("data"));
			
		// A missing attribute resets the flag to false rather than keeping its current value.
		setInheritParentAttribute("Y".equals(attribs.getValue("inheritParentAttribute")));
	}// parse
	
	
	/**
	 * @see com.ixdaria.afc.cxp.Value#write(org.jdom.Element)
	 */
	public void write(Element eParent)
	{
		Element eValue = new Element("Value");
		super.writeAttributes(eValue);
		// This overwrites the "type" that writeAttributes may have set, so a binary value always
		// writes "binary".
		eValue.setAttribute(new org.jdom.Attribute(
			"type", "binary"));
		String sData = ByteEncoder.encode(data);
		eValue.setAttribute(new org.jdom.Attribute(
			"data", sData));
	
		eParent.addContent(eValue);
	}// write
	
	/***
	 * This method returns the binary data stored in this value
	 * 
	 * @return <code> data .</code>
	 */
	public byte[] getData()
	{
		// Returns the stored array itself, so changes by the caller change this value.
		return data;
	}// getData
	
	/***
	 * This method sets the binary data to be held by this value
	 * 
	 * @param btData
	 */
	public void setData(byte[] btData)
	{
		data = btData;
	}// setData
	

}// BinaryValue
