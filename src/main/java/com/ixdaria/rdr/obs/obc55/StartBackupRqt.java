package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle start backup request.
 *
 */
public class StartBackupRqt extends com.ixdaria.rdr.obs.obc.StartBackupRqt
{
}
