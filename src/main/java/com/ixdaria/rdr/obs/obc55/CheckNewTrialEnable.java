package com.ixdaria.rdr.obs.obc55;

/**
 * Check <b>Create New Trial</b> enabled
 *
 */
public class CheckNewTrialEnable extends com.ixdaria.rdr.obs.obc.CheckNewTrialEnable
{
}
