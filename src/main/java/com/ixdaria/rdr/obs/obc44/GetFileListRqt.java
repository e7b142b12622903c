package com.ixdaria.rdr.obs.obc44;

/**
 * Adds nothing to the shared handler, so this client version gets exactly the behavior of
 * com.ixdaria.rdr.obs.obc.GetFileListRqt.
 */
public class GetFileListRqt
	extends	com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
