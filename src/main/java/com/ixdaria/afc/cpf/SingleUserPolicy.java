package com.ixdaria.afc.cpf;

/**
 * <pre>
 * SingleUserPolicy class represents the abstract class of a policy setting that does not allow multiple values.
 * <pre>
 * 
 * @see Policy
 */
public abstract class SingleUserPolicy extends Policy implements IGroupable {

    /**
     * Default <code>SingleUserPolicy</code> constructor.
     */
    public SingleUserPolicy() {
        // The default constructors chain down with empty strings for the id, name and option.
        this("", "");
    }

    /**
     * Constructor for <code>SingleUserPolicy</code> that sets the <code>ID</code> and <code>policyName</code> value in the constructor.
     *
     * @param id         ID to be used for the <code>SingleUserPolicy</code> setting
     * @param policyName name to be used for the <code>SingleUserPolicy</code> setting
     */
    public SingleUserPolicy(String id, String policyName) {
        this(id, policyName, "");
    }

    /**
     * Constructor for <code>SingleUserPolicy</code> that sets the <code>ID</code> and <code>policyName</code> value in the constructor.
     *
     * @param id           ID to be used for the <code>SingleUserPolicy</code> setting
     * @param policyName   name to be used for the <code>SingleUserPolicy</code> setting
     * @param policyOption policy options to be used for the <code>SingleUserPolicy</code> setting
     */
    public SingleUserPolicy(String id, String policyName, String policyOption) {
        // This constructor records the abstract base class name; subclasses should use the
        // four-argument form to keep their own name.
        this("com.ixdaria.afc.cpf.SingleUserPolicy", id, policyName, policyOption);
    }


    /**
     * Constructor for <code>SingleUserPolicy</code> that sets the <code>ID</code> and <code>policyName</code> value in the constructor.
     *
     * @param className    class name of the actual SingleUserPolicy
     * @param id           ID to be used for the <code>SingleUserPolicy</code> setting
     * @param policyName   name to be used for the <code>SingleUserPolicy</code> setting
     * @param policyOption policy options to be used for the <code>SingleUserPolicy</code> setting
     */
    public SingleUserPolicy(String className, String id, String policyName, String policyOption) {
        super(className);
        this.setId(id);
        this.setPolicyName(policyName);
        this.setPolicyOption(policyOption);
        // Every SingleUserPolicy forbids multiple values.
        this.setAllowMultiple(false);
    }
}
