package com.ixdaria.rdr.core;

import com.ixdaria.obs.LogPrefix;
import com.ixdaria.obs.NetworkInfo;

import java.util.Locale;

/**
 * This class defines constants used in the package.
 */
public class Constant
{
    /**
     * The line separator used in the current operating system.
     */
    public static final String LINE_SEPARATOR = System.getProperty( "line.separator" );

    /**
     * This mirrors the OS check in NetworkInfo for code in this package.
     */
    public static final boolean IS_WINDOWS = NetworkInfo.IS_WINDOWS ;
    /**
     * This is parsed once when the class loads, as milliseconds since the epoch, using a fixed US
     * locale.
     */
    public static final long RELEASE_DATE = LogPrefix.parseDate( "20170331", "yyyyMMdd", Locale.US).getTime();
}
