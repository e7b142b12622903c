package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

/**
 * The <code>ExcludeNetworkSharePolicy</code> defines the properties for specifying whether network
 * shares should be excluded. This class mainly follows the javabean standard.
 * 
 * <p>
 * Namespace in acs: "com.ixdaria.afc.cpf.ExcludeNetworkSharePolicy"
 */
public class ExcludeNetworkSharePolicy extends Policy {
	/**
	 * Holds the include / exclude setting for this policy.
	 */
	private boolean enabled;

    /**
     * Class constructor
     */
    public ExcludeNetworkSharePolicy() {
        // Defaults to an empty ID and the exclusion off; the name comes from the next constructor.
        this("", false);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The identification of the policy.
     * @param enabled
     *            Whether network shares are excluded.
     */
    public ExcludeNetworkSharePolicy(String id, boolean enabled) {
        // Supplies the fixed display name used whenever no name is given.
        this(id, "Exclude Network Share", enabled);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The identification of the policy.
     * @param name
     *            The human readable name of the policy.
     * @param enabled
     *            Whether network shares are excluded.
     */
    public ExcludeNetworkSharePolicy(String id, String name, boolean enabled) {
        // Options default to "" so validate() does not reject a policy built without them.
        this(id, name, "", enabled);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The identification of the policy.
     * @param name
     *            The human readable name of the policy.
     * @param options
     *            The options of the policy
     * @param enabled
     *            Whether network shares are excluded.
     */
    public ExcludeNetworkSharePolicy(String id, String name, String options, boolean enabled) {
        // validate() requires exactly this namespace, so it must match the string checked there.
        super("com.ixdaria.afc.cpf.ExcludeNetworkSharePolicy");

        // Update ID and Name
        setId(id);
        // Set through Policy's setters, which prepareWrite() and onLoad() in this class read and
        // write directly.
        setPolicyName(name);
        setPolicyOption(options);

        // Do not allow more than one instance for a single setting
        setAllowMultiple(false);

        // Update Enabled
        this.enabled = enabled;
    }

    /**
     * Tells if this ExcludeNetworkSharePolicy is enabled. In this case, it means if network share
     * should be excluded.
     * 
     * @return true if ExcludeNetworkSharePolicy enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Updates the enabled flag for this ExcludeNetworkSharePolicy
     * 
     * @param enabled
     *            Tells if to exclude the network share.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Validates the properties of this ExcludeNetworkSharePolicy
     * 
     * @throws SettingException
     *             if any properties are invalid.
     */
    public void validate() throws SettingException {
        // Requires an exact namespace match, unlike the prefix check on Administrator.
        if (!getName().equals("com.ixdaria.afc.cpf.ExcludeNetworkSharePolicy"))
            throw new SettingException("Namespace must be com.ixdaria.afc.cpf.ExcludeNetworkSharePolicy");
        // Only null is rejected; empty strings pass, including those set by the no-argument
        // constructor.
        if (getId() == null)
            throw new SettingException("sID cannot be null");
        if (getPolicyName() == null)
            throw new SettingException("sPolicyName cannot be null");
        if (getPolicyOption() == null)
            throw new SettingException("sPolicyOption cannot be null");
    }

    /**
     * Prepares a <code>ExcludeNetworkSharePolicy</code> instance for writing to a
     * <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // Clears all values and writes every key itself without calling super, so members held by
        // Policy are not stored for this policy.
        clearValues();
        updateValue("rsv-id", getId());
        updateValue("rsv-name", getPolicyName());
        updateValue("rsv-option", getPolicyOption());
        // The enabled flag is stored under rsv-enable.
        updateValue("rsv-enable", isEnabled());
    }

    /**
     * Called when a SettingMap is loaded into the class. Updates the fields contained.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             SettingException thrown by getStringValue()
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // Mirrors prepareWrite() key for key; it does not call super.onLoad(), so member IDs are
        // not reloaded.
        setId(getStringValue("rsv-id"));
        setPolicyName(getStringValue("rsv-name"));
        setPolicyOption(getStringValue("rsv-option"));
        // A missing or mistyped value surfaces as the exception declared by onLoad().
        setEnabled(getBooleanValue("rsv-enable"));
    }

    /**
     * Returns true if the <code>ExcludeNetworkSharePolicy</code> specified by the argument is the
     * same as this <code>ExcludeNetworkSharePolicy</code>
     * 
     * @param obj
     *            the <code>ExcludeNetworkSharePolicy</code>to compare with.
     * @return true if ExcludeNetworkSharePolicy is the same
     */
    public boolean equals(Object obj) {
        // Equality is by ID only; the enabled flag is ignored.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this ExcludeNetworkSharePolicy.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the ID to match equals(); a null ID gives -1.
        return getId() == null ? -1 : getId().hashCode();
    }

    /**
     * Compare this ExcludeNetworkSharePolicy with the specified object for order. Returns a
     * negative integer, zero or a positive integer if this object is less, equal or greater than
     * the specified object.
     * 
     * @param o
     *            the object to be compared
     * @return a negative integer, zero or a positive integer according to the order of this object
     *         represented to the specified object.
     */
    public int compareTo(Object o) {
        // Null sorts below any policy.
        if (o == null)
            return 1;

        try {
            // A non-matching type returns -1 through the catch.
            ExcludeNetworkSharePolicy rules2 = (ExcludeNetworkSharePolicy) o;
            // Null IDs sort first, and two null IDs compare equal.
            if (this.getId() == null && rules2.getId() == null) {
                return 0;
            } else if (this.getId() == null) {
                return -1;
            } else if (rules2.getId() == null) {
                return 1;
            } else {
                return this.getId().compareTo(rules2.getId());
            }
        } catch (ClassCastException de) {
            return -1;
        }
    }
}
