/*
 * Keeps a tree of Key objects that is loaded from XML and written back, plus a separate flat list
 * of named Values. read passes the stream to a SAX parser whose inner XMLHandler creates the Key
 * subclass named by each Key tag. The handler attaches Values to the open Key and Attributes to
 * the open Value or else the open Key, and appends top-level keys to the shared keys collection.
 * write builds a JDOM document with a Setting root, has each root key write itself under it, and
 * pretty-prints the result as UTF-8. The static helpers read or change a typed value or the
 * attributes of one Key and throw runtime exceptions on a type mismatch. findFirstMatchedKey
 * resolves slash-separated paths starting from the root keys.
 */
package com.ixdaria.afc.cxp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

	public class Setting implements IConstants, ISetting
	{
		/**
		 * names and values are parallel lists: the Value for names.get(i) is values.get(i), and
		 * add, set and clear always change both so the indices stay aligned.
		 */
		private List names = new ArrayList(16);
		private List values = new ArrayList(16);
		/**
		 * Holds the root keys. XMLHandler appends to whatever collection is here, setKey swaps in
		 * another one, and getKeys returns this same reference rather than a copy.
		 */
		Collection keys = new ArrayList();
//-----------------------------------------------------------------------------------------------------------------
//
//	Constructor and parser
//
//-----------------------------------------------------------------------------------------------------------------
		public Setting()
		{
		}
	       
		public Setting(File filSetting)
				throws IOException
		{
			read(filSetting);
		}
	        
		public Setting(InputStream isSetting)
				throws IOException
		{
			read(isSetting);
		}
		
		public void parse(String uri, String localName, String qName, Attributes attributes) {
		}

	/**
	 * Write setting content to an OutputStream in UTF-8 format.
	 * @param osSetting OutputStream to be filled in in UTF-8 format.
	 */
		public void write(OutputStream osSetting) 
        {
			// Neither this method nor writeDocument closes osSetting, so the caller keeps
			// ownership of the stream.
			writeDocument(keys, osSetting);
		}

		public int getID() { return 1;};
//-----------------------------------------------------------------------------------------------------------------
//
//	General Helper Methods for Setting operations
//
//-----------------------------------------------------------------------------------------------------------------
		public Key findFirstMatchedKey(Key key, String sPath, String sValueName, long lValue)
		{
			// Runs the same search as findKey but turns a miss into InvalidKeyExpt carrying the
			// path, so this method never returns null.
			Key rtn = findKey(key,sPath, sValueName, lValue);
			if(rtn == null)
				throw new SettingRuntimeException.InvalidKeyExpt(sPath);
			return rtn;
		}

		/**
		 * Depth-first search that consumes one path segment per level. For example, findKey(null,
		 * "A/B", "n", 5) visits each root key named A, then each of its subkeys named B. It
		 * returns the first B whose long value "n" equals 5, or that B itself when sValueName is
		 * null.
		 */
		private Key findKey(Key key, String sPath, String sValueName, long lValue)
		{
			final String THISSTEP = "[Setting.findKey]";
			// if the path is a "" empty String return this Key
			if(sPath == null || "".equals(sPath))
			{
				// if no sValueName is given, return the Key with this path
				if(sValueName == null)
					return key;
				// A candidate whose value is not a LongValue ends the whole search with
				// InvalidValueExpt instead of being skipped, and THISSTEP prefixes that message.
				long lFound = getLongValue(key, sValueName, THISSTEP);
				if(lValue == lFound)
					return key;
				else
					return null;
			}

			// else extract sRootRelative and the remaining sPath
			String sRootRelative = sPath;
			String sRemainingPath = "";
			// Splits at the first slash only: "A/B/C" gives "A" and "B/C", and "A" gives "A" and
			// "", so the next level hits the end-of-path case. A trailing slash ("A/") behaves
			// like "A".
			int nFirstSlash = sPath.indexOf("/");
			if (nFirstSlash != -1)
			{
				sRootRelative =sPath.substring(0, nFirstSlash);
				sRemainingPath = sPath.substring(nFirstSlash+1);
			}

			// step through all subkeys with this sRootRelative name
			List lSubKeys = null;
			// At the top level the search starts from the root keys. openRootKeys throws
			// ElementNotFoundExpt when no root key has the name, so a missing first segment
			// surfaces as that exception rather than as null.
			if(key == null)
				lSubKeys = openRootKeys(sRootRelative);
			else
				lSubKeys = key.getSubKeys(sRootRelative);
			for(Iterator i = lSubKeys.iterator(); i.hasNext(); )
			{
				Key newkey = (Key)i.next();
				// The first hit wins, and any remaining siblings are not examined.
				Key rtn = findKey(newkey, sRemainingPath, sValueName, lValue);
				if(rtn != null)
					return rtn;
			}
			return null;
		}

		/**
		 * The typed getters and setters below share one pattern. Each looks the value up by name,
		 * accepts it only if it is the expected Value subclass, and otherwise throws
		 * InvalidValueExpt prefixed with ownername. If getValue returns null, that fails the
		 * instanceof test the same way.
		 */
		public static String getStringValue(Key mykey, String valuename, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof StringValue)
			{
				return ((StringValue) val).getValue();
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of StringValue type");
		}

		public static void setStringValue(Key mykey, String valuename, String value, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof StringValue)
			{
				((StringValue) val).setValue(value);
				return;
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of StringValue type");
		}

		public static long getLongValue(Key mykey, String valuename, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof LongValue)
			{
				return ((LongValue) val).getData();
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of LongValue type");
		}		
		
		public static void setLongValue(Key mykey, String valuename, long value, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof LongValue)
			{
				((LongValue) val).setData(value);
				return;
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of LongValue type");
		}		

		public static boolean getBooleanValue(Key mykey, String valuename, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof BooleanValue)
			{
				return ((BooleanValue) val).getData();
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of BooleanValue type");
		}		
		
		public static void setBooleanValue(Key mykey, String valuename, boolean value, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof BooleanValue)
			{
				((BooleanValue) val).setData(value);
				return;
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of BooleanValue type");
		}				
	
		public static byte[] getBinaryValue(Key mykey, String valuename, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof BinaryValue)
			{
				return ((BinaryValue) val).getData();
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of BinaryValue type");
		}		
		
		public static void setBinaryValue(Key mykey, String valuename, byte[] value, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof BinaryValue)
			{
				((BinaryValue) val).setData(value);
				return;
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of BinaryValue type");
		}		
	
		public static List getMultiStringValues(Key mykey, String valuename, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof MultiStringValues)
			{
				return ((MultiStringValues) val).getValues();
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of MultiStringValues type");
		}		

		public static void setMultiStringValues(Key mykey, String valuename, List values, String ownername)
		{
			Value val = mykey.getValue(valuename);
			if(val instanceof MultiStringValues)
			{
				((MultiStringValues) val).setValues(values);
				return;
			}
			throw new SettingRuntimeException.InvalidValueExpt(ownername + " Value is not of MultiStringValues type");
		}		
		
		
		/**
		 * Copies the attributes into a new list, but the first attribute that is not a
		 * PermissionAttribute throws, so no partial list is ever returned.
		 */
		public static Collection getAttributes(Key mykey, String ownername)
		{
			ArrayList myrtn = new ArrayList();
			Iterator i = mykey.getAttributeIterator();
			while(i.hasNext())
			{
				Object myval = i.next();
				if(!(myval instanceof PermissionAttribute))
					throw new SettingRuntimeException.InvalidAttributeExpt(ownername + " Attribute is not of PermissionAttribute type");
				myrtn.add((PermissionAttribute) myval);
			}
			return myrtn;
		}

		public static void setAttributes(Key mykey, Collection myColl, String ownername)
		{
			// All existing attributes are removed first. An empty collection therefore leaves the
			// key with none, and a non-PermissionAttribute element throws after the earlier
			// elements have already been added.
			mykey.removeAllAttributes();
			for(Iterator i = myColl.iterator(); i.hasNext(); )
			{ 
				Object myval = i.next();
				if(!(myval instanceof PermissionAttribute))
					throw new SettingRuntimeException.InvalidAttributeExpt(ownername + " Attribute is not of PermissionAttribute type");
				mykey.addAttribute((PermissionAttribute) myval);
			}
		}		
//-----------------------------------------------------------------------------------------------------------------
//
//	Direct Value Methods in the setting
//
//-----------------------------------------------------------------------------------------------------------------
		
		public Value get(String sName)
		{
			// Linear scan in which i advances with the iterator; it returns the value at the index
			// of the first matching name.
			int i = 0;
			for(ListIterator lit = names.listIterator(); lit.hasNext(); i++)
				if(lit.next().equals(sName))
					return (Value)values.get(i);
			throw new SettingRuntimeException.ElementNotFoundExpt("Setting.get", "", sName);
		}

		public void add(String sName, Value vValue)
		{
			// Names are not checked for duplicates, so a name added twice keeps both entries, and
			// get and set only ever reach the first one.
			names.add(sName);
			values.add(vValue);
		}

		public void set(String sName, Value vValue)
		{
			// Replaces the value at the first matching index, or appends a new pair when no name
			// matches.
			int i = 0;
			for(ListIterator lit = names.listIterator(); lit.hasNext(); i++)
				if(lit.next().equals(sName))
				{
					values.set(i, vValue);
					return;
				}
			add(sName, vValue);
		}

		public void clear()
		{
			names.clear();
			values.clear();
		}
//-----------------------------------------------------------------------------------------------------------------
//
//	Key Methods in the setting
//
//-----------------------------------------------------------------------------------------------------------------
		/**
		 * @return Collection of key rootkeys in this Setting 
		 */
		public Collection getKeys() 
		{
			return keys;
		}

		/**
		 * @param mykeys The root keys to set.
		 */
		public void setKey(Collection mykeys) 
		{
			this.keys = mykeys;
		}

		/**
		 * return a list of rootkeys with the name sName or throw an exception
		 * @return List which contains Key objects, the Key objects have the name sName
		 */
		public List openRootKeys(String sName)
		{
			// Matches key names exactly and keeps the collection's order.
			ArrayList lKeys = new ArrayList();
			for(Iterator it = keys.iterator(); it.hasNext(); )
			{
				Key key = (Key)it.next();
				if(sName.equals(key.getName()))
					lKeys.add(key);
			}
			// An empty result is never returned; a name with no root key throws instead.
			if(lKeys.size() > 0)
				return lKeys;
			else 
				throw new SettingRuntimeException.ElementNotFoundExpt("[Setting.openRootKeys]", "", sName);
		}

		public void addRootKey(Key aKey) 
		{
			this.keys.add(aKey);
		}
		
		public void removeRootKey(Key aKey) 
		{
			this.keys.remove(aKey);
		}	

		/**
		 * Parsed root keys are appended to keys without clearing it, so reading two files
		 * accumulates the root keys of both.
		 */
		public void read(InputStream isSetting)
				throws IOException
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			try 
			{
				// external entities are not resolved
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();
				XMLHandler xh = new XMLHandler();
				sp.parse(isSetting, xh);
			}
			catch (SAXException se)
			{
				// Only the message is carried over into the IOException.
				throw new IOException(se.getMessage());
			}
			catch (Exception e) 
			{
				// This also turns parser configuration errors, IOExceptions from parse and runtime
				// exceptions thrown while parsing keys or values into a fresh IOException.
				throw new IOException(e.getMessage());
			}
		}

		public void read(File filSetting)
				throws IOException
		{
			InputStream isSetting = null;
			try
			{
				isSetting = new FileInputStream(filSetting);
				read(isSetting);
			}
			finally
			{
				// Closed in finally whether parsing succeeds or fails; an IOException from close
				// itself propagates to the caller.
				if ( isSetting != null ) isSetting.close();
			}
		}

		public void write(File filSetting) 
        {
			try
			{
	        // The inner try closes the file, and the outer catch also covers an IOException from
	        // close. sneakyThrow then rethrows that IOException unchanged, even though this method
	        // declares no checked exception.
	        OutputStream osSetting = null;
			try
			{
				osSetting = new FileOutputStream(filSetting);
		        write(osSetting);
			}
	        finally
	        {
		        if ( osSetting != null ) osSetting.close();
	        }
			}
			catch (IOException e)
			{
				throw sneakyThrow(e);
			}
		}

		private void writeDocument(Collection keys, OutputStream osSetting) 
        {
			try {
	            // The writer's UTF-8 encoding matches the encoding set on the Format below, so the
	            // XML declaration agrees with the bytes written.
	            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(osSetting, "UTF-8"));
	            // The root element is "Setting", the tag XMLHandler treats as the start of a file;
	            // writeKeyElements appends one element per root key under it.
	            Element elReport = new Element("Setting");
	            Document doc = new Document(elReport);	        
	            writeKeyElements(elReport, keys);
	            
	            // pretty-printed output with four-space indentation
	            Format fmtFormat = Format.getPrettyFormat();
	            fmtFormat.setIndent("    ");	            
	            fmtFormat.setEncoding("UTF-8");
	            XMLOutputter outputter = new XMLOutputter();
	            outputter.setFormat(fmtFormat);
	            outputter.output(doc, bw);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
		
		private void writeKeyElements(Element elReport, Collection colKeys)
		{
			for(Iterator i = colKeys.iterator(); i.hasNext(); )
			{
				Key mykey = (Key) i.next();
				mykey.write(elReport);
			}
		}

		// rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
		{
			// T is inferred as RuntimeException at the call sites, so the compiler asks for no
			// throws clause, and the erased cast lets the original checked exception pass at run
			// time. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so
			// the compiler sees that path end.
			throw (T) thrown;
		}

		//inner class
		class XMLHandler extends DefaultHandler
		{
			/**
			 * When a nested Key opens, the stack receives its enclosing Key; when a Value opens,
			 * it receives the previous currentValue, usually null. endElement pops in the reverse
			 * order, which relies on Key and Value tags being properly nested.
			 */
			private Stack openElements = new Stack();
			private Key currentKey = null;
			private Value currentValue = null;
			private Attribute currentAttribute = null;
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) 
					throws SAXException 
			{	
				// A Setting tag resets only the stack; keys already collected stay in keys.
				if("Setting".equals(qName))
				{
					openElements.clear();
				}
				else if("Key".equals(qName))
				{
					String sClassName = attributes.getValue("name");
					if(sClassName == null)
						throw new SAXException("[startElement] sClassName == null");

					// strip any prefix in front of the package name
					int ixdaria = sClassName.indexOf("com.ixdaria");
					// Strips only text before a non-zero match, e.g. "x.com.ixdaria.K" becomes
					// "com.ixdaria.K".
					if(ixdaria > 0)
						sClassName = sClassName.substring(ixdaria);
					Key key = null;
					try
					{ 	
						// Loading with initialize false runs no static initializer, so a named
						// class that is not a Key is rejected before Key.getInstance creates
						// anything.
						Class keyClass = Class.forName(sClassName, false, Key.class.getClassLoader());
						if(!Key.class.isAssignableFrom(keyClass))
							throw new SAXException("[Setting.DefaultHandler.startElement] sClassName='" + sClassName + "' is not a Key class");
						key = Key.getInstance(sClassName);
					}
					catch(ClassNotFoundException e)
					{
						throw new SAXException("[Setting.DefaultHandler.startElement] ClassNotFoundException for sClassName='" + sClassName + "'" + " Error='" + e.getMessage() + "'", e);
					}
					catch(InstantiationException e)
					{
						throw new SAXException("[Setting.DefaultHandler.startElement] InstantiationException for sClassName='" + sClassName + "'" + " Error='" + e.getMessage() + "'", e);
					}
					catch(IllegalAccessException e)
					{
						throw new SAXException("[Setting.DefaultHandler.startElement] IllegalAccessException for sClassName='" + sClassName + "'" + " Error='" + e.getMessage() + "'", e);
					}
					catch(SettingException e)
					{
						throw new SAXException("[Setting.DefaultHandler.startElement] SettingException for sClassName='" + sClassName + "'" + " Error='" + e.getMessage() + "'", e);
					}
				
					// After the key reads its own tag attributes, it becomes a root key when no
					// Key is open. Otherwise it is attached to the open Key as a subkey, and that
					// parent is pushed so endElement can restore it.
					key.parse(uri, localName, qName, attributes);
					//check if key has subkey or is root key
					if(currentKey == null)
						keys.add(key);
					else
					{
						currentKey.addSubKey(key);
						openElements.push(currentKey);
					}
					currentKey = key;
				}	
				else if("Value".equals(qName))
				{
					Value myval = null;
					String type = attributes.getValue("type");
					// The type attribute selects the subclass, for example type="long" gives a
					// LongValue. A missing type is null, matches no branch and ends in the
					// SAXException.
					if("binary".equals(type)) 
						myval = new BinaryValue(currentKey);
					else if("long".equals(type))
						myval = new LongValue(currentKey);
					else if("multi-string".equals(type))
						myval = new MultiStringValues(currentKey);
					else if("boolean".equals(type))
						myval = new BooleanValue(currentKey);
					else if("expand-string".equals(type))
						myval = new ExpandStringValue(currentKey);
					else if("string".equals(type))	
						myval = new StringValue(currentKey);
					else
						throw new SAXException("[Setting.DefaultHandler.startElement] Value type '" + type + "' not defined.");
					myval.parse(uri, localName, qName, attributes);

					// A Value tag with no open Key is rejected here.
					if(currentKey == null)
						throw new SAXException("[Setting.DefaultHandler.startElement] Adding value named '" + qName + "' to non-Key tag");
					currentKey.addValue(myval);
					// Pushes the previous value, which is null directly inside a Key, so that the
					// Value end tag restores it.
					openElements.push(currentValue);
					currentValue = myval;
				}
				else if("Attribute".equals(qName))
				{
					// Created with default fields and then filled by parse from the tag's
					// attributes.
					currentAttribute = new PermissionAttribute("",0,0,false, Byte.parseByte("0"),false);

					currentAttribute.parse(uri, localName, qName, attributes);
					// An open Value owns the attribute; otherwise the open Key does.
					Object key = currentValue != null ? currentValue : currentKey;
					if(key instanceof Key)
					{
						// An open Value adds to currentValue, otherwise an open Key adds to
						// currentKey, and with neither open the attribute is dropped.
						currentKey.addAttribute(currentAttribute);
					}
					else if(key instanceof Value)
						currentValue.addAttribute(currentAttribute);
				}
			}


			@Override
			public void endElement(String uri, String localName, String sName) 
			{
				if("Key".equals(sName))
				{
					try{	
						// onLoad runs only after the key's whole subtree has been parsed, and a
						// SettingException from it is ignored so that loading continues.
						currentKey.onLoad();	
					}catch(SettingException e) 
					{ };
					// Restores the enclosing key; an empty stack means a root key has just closed.
					if(openElements.isEmpty() == false)
						currentKey = (Key)openElements.pop();
					else
						currentKey = null;
				}
				else if("Value".equals(sName))
				{
					// Restores whichever value was open before this one, relying on this pop
					// matching the push made for the same Value tag.
					currentValue = (Value)openElements.pop();
				}
			}
			}
	}
