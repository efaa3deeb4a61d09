/*
 * Builds the app's home screen: it wires the tiles that open the other screens, then fires several
 * AQuery JSON requests for city details, menu, city hall titles, weather, notification counts and
 * the latest app version. AQuery calls each response back through a public method named by a
 * string, and most of those methods hand their work to ApplicationConstants.mHandler to update
 * badges, images and fields. Results go into fields that later taps read: weatherArray for the
 * weather tile, council_tab_title for the shop and dine tile. onCreate also registers for GCM push
 * messages, and onDestroy undoes that.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.google.android.gcm.GCMRegistrar;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.Theme_seter_Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity {

	LayoutInflater inflater;
	TextView btnCustom, btnCustom_reportanissue;
	String address;
	private String phone;
	String Version_Name = "", Version_Code = "";
	/**
	 * Raw "cityhall" array from the home response; asyncMain_Menu sorts its titles into the two
	 * CityHallTab lists below.
	 */
	JSONArray cityhall;
	Activity context;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Number of notifications the server last returned, as text; it stays "0" until
	 * asyncnotification has run.
	 */
	String notifiaction_status = "0";
	/**
	 * Reset to a new empty list by getcitydetail, so it is null until the home response arrives;
	 * the shop and dine tile reads index 1 from it.
	 */
	ArrayList<String> council_tab_title;
	/**
	 * Created once in onCreate, so every home response appends to these lists rather than
	 * replacing them.
	 */
	ArrayList<String> CityHallTab_stafflisting;
	ArrayList<String> CityHallTab_department;
	ImageView calender_btn, cityhall_bun;
	ImageView shopsdine_btn;
	ImageView recreation_btn;
	ImageView utility_btn;
	ImageView weather_btn;
	private int width;
	private int height;
	double lat;
	double lon;
	AlertDialogManager alert = new AlertDialogManager();
	Handler handler;
	int display_width;
	int display_height;
	CALL_DIALOG calldialog;
	Theme_seter_Utility Theme_seter;
	ListView lv;

	public static String cityID;

	AQuery aq;

	ImageView news, calender, weather;
	FrameLayout news_btn, report_an_issue;
	LinearLayout city_hall, shop_dine, recreation, utilities;
	ImageView logo_image;
	ImageView header_image;
	ListView Mainmenu_lv;
	
	/**
	 * Registration id that GCMRegistrar returns; setupGCM treats "" as not registered.
	 */
	String regId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Runs before setContentView, so the push receiver is live even if layout inflation fails
		// later.
		setupGCM();
		aq = new AQuery(this);

		// Every AQuery callback posts its UI work to this handler, so it must exist before the
		// first request is started below.
		ApplicationConstants.mHandler = new Handler();

		setContentView(R.layout.firstmainlyt);
		inflater = LayoutInflater.from(this);
		calldialog = new CALL_DIALOG();
		Theme_seter = new Theme_seter_Utility();

		handler = new Handler();
		
		cityhall_bun = (ImageView) findViewById(R.id.cityhall_img);
		shopsdine_btn = (ImageView) findViewById(R.id.shpos_dine_img);
		recreation_btn = (ImageView) findViewById(R.id.recreation_img);
		utility_btn = (ImageView) findViewById(R.id.utility_img);
		weather_btn = (ImageView) findViewById(R.id.weather);
		calender_btn = (ImageView) findViewById(R.id.calender);
		news_btn = (FrameLayout) findViewById(R.id.framlout);
		city_hall = (LinearLayout) findViewById(R.id.city_hall);
		shop_dine = (LinearLayout) findViewById(R.id.shop_dine);
		recreation = (LinearLayout) findViewById(R.id.recreation);
		utilities = (LinearLayout) findViewById(R.id.utilities);
		news = (ImageView) findViewById(R.id.news);
		calender = (ImageView) findViewById(R.id.calender);
		report_an_issue = (FrameLayout) findViewById(R.id.framlout_reportanissue);
		weather = (ImageView) findViewById(R.id.weather);
		btnCustom = (TextView) findViewById(R.id.button1);
		btnCustom_reportanissue = (TextView) findViewById(R.id.button2);
		CityHallTab_stafflisting = new ArrayList<String>();
		CityHallTab_department = new ArrayList<String>();

		calender.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Tints the tile grey at alpha 150 as tap feedback; onResume clears it by setting
				// alpha to 0.
				calender_btn.setColorFilter(Color.argb(150, 155, 155, 155));
				startActivity(new Intent(context, Cal_Activity.class));
			}

		});
		report_an_issue.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				report_an_issue.setBackgroundResource(R.drawable.report_icon);
				context.startActivity(new Intent(context, ReportIssueActivity.class));
			}
		});

		city_hall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					cityhall_bun.setColorFilter(Color.argb(150, 155, 155, 155));
					startActivity(new Intent(context, CityHallActivity.class));
				} catch (Exception ee) {
					cityhall_bun.setColorFilter(Color.argb(150, 155, 155, 155));
					startActivity(new Intent(context, CityHallActivity.class));
				}

			}
		});
		shop_dine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the home response, council_tab_title is null; with fewer than two
				// entries, get(1) throws. Either way the catch branch sends "Around City" as the
				// title.
				try {
					shopsdine_btn.setColorFilter(Color.argb(150, 155, 155, 155));
					startActivity(new Intent(context, Shop_and_dine_activity.class).putExtra(
							"around_tab_title", council_tab_title.get(1)));
				} catch (Exception ee) {
					shopsdine_btn.setColorFilter(Color.argb(150, 155, 155, 155));
					startActivity(new Intent(context, Shop_and_dine_activity.class).putExtra(
							"around_tab_title", "Around City"));
				}

			}
		});
		news_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Swaps in the dull icon as tap feedback; onResume puts news_icon back.
				news_btn.setBackgroundResource(R.drawable.news_icon_dull);
				startActivity(new Intent(context, NewsActivity.class).putExtra("type", 1));
			}
		});
		recreation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recreation_btn.setColorFilter(Color.argb(150, 155, 155, 155));
				startActivity(new Intent(context, RecreationList.class).putExtra("type", 2));
			}
		});

		utilities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				utility_btn.setColorFilter(Color.argb(150, 155, 155, 155));

				startActivity(new Intent(context, Utilities.class));

			}
		});

		weather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// weatherArray is filled only by asyncWeather, so a tap before that response
				// arrives (or after a failed one) just logs and opens nothing.
				if (weatherArray != null) {
					Log.d("WeatherInfo", "weather array is not NULL");
					weather_btn.setColorFilter(Color.argb(150, 155, 155, 155));
					startActivity(new Intent(context, WeatherActivity.class).putExtra("data",
							weatherArray));
				} else {
					Log.d("WeatherInfo", "weather array is NULL");
				}

			}
		});
		// For Resolution ..........................

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated

		// Stores the screen size for other screens; the same width and height also pick the header
		// image height in getcitydetail.
		PreferenceConnector.writeInteger(getApplicationContext(), "DEVICE_WIDTH", width);
		PreferenceConnector.writeInteger(getApplicationContext(), "DEVICE_HEIGHT", height);

		// This runs again in onResume, so on first launch the report count is requested twice.
		loadreportissuenotificationData();

		SSL_Certificate();
		loadMainMenu();
		loadWeatherData();
		loadnotificationData();
		App_VersionCheck();

		// Runs after the first requests have already been started, so these cache and limit
		// settings are in place only from this point on.
		setupAQuery();

		doOneTimeNotification();
	}

	
	/**
	 * Checks the device and manifest for GCM, registers the message receiver, then either starts
	 * GCM registration (no id yet) or re-sends an existing id to the app server in the background
	 * if the server does not have it yet.
	 */
	private void setupGCM() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		// Get GCM registration id
		regId = GCMRegistrar.getRegistrationId(this);
		
		// Final local copy so the anonymous AsyncTask can pass the activity to
		// ServerUtilities.register.
		final FirstActivity activity = this;
        
         // Check if regid already presents
        if (regId.equals("")) {
            // Registration is not present, register now with GCM			
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {
            // Device is already registered on GCM
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                // Skips registration. 
            } else {
            	// Try to register again, but not on the UI thread; the task is cancelled in onDestroy().
            	mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						ServerUtilities.register(activity, ApplicationConstants.CITY_ID, regId);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field means onDestroy only cancels a task that is still
						// running.
						mRegisterTask = null;
					}
                };
                // execute(null, null, null) passes three null Void parameters, which
                // doInBackground ignores.
                mRegisterTask.execute(null, null, null);
            }
        }
	}

	// VERSION GET .........................
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		// Stays 0 if the package lookup throws, so callers get 0 rather than an exception.
		int appVersionCode = 0;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionCode = pi.versionCode;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return appVersionCode;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		// Stays "" if the lookup throws; appversion then fails to parse "" and shows no prompt.
		String appVersion = "";

		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return appVersion;

	}

	/**
	 * Asks the server how many reported issues from this device changed, keyed by city id and the
	 * telephony device id; reportanissue_notification receives the answer.
	 */
	private void loadreportissuenotificationData() {
		final TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String uid = tManager.getDeviceId();

		String url = ApplicationConstants.WEB_URL_SUFFIX
				+ "webservices/registered_issues.php?id=" + ApplicationConstants.CITY_ID
				+ "&device_imei=" + uid;

		// AQuery finds the public method named "reportanissue_notification" on this activity and
		// calls it with (url, JSONObject, AjaxStatus), so renaming it or changing its signature
		// breaks the callback.
		aq.ajax(url, JSONObject.class, this, "reportanissue_notification");
	}

	private void setupAQuery() {
		File ext = Environment.getExternalStorageDirectory();
		File cacheDir = new File(ext, ".mycommunitymobile");
		AQUtility.setCacheDir(cacheDir);
		// At most 8 requests run at once; the bitmap limits cap the icon cache at 20 entries, the
		// general cache at 40, cached images at 160000 pixels and any decoded image at 2000000
		// pixels.
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		BitmapAjaxCallback.setPixelLimit(160000);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);

	}

	/* react method for retrive notification */
	public void reportanissue_notification(String url, final JSONObject json, AjaxStatus status) {

		// A null json (failed request) leaves the badge as it is; onResume has already hidden it
		// before each new request.
		ApplicationConstants.mHandler.post(new Runnable() {

			public void run() {

				if (json != null) {
					try {

						String JA = json.getString("change_count");

						// Reads change_count as a string. "0" or "" hides the badge; any other
						// value, such as "3", is shown as it is in bold 16sp text.
						if (JA.equals("0") || JA.equals(null) || JA.equals("")) {
							btnCustom_reportanissue.setVisibility(View.INVISIBLE);

						} else {

							Typeface tf = Typeface.createFromAsset(getAssets(),
									"fonts/SansSerif.ttf");

							btnCustom_reportanissue.setText(JA);
							btnCustom_reportanissue.setTypeface(tf);
							btnCustom_reportanissue.setTypeface(tf);
							btnCustom_reportanissue.setTextSize(16);
							btnCustom_reportanissue.setTypeface(tf, Typeface.BOLD);
							btnCustom_reportanissue.setVisibility(View.VISIBLE);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Asks the server for notifications sent to this device's push registration id;
	 * asyncnotification turns the result into the unread badge.
	 */
	private void loadnotificationData() {

		Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A stored REGISTRE_ID preference is preferred; if there is none, the current GCM
		// registration id is used.
		String Registre_id = PreferenceConnector.readString(context, "REGISTRE_ID",
				GCMRegistrar.getRegistrationId(this));
		String url = ApplicationConstants.WEB_URL_SUFFIX
				+ "webservices/sent_notification.php?id=" + Registre_id + "&city_id="
				+ ApplicationConstants.CITY_ID;

		aq.ajax(url, JSONObject.class, this, "asyncnotification");
	}

	/* react method for retrive notification */
	public void asyncnotification(String url, final JSONObject json, AjaxStatus status) {
		Log.d("notification url first>>>>>>>..", ">>>>>>>>>>>>" + url);
		// Logs the url before posting, so a failed request still leaves a trace.
		ApplicationConstants.mHandler.post(new Runnable() {

			public void run() {
				Log.d("notification data >>>>>>>>>", "---------" + json);

				if (json != null) {
					try {
						JSONArray JA = json.getJSONArray("notification");

						// The count is kept as a string so it can be compared directly with the
						// NOTIFICATION_STATUS preference, which this class reads but does not
						// write.
						notifiaction_status = "" + JA.length();

						if (JA.length() <= 0) {
								btnCustom.setVisibility(View.INVISIBLE);

							
						} else {
							// A stored count equal to the new one means nothing new, so the badge
							// is hidden.
							if (PreferenceConnector.readString(context, "NOTIFICATION_STATUS", "")
									.equals(notifiaction_status)) {
								btnCustom.setVisibility(View.INVISIBLE);
							} else {
								try {
									String old_notificationd_status = "";

									old_notificationd_status = PreferenceConnector.readString(context,
											"NOTIFICATION_STATUS", "0");

									// The badge shows new count minus stored count. For example, 7
									// notifications against a stored "4" shows 3; with nothing
									// stored the default "0" applies and it shows 7. A stored
									// value that is not a number makes parseInt throw, and the
									// catch branch hides the badge.
									int unseen = Integer.parseInt(notifiaction_status)
											- Integer.parseInt(old_notificationd_status);

									Typeface tf = Typeface.createFromAsset(getAssets(),
											"fonts/SansSerif.ttf");
									btnCustom = (TextView) findViewById(R.id.button1);
									btnCustom.setText("" + unseen);
									btnCustom.setTypeface(tf);
									btnCustom.setTypeface(tf);
									btnCustom.setTextSize(16);
									btnCustom.setTypeface(tf, Typeface.BOLD);
									btnCustom.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									try {
										btnCustom.setVisibility(View.INVISIBLE);
									} catch (Exception ee) {
										ee.printStackTrace();
									}
								}

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	// WEATHER

	private String weatherArray;

	/**
	 * City_Address is appended to the query as it is, asking for five days of JSON forecast;
	 * asyncWeather keeps the response's "data" object as text in weatherArray.
	 */
	private void loadWeatherData() {
		String url = "http://api.worldweatheronline.com/free/v1/weather.ashx?q="
				+ ApplicationConstants.City_Address + "&format=json&num_of_days=5&key="
				+ ApplicationConstants.WEATHER_KEY;
		Log.d("Weather AJAX query", url);
		aq.ajax(url, JSONObject.class, this, "asyncWeather");

	}

	public void asyncWeather(String url, final JSONObject json, AjaxStatus status) {
		Log.d("Weather response", String.valueOf(json));

		ApplicationConstants.mHandler.post(new Runnable() {

			public void run() {

				if (json != null) {
					try {
						// Only the "data" object is kept, as a JSON string, because that is what
						// the weather tile passes to WeatherActivity as the "data" extra.
						weatherArray = json.getJSONObject("data").toString();
						Log.d("weatherArray------->", "" + weatherArray);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	// APP VERSION CHECK .....................
	private void App_VersionCheck() {
		// Fetches the latest versionCode and versionName published for this city; appversion
		// compares them with the installed app.
		String url = ApplicationConstants.WEB_URL_SUFFIX
				+ "webservices/version.php?id=" + ApplicationConstants.CITY_ID;

		System.err.println("url: " + url);
		// Shows the shared progress dialog while the request runs, with a 10000 ms timeout.
		aq.progress(ApplicationConstants.dialog(context)).ajax(url, JSONObject.class, 10000, this,
				"appversion");
	}

	public void appversion(String url, final JSONObject json, AjaxStatus status) {
		System.err.println("Json: " + json);
		Log.d("json version>>>>>>>>>>>>>>>>>>>", "?????????????????/" + json);

		// On a null response the two Version fields keep their "" defaults, which the comparison
		// below treats as no update.
		if (json != null) {

			try {
				Version_Code = json.getString("versionCode");
				Version_Name = json.getString("versionName");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Version_Code is stored but not used; only the version names are compared.
		try {
			int v_code = getVersionCode(this);
			String v_name = getVersionName(this);

			Log.d("versionCode", "versionCode>>>>>>" + v_code);
			Log.d("versionName", "versionName>>>>>>" + v_name);

			// Names are compared part by part as numbers. For example, a server "2.10" against an
			// installed "2.9" opens the store page, and so does "1.2.1" against "1.2". A failed
			// request leaves Version_Name as "", parseInt throws, and no prompt appears.
			String[] server = Version_Name.split("\\."), installed = v_name.split("\\.");
			int newer = 0;
			for (int i = 0; newer == 0 && i < Math.max(server.length, installed.length); i++)
				newer = Integer.compare(i < server.length ? Integer.parseInt(server[i]) : 0,
						i < installed.length ? Integer.parseInt(installed[i]) : 0);
			if (newer > 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.alnetro.city"));
				startActivity(intent);
			} else {

				Log.d("Your app is up to date>>>>>>>>>>>", ">>>>>>>>>>>>>");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// MAIN MENU LOAD ............

	private void loadMainMenu() {
		// Requests the home data for this city; asyncMain_Menu reads its "city", "menu" and
		// "cityhall" arrays.
		String url = ApplicationConstants.WEB_URL_SUFFIX
				+ "webservices/city_home_new.php?id=" + ApplicationConstants.CITY_ID;
		Log.d("[URL]city_home.php", "-->" + url);
		aq.progress(ApplicationConstants.dialog(context)).ajax(url, JSONObject.class, 10000, this,
				"asyncMain_Menu");
	}

	/**
	 * Parses the three arrays in separate try blocks, so a missing or malformed one does not stop
	 * the others. If json is null, each getJSONArray throws a NullPointerException that is caught
	 * and logged, and nothing changes.
	 */
	public void asyncMain_Menu(String url, final JSONObject json, AjaxStatus status) {
		System.err.println("Json: " + json);
		Log.d("Main Menu", "-->" + json);
		try {
			JSONArray city = json.getJSONArray("city");
			Log.d("for city-->", ""+city);
			getcitydetail(city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONArray menu = json.getJSONArray("menu");
			Log.d("for menu-->", "" + menu);
			getmenudetail(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cityhall = json.getJSONArray("cityhall");
			
			Log.d("for cityhall------------>", "" + cityhall);

			// Entries are matched on type without regard to case; types other than the two below
			// are skipped, and an entry missing "type" or "title" throws and ends the loop.
			for (int i = 0; i < cityhall.length(); i++) {

				JSONObject jo = cityhall.getJSONObject(i);

				if (jo.getString("type").equalsIgnoreCase("Staff Listing")) {
					
					CityHallTab_stafflisting.add(jo.getString("title"));
				}

				else if (jo.getString("type")
						.equalsIgnoreCase("Departments & Administration")) {
					
					CityHallTab_department.add(jo.getString("title"));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// getmenuDetails
	private void getmenudetail(JSONArray menu) {

		// Builds one MainMenu_RowItem per menu entry; an entry missing any of the five keys throws
		// and ends the loop, keeping the rows built so far.
		if (menu != null) {
			List<MainMenu_RowItem> Main_Menu = new ArrayList<FirstActivity.MainMenu_RowItem>();

			try {
				for (int i = 0; i < menu.length(); i++) {
					Log.d("for Item------------>", "" + i);
					JSONObject obj = menu.getJSONObject(i);

					// The constructor takes cat_id before name, which matches the order of the
					// getString calls here.
					Main_Menu.add(new MainMenu_RowItem(obj.getString("id"), obj
							.getString("city_id"), obj.getString("cat_id"), obj
							.getString("name"), obj.getString("type")));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// getCityDetails .........
	private void getcitydetail(JSONArray city) {

		try {
			// A new empty list replaces any earlier one each time a response is parsed.
			council_tab_title = new ArrayList<String>();
			for (int i = 0; i < city.length(); i++) {
				Log.d("for Item-->", "" + i);
				JSONObject obj = city.getJSONObject(i);

				// Looks up the color_button drawable by name and stores it in
				// ApplicationConstants.colorSquareDrawable for other screens to use.
				String uri = "@drawable/color_button";
				int imageResource = getResources().getIdentifier(uri, null, getPackageName());
				@SuppressWarnings("deprecation")
				Drawable res = getResources().getDrawable(imageResource);
				ApplicationConstants.colorSquareDrawable = res;
				address = obj.getString("address");
				phone = obj.getString("phone");

				String toplogo = ApplicationConstants.IMG_URL_SUFFIX + obj.getString("top_logo");
				Log.d("top_logo-->", toplogo);

				try {

					// Loads the top logo with AQuery memory and file caching and a fade-in, and
					// sets its height from the screen width. For a 1080 px wide screen: 1080 * 95
					// / 411 = 249 px with integer division.
					aq.id(R.id.top_logo).progress(R.id.progress)
							.image(toplogo, true, true, 0, 0, null, AQuery.FADE_IN).height(
									width * 95 / 411);

					String headerImage = ApplicationConstants.IMG_URL_SUFFIX
							+ obj.getString("header_image");
					Log.d("top_logo-->", "" + headerImage);

					// Three exact screen sizes get fixed heights (240x320 gives 100, 600x1024
					// gives 200, 800x1280 gives 250). Any other size uses width * 175 / 640, so a
					// 1080 px wide screen gets 295 px.
					if (width == 240 & height == 320) {
						aq.id(R.id.header_image).progress(R.id.progress).image(headerImage, true,
								true, 0, 0, null, AQuery.FADE_IN).height(100);
					} else if (width == 600 && height == 1024) {

						aq.id(R.id.header_image).progress(R.id.progress).image(headerImage, true,
								true, 0, 0, null, AQuery.FADE_IN).height(200);
					}

					else if (width == 800 && height == 1280) {

						aq.id(R.id.header_image).progress(R.id.progress).image(headerImage, true,
								true, 0, 0, null, AQuery.FADE_IN).height(250);
					} else {

						aq.id(R.id.header_image).progress(R.id.progress).image(headerImage, true,
								true, 0, 0, null, AQuery.FADE_IN).height(width * 175 / 640);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read outside the image try block, so the theme code is still saved when image
				// loading fails; a missing key throws JSONException and ends the whole loop.
				String list_view = obj.getString("list_view");

				// Saved as "ThemeCode" in the "myPrefs" file. With several city entries, the last
				// one's value is what remains.
				SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_WORLD_READABLE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("ThemeCode", list_view);
				prefsEditor.commit();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One row of the home "menu" array, holding the server's id, city id, category id, name and
	 * type as strings.
	 */
	class MainMenu_RowItem {
		String id;
		String cityId;
		String name;
		String cat_id;
		String type;

		public MainMenu_RowItem(String id, String cityId, String cat_id, String name, String type) {
			this.id = id;
			this.cityId = cityId;
			this.name = name;
			this.cat_id = cat_id;
			this.type = type;

		}

	}

	@Override
	protected void onDestroy() {
		if (isTaskRoot()) {
		}
		// Cancels a server registration still in progress so it does not outlive the activity.
		if (mRegisterTask != null) { 
			mRegisterTask.cancel(true); 
		} 
		// unregisterReceiver throws if the receiver is not registered, so the error is logged
		// rather than stopping onDestroy.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the report badge until the fresh count requested on the next line comes back.
		btnCustom_reportanissue.setVisibility(View.INVISIBLE);
		loadreportissuenotificationData();
		// Alpha 0 clears the grey tint that a tile tap applied before it left this screen.
		weather_btn.setColorFilter(Color.argb(0, 155, 155, 155));
		cityhall_bun.setColorFilter(Color.argb(0, 155, 155, 155));
		calender_btn.setColorFilter(Color.argb(0, 155, 155, 155));
		recreation_btn.setColorFilter(Color.argb(0, 155, 155, 155));
		shopsdine_btn.setColorFilter(Color.argb(0, 155, 155, 155));
		report_an_issue.setBackgroundResource(R.drawable.report_icon);
		news_btn.setBackgroundResource(R.drawable.news_icon);
		utility_btn.setColorFilter(Color.argb(0, 155, 155, 155));

		// The default "read" never equals a count string, so when nothing is stored the badge
		// stays as asyncnotification left it.
		if (notifiaction_status.equals(PreferenceConnector.readString(context, "NOTIFICATION_STATUS",
				"read"))) {
			try {
				btnCustom.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds an Apache HttpClient whose https scheme, on port 443, uses the default SSL socket
	 * factory with the browser-compatible hostname verifier.
	 */
	private void SSL_Certificate() {
		HostnameVerifier nameVerifier;
		nameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		DefaultHttpClient base_client = new DefaultHttpClient();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier((X509HostnameVerifier) nameVerifier);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		SingleClientConnManager mgr = new SingleClientConnManager(base_client.getParams(),
				schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(mgr, base_client.getParams());
	}

	private void doOneTimeNotification() {
		// When the flag is on, shows oneTimeNotificationMessage once per installed version code,
		// keyed as "firstrun_" plus the code, such as "firstrun_12". If the lookup fails, the key
		// is "firstrun_0".
		if (ApplicationConstants.showOneTimeNotification) {
			// Get current version code
			int versionCode = 0;
			try {
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("Exception", "Failed to get versionCode: " + e.toString());
			}
			// Check if app was already running in current version
			String key = "firstrun_" + Integer.toString(versionCode);
			// Missing keys default to true, so a new version code shows the dialog on its first
			// launch.
			boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean(key,
					true);
			if (firstrun) {
				// Prompt
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(ApplicationConstants.oneTimeNotificationMessage).setNegativeButton(
						"No Thanks", null).setPositiveButton("Visit Site",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String website_url = ApplicationConstants.oneTimeNotificationLink;
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
										.parse(website_url));
								startActivity(browserIntent);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				// Save value so prompt is not shown again
				getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
						.putBoolean(key, false).commit();
			}
		}
	}

	/**
	 * Receives the DISPLAY_MESSAGE_ACTION broadcast registered in setupGCM, briefly acquires a
	 * wake lock through WakeLocker to wake the device, then releases it.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping 
			WakeLocker.acquire(getApplicationContext());
			// Releasing wake lock 
			WakeLocker.release();
		} 
	};
	
	
}
