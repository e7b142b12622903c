package com.ixdaria.rdr.obs.obc6;

/**
 * Adds no members; every behavior comes from the com.ixdaria.rdr.obs.obc version of this class.
 */
public class CheckNewTrialEnable
    extends com.ixdaria.rdr.obs.obc.CheckNewTrialEnable
{
}
