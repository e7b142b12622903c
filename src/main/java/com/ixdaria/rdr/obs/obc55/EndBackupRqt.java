package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle end backup request.
 *
 */
public class EndBackupRqt extends com.ixdaria.rdr.obs.obc.EndBackupRqt
{
}
