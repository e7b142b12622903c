package com.ixdaria.rdr.obs.obc55;

/**
 * Stop a searching job.
 * 
 *
 */
public class StopSearchFileListRqt extends com.ixdaria.rdr.obs.obc.StopSearchFileListRqt
{

}
