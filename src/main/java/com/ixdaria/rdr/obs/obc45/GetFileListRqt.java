/*
 * Adds nothing, so this version uses the shared GetFileListRqt behavior as is.
 */
package com.ixdaria.rdr.obs.obc45;

public class GetFileListRqt
	extends	com.ixdaria.rdr.obs.obc.GetFileListRqt
{
}
