/*
 * Adds nothing, so this version uses the shared StartBackupRqt behavior as is.
 */
package com.ixdaria.rdr.obs.obc44;

public class StartBackupRqt
	extends	com.ixdaria.rdr.obs.obc.StartBackupRqt
{
}
