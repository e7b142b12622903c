/*
 * Holds the obs-jsp Struts message resources, loaded once at class initialization.
 */
package com.ixdaria.obs.www;

import com.ixdaria.obs.ResourceBase;

import org.apache.struts.util.MessageResources;

public class Resource extends ResourceBase
{
	private static MessageResources messages = MessageResources.getMessageResources( "obs-jsp" );
}
