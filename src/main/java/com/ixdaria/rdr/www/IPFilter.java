package com.ixdaria.rdr.www;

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
 * This class checks the client IP for all incomming connection.
 * DO NOT LOG for no IP address in this class!
 */
public class IPFilter implements Filter
{
	private FilterConfig filterConfig;
	/**
	 * Each element is a long array holding {min, max} inclusive, in ipToLong form.
	 */
	private Collection ranges = new Vector(5, 5);
	// format [ min, max]

	public FilterConfig getFilterConfig() {
		return this.filterConfig;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;

		// must be consecutive to get all the initparams
		for (int i = 1;; i++) {
			String sRange = filterConfig.getInitParameter("Range" + i);

			if (sRange == null) {
				break;
			}

			try {
				addRange(sRange);
			} catch (Throwable e) {
				filterConfig.getServletContext().log("[IPFilter.init] Error=" + e.getMessage(),
						e);
			}
		}
	}

	public void destroy() {
		setFilterConfig(null);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// DO NOT LOG for no IP address!
		String ipa = request.getRemoteAddr();

		// A null address, or one that fits no range, is refused by throwing IOException instead of
		// sending a status.
		if (ipa != null) {
			long a = ipToLong(ipa);

			for (Iterator i = this.ranges.iterator(); i.hasNext();) {
				long[] range = (long[]) i.next();

				if (range[0] <= a && a <= range[1]) {
					// pass control on to the next filter
					chain.doFilter(request, response);
					return;
				}
			}
		}

		// not permitted
		throw new IOException("IP address '" + ipa + "' not permitted!");
	}

	private void addRange(String sRange) {
		if (sRange == null) {
			return;
		}

		if (sRange.equalsIgnoreCase("localhost")) {
			long a = ipToLong("127.0.0.1");

			long[] loopback = {
					a, a };

			this.ranges.add(loopback);

			try {
				// add all addresses of the local host name

				InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());

				for (int i = 0; i < addresses.length; i++) {
					a = ipToLong(addresses[i].getHostAddress());

					if (a < 0) {
						continue;
					}

					long[] range = {
							a, a };

					this.ranges.add(range);
				}

				return;

			} catch (Throwable e) {
				// ignore the error, the default is there anyway
				return;
			}
		}

		// "a-b" gives a range, and a single address gives {a, a}. Anything that is not a dotted
		// quad becomes -1.
		String[] sAddressRange = StringUtil.split(sRange, "-");
		long a = 0;
		long b = 0;

		if (sAddressRange.length > 0) {
			a = ipToLong(sAddressRange[0]);
		}

		if (sAddressRange.length > 1) {
			b = ipToLong(sAddressRange[1]);

		} else {
			b = a;
		}

		long[] range = {
				a, b };

		this.ranges.add(range);
	}

	private long ipToLong(String ip) {
		String[] s = StringUtil.split(ip, ".");

		if (s == null || s.length != 4) {
			return -1;
		}

		long a; // a.0.0.0
		long b; // 0.b.0.0
		long c; // 0.0.c.0
		long d; // 0.0.0.d

		a = 0x01000000L * Integer.parseInt(s[0]);
		b = 0x00010000L * Integer.parseInt(s[1]);
		c = 0x00000100L * Integer.parseInt(s[2]);
		d = Integer.parseInt(s[3]);

		return (a + b + c + d);
	}
}
