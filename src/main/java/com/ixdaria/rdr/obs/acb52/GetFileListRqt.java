/*
 * Exposes obc GetFileListRqt under acb52, adding and overriding nothing.
 */
package com.ixdaria.rdr.obs.acb52;

public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
