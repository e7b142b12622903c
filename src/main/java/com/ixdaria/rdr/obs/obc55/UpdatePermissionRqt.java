package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle update permission request.
 *
 */
public class UpdatePermissionRqt extends com.ixdaria.rdr.obs.obc.UpdatePermissionRqt
{
}
