package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.StringValue;
import com.ixdaria.afc.cxp.Value;

/**
 * <pre>
 * Privilege class represents a privilege setting.
 * <pre>
 *
 * @see Key
 */
public class Privilege extends Key implements IGroupable, Comparable {
    public Privilege() {
        super("com.ixdaria.afc.cpf.Privilege");
    }
    
    public String getId() {
        Value value = getValue("rsv-id");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }

    /**
     * Returns the name of the privilege.
     *
     * @return Name of the privilege
     */
    public String getPrivilegeName() {
        Value value = getValue("rsv-privilege-name");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
    }

    /**
     * Returns the privilege value.
     *
     * @return Privilege value
     */
    public String getPrivilege() {
        Value value = getValue("rsv-privilege");
        if ( value instanceof StringValue )
            return ((StringValue)value).getValue();
        else
            return null;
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
        // Equality depends only on the id, so it matches hashCode and compareTo.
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
        // A null id hashes to -1, so every privilege without an id lands in the same bucket.
        return this.getId() == null ? -1 : this.getId().hashCode();
    }

    /**
     * Compares this Privilege to the specified object by comparing ID.
     *
     * @param obj The object to be compared
     * @return When this object is greater than obj, returns an integer value greater than 0; when the two objects are
     *         equivalent, returns 0; and when this object is less than obj, returns an integer value smaller than 0.
     * @see Comparable
     */
    public int compareTo(Object obj) {
        // Ordering is null first: null arguments sort below this object, and null ids sort below
        // non-null ids.
        if ( obj == null ) {
            return 1;
        }
        else {
            try {
                Privilege other = (Privilege) obj;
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
                // A non-Privilege argument returns -1 instead of throwing, so equals with any
                // other type gives false.
                return -1;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void validate()
        throws SettingException {
        // The name only has to start with the class name, so suffixed names pass. Empty strings
        // are rejected just like null ones.
        if ( !this.getName().startsWith("com.ixdaria.afc.cpf.Privilege") )
            throw new SettingException("Namespace must start with com.ixdaria.afc.cpf.Privilege");
        else if ( this.getId() == null || "".equals(this.getId()) )
            throw new SettingException("sID cannot be null");
        else if ( this.getPrivilegeName() == null || "".equals(this.getPrivilegeName()) )
            throw new SettingException("sPrivilegeName cannot be null");
        else if ( this.getPrivilege() == null || "".equals(this.getPrivilege()) )
            throw new SettingException("sPrivilege cannot be null");
    }
}
