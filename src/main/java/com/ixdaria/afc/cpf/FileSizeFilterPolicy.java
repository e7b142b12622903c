package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

/**
 * The <code>FileSizeFilterPolicy</code> defines the properties for filtering based on file size.
 * This class mainly follows the javabean standard.
 * 
 * <p>
 * Namespace in acs: "com.ixdaria.afc.cpf.FileSizeFilterPolicy"
 */
public class FileSizeFilterPolicy extends Policy {
	/**
	 * Holds the enabled setting for this policy.
	 */
	private boolean enabled;

    /**
     * Holds the file size limit to filter out.
     */
	private long fileSizeLimit;

    /**
     * Class constructor
     */
    public FileSizeFilterPolicy() {
        // Long.MAX_VALUE as the default limit means no real size is ever above it; the policy is
        // also created disabled.
        this("", false, Long.MAX_VALUE);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The identification of the policy.
     * @param enabled
     *            If this policy is activated
     * @param fileSizeLimit
     *            The file size limit to filter out with.
     */
    public FileSizeFilterPolicy(String id, boolean enabled, long fileSizeLimit) {
        // Supplies the fixed display name used when none is given.
        this(id, "File Size Filter", enabled, fileSizeLimit);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The identification of the policy.
     * @param name
     *            The human readable name of the policy.
     * @param enabled
     *            If this policy is activated
     * @param fileSizeLimit
     *            The file size limit to filter out with.
     */
    public FileSizeFilterPolicy(String id, String name, boolean enabled, long fileSizeLimit) {
        // Options default to "" so the null check in validate() passes.
        this(id, name, "", enabled, fileSizeLimit);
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
     *            If this policy is activated
     * @param fileSizeLimit
     *            The file size limit to filter out with.
     */
    public FileSizeFilterPolicy(String id, String name, String options, boolean enabled,
            long fileSizeLimit) {
        // validate() requires exactly this namespace.
        super("com.ixdaria.afc.cpf.FileSizeFilterPolicy");

        // Update ID and Name
        setId(id);
        // The ID, name and option are held in Policy fields that this class's own write and load
        // use.
        setPolicyName(name);
        setPolicyOption(options);

        // Do not allow more than one instance for a single setting
        setAllowMultiple(false);

        // Update Enabled
        this.enabled = enabled;

        // Update FileSizeLimit
        this.fileSizeLimit = fileSizeLimit;
    }

    /**
     * Tells if this FileSizeFilterPolicy is enabled.
     * 
     * @return true if FileSizeFilterPolicy enabled.
     */
    public boolean isEnabled() {
        // The enabled flag and the size limit are independent; the limit is kept even while the
        // policy is disabled.
        return this.enabled;
    }

    /**
     * Updates the enabled flag for this FileSizeFilterPolicy
     * 
     * @param enabled
     *            Tells if the file size filter is activated.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the file size limit
     * 
     * @return The file size limit
     */
    public long getFileSizeLimit() {
        return this.fileSizeLimit;
    }

    /**
     * Updates the file size limit
     * 
     * @param limit
     *            The file size limit
     */
    public void setFileSizeLimit(long limit) {
        // The limit is not range-checked; zero or negative values are stored as given.
        this.fileSizeLimit = limit;
    }

    /**
     * Validates the properties of this FileSizeFilterPolicy
     * 
     * @throws SettingException
     *             if any properties are invalid.
     */
    public void validate() throws SettingException {
        // Exact namespace match required.
        if (!getName().equals("com.ixdaria.afc.cpf.FileSizeFilterPolicy"))
            throw new SettingException("Namespace must be com.ixdaria.afc.cpf.FileSizeFilterPolicy");
        // Only null is rejected, so empty strings pass.
        if (getId() == null)
            throw new SettingException("sID cannot be null");
        if (getPolicyName() == null)
            throw new SettingException("sPolicyName cannot be null");
        if (getPolicyOption() == null)
            throw new SettingException("sPolicyOption cannot be null");
    }

    /**
     * Prepares a <code>FileSizeFilterPolicy</code> instance for writing to a
     * <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // Writes every key itself without calling super, so Policy's member IDs are dropped on
        // write.
        clearValues();
        updateValue("rsv-id", getId());
        updateValue("rsv-name", getPolicyName());
        updateValue("rsv-option", getPolicyOption());
        updateValue("rsv-enable", isEnabled());
        // The limit is stored as a long under rsv-file-size-limit.
        updateValue("rsv-file-size-limit", getFileSizeLimit());
    }

    /**
     * Called when a SettingMap is loaded into the class. Updates the fields contained.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             SettingException thrown by getStringValue()
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // Reads the same keys prepareWrite() writes; it does not call super, so members are not
        // reloaded.
        setId(getStringValue("rsv-id"));
        setPolicyName(getStringValue("rsv-name"));
        setPolicyOption(getStringValue("rsv-option"));
        setEnabled(getBooleanValue("rsv-enable"));
        // A missing or non-long limit value raises the declared exception.
        setFileSizeLimit(getLongValue("rsv-file-size-limit"));
    }

    /**
     * Returns true if the <code>FileSizeFilterPolicy</code> specified by the argument is the same
     * as this <code>FileSizeFilterPolicy</code>
     * 
     * @param obj
     *            the <code>FileSizeFilterPolicy</code>to compare with.
     * @return true if FileSizeFilterPolicy is the same
     */
    public boolean equals(Object obj) {
        // Equality by ID only; the limit and the flag are ignored.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this FileSizeFilterPolicy.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the ID to match equals(); a null ID gives -1.
        return getId() == null ? -1 : getId().hashCode();
    }

    /**
     * Compare this FileSizeFilterPolicy with the specified object for order. Returns a negative
     * integer, zero or a positive integer if this object is less, equal or greater than the
     * specified object.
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
            FileSizeFilterPolicy rules2 = (FileSizeFilterPolicy) o;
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
