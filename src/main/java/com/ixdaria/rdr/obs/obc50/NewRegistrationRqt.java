package com.ixdaria.rdr.obs.obc50;

/**
 * This servlet handles the client's new registration request.
 *
 */
public class NewRegistrationRqt extends com.ixdaria.rdr.obs.obc.NewRegistrationRqt {}
