/*
 * Holds an ID and a list of LanguageBean objects, storing for each language one boolean value,
 * named rsv- plus the bean's value, that records whether it is shown. prepareWrite writes the ID
 * and one value per bean. onLoad either builds the list from the supported languages Resource
 * reports or, when a list already exists, refreshes only the shown flag of each bean in it.
 * Equality, hashing and ordering use the ID only, and validate needs the namespace prefix, an ID
 * and a non-empty list.
 */
package com.ixdaria.rdr.core.key.rdr;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.rdr.www.Resource;
import com.ixdaria.rdr.www.system.config.EditServerConfigForm.LanguageBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Language extends Key implements Comparable
{
	// Attributes
	private String languageId;
	/**
	 * Holds LanguageBean objects; prepareWrite and onLoad cast every element, so any other type
	 * throws ClassCastException there.
	 */
	private Collection languages;

	// Object Constructors
	public Language()
	{
		this("com.ixdaria.rdr.core.key.rdr.Language");
	}

	protected Language(String namespace)
	{
		super(namespace);
	}

	public Language(Language language)
	{
		// Copies the ID and the language list.
		this(language.languageId, language.languages);
	}

	public Language(String languageId, Collection languages)
	{
		super("com.ixdaria.rdr.core.key.rdr.Language");

		this.languageId = languageId;
		// Copying into a new ArrayList keeps later changes to the caller's collection out of this
		// key; a null argument throws NullPointerException.
		this.languages = new ArrayList(languages);
	}

	// Attribute Access Methods
	public String getID()
	{
		return this.languageId;
	}

	public void setID(String languageId)
	{
		this.languageId = languageId;
	}

	public Collection getLanguages()
	{
		// Returns the internal list itself, so changes made through it reach what prepareWrite
		// writes.
		return this.languages;
	}

	public void setLanguages(Collection languages)
	{
		this.languages = new ArrayList(languages);
	}

	// Framework Methods
	@Override
	protected void prepareWrite()
	{
		this.clearValues();

		this.updateValue("rsv-id", this.languageId);

		for (Iterator iterator = this.languages.iterator(); iterator.hasNext();)
		{
			LanguageBean bean = (LanguageBean) iterator.next();
			// One boolean per bean, so two beans with the same value write to the same name and
			// the later one wins.
			this.updateValue("rsv-" + bean.getValue(), bean.getShown());
		}
	}

	@Override
	protected void onLoad() throws SettingException.InvalidValueTypeExpt
	{
		this.languageId = this.getStringValue("rsv-id");

		// A null or empty list, as after the default constructor, is rebuilt from every supported
		// language with its shown flag read from storage; otherwise only the existing beans are
		// updated, so languages Resource adds later are not picked up.
		if (this.languages == null || this.languages.isEmpty())
		{
			this.languages = new ArrayList();

			String[] languages = Resource.getSupportLanguages();
			for (int i = 0; i < languages.length; i++)
				this.languages.add(new LanguageBean(Resource.getLanguagePropertyName(languages[i]), languages[i], this.getBooleanValue("rsv-" + languages[i]), true));
		}
		else
		{
			for (Iterator iterator = this.languages.iterator(); iterator.hasNext();)
			{
				LanguageBean languageBean = (LanguageBean) iterator.next();
				// A missing or non-boolean value throws InvalidValueTypeExpt out of onLoad,
				// leaving earlier beans already updated.
				languageBean.setShown(this.getBooleanValue("rsv-" + languageBean.getValue()));
			}
		}
	}

	// Object Methods
	@Override
	public boolean equals(Object obj)
	{
		return this.compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return (this.languageId == null) ? -1 : this.languageId.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		if(!(obj instanceof Language))
			return -1;

		Language language = (Language)obj;

		if(this.languageId == null)
			return (language.languageId == null) ? 0 : -1;

		if(language.languageId == null)
			return 1;

		return this.languageId.compareTo(language.languageId);
	}

	// Setting Override
	@Override
	public void validate() throws SettingException
	{
		if(!this.getName().startsWith("com.ixdaria.rdr.core.key.rdr.Language"))
			throw new SettingException("Namespace must start with com.ixdaria.rdr.core.key.rdr.Language");

		if(this.languageId == null)
			throw new SettingException("sID cannot be null");

		// An empty list fails, so the key cannot be validated before languages are set or loaded.
		if(this.languages == null || this.languages.isEmpty())
			throw new SettingException("cLanguages cannot be null or empty");
	}
}
