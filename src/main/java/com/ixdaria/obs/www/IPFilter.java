package com.ixdaria.obs.www;

import com.ixdaria.obs.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 *	A IP filter arrange IP connection from a range of IP
 */
public class IPFilter implements Filter
{
	private FilterConfig filterConfig;
	private Collection ranges = new Vector( 5, 5 );

	public void setFilterConfig( FilterConfig filterConfig )
	{
		this.filterConfig = filterConfig;
	}

	public void init( FilterConfig filterConfig )
	{
		this.filterConfig = filterConfig;

		int i = 1;

		// Reading stops at the first missing number, so with Range1 and Range3 set, Range3 is
		// never read.
		while ( true )
		{
			String range = filterConfig.getInitParameter( "Range" + i );

			if ( range == null )
			{
				break;
			}

			try
			{
				addRange( range );
			}
			catch ( Throwable e )
			{
				// A range that fails to parse is logged and skipped, and the ranges after it are
				// still read.
				filterConfig.getServletContext().log( "[IPFilter.init] Error=" + e.getMessage(), e );
			}

			i++;
		}
	}

	public void destroy()
	{
		setFilterConfig( ( FilterConfig ) null );
	}

	public void doFilter( ServletRequest request, ServletResponse response, FilterChain filterChain ) throws IOException, ServletException
	{
		String addr = request.getRemoteAddr();
		if ( addr != null )
		{
			// An address not in four dotted parts, such as an IPv6 one, becomes -1 and so falls
			// outside any range whose low bound is 0 or more.
			long ip = ipToLong( addr );
			for ( Iterator iter = ranges.iterator(); iter.hasNext(); )
			{
				long[] range = ( long[] ) iter.next();
				if ( range[0] <= ip && ip <= range[1] )
				{
					filterChain.doFilter( request, response );
					return;
				}
			}
		}

		throw new java.io.IOException( "IP address '" + addr + "' not permitted!" );
	}

	private void addRange( String range )
	{
		if ( range == null )
		{
			return;
		}

		long a;
		long b;

		if ( range.equalsIgnoreCase( "localhost" ) )
		{
			a = b = ipToLong( "127.0.0.1" );
			ranges.add( new long[]{ a, b } );
			try
			{
				InetAddress address = InetAddress.getLocalHost();
				InetAddress[] addresses = InetAddress.getAllByName( address.getHostName() );
				for ( int i = 0; i < addresses.length; i++ )
				{
					a = b = ipToLong( addresses[i].getHostAddress() );
					// Resolved addresses that map to -1, such as IPv6 ones, are not added.
					if ( a != -1 )
					{
						ranges.add( new long[]{ a, b } );
					}
				}
				return;
			}
			catch ( Throwable e )
			{
				// ignored; only the loopback address is kept
				return;
			}
		}

		a = b = 0;

		String parts[] = StringUtil.split( range, "-" );
		if ( parts.length > 0 )
		{
			a = ipToLong( parts[0] );
		}
		if ( parts.length > 1 )
		{
			b = ipToLong( parts[1] );
		}
		else
		{
			b = a;
		}

		ranges.add( new long[]{ a, b } );
	}

	private long ipToLong( String s )
	{
		String[] parts = StringUtil.split( s, "." );
		if ( parts == null || parts.length != 4 )
		{
			return -1;
		}

		return 16777216L * Integer.parseInt( parts[0] ) +
			65536L * Integer.parseInt( parts[1] ) +
			256L * Integer.parseInt( parts[2] ) +
			Integer.parseInt( parts[3] );
	}
}
