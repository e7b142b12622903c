package com.ixdaria.rdr.obs.obc55;

/**
 * Implements logic to handle new registration request.
 *
 */
public class NewRegistrationRqt extends com.ixdaria.rdr.obs.obc.NewRegistrationRqt
{
}
