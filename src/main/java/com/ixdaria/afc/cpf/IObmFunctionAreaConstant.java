package com.ixdaria.afc.cpf;

/**
 * Marker; no member is referenced by callers.
 */
public interface IObmFunctionAreaConstant
{
}
