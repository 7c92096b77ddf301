/*
 * Takes a one-time location snapshot in the constructor and serves latitude, longitude, a
 * reverse-geocoded address and the network type from it. Nothing updates the snapshot later, so a
 * fresher fix needs a new instance. Every lookup catches its own exceptions and falls back to zero
 * coordinates or an empty string.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Where the device is, for the analytics fields: the newest last known location of the enabled
 * providers, taken at construction, its Geocoder address, and the active network's type. Without
 * a location (or the permission) the coordinates are 0 and the address is "".
 */
public class GPSTracker {

	private final Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers. Among their cached fixes, the one
			// with the largest getTime wins, so a network fix taken five minutes after a gps fix
			// replaces it.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime()))
					location = l;
			}
		} catch (Exception e) {
			// A SecurityException from a missing location permission lands here and leaves no
			// location.
			location = null;
		}
	}

	/**
	 * The type name of the active network, such as "WIFI" or "MOBILE"; "" when offline.
	 */
	public String networktype() {
		try {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/**
	 * The address lines of the location joined with ", ".
	 */
	public String getAddress() {
		if (location == null)
			return "";
		try {
			// getFromLocation is a blocking lookup, and one result is requested.
			List<Address> list = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty())
				return "";
			Address address = list.get(0);
			StringBuilder sb = new StringBuilder();
			// getMaxAddressLineIndex is inclusive, hence the <=. It is -1 when the address has no
			// lines, which leaves the string empty.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(address.getAddressLine(i));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
