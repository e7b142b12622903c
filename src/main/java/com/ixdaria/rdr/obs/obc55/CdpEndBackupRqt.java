package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP end backup request.
 *
 */
public class CdpEndBackupRqt extends com.ixdaria.rdr.obs.obc.CdpEndBackupRqt
{
}
