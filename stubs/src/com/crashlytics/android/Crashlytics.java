/*
 * Stand-in for the crash reporting library (Crashlytics), which no registry reached here serves.
 * It reports to the device log instead of a crash reporting service.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

	private static final Crashlytics INSTANCE = new Crashlytics();

	public final CrashlyticsCore core = new CrashlyticsCore();

	public static Crashlytics getInstance() {
		return INSTANCE;
	}
}
