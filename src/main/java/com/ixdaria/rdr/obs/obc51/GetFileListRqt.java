/*
 * Exposes the shared obc GetFileListRqt handler, unchanged, under the obc51 package.
 */
package com.ixdaria.rdr.obs.obc51;

public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
