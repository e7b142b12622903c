/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.ixdaria.obs;

class EmptyHolder {
}
