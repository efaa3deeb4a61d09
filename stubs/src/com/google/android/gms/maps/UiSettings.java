/* Stand-in for the maps library (Google Maps Android API v2): the map's controls, kept as flags. */
package com.google.android.gms.maps;

public final class UiSettings {

	boolean zoomControls, compass, rotateGestures, myLocationButton;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
