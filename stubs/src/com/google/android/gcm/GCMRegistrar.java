/*
 * Stand-in for the push messaging client library (GCM), which no registry reached here serves.
 * Registration makes a registration id from the device's id and the sender id, with no network;
 * the ids and the "registered on server" flag are kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Every device here can take push messages. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs no receiver or service in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** The kept registration id, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	/** Registers the device for the senders and keeps the id made from the device id. */
	public static void register(Context context, String... senderIds) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			senders.append(sender);
		}
		String regId = "APA-" + deviceId + "-" + Integer.toHexString(senders.toString().hashCode());
		prefs(context).edit().putString(REG_ID, regId).putBoolean(ON_SERVER, false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	/** Nothing to release. */
	public static void onDestroy(Context context) {
	}
}
