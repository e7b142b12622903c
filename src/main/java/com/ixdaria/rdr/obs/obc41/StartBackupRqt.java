/*
 * Declares the obc41 StartBackupRqt as the shared obc StartBackupRqt, adding nothing.
 */
package com.ixdaria.rdr.obs.obc41;

public class StartBackupRqt extends com.ixdaria.rdr.obs.obc.StartBackupRqt
{
}
