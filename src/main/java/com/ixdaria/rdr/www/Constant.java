/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.ixdaria.rdr.www;

public class Constant
{
}
