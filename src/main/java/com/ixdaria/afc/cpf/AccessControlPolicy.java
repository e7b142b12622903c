package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.LongValue;
import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The <code>AccessControlPolicy</code> defines the properties for an access control policy.
 * 
 * <p>
 * The class primarily follows the javabean standard.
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
 * <td>com.ixdaria.afc.cpf.AccessControlPolicy</td>
 * <td>rsv-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.AccessControlPolicy</td>
 * <td>rsv-option</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.AccessControlPolicy</td>
 * <td>rsv-name</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.AccessControlPolicy</td>
 * <td>rsv-access-mode</td>
 * <td><a href="../../com/ixdaria/afc/cxp/LongValue.html"><code>LongValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.AccessControlPolicy</td>
 * <td>opt-member-id-value-n</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>ZeroOrMore</td>
 * </tr>
 * </table>
 */
public class AccessControlPolicy extends Policy implements IGroupable {
	/**
	 * Holds the access mode of this AccessControlPolicy.
	 */	
    private int accessMode;

    /**
     * Class constructor - Creates a new <code>AccessControlPolicy</code> instance with an access
     * mode of 0.
     */
    public AccessControlPolicy() {
        // Delegates with an empty ID, empty name, empty options and no members, so validate()
        // fails on this instance until an ID and a name are set.
        this(0);
    }

    /**
     * Class constructor
     * 
     * @param accessMode
     *            The access mode of this AccessControlPolicy
     */
    public AccessControlPolicy(int accessMode) {
        // A fresh ArrayList is passed so the member loop in the full constructor sees an empty
        // collection rather than null.
        this("", "", accessMode, new ArrayList());
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The ID of the policy.
     * @param name
     *            The name of the policy.
     * @param accessMode
     *            The access mode of this AccessControlPolicy
     * @param memberIds
     *            The collection of member IDs to be added.
     */
    public AccessControlPolicy(String id, String name, int accessMode,
            Collection memberIds) {
        // Options default to the empty string, not null, so getPolicyOption() returns "" for
        // policies built through this path.
        this(id, name, "", accessMode, memberIds);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The ID of the policy.
     * @param name
     *            The name of the policy.
     * @param options
     *            The options of this AccessControlPolicy
     * @param accessMode
     *            The access mode of this AccessControlPolicy
     * @param memberIds
     *            The collection of member IDs to be added.
     */
    public AccessControlPolicy(String id, String name, String options,
            int accessMode, Collection memberIds) {
        // No function areas are attached unless the caller supplies them; an empty list makes the
        // area loop a no-op.
        this(id, name, options, accessMode, memberIds, new ArrayList());
    }

    /**
     * Class constructor
     * 
     * @param id
     *            The ID of the policy.
     * @param name
     *            The name of the policy.
     * @param options
     *            The options of this AccessControlPolicy
     * @param accessMode
     *            The access mode of this AccessControlPolicy
     * @param memberIds
     *            A collection of IDs of the members included in the policy.
     * @param areas
     *            A collection of FunctionArea values to be added as sub keys of this ACP.
     */
    public AccessControlPolicy(String id, String name, String options,
            int accessMode, Collection memberIds, Collection areas) {
        // The namespace is fixed here, so every instance shares it regardless of the ID or name
        // given.
        super("com.ixdaria.afc.cpf.AccessControlPolicy");

        // Update ID and Name
        setId(id);
        // Both collections must be non-null, since each loop below calls iterator() on them
        // directly.
        setPolicyName(name);
        setPolicyOption(options);

        // Update the AccessMode
        this.accessMode = accessMode;

        // Add all member IDs into memberIds
        for (Iterator i = memberIds.iterator(); i.hasNext();) {
            // Each element must be a String and each area must be a FunctionArea, or the cast
            // throws ClassCastException partway through construction.
            String adm = (String) i.next();

            // Members are appended to the list owned by Policy; duplicates are kept, and the
            // caller's collection is not retained.
            getMemberIds().add(adm);
        }

        // Add all function areas
        for (Iterator i = areas.iterator(); i.hasNext();) {
            FunctionArea area = (FunctionArea) i.next();

            // Areas are stored as sub keys of this key, not in a field, so they are not covered by
            // prepareWrite() or onLoad() here.
            addSubKey(area);
        }
    }

    /**
     * Validates the properties of this <code>AccessControlPolicy</code>.
     */
    public void validate() throws SettingException {
        // An empty ID or name is rejected as well as null, which is stricter than the other policy
        // classes in this package.
        if (getId() == null || "".equals(getId()))
            throw new SettingException("getID cannot be null");
        if (getPolicyName() == null || "".equals(getPolicyName()))
            throw new SettingException("getPolicyName cannot be null");
    }

    /**
     * Prepares a <code>AccessControlPolicy</code> instance for writing to a
     * <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // The base write runs first because it calls clearValues(), which would otherwise discard
        // the access mode value written below.
        super.prepareWrite();

        // After the base write clears values this lookup is expected to be null; the else branch
        // covers a value that is still present.
        LongValue value = (LongValue) getValue("rsv-access-mode");

        if (value == null)
            addValue(new LongValue(this, "rsv-access-mode", accessMode));
        else
            value.setData(accessMode);
    }

    /**
     * Implements the onLoad() method inherited from the base class. Updates the accessMode field
     * from the "rsv-access-mode" value, or sets it to 0 if there is none.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // The base load fills in the ID, name, option and members before the access mode is read.
        super.onLoad();

        // Casting to LongValue means a stored value of another type fails here with
        // ClassCastException.
        LongValue value = (LongValue) getValue("rsv-access-mode");

        // A missing value resets the mode to 0 instead of keeping what the constructor set.
        if (value == null)
            accessMode = 0;
        else
            accessMode = (int) value.getData();
    }

    /**
     * Returns true if the <code>AccessControlPolicy</code> specified by the argument is the same as
     * this <code>AccessControlPolicy</code>
     * 
     * @param obj
     *            the <code>AccessControlPolicy</code>to compare with.
     * @return true if AccessControlPolicy is the same
     */
    public boolean equals(Object obj) {
        // Equality depends only on the ID, not on the name, the mode or the members.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this AccessControlPolicy.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes on the ID alone, matching equals(); two policies with null IDs both hash to -1.
        return getId() == null ? -1 : getId().hashCode();
    }

    /**
     * Compare this AccessControlPolicy with the specified object for order. Returns a negative
     * integer, zero or a positive integer if this object is less, equal or greater than the
     * specified object.
     * 
     * @param o
     *            the object to be compared
     * @return a negative integer, zero or a positive integer according to the order of this object
     *         represented to the specified object.
     */
    public int compareTo(Object o) {
        // Null sorts below any policy, so a comparison against null is never equal.
        if (o == null)
            return 1;

        try {
            // A non-AccessControlPolicy argument yields -1 through the catch, which is not
            // symmetric with the other class's result.
            AccessControlPolicy acp2 = (AccessControlPolicy) o;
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
