/* Stand-in for the maps library (Google Maps Android API v2): makes camera updates. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(bounds);
	}

	public static CameraUpdate newLatLngZoom(LatLng point, float zoom) {
		return new CameraUpdate(new LatLngBounds(point, point));
	}
}
