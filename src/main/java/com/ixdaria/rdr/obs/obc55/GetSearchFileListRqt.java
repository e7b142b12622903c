package com.ixdaria.rdr.obs.obc55;

/**
 * Get search file list from the back-end backup server.
 *
 */
public class GetSearchFileListRqt extends com.ixdaria.rdr.obs.obc.GetSearchFileListRqt
{
}
