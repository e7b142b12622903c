package com.ixdaria.rdr.obs.obc50;

/**
 * This servlet handles the client's start backup request.
 *
 */
public class StartBackupRqt extends com.ixdaria.rdr.obs.obc.StartBackupRqt {}
