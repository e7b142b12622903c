package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

/**
 * The <code>GlobalFilterPolicy</code> class contains the global filter settings of the system.
 * 
 * <p>
 * The class primarily follows the javabean standard.
 * 
 * <p>
 * Namespace in acs: "com.ixdaria.afc.cpf.GlobalFilterPolicy"
 * 
 * <p>
 * Properties are indicated as follows:
 * <table border="1">
 * <tr>
 * <td>Namespace</td>
 * <td>Map Key</td>
 * <td>Type</td>
 * <td>Multiplicity</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>rsv-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>rsv-option</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>rsv-name</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-acb-file-windows-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-acb-file-mac-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-windows-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-mac-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-linux-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-netware-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-domino-windows-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-domino-linux-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-notes-windows-normal-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-windows-cdp-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-mac-cdp-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-linux-cdp-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.GlobalFilterPolicy</td>
 * <td>opt-obm-file-netware-cdp-filter-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * </table>
 */
public class GlobalFilterPolicy extends Policy {
	/**
	 * Holds the default ACB File Windows normal filter ID
	 */
    private String acbFileWindowsNormalFilterId;
	/**
	 * Holds the default ACB File Mac normal filter ID
	 */
    private String acbFileMacNormalFilterId;

	/**
	 * Holds the default OBM Windows normal filter ID
	 */
    private String obmFileWindowsNormalFilterId;
	/**
	 * Holds the default OBM Mac normal filter ID
	 */
    private String obmFileMacNormalFilterId;
	/**
	 * Holds the default OBM Linux normal filter ID
	 */
    private String obmFileLinuxNormalFilterId;
	/**
	 * Holds the default OBM Netware normal filter ID
	 */
    private String obmFileNetwareNormalFilterId;

	/**
	 * Holds the default OBM Domino Windows normal filter ID
	 */
    private String obmDominoWindowsNormalFilterId;
	/**
	 * Holds the default OBM Domino Linux normal filter ID
	 */
    private String obmDominoLinuxNormalFilterId;

	/**
	 * Holds the default OBM Notes Windows normal filter ID
	 */
    private String obmNotesWindowsNormalFilterId;

	/**
	 * Holds the default OBM File Windows CDP filter ID
	 */
    private String obmFileWindowsCdpFilterId;
	/**
	 * Holds the default OBM File Mac CDP filter ID
	 */
    private String obmFileMacCdpFilterId;
	/**
	 * Holds the default OBM File Linux CDP filter ID
	 */
    private String obmFileLinuxCdpFilterId;
	/**
	 * Holds the default OBM File Netware CDP filter ID
	 */
    private String obmFileNetwareCdpFilterId;

    /**
     * Class constructor
     */
    public GlobalFilterPolicy() {
        // Passes this class's namespace, which validate() requires.
        super("com.ixdaria.afc.cpf.GlobalFilterPolicy");
    }

    /**
     * Returns the ACB File Windows normal filter ID
     * 
     * @return The ACB File Windows normal filter ID
     */
    public String getAcbFileWindowsNormalFilterId() {
        // Each filter ID may be null; it is written as-is and read back from the matching opt-
        // key.
        return acbFileWindowsNormalFilterId;
    }

    /**
     * Updates the ACB File Window normal filter ID
     * 
     * @param acbFileWindowsNormalFilterId
     *            The ACB File Windows normal filter ID
     */
    public void setAcbFileWindowsNormalFilterId(String acbFileWindowsNormalFilterId) {
        // Values are not checked here; any string, or null, is accepted.
        this.acbFileWindowsNormalFilterId = acbFileWindowsNormalFilterId;
    }

    /**
     * Returns the ACB File Mac normal filter ID
     * 
     * @return The ACB File Mac normal filter ID
     */
    public String getAcbFileMacNormalFilterId() {
        // Read from opt-acb-file-mac-normal-filter-id on load.
        return acbFileMacNormalFilterId;
    }

    /**
     * Updates the ACB File Mac normal filter ID
     * 
     * @param acbFileMacNormalFilterId
     *            The ACB File Mac normal filter ID
     */
    public void setAcbFileMacNormalFilterId(String acbFileMacNormalFilterId) {
        // Written to opt-acb-file-mac-normal-filter-id on save.
        this.acbFileMacNormalFilterId = acbFileMacNormalFilterId;
    }

    /**
     * Returns the OBM File Windows normal filter ID
     * 
     * @return The OBM File Windows normal filter ID
     */
    public String getObmFileWindowsNormalFilterId() {
        // Read from opt-obm-file-windows-normal-filter-id on load.
        return obmFileWindowsNormalFilterId;
    }

    /**
     * Updates the OBM File Window normal filter ID
     * 
     * @param obmFileWindowsNormalFilterId
     *            The OBM File Windows normal filter ID
     */
    public void setObmFileWindowsNormalFilterId(String obmFileWindowsNormalFilterId) {
        // Written to opt-obm-file-windows-normal-filter-id on save.
        this.obmFileWindowsNormalFilterId = obmFileWindowsNormalFilterId;
    }

    /**
     * Returns the OBM File Mac normal filter ID
     * 
     * @return The OBM File Mac normal filter ID
     */
    public String getObmFileMacNormalFilterId() {
        // Read from opt-obm-file-mac-normal-filter-id on load.
        return obmFileMacNormalFilterId;
    }

    /**
     * Updates the OBM File Mac normal filter ID
     * 
     * @param obmFileMacNormalFilterId
     *            The OBM File Mac normal filter ID
     */
    public void setObmFileMacNormalFilterId(String obmFileMacNormalFilterId) {
        // Written to opt-obm-file-mac-normal-filter-id on save.
        this.obmFileMacNormalFilterId = obmFileMacNormalFilterId;
    }

    /**
     * Returns the OBM File Linux normal filter ID
     * 
     * @return The OBM File Linux normal filter ID
     */
    public String getObmFileLinuxNormalFilterId() {
        // Read from opt-obm-file-linux-normal-filter-id on load.
        return obmFileLinuxNormalFilterId;
    }

    /**
     * Updates the OBM File Linux normal filter ID
     * 
     * @param obmFileLinuxNormalFilterId
     *            The OBM File Linux normal filter ID
     */
    public void setObmFileLinuxNormalFilterId(String obmFileLinuxNormalFilterId) {
        // Written to opt-obm-file-linux-normal-filter-id on save.
        this.obmFileLinuxNormalFilterId = obmFileLinuxNormalFilterId;
    }

    /**
     * Returns the OBM File Netware normal filter ID
     * 
     * @return The OBM File Netware normal filter ID
     */
    public String getObmFileNetwareNormalFilterId() {
        // Read from opt-obm-file-netware-normal-filter-id on load.
        return obmFileNetwareNormalFilterId;
    }

    /**
     * Updates the OBM File Netware normal filter ID
     * 
     * @param obmFileNetwareNormalFilterId
     *            The OBM File Netware normal filter ID
     */
    public void setObmFileNetwareNormalFilterId(String obmFileNetwareNormalFilterId) {
        // Written to opt-obm-file-netware-normal-filter-id on save.
        this.obmFileNetwareNormalFilterId = obmFileNetwareNormalFilterId;
    }

    /**
     * Returns the OBM Domino Windows normal filter ID
     * 
     * @return The OBM Domino Windows normal filter ID
     */
    public String getObmDominoWindowsNormalFilterId() {
        // Read from opt-obm-domino-windows-normal-filter-id on load.
        return obmDominoWindowsNormalFilterId;
    }

    /**
     * Updates the OBM Domino Windows normal filter ID
     * 
     * @param obmDominoWindowsNormalFilterId
     *            The OBM Domino Windows normal filter ID
     */
    public void setObmDominoWindowsNormalFilterId(String obmDominoWindowsNormalFilterId) {
        // Written to opt-obm-domino-windows-normal-filter-id on save.
        this.obmDominoWindowsNormalFilterId = obmDominoWindowsNormalFilterId;
    }

    /**
     * Returns the OBM Domino Linux normal filter ID
     * 
     * @return The OBM Domino Linux normal filter ID
     */
    public String getObmDominoLinuxNormalFilterId() {
        // Read from opt-obm-domino-linux-normal-filter-id on load.
        return obmDominoLinuxNormalFilterId;
    }

    /**
     * Updates the OBM Domino Linux normal filter ID
     * 
     * @param obmDominoLinuxNormalFilterId
     *            The OBM Domino Linux normal filter ID
     */
    public void setObmDominoLinuxNormalFilterId(String obmDominoLinuxNormalFilterId) {
        // Written to opt-obm-domino-linux-normal-filter-id on save.
        this.obmDominoLinuxNormalFilterId = obmDominoLinuxNormalFilterId;
    }

    /**
     * Returns the OBM Notes Windows normal filter ID
     * 
     * @return The OBM Notes Windows normal filter ID
     */
    public String getObmNotesWindowsNormalFilterId() {
        // Read from opt-obm-notes-windows-normal-filter-id on load.
        return obmNotesWindowsNormalFilterId;
    }

    /**
     * Updates the OBM Notes Windows normal filter ID
     * 
     * @param obmNotesWindowsNormalFilterId
     *            The OBM Notes Windows normal filter ID
     */
    public void setObmNotesWindowsNormalFilterId(String obmNotesWindowsNormalFilterId) {
        // Written to opt-obm-notes-windows-normal-filter-id on save.
        this.obmNotesWindowsNormalFilterId = obmNotesWindowsNormalFilterId;
    }

    /**
     * Returns the OBM File Windows CDP filter ID
     * 
     * @return The OBM File Windows CDP filter ID
     */
    public String getObmFileWindowsCdpFilterId() {
        // Read from opt-obm-file-windows-cdp-filter-id on load.
        return obmFileWindowsCdpFilterId;
    }

    /**
     * Updates the OBM File Windows CDP filter ID
     * 
     * @param obmFileWindowsCdpFilterId
     *            The OBM File Windows CDP filter ID
     */
    public void setObmFileWindowsCdpFilterId(String obmFileWindowsCdpFilterId) {
        // Written to opt-obm-file-windows-cdp-filter-id on save.
        this.obmFileWindowsCdpFilterId = obmFileWindowsCdpFilterId;
    }

    /**
     * Returns the OBM File Mac CDP filter ID
     * 
     * @return The OBM File Mac CDP filter ID
     */
    public String getObmFileMacCdpFilterId() {
        // Read from opt-obm-file-mac-cdp-filter-id on load.
        return obmFileMacCdpFilterId;
    }

    /**
     * Updates the OBM File Mac CDP filter ID
     * 
     * @param obmFileMacCdpFilterId
     *            The OBM File Mac CDP filter ID
     */
    public void setObmFileMacCdpFilterId(String obmFileMacCdpFilterId) {
        // Written to opt-obm-file-mac-cdp-filter-id on save.
        this.obmFileMacCdpFilterId = obmFileMacCdpFilterId;
    }

    /**
     * Returns the OBM File Linux CDP filter ID
     * 
     * @return The OBM File Linux CDP filter ID
     */
    public String getObmFileLinuxCdpFilterId() {
        // Read from opt-obm-file-linux-cdp-filter-id on load.
        return obmFileLinuxCdpFilterId;
    }

    /**
     * Updates the OBM File Linux CDP filter ID
     * 
     * @param obmFileLinuxCdpFilterId
     *            The OBM File Linux CDP filter ID
     */
    public void setObmFileLinuxCdpFilterId(String obmFileLinuxCdpFilterId) {
        // Written to opt-obm-file-linux-cdp-filter-id on save.
        this.obmFileLinuxCdpFilterId = obmFileLinuxCdpFilterId;
    }

    /**
     * Returns the OBM File Netware CDP filter ID
     * 
     * @return The OBM File Netware CDP filter ID
     */
    public String getObmFileNetwareCdpFilterId() {
        // Read from opt-obm-file-netware-cdp-filter-id on load.
        return obmFileNetwareCdpFilterId;
    }

    /**
     * Updates the OBM File Netware CDP filter ID
     * 
     * @param obmFileNetwareCdpFilterId
     *            The OBM File Netware CDP filter ID
     */
    public void setObmFileNetwareCdpFilterId(String obmFileNetwareCdpFilterId) {
        // Written to opt-obm-file-netware-cdp-filter-id on save.
        this.obmFileNetwareCdpFilterId = obmFileNetwareCdpFilterId;
    }

    /**
     * Validates the properties of this <code>GlobalFilterPolicy</code>.
     */
    public void validate() throws SettingException {
        // Requires an exact namespace, which the no-argument constructor sets.
        if (!getName().equals("com.ixdaria.afc.cpf.GlobalFilterPolicy"))
            throw new SettingException("Namespace must be com.ixdaria.afc.cpf.GlobalFilterPolicy");
        // The filter IDs themselves are not validated; only the common fields are.
        if (getId() == null)
            throw new SettingException("sID cannot be null");
        if (getPolicyName() == null)
            throw new SettingException("sPolicyName cannot be null");
        if (getPolicyOption() == null)
            throw new SettingException("sPolicyOption cannot be null");
    }

    /**
     * Prepares a <code>GlobalFilterPolicy</code> instance for writing to a
     * <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // The base write comes first because it clears all values; writing the filter IDs before
        // it would lose them.
        super.prepareWrite();

        // Update filter IDs
        updateValue("opt-acb-file-windows-normal-filter-id",
                getAcbFileWindowsNormalFilterId());
        updateValue("opt-acb-file-mac-normal-filter-id",
                getAcbFileMacNormalFilterId());

        // OBM file filters are written for four platforms, ACB file filters for two.
        updateValue("opt-obm-file-windows-normal-filter-id",
                getObmFileWindowsNormalFilterId());
        updateValue("opt-obm-file-mac-normal-filter-id",
                getObmFileMacNormalFilterId());
        updateValue("opt-obm-file-linux-normal-filter-id",
                getObmFileLinuxNormalFilterId());
        updateValue("opt-obm-file-netware-normal-filter-id",
                getObmFileNetwareNormalFilterId());

        // Domino and Notes filters are written separately from the file filters.
        updateValue("opt-obm-domino-windows-normal-filter-id",
                getObmDominoWindowsNormalFilterId());
        updateValue("opt-obm-domino-linux-normal-filter-id",
                getObmDominoLinuxNormalFilterId());
        updateValue("opt-obm-notes-windows-normal-filter-id",
                getObmNotesWindowsNormalFilterId());

        // CDP filter IDs are kept apart from the normal filter IDs for the same platforms.
        updateValue("opt-obm-file-windows-cdp-filter-id",
                getObmFileWindowsCdpFilterId());
        updateValue("opt-obm-file-mac-cdp-filter-id",
                getObmFileMacCdpFilterId());
        updateValue("opt-obm-file-linux-cdp-filter-id",
                getObmFileLinuxCdpFilterId());
        updateValue("opt-obm-file-netware-cdp-filter-id",
                getObmFileNetwareCdpFilterId());
    }

    /**
     * Implements the onLoad() method inherited from the super class. Updates all of the updatable
     * values in this <code>GlobalFilterPolicy</code> instance.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             If there is any errors loading the option values.
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // The base load restores the ID, name, option and members before the filter IDs.
        super.onLoad();

        // Update all the filter IDs
        setAcbFileWindowsNormalFilterId(getStringValue("opt-acb-file-windows-normal-filter-id"));
        setAcbFileMacNormalFilterId(getStringValue("opt-acb-file-mac-normal-filter-id"));

        setObmFileWindowsNormalFilterId(getStringValue("opt-obm-file-windows-normal-filter-id"));
        setObmFileMacNormalFilterId(getStringValue("opt-obm-file-mac-normal-filter-id"));
        setObmFileLinuxNormalFilterId(getStringValue("opt-obm-file-linux-normal-filter-id"));
        setObmFileNetwareNormalFilterId(getStringValue("opt-obm-file-netware-normal-filter-id"));

        setObmDominoWindowsNormalFilterId(getStringValue("opt-obm-domino-windows-normal-filter-id"));
        setObmDominoLinuxNormalFilterId(getStringValue("opt-obm-domino-linux-normal-filter-id"));
        setObmNotesWindowsNormalFilterId(getStringValue("opt-obm-notes-windows-normal-filter-id"));

        // The CDP keys are read last; a failure on an earlier key leaves these fields unchanged.
        setObmFileWindowsCdpFilterId(getStringValue("opt-obm-file-windows-cdp-filter-id"));
        setObmFileMacCdpFilterId(getStringValue("opt-obm-file-mac-cdp-filter-id"));
        setObmFileLinuxCdpFilterId(getStringValue("opt-obm-file-linux-cdp-filter-id"));
        setObmFileNetwareCdpFilterId(getStringValue("opt-obm-file-netware-cdp-filter-id"));
    }

    /**
     * Returns true if the <code>GlobalFilterPolicy</code> specified by the argument is the same as
     * this <code>GlobalFilterPolicy</code>
     * 
     * @param obj
     *            the <code>GlobalFilterPolicy</code>to compare with.
     * @return true if GlobalFilterPolicy is the same
     */
    public boolean equals(Object obj) {
        // Equality by ID only; the filter IDs are ignored.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this GlobalFilterPolicy.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the ID to match equals(); a null ID gives -1.
        return getId() == null ? -1 : getId().hashCode();
    }

    /**
     * Compare this GlobalFilterPolicy with the specified object for order. Returns a negative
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
            GlobalFilterPolicy acp2 = (GlobalFilterPolicy) o;
            // Null IDs sort first, and two null IDs compare equal.
            if (this.getId() == null && acp2.getId() == null) {
                return 0;
            } else if (this.getId() == null) {
                return -1;
            } else if (acp2.getId() == null) {
                return 1;
            } else {
                return this.getId().compareTo(acp2.getId());
            }
        } catch (ClassCastException de) {
            return -1;
        }
    }
}
