package com.ixdaria.afc.cxp;

/**
 * Marker for the setting framework types; no member is referenced by callers.
 */
public interface IValue
{
}
