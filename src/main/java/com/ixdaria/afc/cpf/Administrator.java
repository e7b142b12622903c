package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.StringValue;
import com.ixdaria.afc.cxp.Value;

/**
 * The <code>Administrator</code> defines the information store about an administrator.
 * 
 * <p>
 * The class primarily follows the javabean standard.
 * <p>
 * Namespace in acs: "com.ixdaria.afc.cpf.Administrator"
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
 * <td>com.ixdaria.afc.cpf.Administrator</td>
 * <td>rsv-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * </table>
 */
public class Administrator extends Key implements IGroupable, Comparable {
    /**
     * Has no rsv-id value, so getAdminId() returns null and validate() rejects the instance.
     */
    public Administrator() {
        super("com.ixdaria.afc.cpf.Administrator");
    }

    /**
     * The ID is held only as the rsv-id value, not in a field; all getters read it back from the
     * key.
     */
    public Administrator(String adminId) {
        super("com.ixdaria.afc.cpf.Administrator");

        // Add in administrator ID
        addValue(new StringValue(this, "rsv-id", adminId));
    }

    /**
     * Returns the id of this administrator
     * 
     * @return the id of this administrator
     */
    public String getAdminId() {
        // Returns null when the value is missing or is not a StringValue.
        Value value = getValue("rsv-id");

        if (value instanceof StringValue)
            return ((StringValue) value).getValue();
        else
            return null;
    }

    /**
     * Returns true if the <code>Administrator</code> specified by the argument is the same as this
     * <code>Administrator</code>
     * 
     * @param obj
     *            the <code>Administrator</code>to compare with.
     * @return true if sId is the same
     */
    public boolean equals(Object obj) {
        // Equality is decided by the admin ID alone.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this Administrator.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the admin ID to match equals(); a missing ID gives -1.
        return getAdminId() == null ? -1 : getAdminId().hashCode();
    }

    /**
     * Compare this Administrator with the specified object for order. Returns a negative integer,
     * zero or a positive integer if this object is less, equal or greater than the specified object.
     * 
     * @param o
     *            the object to be compared
     * @return a negative integer, zero or a positive integer according to the order of this object
     *         represented to the specified object.
     */
    public int compareTo(Object o) {
        // Null sorts below every administrator.
        if (o == null)
            return 1;

        try {
            // A non-Administrator argument falls into the catch and returns -1.
            Administrator administrator2 = (Administrator) o;
            // A missing admin ID sorts first, and two missing IDs compare equal.
            if (this.getAdminId() == null && administrator2.getAdminId() == null) {
                return 0;
            } else if (this.getAdminId() == null) {
                return -1;
            } else if (administrator2.getAdminId() == null) {
                return 1;
            } else {
                return this.getAdminId().compareTo(administrator2.getAdminId());
            }
        } catch (ClassCastException de) {
            return -1;
        }
    }

    /**
     * Validates the properties of this Administrator
     * 
     * @throws SettingException
     *             if any properties are invalid.
     */
    public void validate() throws SettingException {
        // A prefix match is used, so namespaces that extend this name also pass.
        if (!getName().startsWith("com.ixdaria.afc.cpf.Administrator"))
            throw new SettingException("Namespace must start with com.ixdaria.afc.cpf.Administrator");
        // An empty ID is rejected in the same way as a missing one.
        if (getAdminId() == null || "".equals(getAdminId()))
            throw new SettingException("sID cannot be null");
    }
}
