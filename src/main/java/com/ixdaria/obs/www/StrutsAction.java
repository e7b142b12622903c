package com.ixdaria.obs.www;

import org.apache.struts.action.Action;

/**
 *	A custom struts action class for OBS servlet
 */
public abstract class StrutsAction extends Action
{
}
