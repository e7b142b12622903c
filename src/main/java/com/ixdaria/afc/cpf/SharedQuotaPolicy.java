package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

/**
 * <pre>
 * SharedQuotaPolicy class represents a 'shared quota' setting.
 * <pre>
 * 
 * @see Policy
 */
public class SharedQuotaPolicy extends Policy {
    private boolean enable;
    private long sharedQuota;
    private long maxPercentage;

    /**
     * Default <code>SharedQuotaPolicy</code> constructor.
     */
    public SharedQuotaPolicy() {
        // The defaults are an empty id, disabled, and a quota and percentage of 0.
        this("", false, 0, 0);
    }

    /**
     * Constructor for <code>SharedQuotaPolicy</code> that sets the <code>ID</code>, <code>enable</code> and <code>sharedQuota</code> value in the constructor.
     *
     * @param id            ID to be used for the <code>SharedQuotaPolicy</code> setting
     * @param enable        value indicating if the <code>SharedQuotaPolicy</code> should be enabled or disabled
     * @param sharedQuota   to be used for the <code>SharedQuotaPolicy</code> setting
     * @param maxPercentage to be used for the <code>SharedQuotaPolicy</code> setting
     */
    public SharedQuotaPolicy(String id, boolean enable, long sharedQuota, long maxPercentage) {
        // The default name is "Shared Group Quota", and the option defaults to an empty string.
        this(id, "Shared Group Quota", enable, sharedQuota, maxPercentage);
    }

    /**
     * Constructor for <code>SharedQuotaPolicy</code> that sets the <code>ID</code>, <code>policyName</code>, <code>enable</code> and <code>sharedQuota</code> value in the
     * constructor.
     *
     * @param id            ID to be used for the <code>SharedQuotaPolicy</code> setting
     * @param policyName    name to be used for the <code>SharedQuotaPolicy</code> setting
     * @param enable        value indicating if the <code>SharedQuotaPolicy</code> should be enabled or disabled
     * @param sharedQuota   to be used for the <code>SharedQuotaPolicy</code> setting
     * @param maxPercentage to be used for the <code>SharedQuotaPolicy</code> setting
     */
    public SharedQuotaPolicy(String id, String policyName, boolean enable, long sharedQuota, long maxPercentage) {
        this(id, policyName, "", enable, sharedQuota, maxPercentage);
    }

    /**
     * Constructor for <code>SharedQuotaPolicy</code> that sets the <code>ID</code>, <code>policyName</code>, <code>policyOption</code>, <code>enable</code> and
     * <code>sharedQuota</code> value in the constructor.
     *
     * @param id           ID to be used for the <code>SharedQuotaPolicy</code> setting
     * @param policyName   name to be used for the <code>SharedQuotaPolicy</code> setting
     * @param policyOption policy options to be used for the <code>SharedQuotaPolicy</code> setting
     * @param enable       value indicating if the <code>SharedQuotaPolicy</code> should be enabled or disabled
     * @param sharedQuota  to be used for the <code>SharedQuotaPolicy</code> setting
     */
    public SharedQuotaPolicy(String id, String policyName, String policyOption, boolean enable, long sharedQuota, long maxPercentage) {
        // The name is fixed to the class name, which validate compares exactly. Multiple values
        // are not allowed.
        super(SharedQuotaPolicy.class.getName());
        this.setId(id);
        this.setPolicyName(policyName);
        this.setPolicyOption(policyOption);
        this.setAllowMultiple(false);
        this.enable = enable;
        this.sharedQuota = sharedQuota;
        // No range check is made on either value, so negative numbers or percentages above 100 are
        // stored as given.
        this.maxPercentage = maxPercentage;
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
     * Gets the shared quota property.
     *
     * @return the shared quota property
     */
    public long getSharedQuota() {
        return sharedQuota;
    }

    /**
     * Sets the shared quota property.
     *
     * @param sharedQuota the new shared quota property
     */
    public void setSharedQuota(long sharedQuota) {
        this.sharedQuota = sharedQuota;
    }

    public long getMaxPercentage() {
        return this.maxPercentage;
    }

    public void setMaxPercentage(long maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    /**
     * {@inheritDoc}
     */
    public void validate()
        throws SettingException {

        // Only null is rejected. Empty strings and any quota values pass.
        if ( !this.getName().equals(SharedQuotaPolicy.class.getName()) )
            throw new SettingException("Namespace must be " + SharedQuotaPolicy.class.getName());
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
        // Clears values and writes all six keys. onLoad reads the same six, so a key added to one
        // method must be added to the other.
        clearValues();
        updateValue("rsv-id", this.getId());
        updateValue("rsv-name", this.getPolicyName());
        updateValue("rsv-option", this.getPolicyOption());
        updateValue("rsv-enable", this.getEnable());
        updateValue("rsv-shared-quota", this.getSharedQuota());
        updateValue("rsv-max-percentage", this.getMaxPercentage());
    }

    /**
     * {@inheritDoc}
     */
    protected void onLoad()
        throws SettingException.InvalidValueTypeExpt {
        this.setId(getStringValue("rsv-id"));
        this.setPolicyName(getStringValue("rsv-name"));
        this.setPolicyOption(getStringValue("rsv-option"));
        this.setEnable(getBooleanValue("rsv-enable"));
        // These reads have no default, so an older setting without them may fail the load.
        this.setSharedQuota(getLongValue("rsv-shared-quota"));
        this.setMaxPercentage(getLongValue("rsv-max-percentage"));
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj The reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     *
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
        // Id-based hash that matches compareTo; a null id gives -1.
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
        // Orders by id with nulls first, and a foreign type returns -1.
        if ( obj == null ) {
            return 1;
        }
        else {
            try {
                SharedQuotaPolicy other = (SharedQuotaPolicy) obj;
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
