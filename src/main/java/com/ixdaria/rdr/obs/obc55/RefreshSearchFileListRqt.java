package com.ixdaria.rdr.obs.obc55;

/**
 * Refresh search file list from the back-end backup server.
 *
 */
public class RefreshSearchFileListRqt extends com.ixdaria.rdr.obs.obc.RefreshSearchFileListRqt
{
}
