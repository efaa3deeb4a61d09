package com.alnetro.city;

import android.location.Location;

/** Receives the device location that MyLocation found, or null when it has none. */
public abstract class LocationResult {

	public abstract void gotLocation(Location location);
}
