package com.ixdaria.obs.www;

/**
 * An action form that can be serialized
 */
public class SerializableActionForm extends org.apache.struts.action.ActionForm implements java.io.Serializable
{
}
