/*
 * A string-typed Value that round-trips through XML. parse reads the tag's data and
 * inheritParentAttribute attributes, and write emits a Value element of type "string".
 */
package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

public class StringValue extends Value implements IConstants
{
	private String value;
//-----------------------------------------------------------------------------------------------------------------
//
//	Constructor and parser
//
//-----------------------------------------------------------------------------------------------------------------
	
	public StringValue(Key key)
	{
		this(key, null, null);
	}
	
	public StringValue(Key key, String name, String data)
	{
		super(key);
		setName(name);
		this.value = data;
	}

	@Override
	public void parse(String uri, String localName, String qName, Attributes attributes) 
	{
		super.parse(uri, localName, qName, attributes);
		// An absent data attribute keeps the current value instead of clearing it.
		if(attributes.getValue("data") != null)
			value = attributes.getValue("data");
		// Only exactly "Y" sets the flag, while a missing attribute or "N" gives false and
		// overrides Value's default of true.
		setInheritParentAttribute("Y".equals(attributes.getValue("inheritParentAttribute")));
	}
    
	public void write(Element elParent) 
    {
		Element elValue = new Element("Value");
		super.writeAttributes(elValue);
		elValue.setAttribute(new org.jdom.Attribute("type","string"));				
		// A null value is written as "", so it reads back as "" rather than null.
		elValue.setAttribute(new org.jdom.Attribute("data",value==null?"":value));
		elParent.addContent(elValue);
    }
    
	public String getValue()
	{
		return value;
	}
	public void setValue(String string)
	{
		value = string;
	}
}
