/*
 * Extends SystemInfo with two start-up flags and a way to list the machine's IPv4 addresses with
 * their subnet masks. The static block first merges an embedded-jvm.properties file, taken from
 * the resource root or else from the JVM's lib directory, into the system properties. Only then
 * does it read java.awt.headless and ubs, so that file can set both. On Windows getIpAddresses
 * scrapes the text of ipconfig /all; on Linux-like systems and macOS it hands off to
 * NetworkAddressLister, and on other systems it throws.
 */
package com.ixdaria.obs;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

public class NetworkInfo
    extends SystemInfo
{
    public final static boolean debug =
        Boolean.getBoolean( "com.ixdaria.debug" );
    /**
     * The ternary binds looser than &&: the result is true if com.ixdaria.debug is true and
     * com.ixdaria.afc.debug is unset, and otherwise equals com.ixdaria.afc.debug. So debug=true
     * with afc.debug=false gives false, and debug=false with afc.debug=true gives true.
     */
    public final static boolean afcDebug =
        debug && System.getProperty( "com.ixdaria.afc.debug" ) == null ? true
            : Boolean.getBoolean( "com.ixdaria.afc.debug" );

    static
    {
        try
        {
				InputStream in = Object.class.getResourceAsStream("/embedded-jvm.properties");
				
				if (in == null) {
					String sJavaHome = System.getProperty("java.home");
					if (sJavaHome != null) {
						File d = new File(sJavaHome, "lib");
						File f = new File(d, "embedded-jvm.properties");
						if (f.exists()) {
							in = new FileInputStream(f);
						}
					}
				}
				if (in != null) {
					try {
						// Loaded entries go straight into the system properties and override any
						// existing ones of the same name.
						System.getProperties().load(in);
					} finally {
						in.close();
					}
				}
			
            // Read after the load above, so values from the file take effect.
            IS_AWT_HEADLESS = Boolean.getBoolean( "java.awt.headless" );

            IS_AHSAYUBS = Boolean.getBoolean( "ubs" );

            // When the ubs property is not true, the flag is still set if the first item of the
            // combined output of uname -i, trimmed, equals UBS exactly.
            if ( !IS_AHSAYUBS )
            {
                // check the platform reported by "uname -i"
                Iterator iterator = ProcessRunner.execute( "uname -i", null,
                    null ).getCombineMessages().iterator();
                if ( iterator.hasNext()
                    && "UBS".equals( iterator.next().toString().trim() ) )
                {
                    IS_AHSAYUBS = true;
                }
            }
        }
        catch ( Exception e )
        {
            // Any exception skips the rest of this block, leaving the later assignments undone,
            // and is printed only when afcDebug is on.
            if ( afcDebug )
            {
                e.printStackTrace();
            }
        }
    }

    public static String[] getIpAddresses() throws UnsupportedEncodingException,
        IOException,
        UnknownHostException,
        NullPointerException
    {

        if ( IS_WINDOWS )
        {
            String sResult = null;

            ArrayList addresses = new ArrayList();

            // The output is read to the end and decoded with the platform default charset, since
            // new String is given no charset; the process's error stream and exit code are not
            // read.
            Process process = Runtime.getRuntime().exec( "ipconfig /all" );
            byte[] buffer = new byte[2048];

            StringBuffer sb = new StringBuffer();

            int read;

            InputStream in = process.getInputStream();

            while ( ( read = in.read( buffer ) ) > 0 )
            {
                sb.append( new String( buffer, 0, read ) );
            }

            in.close();

            sResult = sb.substring( 0 );

            String iIPAddressKey1 = "IP Address. . .";
            String iIPAddressKey2 = "IP Address . . .";
            String iIPAddressKey3 = "IPv4 Address. . . ";
            String iSubnetMaskKey1 = "Subnet Mask. . .";
            String sSubnetMaskKey2 = "Subnet Mask . . .";
            String sPreferred = "";

            if ( afcDebug )
            {
                System.out.println( "rtValue = " + sResult );
            }

            String iIPAddressKey = "";
            // Label variants are tried in order, and the first one found after position 0 wins.
            // The IPv4 label is the fallback even when it is absent; the subnet label below is
            // chosen the same way.
            if ( sResult.indexOf( iIPAddressKey1 ) > 0 )
            {
                iIPAddressKey = iIPAddressKey1;

            }
            else if ( sResult.indexOf( iIPAddressKey2 ) > 0 )
            {
                iIPAddressKey = iIPAddressKey2;

            }
            else
            {
                iIPAddressKey = iIPAddressKey3;
            }

            if ( afcDebug )
            {
                System.out.println( "iIPAddressKey = " + iIPAddressKey );
            }

            String sSubnetMaskKey = "";
            if ( sResult.indexOf( iSubnetMaskKey1 ) > 0 )
            {
                sSubnetMaskKey = iSubnetMaskKey1;
            }
            else
            {
                sSubnetMaskKey = sSubnetMaskKey2;
            }

            if ( afcDebug )
            {
                System.out.println( "sSubnetMaskKey2 = " + sSubnetMaskKey2 );
            }

            int iIpAddressStartPos = sResult.indexOf( iIPAddressKey );
            int iSubnetMaskStartPos = sResult.indexOf( sSubnetMaskKey );

            if ( afcDebug )
            {
                System.out.println( "length of result = " + sResult.length() );
                System.out.println( "iIpAddressStartPos = " + iIpAddressStartPos );
                System.out.println( "iSubnetMaskStartPos = " + iSubnetMaskStartPos );
            }

            // Walks the address and mask labels in step, pairing the n-th address with the n-th
            // mask. A start of 0 ends the loop: each next position below is indexOf plus 1, and a
            // miss gives -1 + 1 = 0. If the first label is missing, the start is -1 and the result
            // is an empty array.
            while ( iIpAddressStartPos > 0 )
            {
                // find the first index of ':' from the iIpAddressStartPos.
                int iIpAddressNumberStartPos =
                    sResult.indexOf( ":", iIpAddressStartPos );

                if ( iIpAddressNumberStartPos < 0 )
                {
                    break;
                }

                // Skips the colon and the space after it, then takes a fixed 18-character window,
                // longer than the 15 characters of the longest dotted IPv4 text; trim and the '('
                // cut remove what follows the address.
                iIpAddressNumberStartPos = iIpAddressNumberStartPos + 2;

                String sIpAddress =
                    sResult.substring( iIpAddressNumberStartPos,
                        iIpAddressNumberStartPos + 18 );

                if ( afcDebug )
                {
                    System.out.println( "iIpAddressNumberStartPos = "
                        + iIpAddressNumberStartPos + ", sIpAddress = "
                        + sIpAddress );
                }

                int iPreferredStartPos = sIpAddress.indexOf( '(' );
                // Drops any suffix starting with '(' that follows the address.
                if ( iPreferredStartPos > 0 )
                {
                    // extract the text before '(
                    sIpAddress = sIpAddress.substring( 0, iPreferredStartPos );
                }

                if ( afcDebug )
                {
                    System.out.println( "iPreferredStartPos = " + iPreferredStartPos
                        + ", sIpAddress = " + sIpAddress );
                }

                // find the second index of ':' from the iSubnetMaskStartPos.

                int iSubnetMaskNumberStartPos =
                    sResult.indexOf( ":", iSubnetMaskStartPos );

                if ( iSubnetMaskNumberStartPos < 0 )
                {
                    break;
                }

                iSubnetMaskNumberStartPos = iSubnetMaskNumberStartPos + 2;
                
                if ( afcDebug )
                {
                    System.out.println( "iSubnetMaskNumberStartPos = "
                        + iSubnetMaskNumberStartPos );
                }

                String sSubnetMask =
                    sResult.substring( iSubnetMaskNumberStartPos,
                        iSubnetMaskNumberStartPos + 18 );

                if ( afcDebug )
                {
                    System.out.println( "sSubnetMask = " + sSubnetMask );
                }

                // add the IP.. to the list
                addresses.add( sIpAddress.trim() + "/" + sSubnetMask.trim() );

                // The next search starts after the current colon, so the same label is not found
                // twice.
                iIpAddressStartPos =
                    sResult.indexOf( iIPAddressKey, iIpAddressNumberStartPos ) + 1;

                iSubnetMaskStartPos =
                    sResult.indexOf( sSubnetMaskKey, iSubnetMaskNumberStartPos ) + 1;

                if ( afcDebug )
                {
                    System.out.println( "Next index of iIpAddressStartPos = "
                        + iIpAddressStartPos + ", " +
                        "iSubnetMaskStartPos = " + iSubnetMaskStartPos );
                }
            }

            // Copies the pairs, each written as address/mask, into an array in the order they
            // appear in the output.
            String[] result = new String[addresses.size()];

            for ( int i = 0; i < result.length; i++ )
            {
                result[i] = (String) addresses.get( i );
            }

            return result;
        }
        else if ( IS_LINUX_RELATED || IS_MAC )
        {
            return NetworkAddressLister.getIpAddresses();
        }
        else
        {
            throw new IOException( OS_NAME + " not supported" );
        }
    }
}
