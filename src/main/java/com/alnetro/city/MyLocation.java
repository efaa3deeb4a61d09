package com.alnetro.city;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Finds the device location and measures great-circle distances. */
public class MyLocation {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/**
	 * Hands the newest last-known location of the enabled providers to the result at once; when
	 * there is none, asks for one fix and hands it over when it comes.
	 */
	public void getLocation(Context context, final LocationResult result) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		String enabled = null;
		for (String provider : PROVIDERS) {
			try {
				if (!lm.isProviderEnabled(provider)) {
					continue;
				}
				enabled = enabled == null ? provider : enabled;
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (best != null || enabled == null) {
			result.gotLocation(best);
			return;
		}
		lm.requestSingleUpdate(enabled, new LocationListener() {
			public void onLocationChanged(Location location) {
				result.gotLocation(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	/**
	 * The great-circle distance between two points in kilometres, or in miles for unit "M" and
	 * nautical miles for "N".
	 */
	public double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		double km = 2 * 6371.0088 * Math.asin(Math.sqrt(a));
		if ("M".equals(unit)) {
			return km / 1.609344;
		}
		if ("N".equals(unit)) {
			return km / 1.852;
		}
		return km;
	}
}
