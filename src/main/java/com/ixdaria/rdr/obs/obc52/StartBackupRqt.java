/*
 * Exposes the shared obc StartBackupRqt handler, unchanged, under the obc52 package.
 */
package com.ixdaria.rdr.obs.obc52;

public class StartBackupRqt extends com.ixdaria.rdr.obs.obc.StartBackupRqt
{
}
