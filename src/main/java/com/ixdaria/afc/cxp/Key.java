/*
 * Holds one node of a settings tree: a named key with ordered lists of sub-keys, typed values and
 * attributes, plus flags that are read from and written to XML. parse fills the scalar fields from
 * SAX attributes, and children are attached through addSubKey, addValue and addAttribute. write
 * walks the node depth-first into JDOM elements after calling the prepareWrite hook. Name lookups
 * scan the lists in insertion order and use the first match; sub-key lookups throw
 * ElementNotFoundExpt on a miss, while getValue returns null. The updateXxx methods set, add or
 * retype a value, the typed getters throw InvalidValueTypeExpt on a type mismatch, and
 * getNestedKeys follows member-id links between keys to gather leaf keys.
 */
package com.ixdaria.afc.cxp;

import com.ixdaria.obs.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.xml.sax.Attributes;

/***
 * All key types must inherit from this class<br>
 * <br> 
 */
public class Key 
implements IKey, IConstants, IXMLable
{
	/**
	 * Every name lookup made by a parent matches on this field; the constructor rejects null, but
	 * setName and parse store whatever they are given.
	 */
	private String name;
	/**
	 * Sub-keys and values are Lists, so duplicate names are allowed and insertion order is kept;
	 * write emits children in that order, and lookups return the earliest match.
	 */
	private List subKeys;
	private List values;
	/**
	 * Declared as a Collection, but the constructor always builds an ArrayList, so attributes also
	 * keep insertion order.
	 */
	private Collection attributes;
	private String content;
	private boolean inheritParentAttribs;
	private boolean allowMultiple;
	/**
	 * Starts at -1 in the constructor; parse does not read it and write does not emit it.
	 */
	private int priority;


	/**
	 * write calls this hook before it reads any field, so an override can bring state up to date
	 * and have the change appear in the output.
	 */
	protected void prepareWrite()
	{
	// do nothing: subclass may override to do work before writing content
	}// prepareWrite

	/**
	 * The default does nothing; the declared InvalidValueTypeExpt lets overrides call the typed
	 * getters.
	 */
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
	// do nothing: subclass may override
	}// onLoad

	public Key(String sName)
	{
		// The counts 4, 16 and 4 only presize the sub-key, value and attribute lists; each list
		// still grows past them.
		this(sName, 4, 16, 4);
	}// constructor


	public Key(String nName, int nSubKeyCount, int nValueCount, int nAttribCount)
	{
		// The defaults are assigned before the null check, and the lists are created only once the
		// name is accepted.
		content = "";
		inheritParentAttribs = false;
		allowMultiple = false;
		priority = -1;
		if(nName == null)
		{
			throw new SettingRuntimeException.InvalidValueExpt("[Key.<init>] sName cannot be null");
		} 
		else
		{
			name = nName;
			subKeys = new ArrayList(nSubKeyCount);
			values = new ArrayList(nValueCount);
			attributes = new ArrayList(nAttribCount);
			return;
		}
	}// constructor


	public static Key getInstance(String sClassName)
		throws SettingException, ClassNotFoundException, IllegalAccessException,
			InstantiationException
	{
		// Class.newInstance needs an accessible no-argument constructor; Key declares only
		// constructors with arguments, so the named class must be a subclass that adds one, or
		// InstantiationException or IllegalAccessException is thrown.
		Class c = Class.forName(sClassName);
		Object oKey = c.newInstance();
		// A class that is not a Key is still instantiated before SettingException is thrown.
		if(oKey instanceof Key)
			return (Key)oKey;
		else
			throw new SettingException("[Key.getInstance] '" + sClassName + "' is not of type Key");
	}// getInstance


	/**
	 * Open the sub-key with sPath path
	 * Example:
	 * Assume the settingtree is of the following
	 * <Key name="A">
	 *  <Key name="B">
	 * 	 <Key name="C">
	 * 	 </Key>
	 *  </Key>
	 * </Key>
	 * 
	 * Assume keyA refers to <Key name="A">.
	 * The calling of Key.openKey(keyA,"B/C") would return <Key name="C">
	 * @param keyRoot Root Key
	 * @param sPath Path of the subkey, separated by "/"
	 * @return Subkey
	 */
	public static Key openKey(Key keyRoot, String sPath)
	{
		String[] as = StringUtil.split(sPath, "/");
		Key k = keyRoot;
		// When split yields null the loop is skipped and keyRoot itself is returned.
		for(int i = 0; as != null && i < as.length; i++)
		{
			// Each segment resolves to the first sub-key with that name; a missing segment throws
			// ElementNotFoundExpt partway down the path.
			k = k.getSubKey(as[i]);
		}

		return k;
	}// openKey


	public void parse(String sNamespace, String sLocalName, String sQName, Attributes attribs)
	{
		// Missing XML attributes leave name and content null, and each flag is true only for the
		// exact string "Y".
		setName(attribs.getValue("name"));
		setInheritParentAttribs("Y".equals(attribs.getValue("inheritParentAttribute")));
		setContent(attribs.getValue("content"));
		setAllowMultiple("Y".equals(attribs.getValue("allowMultiple")));
	}// parse


	public void write(Element eParent)
	{
		// Runs first so that subclass adjustments are reflected in the fields written below.
		prepareWrite();
		Element eKey = new Element("Key");
		// A null or empty name is left off the element.
		if(name != null && !"".equals(name))
			eKey.setAttribute(new org.jdom.Attribute("name", name));
		// Only written when true, so the value is always "Y"; on parse, an absent attribute reads
		// back as false.
		if(inheritParentAttribs)
			eKey.setAttribute(new org.jdom.Attribute("inheritParentAttribute", inheritParentAttribs ? "Y" : "N"));
		if(content != null)
			eKey.setAttribute(new org.jdom.Attribute("content", content));
		// Unlike the other flag, allowMultiple is always written, as "Y" or "N".
		eKey.setAttribute(new org.jdom.Attribute("allowMultiple", allowMultiple ? "Y" : "N"));
		// Children go out as attributes, then values, then sub-keys; each sub-key recurses through
		// its own write.
		Iterator attribIterator = attributes.iterator();
		while(attribIterator.hasNext()) 
		{
			Attribute a = (Attribute)attribIterator.next();
			a.write(eKey);
		}
		Iterator valueIterator = values.iterator();
		while(valueIterator.hasNext()) 
		{
			Value v = (Value)valueIterator.next();
			v.write(eKey);
		}
		Iterator keyIterator = subKeys.iterator();
		while(keyIterator.hasNext()) 
		{
			Key k = (Key)keyIterator.next();
			k.write(eKey);
		}
		// The element is attached to the parent only once all of its children are complete.
		eParent.addContent(eKey);
	}// write


	public int compareTo(Object obj)
	{
		try
		{
			Key k = (Key)obj;
			// Orders keys by name with String.compareTo, so "A" against "B" gives a negative
			// number.
			return name.compareTo(k.name);
		}
		catch(ClassCastException e)
		{
			// Any non-Key argument gives -1, whichever side it is on.
			return -1;
		}
	}// compareTo


	public String getName()
	{
		return name;
	}// getName


	public void setName(String sName)
	{
		name = sName;
	}// setName


	public boolean isInheritParentAttribs()
	{
		return inheritParentAttribs;
	}// isInheritParentAttribs


	public void setInheritParentAttribs(boolean pInheritParentAttribute)
	{
		inheritParentAttribs = pInheritParentAttribute;
	}// setInheritParentAttribs


	public String getContent()
	{
		return content;
	}// getContent
	
	public void setContent(String sContent)
	{
		content = sContent;
	}// setContent
	
	public boolean isAllowMultiple()
	{
		return allowMultiple;
	}// isAllowMultiple()

	public void setAllowMultiple(boolean bAllowMultiple)
	{
		allowMultiple = bAllowMultiple;
	}// setAllowMultiple()

	public int getPriority()
	{
		return priority;
	}// getPriority

	public void setPriority(int nPriority)
	{
		priority = nPriority;
	}// setPriority


	/**
	 * Add a subkey to this key.
	 * @param k Key to be added
	 */
	public void addSubKey(Key k)
	{
		subKeys.add(k);
	}// addSubKey


	public Collection getSubKeys()
	{
		return subKeys;
	}// getSubKeys


	public boolean existsSubKey(String sName)
	{
		// Linear scan that stops at the first sub-key whose name equals sName.
		Iterator i = subKeys.iterator();
		do
		{
			if(!i.hasNext())
				break;
			Key k = (Key)i.next();
			if(k.getName().equals(sName))
				return true;
		} while(true);
		return false;
	}// existsSubKey


	public List getSubKeys(String sName)
	{
		ArrayList sl = new ArrayList();
		Key k;
		for(Iterator i = subKeys.iterator(); i.hasNext(); )
		{
			k = (Key)i.next();
			if(k.getName().equals(sName))
				sl.add(k);
		}

		// An empty result is reported by throwing, not by returning an empty list.
		if(sl.size() > 0)
			return sl;
		else
			throw new SettingRuntimeException.ElementNotFoundExpt("[Key.getSubKeys]",
				name, sName);
	}// getSubKeys


	public Key getSubKey(String sName)
	{
		// Returns the earliest sub-key with the name; later duplicates are reachable only through
		// getSubKeys.
		Iterator i = subKeys.iterator();

		Key key;
		do
		{
			if(!i.hasNext())
				break;
			key = (Key)i.next();
			if(!key.getName().equals(sName))
				continue;
			return key;
		} while(true);

		throw new SettingRuntimeException.ElementNotFoundExpt("[Key.getSubKey]",
			name, sName);
	}// getSubKey


	public List removeSubKeys(String sKeyName)
	{
		// getSubKeys throws when nothing matches, so this never returns an empty list. It returns
		// its own list, so removing from subKeys during the loop does not disturb the iteration.
		List keys = getSubKeys(sKeyName);
		Key k;
		// The update clause runs removeSubKey(k) after the body has assigned k from the iterator.
		for(Iterator i = keys.iterator(); i.hasNext(); removeSubKey(k))
			k = (Key)i.next();

		return keys;
	}// removeSubKeys


	/**
	 * Remove the first subkey with the given name.
	 * @param sKeyName - Name of the subkey to remove
	 * @return Key removed
	 */
	public Key removeSubKey(String sKeyName)
	{
		Key keyOut = getSubKey(sKeyName);
		removeSubKey(keyOut);
		return keyOut;
	}// removeSubKey


	/**
	 * Remove a subkey from the list
	 * @param key Subkey to be removed
	 */
	public void removeSubKey(Key key)
	{
		// List.remove drops the first element equal to key; if there is none, ElementNotFoundExpt
		// is thrown.
		if(subKeys.remove(key))
			return;
		else
			throw new SettingRuntimeException.ElementNotFoundExpt("[Key.removeSubKey]",
				name, key.getName());
	}// removeSubKey


	public int getSubKeysSize()
	{
		return subKeys.size();
	}// getSubKeysSize


	public void addValue(Value value)
	{
		values.add(value);
	}// addValue


	public void clearValues()
	{
		values.clear();
	}// clearValues


	public void removeValues(String sName)
	{
		// Works on a copy of the matches so that removing from values cannot disturb the loop; no
		// match removes nothing and does not throw.
		ArrayList vl = new ArrayList(getValues(sName));
		for(int i = 0; i < vl.size(); i++)
		{
			Value value = (Value)vl.get(i);
			removeValue(value);
		}

	}// removeValues


	public void removeValue(String sName)
	{
		// A missing name gives null, and removing null leaves the list unchanged unless it holds a
		// null entry.
		Value v = getValue(sName);
		removeValue(v);
	}// removeValue


	public void removeValue(Value v)
	{
		values.remove(v);
	}// removeValue


	public Value getValue(String sName)
	{
		Iterator i = values.iterator();
		do
		{
			if(!i.hasNext())
				break;
			Value v = (Value)i.next();
			// sName must not be null; values with a null name never match.
			if(sName.equals(v.getName()))
				return v;
		} while(true);
		return null;
	}// getValue


	public Collection getValues()
	{
		// Returns the live list, so changes by the caller alter this key.
		return values;
	}// getValues


	public Collection getValues(String sName)
	{
		ArrayList vl = new ArrayList();
		Value v;
		for(Iterator i = values.iterator(); i.hasNext(); )
		{
			v = (Value)i.next();
			if(sName.equals(v.getName()))
				vl.add(v);
		}

		return vl;
	}// getValues


	public int getValueSize()
	{
		return values.size();
	}// getValueSize


	public void addAttribute(Attribute attrib)
	{
		attributes.add(attrib);
	}// addAttribute


	public void removeAttribute(Attribute attrib)
	{
		attributes.remove(attrib);
	}// remove Attribute


	public Iterator getAttributeIterator()
	{
		return attributes.iterator();
	}// getAttributeIterator


	public int getAttrbibuteSize()
	{
		return attributes.size();
	}// getAttrbibuteSize


	public void removeAllAttributes()
	{
		attributes.clear();
	}// removeAllAttributes


	public void read(InputStream in)
	{
	}// read


	public void close()
	{
	}// close


	/**
	 * Only the children are emptied; name, content, flags and priority are kept.
	 */
	public void clear()
	{
		subKeys.clear();
		values.clear();
		attributes.clear();
	}// clear


	public void validate()
		throws SettingException
	{
	}// validate



	public Collection getNestedValues(){
		
		ArrayList list = new ArrayList();
		
		for(Iterator vit = values.iterator();vit.hasNext();){
			
			Value aval = (Value)vit.next();
			
			// Substring match, so a name such as "x-opt-nested-member-id-value-2" counts as
			// nested.
			if(aval.getName().indexOf("opt-nested-member-id-value")!=-1){
				
				list.add(aval);
				
			}
		}
		return list;	
	}
	
	// return is a collection of keys that are nested under the key	
	public Collection getNestedKeys(Collection skeys){
		
		ArrayList lst = new ArrayList();
		
		// Each call starts with a fresh visited set, so results from earlier calls do not carry
		// over.
		this.collectNestedKeys(lst,new HashSet(),skeys);
		
		return lst;
	}
	
	/**
	 * For each nested id value on this key, finds every key in srckeys that it refers to. A key
	 * that has nested values of its own is followed recursively, while a key without them is
	 * collected as a leaf.
	 */
	private void collectNestedKeys(ArrayList nestedkeys, Set foundKeys, Collection srckeys){
				
		
		//find/list out whether they are nested
		
		// get nested member values
		ArrayList vals = new ArrayList(this.getNestedValues());
		
		
		
		
		// if there is nested value exists then the following code have to be run
		
		for(int i=0;i<vals.size();i++){
			
			// Each nested value is cast to StringValue; a nested value of any other type throws
			// ClassCastException.
			StringValue stringnestedidvalue = (StringValue)vals.get(i);
			
			for(Iterator it = srckeys.iterator();it.hasNext();){
				
				Key okey = (Key)it.next();
				
				
				// Both rsv lookups read this key's values, not those of okey, so a candidate
				// passes only when its name equals this key's rsv-member-key string.
				Value checkval = this.getValue("rsv-member-key");
				
				if(checkval==null){
					continue;
				} 
				else if(!(checkval instanceof StringValue)){
					continue;
				}
				
				StringValue stringval = (StringValue)checkval;
				
				if(!okey.getName().equals(stringval.getValue())){
					continue;
				}
					
				
				Value fieldvalue = this.getValue("rsv-member-id-field");
				
				if(fieldvalue==null){
					continue;
				} 
				else if(!(fieldvalue instanceof StringValue)){
					continue;
				}
				
				String field = ((StringValue)fieldvalue).getValue();
				
				// rsv-member-id-field names the value on the candidate that holds its id.
				Value checkidvalue = okey.getValue(field);
				
				
				// if the id value didnt match then go to another key
				if(checkidvalue==null){
					continue;
				} 
				else if(!(checkidvalue instanceof StringValue)){
					continue;
				}
				
				StringValue stringcheckidvalue = (StringValue)checkidvalue;
				
				// Example: this key holds nested id "7", rsv-member-key "B" and
				// rsv-member-id-field "id"; a source key named "B" whose "id" value is "7"
				// matches.
				if((stringcheckidvalue.getValue()).equals(stringnestedidvalue.getValue())){
					
					// it is nested under the current guiid hit this part
					
					if(okey.getNestedValues()!=null && okey.getNestedValues().size()>0){
						
						// if there is any nested value then the key has nested key inside 
					
						
						// skip keys that were already visited
						if(foundKeys.contains(okey)){
							// The visited check guards only keys that have nested values, which
							// stops cycles; a leaf matched by several ids is added once for each
							// match.
							continue;
						
						}
						
						foundKeys.add(okey);
						
						
						// call recursion to check the nested keys
						okey.collectNestedKeys(nestedkeys,foundKeys,srckeys);
					} else{
						// the key doesnt have nest under it so it is an ordinary key and should be added
						nestedkeys.add(okey);
					}
				}
				
			}
		}
	}
	
	/**
	 * Only the first value with the name is touched: a missing one is created, one of another type
	 * is replaced, and a matching type is updated in place. The other updateXxx methods follow the
	 * same steps for their own types.
	 */
	public void updateValue(String sName, String sValue){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new StringValue(this,sName,sValue));
			 return;
		}
		 
		if(!(value instanceof StringValue)){
			// Replacing a value removes it and then appends the new one, so it moves to the end of
			// the list and later writes emit it there.
			removeValue(value);
			addValue(new StringValue(this,sName,sValue));
			return;
		}
		
		((StringValue)value).setValue(sValue);
	}
	
	public void updateValue(String sName, long nValue){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new LongValue(this,sName,nValue));
			 return;
		}
		 
		if(!(value instanceof LongValue)){
			removeValue(value);
			addValue(new LongValue(this,sName,nValue));
			return;
		}
		
		((LongValue)value).setData(nValue);
	}
	
	public void updateValue(String sName, boolean bValue){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new BooleanValue(this,sName,bValue));
			 return;
		}
		 
		if(!(value instanceof BooleanValue)){
			removeValue(value);
			addValue(new BooleanValue(this,sName,bValue));
			return;
		}
		
		((BooleanValue)value).setData(bValue);
	}
	
	public void updateValue(String sName, byte[] btData){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new BinaryValue(this,sName,btData));
			 return;
		}
		 
		if(!(value instanceof BinaryValue)){
			removeValue(value);
			addValue(new BinaryValue(this,sName,btData));
			return;
		}
		
		((BinaryValue)value).setData(btData);
	}
	
	public void updateExpandStringValue(String sName, String str){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new ExpandStringValue(this,sName,str));
			 return;
		}
		 
		if(!(value instanceof ExpandStringValue)){
			removeValue(value);
			addValue(new ExpandStringValue(this,sName,str));
			return;
		}
		
		((ExpandStringValue)value).setData(str);
	}
	
	public void updateMultiStringValue(String sName, List multistr){
		Value value = getValue(sName);
		
		if(value==null){
			 addValue(new MultiStringValues(this,sName,multistr));
			 return;
		}
		 
		if(!(value instanceof MultiStringValues)){
			removeValue(value);
			addValue(new MultiStringValues(this,sName,multistr));
			return;
		}
		
		((MultiStringValues)value).setValues(multistr);
	}
	
	public String getStringValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		Value value = getValue(sCompName);
		
		// instanceof is false for null, so a missing value also throws InvalidValueTypeExpt here,
		// as it does in the binary, boolean, multi-string and expand-string getters.
		if ( !( value instanceof StringValue ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getStringValue] Value '" + sCompName + "' is not of type StringValue");
		
		StringValue sv = (StringValue) value;
		return sv == null ? null : sv.getValue();
	}// getStringValue
	
	public long getLongValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		// A missing value gives 0.
		return getLongValue(sCompName, 0L);
	}// getLongValue

	public long getLongValue(String sCompName, long nDefaultValue)
	throws SettingException.InvalidValueTypeExpt
	{
		Value value = getValue(sCompName);
		
		// Unlike the other getters, a missing value is allowed here and yields nDefaultValue; only
		// a value of the wrong type throws.
		if ( value != null && !( value instanceof LongValue ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getLongValue] Value '" + sCompName + "' is not of type LongValue");
		
		LongValue sv = (LongValue) value;
		return sv == null ? nDefaultValue : sv.getData();
	}// getLongValue

	public byte[] getBinaryValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		Value value = getValue(sCompName);

		if ( !( value instanceof BinaryValue ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getBinaryValue] Value '" + sCompName + "' is not of type BinaryValue");

		BinaryValue btv = (BinaryValue) value;
		return btv == null ? null : btv.getData();
	}// getBinaryValue

	public boolean getBooleanValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		Value value = getValue(sCompName);

		if ( !( value instanceof BooleanValue ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getBooleanValue] Value '" + sCompName + "' is not of type BooleanValue");

		BooleanValue bv = (BooleanValue) value;
		return bv == null ? false : bv.getData();
	}// getBooleanValue


	public List getMultiStringValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		Value value = getValue(sCompName);
		
		if ( !( value instanceof MultiStringValues ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getMultiStringValue] Value '" + sCompName + "' is not of type MultiStringValue");
		
		MultiStringValues msv = (MultiStringValues) value;
		return msv == null ? null : msv.getValues();
		
	}// getMultiStringValue
	
	
	public String getExpandStringValue(String sCompName)
	throws SettingException.InvalidValueTypeExpt
	{
		// getValue is called twice, so the list is scanned twice for the same name.
		if ( !( getValue(sCompName) instanceof ExpandStringValue ) )
			throw new SettingException.InvalidValueTypeExpt(
				"[Key.getExpandStringValue] Value '" + sCompName + "' is not of type ExpandStringValue");
		
		ExpandStringValue esv = (ExpandStringValue) getValue(sCompName);
		return esv == null ? null : esv.getData();
	}// getExpandStringValue
}
