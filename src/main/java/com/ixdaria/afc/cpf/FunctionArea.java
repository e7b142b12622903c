package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The <code>FunctionArea</code> defines the properties and sub key values for a function area. This
 * class mainly follows the javabean standard.
 * 
 * <p>
 * Namespace in acs: "com.ixdaria.afc.cpf.FunctionArea"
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
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-id</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-name</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-option</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-product</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-group</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-resource-key</td>
 * <td><a href="../../com/ixdaria/afc/cxp/StringValue.html"><code>StringValue</code></a></td>
 * <td>One</td>
 * </tr>
 * <tr>
 * <td>com.ixdaria.afc.cpf.FunctionArea</td>
 * <td>rsv-access-mode</td>
 * <td><a href="../../com/ixdaria/afc/cxp/LongValue.html"><code>LongValue</code></a></td>
 * <td>One</td>
 * </tr>
 * </table>
 */
public class FunctionArea extends Policy implements IAcbFunctionAreaConstant,
        IGroupable, IObmFunctionAreaConstant, IObsFunctionAreaConstant {
    /**
     * Stored as rsv-product, rsv-group, rsv-resource-key and rsv-access-mode respectively.
     */
    private String product;
    private String group;
    private String resourceKey;
    /**
     * A long here, while AccessControlPolicy narrows its own access mode to int.
     */
    private long accessMode;

    /**
     * Holds the collection of members
     */
    private Collection members;

    /**
     * Holds the enabled flag
     */
    private boolean enabled;

    /**
     * Class constructor
     */
    public FunctionArea() {
        // Defaults to empty strings and access mode 0, with no members and disabled.
        this("", "", "", "", "", 0);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            A <code>String</code> value of the ID.
     * @param name
     *            A <code>String</code> value of the name.
     * @param product
     *            A <code>String</code> value of the product.
     * @param group
     *            A <code>String</code> value of the group.
     * @param resourceKey
     *            A <code>String</code> value of the resource key.
     * @param accessMode
     *            A <code>long</code> value of the access mode.
     */
    public FunctionArea(String id, String name, String product, String group,
            String resourceKey, long accessMode) {
        // Gives a fresh empty member list and enabled false.
        this(id, name, "", product, group, resourceKey, accessMode,
                new ArrayList(), false);
    }

    /**
     * Class constructor
     * 
     * @param id
     *            A <code>String</code> value of the ID.
     * @param name
     *            A <code>String</code> value of the name.
     * @param options
     *            The options of the function area
     * @param product
     *            A <code>String</code> value of the product.
     * @param group
     *            A <code>String</code> value of the group.
     * @param resourceKey
     *            A <code>String</code> value of the resource key.
     * @param accessMode
     *            A <code>long</code> value of the access mode.
     * @param members
     *            A <code>Collection</code> of members of this function area
     * @param enabled
     *            A <code>boolean</code> value if this function area is enabled
     */
    public FunctionArea(String id, String name, String options, String product, String group,
            String resourceKey, long accessMode, Collection members,
            boolean enabled) {
        // Fixes the namespace for every instance built through this constructor.
        super("com.ixdaria.afc.cpf.FunctionArea");

        // Update ID and Name
        setId(id);
        // Uses the setters inherited from Policy for the ID, name and option.
        setPolicyName(name);
        setPolicyOption(options);

        // Do not allow more than one instance for a single setting
        setAllowMultiple(false);

        // Update FunctionArea properties
        this.product = product;
        this.group = group;
        this.resourceKey = resourceKey;
        this.accessMode = accessMode;
        // Keeps the caller's collection rather than a copy; members and enabled are never written
        // by prepareWrite().
        this.members = members;
        this.enabled = enabled;
    }

    /**
     * Leaves every field unset, so prepareWrite() would write null strings until onLoad() fills
     * them.
     */
    public FunctionArea(String namespace) {
        super(namespace);
    }

    /**
     * Prepares a <code>FunctionArea</code> instance for writing to a <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // Writes every field itself without calling super, so Policy's member IDs are not stored.
        clearValues();
        updateValue("rsv-id", getId());
        updateValue("rsv-option", getPolicyOption());
        updateValue("rsv-name", getPolicyName());
        updateValue("rsv-product", product);
        updateValue("rsv-group", group);
        updateValue("rsv-resource-key", resourceKey);
        // Only the fields that onLoad() reads back are persisted; members and enabled do not
        // survive a write and reload.
        updateValue("rsv-access-mode", accessMode);
    }

    /**
     * Called when a SettingMap is loaded into the class.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             SettingException thrown by getStringValue()
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        // Does not call super.onLoad(); members and enabled keep their in-memory values after a
        // load.
        setId(getStringValue("rsv-id"));
        setPolicyName(getStringValue("rsv-name"));
        setPolicyOption(getStringValue("rsv-option"));
        product = getStringValue("rsv-product");
        group = getStringValue("rsv-group");
        resourceKey = getStringValue("rsv-resource-key");
        // A missing access mode raises the declared exception rather than falling back to 0.
        accessMode = getLongValue("rsv-access-mode");
    }

    /**
     * Returns true if the <code>FunctionArea</code> specified by the argument is the same as this
     * <code>FunctionArea</code>
     * 
     * @param obj
     *            the <code>FunctionArea</code>to compare with.
     * @return true if FunctionArea is the same
     */
    public boolean equals(Object obj) {
        // Equality by ID only.
        return this.compareTo(obj) == 0;
    }

    /**
     * Returns a hash code for this FunctionArea.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the ID to match equals(); a null ID gives -1.
        return getId() == null ? -1 : getId().hashCode();
    }

    /**
     * Compare this FunctionArea with the specified object for order. Returns a negative integer,
     * zero or a positive integer if this object is less, equal or greater than the specified object.
     * 
     * @param o
     *            the object to be compared
     * @return a negative integer, zero or a positive integer according to the order of this object
     *         represented to the specified object.
     */
    public int compareTo(Object o) {
        // Null sorts below any area.
        if (o == null)
            return 1;

        try {
            // A non-FunctionArea argument returns -1 through the catch.
            FunctionArea functionArea2 = (FunctionArea) o;
            // Null IDs sort first, and two null IDs compare equal.
            if (this.getId() == null && functionArea2.getId() == null) {
                return 0;
            } else if (this.getId() == null) {
                return -1;
            } else if (functionArea2.getId() == null) {
                return 1;
            } else {
                return this.getId().compareTo(functionArea2.getId());
            }
        } catch (ClassCastException de) {
            return -1;
        }
    }
}
