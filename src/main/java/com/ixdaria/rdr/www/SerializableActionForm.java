/*
 * Declares an empty ActionForm subclass that also implements Serializable.
 */
package com.ixdaria.rdr.www;

import java.io.Serializable;

import org.apache.struts.action.ActionForm;

public class SerializableActionForm extends ActionForm implements Serializable
{
}
