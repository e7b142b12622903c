package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP update permission request.
 *
 */
public class CdpUpdatePermissionRqt extends com.ixdaria.rdr.obs.obc.CdpUpdatePermissionRqt
{

}
