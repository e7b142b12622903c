package com.ixdaria.obs;

import java.util.StringTokenizer;

/**
 * Picks the IPv4 address and net mask out of ifconfig lines into NetworkAddressLister.ipList and
 * maskList. It reads "inet addr:A ... Mask:M", "inet A netmask M" and hexadecimal masks such as
 * "0xffffff00" or "ffffff00", which become dotted.
 */
class LineCollector {
	void addLine(String line) {
		String address = null;
		String mask = null;
		StringTokenizer tokens = new StringTokenizer(line);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			// When a line has several inet or mask tokens, the last one wins.
			if ("inet".equals(token) && tokens.hasMoreTokens()) {
				address = tokens.nextToken();
				if (address.startsWith("addr:")) {
					address = address.substring(5);
				}
			} else if (token.startsWith("Mask:")) {
				mask = token.substring(5);
			} else if ("netmask".equals(token) && tokens.hasMoreTokens()) {
				mask = tokens.nextToken();
			}
		}
		// A line adds nothing unless it has both an address and a mask, so the two lists stay the
		// same length.
		if (address == null || mask == null) {
			return;
		}
		if (mask.indexOf('.') < 0) {
			long bits;
			try {
				bits = Long.parseLong(mask.startsWith("0x") ? mask.substring(2) : mask, 16);
			} catch (NumberFormatException e) {
				// A mask that is neither dotted nor hexadecimal drops the line.
				return;
			}
			// For example, 0xffffff00 or ffffff00 gives 255.255.255.0.
			mask = (bits >> 24 & 255) + "." + (bits >> 16 & 255) + "." + (bits >> 8 & 255) + "." + (bits & 255);
		}
		NetworkAddressLister.ipList.add(address);
		NetworkAddressLister.maskList.add(mask);
	}
}
