/*
 * Declares the obc41 GetFileListRqt as the shared obc GetFileListRqt, adding nothing.
 */
package com.ixdaria.rdr.obs.obc41;

public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
