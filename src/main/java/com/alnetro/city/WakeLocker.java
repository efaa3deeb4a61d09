/*
 * Keeps at most one wake lock in a static field. acquire releases any held lock before taking a
 * new one, and release clears the field, so repeated calls do not pile up locks.
 */
package com.alnetro.city;

import android.content.Context;
import android.os.PowerManager;

/** Wakes the device when a pushed message arrives. */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// These flags turn the screen on when the lock is taken and keep it on briefly after
		// release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "city:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
