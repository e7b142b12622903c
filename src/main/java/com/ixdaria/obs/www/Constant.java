package com.ixdaria.obs.www;

/**
 * Constant used in this package
 *
 */
public class Constant
{
}
