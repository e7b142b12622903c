package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle CDP start backup request.
 *
 */
public class CdpStartBackupRqt extends com.ixdaria.rdr.obs.obc.CdpStartBackupRqt
{

}
