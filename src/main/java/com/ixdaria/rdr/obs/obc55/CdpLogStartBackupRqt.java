package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log start backup request for CDP
 *
 */
public class CdpLogStartBackupRqt extends com.ixdaria.rdr.obs.obc.CdpLogStartBackupRqt
{
}
