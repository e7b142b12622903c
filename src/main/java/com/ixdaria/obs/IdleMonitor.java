/*
 * Exposes Idle from com.ixdaria.ani.util under this package, adding no members.
 */
package com.ixdaria.obs;

import com.ixdaria.ani.util.Idle;

public class IdleMonitor extends Idle {
}
