/*
 * Stand-in for the crash reporting library's core (Crashlytics): logs exceptions and keys to the
 * device log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

	private static final String TAG = "Crashlytics";

	public void logException(Throwable throwable) {
		Log.e(TAG, "logged exception", throwable);
	}

	public void setString(String key, String value) {
		Log.i(TAG, key + " = " + value);
	}
}
