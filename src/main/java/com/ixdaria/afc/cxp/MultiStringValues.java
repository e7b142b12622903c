package com.ixdaria.afc.cxp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * This class encaspulates a value object that holds multiple string data<br>
 * <br> 
 *  
 */
public class MultiStringValues extends Value 
{
	/**** Data Members ****/
	private List values;
	
	/**
	 * Constructing a <code>MultiStringValues</code> object with an empty
	 * list of values
	 * 
	 * @param k Owner of this value
	 */
	public MultiStringValues(Key k)
	{
		// Uses a new mutable list, so addValue works on a default-built object.
		this(k, null, new ArrayList());
	}// constructor
	
	/**
	 * Constructing a <code>MultiStringValue</code> object
	 * 
	 * @param k <code>Key</code> owner of this value
	 * @param sName Name of this value
	 * @param valuesIn List of string data
	 */
	public MultiStringValues(Key k, String sName, List valuesIn)
	{
		super(k);
		
		setName(sName);		
		// The list is kept by reference. addValue needs it to be non-null and modifiable.
		values = valuesIn;
		
	}// constructor
	
	/**
	 * Populate the struct members with values from the specified
	 * attributes
	 * 
	 * @see com.ixdaria.afc.cxp.Value#parse(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void parse(String sNamespace, String sLocalName, String sQName, 
		Attributes attribs)
	{
		super.parse(sNamespace, sLocalName, sQName, attribs);
		/**** The values of this key start with 0 ****/
		for ( int i=0; i < attribs.getLength(); ++i )
		{

			// Gaps in numbering are skipped, not treated as the end.
			String value = attribs.getValue("data" + Integer.toString(i));
			if (value != null)
				addValue(value);
		}
			
		// A missing attribute resets the flag to false.
		setInheritParentAttribute("Y".equals(attribs.getValue("inheritParentAttribute")));
	}// parse
	
	
	/**
	 * Write all values of this struct to the specified <code>Element</code>
	 * 
	 * @see com.ixdaria.afc.cxp.Value#write(org.jdom.Element)
	 */
	public void write(Element eParent)
	{
		Element eValue = new Element("Value");
		super.writeAttributes(eValue);
		eValue.setAttribute(new org.jdom.Attribute("type", 
			"multi-string"));
		
		/**** The values of this key start with 0 ****/	
		int iCounter = 0;
		// Entries are written as "data0", "data1", and so on. For example, the list [a, b] writes
		// data0="a" and data1="b".
		Iterator i = values.iterator();
		while ( i.hasNext())
		{
			String sAttribute = "data" + Integer.toString(iCounter);
			// Uses toString, so a null element throws NullPointerException.
			String sValue = i.next().toString();
			eValue.setAttribute(new org.jdom.Attribute(sAttribute, sValue));
			++iCounter;
		}
		
		eParent.addContent(eValue);
	}// write
	
	/***
	 * This method returns the multiple string values in list 
	 * 
	 * @return List of StringValues.
	 */
	public List getValues()
	{
		return values;
	}// getValues
	
	/***
	 * This method sets the values to be held by this value
	 * 
	 * @param valuesIn - List of StringValues
	 */
	public void setValues(List valuesIn)
	{
		values = valuesIn;
	}// setValues
	
	/****
	 * This method shall add the string values to the this 
	 * key 
	 * 
	 * @param sValue -<code> String </code>
	 */
	public void addValue(String sValue)
	{
		values.add(sValue);
	}// addValue
}
