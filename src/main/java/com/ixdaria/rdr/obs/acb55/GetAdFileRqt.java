/*
 * Exposes the inherited obc handler unchanged under the acb55 package.
 */
package com.ixdaria.rdr.obs.acb55;

public class GetAdFileRqt extends com.ixdaria.rdr.obs.obc.GetAdFileRqt
{
}
