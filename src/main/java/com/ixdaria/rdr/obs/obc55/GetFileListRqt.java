package com.ixdaria.rdr.obs.obc55;

/**
 * Get file list from the back-end backup server.
 *
 */
public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
