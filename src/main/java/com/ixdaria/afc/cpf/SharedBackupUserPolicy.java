package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

/**
 * <pre>
 * SharedBackupUserPolicy class represents a 'shared backup user' setting.
 * <pre>
 * 
 * @see Policy
 */
public class SharedBackupUserPolicy extends Policy {
    /**
     * Kept as a field and written to rsv-enable only in prepareWrite.
     */
    private boolean enable;

    /**
     * Default <code>SharedBackupUserPolicy</code> constructor.
     */
    public SharedBackupUserPolicy() {
        // The defaults are an empty id, the name "Shared Backup User", an empty option and
        // disabled.
        this("", false);
    }

    /**
     * Constructor for <code>SharedBackupUserPolicy</code> that sets the <code>ID</code> and the <code>enable</code> value in the constructor.
     *
     * @param id     ID to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param enable value indicating if the <code>SharedBackupUserPolicy</code> should be enabled or disabled
     */
    public SharedBackupUserPolicy(String id, boolean enable) {
        this(id, "Shared Backup User", enable);
    }

    /**
     * Constructor for <code>SharedBackupUserPolicy</code> that sets the <code>ID</code>, <code>policyName</code>, and the <code>enable</code> value in the constructor.
     *
     * @param id         ID to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param policyName name to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param enable     value indicating if the <code>SharedBackupUserPolicy</code> should be enabled or disabled
     */
    public SharedBackupUserPolicy(String id, String policyName, boolean enable) {
        this(id, policyName, "", enable);
    }

    /**
     * Constructor for <code>SharedBackupUserPolicy</code> that sets the <code>ID</code>, <code>policyName</code>, <code>policyOption</code>, and the <code>enable</code>
     * value in the constructor.
     *
     * @param id           ID to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param policyName   name to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param policyOption policy options to be used for the <code>SharedBackupUserPolicy</code> setting
     * @param enable       value indicating if the <code>SharedBackupUserPolicy</code> should be enabled or disabled
     */
    public SharedBackupUserPolicy(String id, String policyName, String policyOption, boolean enable) {
        // Every constructor ends here. The name is fixed to the class name, which validate
        // requires exactly, and multiple values are not allowed.
        super(SharedBackupUserPolicy.class.getName());
        this.setId(id);
        this.setPolicyName(policyName);
        this.setPolicyOption(policyOption);
        this.setAllowMultiple(false);
        this.enable = enable;
    }

    /**
     * Gets the enable property.
     *
     * @return the enable property
     */
    public boolean getEnable() {
        return enable;
    }

    /**
     * Sets the enable property.
     *
     * @param enable the new enable property
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * {@inheritDoc}
     */
    public void validate()
        throws SettingException {
        // Requires the exact class name and non-null fields, but empty strings pass.
        if ( !this.getName().equals(SharedBackupUserPolicy.class.getName()) )
            throw new SettingException("Namespace must be " + SharedBackupUserPolicy.class.getName());
        else if ( this.getId() == null )
            throw new SettingException("sID cannot be null");
        else if ( this.getPolicyName() == null )
            throw new SettingException("sPolicyName cannot be null");
        else if ( this.getPolicyOption() == null )
            throw new SettingException("sPolicyOption cannot be null");
    }


    /**
     * {@inheritDoc}
     */
    protected void prepareWrite() {
        // Only these four keys are written, so prepareWrite and onLoad must stay key-for-key
        // matched.
        clearValues();
        updateValue("rsv-id", this.getId());
        updateValue("rsv-name", this.getPolicyName());
        updateValue("rsv-option", this.getPolicyOption());
        updateValue("rsv-enable", this.getEnable());
    }

    /**
     * {@inheritDoc}
     */
    protected void onLoad()
        throws SettingException.InvalidValueTypeExpt {
        this.setId(getStringValue("rsv-id"));
        this.setPolicyName(getStringValue("rsv-name"));
        this.setPolicyOption(getStringValue("rsv-option"));
        // getBooleanValue is called without a default here, so a missing rsv-enable may fail the
        // load.
        this.setEnable(getBooleanValue("rsv-enable"));
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj The reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     * @see #compareTo
     */
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    /**
     * Returns a hash code value for the object. This method is supported for the benefit of hashtables such as those provided by java.util.Hashtable.
     * 
     * @@hint hashCode should return the same value as sID's hashCode
     * 
     * @return Hash code of this object.
     */
    public int hashCode() {
        // Hashes by id only, which matches compareTo; a null id gives -1.
        return this.getId() == null ? -1 : this.getId().hashCode();
    }


    /**
     * Compares this object to the specified object by comparing ID.
     *
     * @param obj The object to be compared
     * @return When this object is greater than obj, returns an integer value greater than 0; when the two objects are equivalent, returns 0; and when this object is less than obj, returns an integer value smaller than 0.
     *
     * @see Comparable
     */
    public int compareTo(Object obj) {
        // Orders by id with nulls first. Non-policy arguments return -1, so equals gives false for
        // them.
        if ( obj == null ) {
            return 1;
        }
        else {
            try {
                SharedBackupUserPolicy other = (SharedBackupUserPolicy) obj;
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

}
