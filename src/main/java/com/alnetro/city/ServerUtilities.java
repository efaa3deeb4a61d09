package com.alnetro.city;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;

import com.alnetro.city.util.ApplicationConstants;
import com.google.android.gcm.GCMRegistrar;

/** Registers the device's push registration id with the city service. */
public final class ServerUtilities {

	/**
	 * Posts the registration id and city id to webservices/register_device.php and, when the
	 * service accepts them, marks the device registered on the server.
	 */
	public static boolean register(Context context, String cityId, String regId) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/register_device.php").openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("regId=" + URLEncoder.encode(regId, "UTF-8") + "&city_id="
					+ URLEncoder.encode(cityId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
