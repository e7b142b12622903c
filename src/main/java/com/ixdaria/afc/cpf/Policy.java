package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The <code>Policy</code> defines the common properties and operations for policies.
 */
public abstract class Policy extends Key {

    /******************************************************************************
     * Holds the policy information
     ******************************************************************************/

    private String id;
    /**
     * The name and the option are stored under rsv-name and rsv-option.
     */
    private String policyName;
    private String policyOption;

    /**
     * Holds the member IDs included in the policy.
     */
    private Collection memberIds = new ArrayList();

    /******************************************************************************
     * Constructors
     *****************************************************************************/

    /**
     * Class constructor
     * 
     * @param namespace
     *            The namespace of the policy.
     */
    public Policy(String namespace) {
        // The namespace becomes the key name that the subclasses' validate() methods check.
        super(namespace);
    }

    /******************************************************************************
     * Setters and getters for Policy
     ******************************************************************************/

    /**
     * Returns the identification string of this policy
     * 
     * @return the identification string of this policy
     */
    public String getId() {
        // Subclasses compare and hash on this ID, so changing it changes how equals() and ordering
        // treat the policy.
        return id;
    }

    /**
     * Sets the identification string of this policy
     * 
     * @param id
     *            the identification string of this policy
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the human readable name of the policy.
     * 
     * @return The policy name.
     */
    public String getPolicyName() {
        return policyName;
    }

    /**
     * Updates the human readable name of the this policy.
     * 
     * @param name
     *            The policy name
     */
    public void setPolicyName(String name) {
        this.policyName = name;
    }

    /**
     * Returns policy option value. The usage of this field depends on the policy being used
     * 
     * @return The policy option.
     */
    public String getPolicyOption() {
        return policyOption;
    }

    /**
     * Updates the policy option. The usage of this field depends on the policy being used
     * 
     * @param option
     *            The policy option.
     */
    public void setPolicyOption(String option) {
        this.policyOption = option;
    }

    /**
     * Returns the collection of member IDs included in the policy.
     * 
     * @return The collection of member IDs included in the policy.
     */
    public Collection getMemberIds() {
        // Returns the live collection; AccessControlPolicy adds to it directly. It is replaced by
        // a new list on onLoad().
        return memberIds;
    }

    /******************************************************************************
     * prepareWrite() and onLoad()
     *****************************************************************************/

    /**
     * Prepares a <code>Policy</code> instance for writing to a <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // Clears all values first so that member keys from a longer earlier list do not remain.
        clearValues();
        updateValue("rsv-id", id);
        updateValue("rsv-option", policyOption);
        updateValue("rsv-name", policyName);

        // Numbering starts at 1 with no gaps, so onLoad() can read until the first missing index.
        int i = 1;
        Iterator iter;
        String value;

        // Store member IDs for policy
        iter = memberIds.iterator();
        while (iter.hasNext()) {
            String key = "opt-member-id-value-" + Integer.toString(i);
            // Each element must be a String or the cast throws.
            value = (String) iter.next();
            updateValue(key, value);
            i++;
        }
    }

    /**
     * Called when a SettingMap is loaded into the class. Updates the id, name, option and member
     * ID fields contained.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             SettingException thrown by getStringValue()
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // Missing ID, name or option keys raise the declared exception before any members are
        // read.
        id = getStringValue("rsv-id");
        policyName = getStringValue("rsv-name");
        policyOption = getStringValue("rsv-option");

        boolean bRead = true;

        memberIds.clear();
        // Replaces the collection after clearing it, so a reference taken earlier from
        // getMemberIds() ends up empty and detached.
        memberIds = new ArrayList(16);

        int i = 1;

        // Stops at the first missing index; entries after a gap are not read.
        while (bRead) {
            String key = "opt-member-id-value-" + Integer.toString(i);
            try {
                String value = getStringValue(key);
                memberIds.add(value);
                i++;
            } catch (SettingException.InvalidValueTypeExpt e) {
                bRead = false;
            }
        }
    }
}
