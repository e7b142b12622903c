/*
 * Reuses the obc StartBackupRqt unchanged under the obc43 package, adding no members of its own.
 */
package com.ixdaria.rdr.obs.obc43;

public class StartBackupRqt extends com.ixdaria.rdr.obs.obc.StartBackupRqt
{

}
