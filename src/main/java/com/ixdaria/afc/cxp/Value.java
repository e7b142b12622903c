/*
 * Base for typed settings entries. It holds the owning Key, a name, a list of attached Attributes
 * and an inherit flag, and writes these shared parts onto a subclass's XML element.
 */
package com.ixdaria.afc.cxp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Element;
import org.xml.sax.Attributes;

public abstract class Value implements IConstants, IValue, IXMLable
{
	private String name;
	private Key		key;
	private Collection attributes;
	private boolean inheritParentAttribute;
	
	public Value(Key key)
	{
		this(key,4,true);
	}
	
	public Value(Key key, int iAttCount, boolean permissionIsInherited)
	{
		this.key = key;
		attributes = new ArrayList(iAttCount);
		inheritParentAttribute = permissionIsInherited;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public void addAttribute(Attribute att)
	{
		attributes.add(att);
	}
	
	public void setInheritParentAttribute(boolean value)
	{
		inheritParentAttribute = value;
	}
	
	public void parse(String uri, String localName, String qName, Attributes attributes) 
	{
		setName(attributes.getValue("name"));
	}

	protected void writeAttributes(Element elRoot)
	{
	    elRoot.setAttribute(new org.jdom.Attribute("name",name));
	    // Written only when true, so false is stored by omission; StringValue.parse reads a
	    // missing attribute back as false.
	    if(inheritParentAttribute)
	        elRoot.setAttribute(new org.jdom.Attribute("inheritParentAttribute",inheritParentAttribute?"Y":"N"));
	    // The loop body is empty; each Attribute writes itself onto elRoot from the update clause.
	    for(Iterator i = attributes.iterator(); i.hasNext(); ((Attribute)i.next()).write(elRoot));
	}
}
