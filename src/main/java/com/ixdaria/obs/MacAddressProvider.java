package com.ixdaria.obs;

import java.util.ArrayList;

public abstract class MacAddressProvider {
    static final String[] ifconfigPaths = { "/sbin/ifconfig", "/usr/sbin/ifconfig", "/usr/local/sbin/ifconfig"
    };
    /**
     * These prefixes are in the same dash form as Windows MAC output, so they can be matched
     * against that output.
     */
    static final String[] vmMacPrefixes = { "00-50-56", "00-0c-29", "00-18-51"
    };

    public abstract ArrayList getMacAddresses();

    /**
     * Creates the MAC address provider for the current platform.
     * 
     * @return The derived instance of MacAddressProvider; an unsupported
     *         platform raises an exception.
     */
    public static MacAddressProvider createForPlatform() {
        try {
            if (NetworkInfo.IS_WINDOWS) {
                return new NetworkMacProvider();
            } else if (NetworkInfo.IS_SUN_OS || NetworkInfo.IS_SOLARIS) {
                return new NetworkMacProvider();
            } else if (NetworkInfo.IS_LINUX_RELATED) {
                return new NetworkMacProvider();
            } else if (NetworkInfo.IS_MAC) {
                return new NetworkMacProvider();
            } else {
                // The checked exception escapes through sneakyThrow, so callers get it even though
                // the method does not declare it.
                throw new Exception("Platform not supported");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
