/*
 * Adds nothing, so this version uses the shared NewRegistrationRqt behavior as is.
 */
package com.ixdaria.rdr.obs.obc45;

public class NewRegistrationRqt
	extends com.ixdaria.rdr.obs.obc.NewRegistrationRqt
{
}
