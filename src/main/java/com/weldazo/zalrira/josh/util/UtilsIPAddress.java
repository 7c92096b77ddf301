/*
 * Both methods read java.net.NetworkInterface data: one scans every interface for the first
 * address of the chosen family, the other formats the hardware bytes of one named interface. Each
 * catches every exception and falls back to the empty string.
 */
package com.weldazo.zalrira.josh.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device's network interfaces, for the analytics fields. Each returns "" when
 * nothing is found.
 */
public class UtilsIPAddress {

	/**
	 * The first non-loopback IPv4 address (useIPv4 true) or IPv6 address (false, without its
	 * %zone suffix).
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					// Loopback addresses are skipped, and comparing instanceof Inet4Address with
					// useIPv4 keeps an IPv6 address only when useIPv4 is false.
					if (addr.isLoopbackAddress() || (addr instanceof Inet4Address) != useIPv4)
						continue;
					String host = addr.getHostAddress();
					// An IPv6 host string can carry a scope, as in "fe80::1%wlan0"; cutting at '%'
					// leaves "fe80::1".
					int zone = host.indexOf('%');
					return zone < 0 ? host : host.substring(0, zone);
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The hardware address of the interface named iface (e.g. "wlan0") as "AA:BB:CC:DD:EE:FF".
	 */
	public static String getMACAddress(String iface) {
		try {
			NetworkInterface intf = NetworkInterface.getByName(iface);
			// An unknown name gives a null interface, and some interfaces report no hardware
			// address; both cases return "".
			byte[] mac = intf == null ? null : intf.getHardwareAddress();
			if (mac == null)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				if (sb.length() > 0)
					sb.append(':');
				// %02X prints each byte as two uppercase hex digits, and a negative byte such as
				// -1 prints as "FF"; a colon goes only between bytes.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
