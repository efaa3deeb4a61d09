package com.alnetro.city.util;

import java.net.URLEncoder;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.alnetro.city.JSONParser1;

/**
 * The city's settings and the helpers every screen shares. The service URLs point at the city
 * service on this machine (the stub server of stubs/).
 */
public class ApplicationConstants {

	public static final String WEB_URL_SUFFIX = "http://localhost/";
	public static final String IMG_URL_SUFFIX = "http://localhost/images/";
	public static final String CITY_ID = "12";
	public static final String City_Address = "Springfield,IL";
	public static final String WEATHER_KEY = "citykey";

	public static boolean showOneTimeNotification = true;
	public static final String oneTimeNotificationMessage = "Welcome to the city app. Visit the city's site for more services.";
	public static final String oneTimeNotificationLink = "http://localhost/";
	public static final String reportAnIssueLink = "http://localhost/report.html";
	public static final String reportAnIssueLinkTitle = "Report online";
	public static boolean showSingleColTopRowCityHall = true;
	public static boolean showRssLinkButton = true;
	public static boolean AddUtilityBlankBars = true;
	public static int TotalUtilityBars = 4;
	public static final String phoneIcon = "";
	public static boolean AqueryMemCached = true;
	public static boolean AqueryFileCached = true;

	/** Set by the home screen; the request callbacks post to it. */
	public static Handler mHandler;
	/** The theme's color square, set by the home screen from color_button. */
	public static Drawable colorSquareDrawable;

	/** The progress dialog that AQuery shows while a request runs. */
	public static ProgressDialog dialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
		return dialog;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNetworkAlert(Context context) {
		new AlertDialog.Builder(context).setTitle("No network")
				.setMessage("Please check your internet connection and try again.")
				.setPositiveButton("OK", null).show();
	}

	/**
	 * Asks the geocoding API for the address, as the screens do, and returns "lat,lng" of its
	 * first result, or null when it has none or the request fails.
	 */
	public static String geoCodeLocation(Context context, String address) {
		try {
			String url = "http://maps.google.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(address.replaceAll(" ", ","), "UTF-8") + "&sensor=false&region=US";
			JSONObject location = new JSONParser1().getJSONFromGet(url).getJSONArray("results")
					.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			return location.getString("lat") + "," + location.getString("lng");
		} catch (Exception e) {
			return null;
		}
	}

	/** The value rounded half up to the given number of decimals. */
	public static double round(double value, int places) {
		return new java.math.BigDecimal(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	/** Opens the email composer for the address with the subject and text. */
	public static void sendEmail(Context context, String email, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Send email"));
	}
}
