/*
 * Holds a policy group's settings, adding a user type and an owner to the inherited group fields,
 * and converts it to and from named setting values. prepareWrite writes every field under a fixed
 * key, and onLoad reads the same keys back, so both methods must keep their key names in step.
 * Members and nested members are stored as numbered keys from 1 upward, and onLoad stops at the
 * first number whose read throws. validate checks only the ID, the member ID field and the member
 * key.
 */
package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PolicyGroup extends Group {
	private String userType;
	private String owner;
	
     /**
     * Instantiates a new policy group.
     */
    public PolicyGroup() {
        super(PolicyGroup.class.getName());
    }
    
    /**
     * Gets the user type.
     *
     * @return the user type
     */
    public String getUserType() {
    	return this.userType;
    }

    /**
     * Sets the user type.
     *
     * @param userType the new user type
     */
    public void setUserType(String userType) {
    	this.userType = userType;
    }

    public String getOwner() {
    	return this.owner;
    }
    
    public void setOwner(String owner) {
    	this.owner = owner;
    }
    
    /**
     * The checks run in order and report only the first null among them; group name, user type and
     * owner are not checked.
     */
    public void validate() throws SettingException {
      if ( this.getId() == null ) {
        throw new SettingException("sGroupID cannot be null");
      }
      else if ( this.getMemberIdField() == null ) {
        throw new SettingException("sMemberIDField cannot be null");
      }
      else if ( this.getMemberKey() == null ) {
        throw new SettingException("sMemberKey cannot be null");
      }
    }
    
    /**
     * {@inheritDoc}
     */
    protected void prepareWrite() {
        // Values are cleared first so that keys from earlier contents, such as a third numbered
        // member after the list shrinks to two, are not kept.
        clearValues();
        updateValue("rsv-id", this.getId());
        updateValue("rsv-group-name", this.getGroupName());
        updateValue("rsv-member-id", this.getMemberId());
        updateValue("rsv-member-id-field", this.getMemberIdField());
        updateValue("rsv-member-key", this.getMemberKey());
        updateValue("opt-max-entries", this.getMaxEntries());
        // Numbering starts at 1, so members [a, b] become opt-member-id-value-1=a and
        // opt-member-id-value-2=b, the order onLoad rebuilds.
        int i = 1;
        for (Iterator iterator = getMembers().iterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            updateValue((new StringBuilder()).append("opt-member-id-value").append("-").append(Integer.toString(i++)).toString(), s);
        }

        i = 1;
        for (Iterator iterator1 = getNestedMembers().iterator(); iterator1.hasNext();) {
            String s1 = (String) iterator1.next();
            updateValue((new StringBuilder()).append("opt-nested-member-id-value").append("-").append(Integer.toString(i++)).toString(), s1);
        }

        updateValue("rsv-user-type", this.getUserType());
        updateValue("rsv-owner", this.getOwner());
    }

    /**
     * {@inheritDoc}
     */
    protected void onLoad()
        throws SettingException.InvalidValueTypeExpt {
        setId(getStringValue("rsv-id"));
        setGroupName(getStringValue("rsv-group-name"));
        setMemberId(getStringValue("rsv-member-id"));
        setMemberIdField(getStringValue("rsv-member-id-field"));
        setMemberKey(getStringValue("rsv-member-key"));
        // A missing max-entries value loads as -1.
        setMaxEntries(getLongValue("opt-max-entries", -1L));
        getMembers().clear();
        List arraylist = new ArrayList(16);
        int i = 1;
        // The loop has no other exit: it ends at the first key whose read throws
        // InvalidValueTypeExpt, so a gap in the numbering drops every later member.
        while (true)  {
            String s = (new StringBuilder()).append("opt-member-id-value").append("-").append(Integer.toString(i++)).toString();
            try {
                arraylist.add(getStringValue(s));
            }
            catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt) {
                break;
            }
        } 
        setMembers(arraylist);
        getNestedMembers().clear();
        List arraylist1 = new ArrayList(16);
        i = 1;
        while (true)  {
            String s1 = (new StringBuilder()).append("opt-nested-member-id-value").append("-").append(Integer.toString(i++)).toString();
            try {
                arraylist1.add(getStringValue(s1));
            }
            catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt1) {
                break;
            }
        } 
        setNestedMembers(arraylist1);
        // A user type that cannot be read as a string loads as "backup-user", and a missing owner
        // as an empty string, so older settings still load.
        try {
            this.setUserType(getStringValue("rsv-user-type"));
        }
        catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt2) {
            this.setUserType("backup-user");
        }
        try {
            this.setOwner(getStringValue("rsv-owner"));
        }
        catch (SettingException.InvalidValueTypeExpt invalidvaluetypeexpt3) {
            this.setOwner("");
        }
    }
    
    
}
