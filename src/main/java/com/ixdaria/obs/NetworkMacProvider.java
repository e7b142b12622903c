package com.ixdaria.obs;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Lists the MAC addresses of this machine's network interfaces through java.net, on every
 * platform. Addresses are lowercase hex in dash form ("00-1a-2b-3c-4d-5e"); loopback interfaces
 * and virtual machine addresses (vmMacPrefixes) are left out.
 */
class NetworkMacProvider extends MacAddressProvider {
	public ArrayList getMacAddresses() {
		ArrayList addresses = new ArrayList();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
				byte[] mac = networkInterface.getHardwareAddress();
				// Only 6-byte addresses are kept; loopback interfaces and those without a hardware
				// address are skipped.
				if (networkInterface.isLoopback() || mac == null || mac.length != 6) {
					continue;
				}
				// 17 is 12 hex digits plus 5 dashes.
				StringBuffer sb = new StringBuffer(17);
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append('-');
					}
					// The mask drops sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 15
					// is 10, which gives 'a'.
					sb.append(Character.forDigit(mac[i] >> 4 & 15, 16)).append(Character.forDigit(mac[i] & 15, 16));
				}
				String address = sb.toString();
				// An address shared by several interfaces is listed once.
				if (!isVirtualMachine(address) && !addresses.contains(address)) {
					addresses.add(address);
				}
			}
		} catch (SocketException e) {
			// On failure the addresses collected so far are returned, possibly none.
			e.printStackTrace();
		}
		return addresses;
	}

	private static boolean isVirtualMachine(String address) {
		for (int i = 0; i < vmMacPrefixes.length; i++) {
			// Prefixes are lowercased to match the lowercase form built above.
			if (address.startsWith(vmMacPrefixes[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
