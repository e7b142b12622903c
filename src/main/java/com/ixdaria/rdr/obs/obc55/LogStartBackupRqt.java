package com.ixdaria.rdr.obs.obc55;

/**
 * Implements log start backup request
 *
 */
public class LogStartBackupRqt extends com.ixdaria.rdr.obs.obc.LogStartBackupRqt
{
}
