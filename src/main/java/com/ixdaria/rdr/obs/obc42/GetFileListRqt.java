/*
 * Reuses the obc GetFileListRqt unchanged under the obc42 package, adding no members of its own.
 */
package com.ixdaria.rdr.obs.obc42;

public class GetFileListRqt extends com.ixdaria.rdr.obs.obc.GetFileListRqt
{

}
