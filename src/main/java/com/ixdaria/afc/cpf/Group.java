package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <code>Group</code> class defines the information of a group
 * 
 * <p>
 * The class primarily follows the javabean standard.
 * 
 * <p>
 * Default namespace: "group.com.ixdaria.afc.cpf.Group"
 */
public class Group extends Key implements IGroup, Comparable {

    /******************************************************************************
     * Holds the group information
     ******************************************************************************/

    private String id;
    /**
     * Each field maps to an rsv- key, and maxEntries to opt-max-entries.
     */
    private String groupName;

    private String memberId;
    private String memberKey;
    private String memberIdField;

    /**
     * Loads as -1 when opt-max-entries is absent.
     */
    private long maxEntries;

    /**
     * Both lists hold String IDs; they are written as numbered keys starting at 1.
     */
    private List members = new ArrayList(16);
    private List nestedMembers = new ArrayList(16);

    /******************************************************************************
     * Constructors
     *****************************************************************************/

    /**
     * Creates a new group with namespace "group.com.ixdaria.afc.cpf.Group"
     */
    public Group() {
        // validate() requires a "group." prefix, which this default namespace satisfies.
        this("group.com.ixdaria.afc.cpf.Group");
    }

    /**
     * Protected so subclasses can pick another namespace; it must still start with "group." to
     * pass validate().
     */
    protected Group(String namespace) {
        super(namespace);
    }

    /******************************************************************************
     * prepareWrite() and onLoad()
     *****************************************************************************/

    /**
     * Prepares a <code>Group</code> instance for writing to a <code>SettingsMap</code>.
     */
    protected void prepareWrite() {
        // Clears all values so that numbered keys left over from a longer earlier list are not
        // kept.
        clearValues();
        updateValue("rsv-id", id);
        updateValue("rsv-group-name", groupName);
        updateValue("rsv-member-id", memberId);
        updateValue("rsv-member-id-field", memberIdField);
        updateValue("rsv-member-key", memberKey);
        updateValue("opt-max-entries", maxEntries);

        // Numbering starts at 1 with no gaps, which the load loop relies on to find the end.
        // Example: three members become opt-member-id-value-1 to -3.
        int i = 1;
        Iterator iter;

        // Store group members
        iter = members.iterator();
        while (iter.hasNext()) {
            String key = "opt-member-id-value-" + Integer.toString(i);
            // Each element must be a String or the cast throws partway through the write.
            String value = (String) iter.next();
            updateValue(key, value);
            i++;
        }

        // Store nested group members
        i = 1;
        iter = nestedMembers.iterator();
        while (iter.hasNext()) {
            String key = "opt-nested-member-id-value-" + Integer.toString(i);
            String value = (String) iter.next();
            updateValue(key, value);
            i++;
        }
    }

    /**
     * Called when a SettingMap is loaded into the class. Updates all of the fields contained.
     * 
     * @throws SettingException$InvalidValueTypeExpt
     *             SettingException thrown by getStringValue()
     */
    protected void onLoad() throws SettingException.InvalidValueTypeExpt {
        id = getStringValue("rsv-id");
        groupName = getStringValue("rsv-group-name");
        memberId = getStringValue("rsv-member-id");
        memberIdField = getStringValue("rsv-member-id-field");
        memberKey = getStringValue("rsv-member-key");
        // Falls back to -1 when the key is missing, unlike the other fields here.
        maxEntries = getLongValue("opt-max-entries", -1L);

        boolean bRead = true;

        // Clears the existing list in place, which also empties any list the caller passed to
        // setMembers().
        members.clear();

        int i = 1;
        // Reads until the first missing index; a gap, such as 1 and 3 without 2, stops the load at
        // 1.
        while (bRead) {
            String key = "opt-member-id-value-" + Integer.toString(i);
            try {
                String value = getStringValue(key);
                members.add(value);
                i++;
            } catch (SettingException.InvalidValueTypeExpt e) {
                bRead = false;
            }
        }

        // Load nested members
        bRead = true;
        // Nested members are loaded the same way: in place and stopping at the first gap.
        nestedMembers.clear();
        i = 1;

        while (bRead) {
            String key = "opt-nested-member-id-value-" + Integer.toString(i);
            try {
                String value = getStringValue(key);
                nestedMembers.add(value);
                i++;
            } catch (SettingException.InvalidValueTypeExpt e) {
                bRead = false;
            }
        }
    }

    /******************************************************************************
     * Utility methods used for SettingsMap Key
     ******************************************************************************/

    /**
     * Returns true if the <code>Group</code> specified by the argument is the same as this
     * <code>Group</code>
     * 
     * @param o
     *            the <code>Group</code>to compare.
     * @return true if id are the same
     */
    public boolean equals(Object o) {
        // Equality by ID only; members and names are ignored.
        if (!(o instanceof Group))
            return false;
        return this.compareTo(o) == 0;
    }

    /**
     * Returns a hash code for this <code>Group</code>.
     * 
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Hashes the ID to match equals(); a null ID gives -1.
        return id == null ? -1 : id.hashCode();
    }

    /**
     * Compare this <code>Group</code> with the specified object for order. Returns a negative
     * integer, zero or a positive integer if this object is less, equal or greater than the
     * specified object.
     * 
     * @param o
     *            the object to be compared
     * @return a negative integer, 0 or a positive integer
     */
    public int compareTo(Object o) {
        // Unlike the policy classes, there is no null check or catch here: a null argument throws
        // NullPointerException and a non-Group throws ClassCastException.
        Group compare = (Group) o;
        if (id == null) {
            // this is less if other is not null, as we are in null
            // this is equal if other is null as both are in null
            return compare.id == null ? 0 : -1;
        }
        // this is greater if only the other is null
        if (compare.id == null) {
            return 1;
        }
        // Plain String ordering of the IDs.
        return id.compareTo(compare.id);
    }

    /**
     * Validates the properties of this Group. Note that this method will not check whether two
     * group objects have the same id.
     * 
     * @throws SettingException
     *             if any properties are invalid.
     */
    public void validate() throws SettingException {
        // A prefix check, so subclass namespaces are accepted if they keep the "group." prefix.
        if (!getName().startsWith("group."))
            throw new SettingException("Namespace must start with group.");
        // Only null is rejected; empty strings pass.
        if (id == null)
            throw new SettingException("sGroupID cannot be null");
        if (groupName == null)
            throw new SettingException("sGroupName cannot be null");
        if (memberId == null)
            throw new SettingException("sMemberID cannot be null");
        if (memberIdField == null)
            throw new SettingException("sMemberIDField cannot be null");
        if (memberKey == null)
            throw new SettingException("sMemberKey cannot be null");
    }

    /******************************************************************************
     * Setters and getters for Group
     ******************************************************************************/

    /**
     * Returns the identification string of this group
     * 
     * @return the identification string of this group
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the identification string of this group
     * 
     * @param id
     *            the identification string of this group
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the name of the this group
     * 
     * @return the name of the this group
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Sets the name of the this group
     * 
     * @param groupName
     *            the name of the this group
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the member ID of the this group.
     * 
     * @return the member ID of the this group
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Sets the member ID of the this group.
     * 
     * @param id
     *            the member ID of the this group
     */
    public void setMemberId(String id) {
        memberId = id;
    }

    /**
     * Returns the member key of the this group.
     * 
     * @return the member key of the this group
     */
    public String getMemberKey() {
        return memberKey;
    }

    /**
     * Sets the member key of the this group.
     * 
     * @param key
     *            the member key of the this group
     */
    public void setMemberKey(String key) {
        memberKey = key;
    }

    /**
     * Returns the member ID field of the this group.
     * 
     * @return the member ID field of the this group
     */
    public String getMemberIdField() {
        return memberIdField;
    }

    /**
     * Sets the member ID field of the this group.
     * 
     * @param field
     *            Member ID field
     */
    public void setMemberIdField(String field) {
        memberIdField = field;
    }

    /**
     * Returns the max number of entries of the this group
     * 
     * @return the max number of entries of the this group
     */
    public long getMaxEntries() {
        return maxEntries;
    }

    /**
     * Sets the max number of entries the this group is allowed
     * 
     * @param n
     *            the max number of entries the this group is allowed
     */
    public void setMaxEntries(long n) {
        maxEntries = n;
    }

    /**
     * Returns the current members in the group
     * 
     * @return The current members in the group
     */
    public Collection getMembers() {
        // Returns the live list; changes made through it are written on the next prepareWrite().
        return members;
    }

    /**
     * Sets a collection of String IDs that specify the members of this group
     * 
     * @param l
     *            the collection of member IDs as a List.
     */
    public void setMembers(List l) {
        // Stores the caller's list itself, and onLoad() later clears it in place.
        members = l;
    }

    /**
     * Returns the current nested members in the group
     * 
     * @return The current nested members in the group
     */
    public Collection getNestedMembers() {
        // Returns the live list, as getMembers() does.
        return nestedMembers;
    }

    /**
     * Sets a collection of nested String IDs that specify the members of this group
     * 
     * @param l
     *            the collection of member IDs as a List.
     */
    public void setNestedMembers(List l) {
        // Stores the caller's list itself, which onLoad() clears in place.
        nestedMembers = l;
    }
}
