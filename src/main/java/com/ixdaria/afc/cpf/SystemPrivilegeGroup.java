package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.StringValue;
import com.ixdaria.afc.cxp.Value;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <pre>
 * SystemPrivilegeGroup class represents a system privilege group setting.
 * <pre>
 *
 * @see Key
 */
public class SystemPrivilegeGroup extends Key implements IGroupable, Comparable {

    /**
     * Instantiates a new system privilege group.
     */
    public SystemPrivilegeGroup() {
        super("com.ixdaria.afc.cpf.SystemPrivilegeGroup");
    }
    
    /**
     * Getters read straight from the stored values and return null when a key is missing or not a
     * string.
     */
    public String getId() {
        Value value = getValue("rsv-id");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }
    
    public String getAdminLoginName() {
        Value value = getValue("rsv-admin-loginName");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }
    
    public String getMemberIdField() {
        Value value = getValue("rsv-member-id-field");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }
    
    public String getMemberKey() {
        Value value = getValue("rsv-member-key");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }

    /**
     * Gets the nested member id values.
     *
     * @return Nested member id values
     */
    public Collection getNestedMemberIdValues() {
        // Reads the nested members by number from 1 and stops at the first gap.
        Collection values = new ArrayList();
        for (int i = 0; ;i++) {
            Value value = getValue("opt-nested-member-id-value" + "-" + Integer.toString(i + 1));
            if (value == null || !(value instanceof StringValue))
                break;
            values.add(((StringValue)value).getValue());
        }
        return values;
    }
    
    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj The reference object with which to compare.
     * @return Priviledge <code>true</code> if this object is the same as the obj argument; <code>false</code> otherwise.
     *
     * @see #compareTo
     */
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    /**
     * Returns a hash code value for the object. This method is supported for the benefit of hashtables such as those provided
     * by <code>java.util.Hashtable</code>.
     *
     * @hint hashCode should return the same value as sID's hashCode
     *
     * @return Hash code of this object.
     */
    public int hashCode() {
        return this.getId() == null ? -1 : this.getId().hashCode();
    }

    /**
     * Compares this SystemPrivilegeGroup to the specified object by comparing ID.
     *
     * @param obj The object to be compared
     * @return When this object is greater than obj, returns an integer value greater than 0; when the two objects are equivalent, returns 0; and when this
     *         object is less than obj, returns an integer value smaller than 0.
     * @see Comparable
     */
    public int compareTo(Object obj) {
        // Orders by id with nulls first; a foreign type returns -1.
        if ( obj == null ) {
            return 1;
        }
        else {
            try {
                SystemPrivilegeGroup other = (SystemPrivilegeGroup) obj;
                if ( this.getId() == null && other.getId() == null )
                    return 0;
                else if ( this.getId() == null )
                    return -1;
                else if ( other.getId() == null )
                    return 1;
                else
                    return this.getId().compareTo(other.getId());
            }
            catch (ClassCastException ex) {
                return -1;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void validate()
        throws SettingException {
        // Prefix namespace match. Empty strings are rejected for all four text fields.
        if ( !this.getName().startsWith("com.ixdaria.afc.cpf.SystemPrivilegeGroup") )
            throw new SettingException("Namespace must start with com.ixdaria.afc.cpf.SystemPrivilegeGroup");
        else if ( this.getId() == null || "".equals(this.getId()) )
            throw new SettingException("sID cannot be null");
        else if ( this.getAdminLoginName() == null || "".equals(this.getAdminLoginName()) )
            throw new SettingException("sAdminLoginName cannot be null");
        else if ( this.getMemberKey() == null || "".equals(this.getMemberKey()) )
            throw new SettingException("sMemberKey cannot be null");
        else if ( this.getMemberIdField() == null || "".equals(this.getMemberIdField()) )
            throw new SettingException("sMemberIDField cannot be null");
        else if ( this.getNestedMemberIdValues() == null || this.getNestedMemberIdValues().size() < 0 )
            throw new SettingException("NestedMemberIDValues cannot be null");
    }
}
