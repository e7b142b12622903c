package com.ixdaria.afc.cxp;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * Abstract base class for all attributes of a key<br> 
 * <br> 
 */
public abstract class Attribute 
implements IAttribute, IConstants, IXMLable
{		
	/**** Data Members ****/
	public String type;
	
	private int priority;
	private int mergeRule;	
	private boolean loadInheritable;	
	private byte inheritability;
	private boolean recursive;	
	
	


	/**
	 * 	Creates an attribute with the given type and settings
	 */
	public Attribute(String sType, 
					int nPriority, 
					int nMergeRule, 
					boolean bLoadInheritable,
					byte bInheritability,
					boolean bRecursive)
	{
		type = sType;		
		priority = nPriority;		
		mergeRule = nMergeRule;		
		loadInheritable = bLoadInheritable;		
		inheritability = bInheritability;		
		recursive = bRecursive;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	////////////////////////// IXMLable implementations ///////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 *  Receive notification of the start of an element
	 */
	public void parse(String sNamespace, String sLocalName, 
		String sQName, Attributes attribs)
	{	
		// Each setting is replaced only when its attribute is present, so absent attributes keep
		// the values given to the constructor.
		if ( attribs.getValue("type") != null )
			type = attribs.getValue("type");
			
		// A non-numeric priority throws NumberFormatException out of parse.
		if ( attribs.getValue("priority") != null )
			priority = Integer.parseInt(
				attribs.getValue("priority"));
				
		if ( attribs.getValue("mergeRule") != null )
			mergeRule = Integer.parseInt(
				attribs.getValue("mergeRule"));
				
		// Only an exact "Y" gives true. Any other present value, including "y" or "N", gives
		// false.
		if ( attribs.getValue("loadInheritable") != null )
		{
			loadInheritable = 
				"Y".equals(attribs.getValue("loadInheritable"));
		}
		
		if ( attribs.getValue("inheritability") != null )
		{
			// The value must fit a signed byte (-128 to 127), or Byte.parseByte throws.
			inheritability = 
				Byte.parseByte(attribs.getValue("inheritability"));
		}
		
		if ( attribs.getValue("recursive") != null )
		{
			recursive = "Y".equals(attribs.getValue("recursive"));
		}
	}// parse
	
	
	/**
	 * This is a helper method for all stardard attributes
	 * for all subclass to call
	 */
	protected void writeAttributes(Element eParent)
	{
		// Attribute names here match those read in parse, so a written element parses back to the
		// same settings.
		eParent.setAttribute(new org.jdom.Attribute("type", type));
		
		eParent.setAttribute(new org.jdom.Attribute("priority", 
			Integer.toString(priority)));
				
		eParent.setAttribute(new org.jdom.Attribute("mergeRule", 
			Integer.toString(mergeRule)));
				
		eParent.setAttribute(new org.jdom.Attribute("loadInheritable", 
			loadInheritable ? "Y" : "N"));
				
		// The byte is widened to int, so -1 is written as "-1", which Byte.parseByte reads back
		// unchanged.
		eParent.setAttribute(new org.jdom.Attribute("inheritability", 
			Integer.toString(inheritability)));
			
		eParent.setAttribute(new org.jdom.Attribute("recursive", 
			recursive ? "Y" : "N"));
	}// writeAttributes
	
	
	/**
	 *	Hash code built from priority, loadInheritable, inheritability 
	 * and recursive
	 */
	public int hashCode()
	{
		// Uses only fields that equals also compares, so equal attributes always share a hash
		// code. Both flags flip the same top bit and cancel each other: with both true, the result
		// equals the one with both false. For example, priority 3 with inheritability 1 gives 3 ^
		// 1 = 2.
		return priority ^
			(loadInheritable ? (int) 0x80000000 : 0) ^
			inheritability ^
			(recursive ? (int) 0x80000000 : 0)  
			;
	}// hashCode
	
	
	/**
	 * Two attributes are equal when their type, priority, mergeRule, 
	 * loadInheritable, inheritability and recursive are equal
	 */
	public boolean equals(Object obj)
	{
		try
		{					
			// A null obj casts without error, and the next line then throws NullPointerException
			// on attrib.type. A null type on this object does the same.
			Attribute attrib = (Attribute) obj;
			return (
				type.equals(attrib.type) &&
				priority == attrib.priority &&
				mergeRule == attrib.mergeRule &&
				loadInheritable == attrib.loadInheritable &&
				inheritability == attrib.inheritability &&
				recursive == attrib.recursive
				);			
		}
		catch(ClassCastException e)
		{
			/**
			 * Ignore because we return false anyway
			 */
			return false;
		}
	}// equals
	
}// Attribute
