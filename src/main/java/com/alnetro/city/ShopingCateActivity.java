/*
 * Shows the shops of one category and sub-category as a themed list, with a toggle to a map of
 * markers, a title filter and a button that re-sorts by distance from the device. onCreate reads
 * the ids from the launching Intent and requests the category web service; AQuery then calls one
 * of three public response handlers by name (async_subcategory, async_subcategory1 or
 * nearest_location). Each handler rebuilds the shared events list from the response's "db" and
 * "yelp" arrays and installs a list adapter whose rows offer directions, a call dialog and the
 * website. The map is built lazily through setUpMapIfNeeded, which does nothing while mMap is
 * non-null. The search box and the map button both depend on events, which stays null until a
 * handler has parsed a non-null response.
 */
package com.alnetro.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.Shoping_cat_Info;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map's marker click and drag listener and as the click listener of the
 * nearest_location button, so the onMarker* and onClick methods below are entry points called by
 * the map and the view system.
 */
public class ShopingCateActivity extends FragmentActivity implements
		OnMarkerClickListener, OnMarkerDragListener, OnClickListener {

	/**
	 * Null until setUpMapIfNeeded obtains it from the map fragment; the search watcher sets it
	 * back to null so the next setUpMapIfNeeded call runs setUpMap again with the filtered list.
	 */
	private GoogleMap mMap;
	private Activity context;
	private AQuery aq;
	private List<Object> infoList;
	private LayoutInflater inflater;
	/**
	 * The full list from the latest parsed response. Each handler replaces it with a new list, and
	 * it stays null until the first non-null response is parsed, which the map button and search
	 * watcher both rely on.
	 */
	private List<Shoping_cat_Info> events;
	private List<Marker> mMarker;
	/**
	 * One list instance, created in onCreate, that the search watcher clears and refills on every
	 * keystroke; it backs the search adapter, so it must not be replaced with a new list.
	 */
	private List<Shoping_cat_Info> sortedEvents;
	private EditText searchAuto;
	private Button MapBtn;
	private ListView list, lv;
	LinearLayout mapLayout;
	String category_id, sub_category_id, sub_category_name;
	/**
	 * Scratch coordinates shared by all parsing loops; each entry overwrites them before its
	 * Shoping_cat_Info is built, so they only hold the last parsed entry afterwards.
	 */
	private double lat, lon;
	CALL_DIALOG calldialog;
	Handler handler;
	ProgressBar mTitleProgressBar;
	Theme_seter_Utility Theme_seter;
	ImageView yelp_icon;
	private TextView mTopText;
	View mycurrent_view;
	LocationManager lm;
	RelativeLayout titlebar_layout_id;
	JSONParser1 jparser;
	double cur_lat = 0, cur_long = 0;
	int check_db_yelp, mapcheck = 0;
	private String prefName = "5";
	Button nearest_location;
	/**
	 * Cached across every getView call: a provider that is not enabled leaves its field at the
	 * value from an earlier row, and myNewLocation keeps its old fix if both lookups give null.
	 */
	Location net_loc = null;
	Location gps_loc = null;
	Location myNewLocation = null;
	/**
	 * Set only inside the response handlers, together with lm, so row rendering reads lm only
	 * after a handler has assigned it.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;
	/**
	 * Kept so onClick can drop the previous listener before registering a new one, and so
	 * onDestroy can unregister the last one.
	 */
	LocationListener locationListener;

	/**
	 * Wires up the title bar, search box, map toggle and back button, then starts the first data
	 * request whose answer lands in async_subcategory.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.dining);
		yelp_icon = (ImageView) findViewById(R.id.yelp_icon);
		jparser = new JSONParser1();
		handler = new Handler();
		nearest_location = (Button) findViewById(R.id.nearest_location);
		nearest_location.setOnClickListener(this);
		calldialog = new CALL_DIALOG();
		Theme_seter = new Theme_seter_Utility();

		// The font is applied to every view under the dining root; the list adapters later repeat
		// this for each inflated row, since rows are not children of root yet.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.dining);
		Theme_seter.setFont(root, mFont);

		// Instance used by every row and by nearest_location for its distance(...) calls.
		myloc = new MyLocation();
		try {
			LocationResult locationResult = new LocationResult() {
				@Override
				public void gotLocation(Location location) {
				}
			};
			// A separate instance is started with an empty callback; the fix it reports is not
			// read here, as distances come from LocationManager's last known locations instead.
			MyLocation myLocation = new MyLocation();
			myLocation.getLocation(context, locationResult);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);
		mapLayout = (LinearLayout) findViewById(R.id.mapview);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		list = (ListView) findViewById(R.id.lview1);
		infoList = new ArrayList<Object>();
		inflater = LayoutInflater.from(this);
		// Makes the search row visible, since the shared dining layout is inflated here.
		findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);

		// The three Intent extras feed every request URL; sub_category_name also becomes the title
		// text.
		category_id = getIntent().getStringExtra("category_id");
		sub_category_id = getIntent().getStringExtra("sub_category_id");
		sub_category_name = getIntent().getStringExtra("sub_category_name");
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);

		String capitalize_val = "";
		// Upper-cases each lowercase character, e.g. "Gift shops" becomes "GIFT SHOPS";
		// capitalize_val takes the builder's text on each pass, so an empty name leaves it as "".
		StringBuilder b = new StringBuilder(sub_category_name);

		for (int i = 0; i < b.length(); i++) {
			char c = b.charAt(i);
			if (Character.isLowerCase(c))
				b.setCharAt(i, Character.toUpperCase(c));
			capitalize_val=b.toString();
		
			
		}
		// Titles longer than 20 characters get a smaller 14 text size; e.g. a 23-character name is
		// shown at 14, while a 10-character one keeps the layout's size.
		if (capitalize_val.length()>20){
			titlebar_textView.setTextSize(14);
			titlebar_textView.setText(capitalize_val);
		}else{
			titlebar_textView.setText(capitalize_val);
		}
		try {
			// Equal 70-pixel padding on both sides keeps the centred text symmetric within the
			// title bar.
			titlebar_textView.setPadding(70, 0, 70, 0);
			titlebar_textView.setGravity(Gravity.CENTER_HORIZONTAL);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int yelp = 0;
		if (yelp != 1) {
			// Offline starts show the network alert and never set events, so the list stays empty
			// until the nearest button or map button succeeds.
			if (ApplicationConstants.isOnline(context)) {

				String url = ApplicationConstants.WEB_URL_SUFFIX
						+ "webservices/individual_categories.php?id="
						+ ApplicationConstants.CITY_ID + "&cat_id="
						+ category_id + "&sub_cat=" + sub_category_id
						+ "&title=" + sub_category_name;
				Log.d("check url>>>>", ">>>>>>>>" + url);
				// AQuery shows mTitleProgressBar during the request and then calls the public
				// method named "async_subcategory" on this activity with (url, JSONObject,
				// AjaxStatus).
				aq.progress(mTitleProgressBar).ajax(url,
						JSONObject.class, 10000, this,
						"async_subcategory");
			} else {
				ApplicationConstants.showNetworkAlert(context);

			}
		}
		MapBtn = (Button) findViewById(R.id.mapbtn);
		// Toggles between list and map; before showing the map it decides whether the current data
		// can be drawn directly or must be fetched again with geocoding.
		MapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int check = 0;
				// GONE means the list is showing, so this branch switches to the map.
				if (mapLayout.getVisibility() == View.GONE) {
					Log.d("ok----------", "Visible");
					try {
						// A single entry with both coordinates 0.0 sets check to 1. Such entries
						// would get no marker, so the data is requested again and
						// async_subcategory1 geocodes their addresses.
						for (int w = 0; w < events.size(); w++) {
							Shoping_cat_Info event = events.get(w);
							if (event.getLatitude() == 0.0
									&& event.getLongitude() == 0.0) {
								check = 1;

							}

						}
						// With check 1 the reply goes to async_subcategory1; otherwise the already
						// parsed events are drawn at once.
						if (check == 1) {
							String url = ApplicationConstants.WEB_URL_SUFFIX
									+ "webservices/individual_categories.php?id="
									+ ApplicationConstants.CITY_ID
									+ "&cat_id="
									+ category_id
									+ "&sub_cat="
									+ sub_category_id
									+ "&title="
									+ sub_category_name;
							aq.progress(mTitleProgressBar).ajax(url,
									JSONObject.class, 10000, ShopingCateActivity.this,
									"async_subcategory1");
						} else {
							setUpMapIfNeeded(events);
						}
					} catch (Exception e) {
						// Reached when events is still null and events.size() throws; the same
						// request is made so async_subcategory1 can both load the list and draw
						// the map.
						String url = ApplicationConstants.WEB_URL_SUFFIX
								+ "webservices/individual_categories.php?id="
								+ ApplicationConstants.CITY_ID
								+ "&cat_id="
								+ category_id
								+ "&sub_cat="
								+ sub_category_id
								+ "&title=" + sub_category_name;
						aq.progress(mTitleProgressBar).ajax(url,
								JSONObject.class, 10000, ShopingCateActivity.this,
								"async_subcategory1");

					}

					// The views switch at once. When an entry lacks coordinates, markers appear only
					// after the async_subcategory1 response arrives, and only if that handler finds
					// mMap still null.
					list.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					MapBtn.setText("List");
				} else {
					// Hiding the map and showing the list again leaves the markers and mMap
					// intact, so the next switch to the map can reuse them.
					mapLayout.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					MapBtn.setText("Map");
				}
			}
		});
		searchAuto = (EditText) findViewById(R.id.searchAuto);
		sortedEvents = new ArrayList<Shoping_cat_Info>();
		// Filters events by title on every text change and rebuilds both the list and, when
		// anything matches, the map.
		searchAuto.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Nothing has been loaded to filter yet.
				if (events == null) {
					return;
				}
				// Each pass starts from the full events list, so deleting characters widens the
				// result again.
				int textlength = searchAuto.getText().length();
				sortedEvents.clear();
				String s2;

				for (int i = 0; i < events.size(); i++) {

					// Titles shorter than the typed text are skipped before the case-insensitive
					// substring test; e.g. "caf" matches "Cafe Roma" but "cafeteria" does not
					// match "Cafe".
					if (textlength <= events.get(i).title.length()) {
						s2 = searchAuto.getText().toString().toLowerCase();
						if (events.get(i).title.toLowerCase().toString()
								.contains(s2)) {
							sortedEvents.add(events.get(i));
						}

					}
				}
				infoList.clear();
				infoList.addAll(sortedEvents);

				// With no match the map keeps its previous markers, while the list below becomes
				// empty.
				if (sortedEvents.size() != 0) {
					// Clearing mMap makes setUpMapIfNeeded fetch the map again and run setUpMap
					// with the filtered list. That call also points mydata at sortedEvents for the
					// bounds fit. The old markers are cleared first.
					if (mMap != null) {
						mMap.clear();
					}
					mMap = null;
					setUpMapIfNeeded(sortedEvents);
				}
				// A new adapter is set on every text change.
				list.setAdapter(new ArrayAdapter<Shoping_cat_Info>(
						context, 0, sortedEvents) {
					// Builds each filtered row from scratch, without the rating block the handler
					// adapters fill, and with its own click handlers bound to the row's entry.
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View rowView = convertView;

						// A new row is inflated on every call and convertView is not reused, so
						// each row's views and listeners belong to that call only.
						rowView = inflater.inflate(R.layout.s_d_a_row, null);
						mycurrent_view = rowView;
						final Shoping_cat_Info event = getItem(position);

						TextView RtitleTv = (TextView) rowView
								.findViewById(R.id.recreationTitleTV);
						RtitleTv.setText(event.title);

						TextView RAddress = (TextView) rowView
								.findViewById(R.id.recreationAddressTV);
						RAddress.setText(event.address);

						final Button RdirectionBtn = (Button) rowView
								.findViewById(R.id.RdirectionBtn);
						final Button RcallBtn = (Button) rowView
								.findViewById(R.id.RcallBtn);

						final Button RWebsiteBtn = (Button) rowView
								.findViewById(R.id.RWebsiteBtn);
						final TextView Distance = (TextView) rowView
								.findViewById(R.id.distancetv);

						RdirectionBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						RcallBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						RWebsiteBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						

						// GPS is preferred over the network provider; each lookup runs only when
						// its provider was reported enabled by the last response handler.
						if (gps_enabled) {
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							myNewLocation = gps_loc;
						} else if (net_loc != null) {
							myNewLocation = net_loc;
						}

						// Runs for every row rendered, so an unknown location raises one toast per
						// visible row.
						if (myNewLocation == null) {
							Toast.makeText(
									context,
									"Your Current location is unavailable ",
									Toast.LENGTH_SHORT).show();
						} else {

							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							// Distance is "unknown" when the entry or the device sits at exactly
							// 0,0, which this code treats as having no coordinates.
							if (((event.getLatitude() == 0 && event
									.getLongitude() == 0) || (current_lat == 0 && current_lon == 0))) {
								Distance.setText("unknown");

								Log.d("?????????????????????",
										"upper unknown>>>>>>>>>>>>>>>>>>>");
							} else {
								
								// The value from distance(..., "M") is shown as is, followed by "
								// mi", with no rounding here.
								double distance = myloc.distance(current_lat,
										current_lon, event.getLatitude(),
										event.getLongitude(), "M");
								Distance.setText(distance + " mi");
								Log.d("?????????????????????",
										" upper unknown>>>>>>>>>>>>>>>>>>>");
							}
						}

						RdirectionBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dark colour is a pressed look; the Runnable posted for 1000
								// ms later restores the themed drawable.
								RdirectionBtn.setBackgroundColor(Color.argb(
										255, 31, 31, 21));
								Runnable r = new Runnable() {
									public void run() {
										RdirectionBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

								// Both coordinates must be non-zero to open directions directly,
								// which is stricter than the distance test above; an entry with
								// latitude 0 and a non-zero longitude shows a distance but is
								// geocoded here.
								if (event.getLatitude() != 0
										&& event.getLongitude() != 0) {

									double dlongtd = event.getLongitude();
									double dlattd = event.getLatitude();
									String uri = "http://maps.google.com/maps?f=d&daddr="
											+ dlattd + "," + dlongtd;

									Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW,
											Uri.parse(uri));
									intent.setComponent(new ComponentName(
											"com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity"));
									startActivity(intent);
								} else {
									// Spaces in the address become commas, e.g. "12 Main St"
									// becomes "12,Main,St" (URL-encoded). region=US biases matches
									// toward the United States. The geocoding request runs off the
									// UI thread, and its answer comes back on it.
									String url = "http://maps.google.com/maps/api/geocode/json?address="
											+ Uri.encode(event.address.replaceAll(
													" ", ","))
											+ "&sensor=false&region=US";
									// The AjaxCallback is anonymous, so each click starts its own
									// geocoding request and opens directions only if that reply
									// parses.
									aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject jobj, AjaxStatus status) {
									try {

										JSONArray jarray = jobj
												.getJSONArray("results");

										// Runs once and reads only the first result; an empty
										// "results" array or a null reply throws and ends in the
										// toast below.
										for (int x = 0; x < 1; x++) {
											JSONObject jo = jarray
													.getJSONObject(0);
											String latitude = jo
													.getJSONObject("geometry")
													.getJSONObject("location")
													.getString("lat");
											String longitude = jo
													.getJSONObject("geometry")
													.getJSONObject("location")
													.getString("lng");
											Log.d("lat long lat long",
													"lat long >>>>>>>>>>>>>>>>>>>>>"
															+ event.address);
											double dlongtd = Double
													.parseDouble(longitude);
											double dlattd = Double
													.parseDouble(latitude);
											String uri = "http://maps.google.com/maps?f=d&daddr="
													+ dlattd + "," + dlongtd;

											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse(uri));
											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											startActivity(intent);
										}

									} catch (Exception e) {

										// Any failure while reading the geocoding reply, including
										// a missing "geometry" or "location" object or a
										// non-numeric value, shows this toast instead of opening
										// the maps app.
										Toast.makeText(
												getApplicationContext(),
												"Directions not Available",
												Toast.LENGTH_LONG).show();
									}
										}
									});
								}

							}
						});
						// Passes the entry's contact string to CALL_DIALOG; an empty phone from
						// the server was stored as "000" during parsing.
						RcallBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								RcallBtn.setBackgroundColor(Color.argb(255, 31,
										31, 21));

								calldialog.show_calldialog(context,
										event.contact);

								Runnable r = new Runnable() {
									public void run() {
										RcallBtn.setBackgroundDrawable(Theme_seter
												.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

							}
						});
						RWebsiteBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								RWebsiteBtn.setBackgroundColor(Color.argb(255,
										31, 31, 21));

								Runnable r = new Runnable() {
									public void run() {
										RWebsiteBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

								if (!event.website_url.startsWith("http://")
										&& !event.website_url
												.startsWith("https://")) {
									event.website_url = "http://"
											+ event.website_url;
								}
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(event.website_url));
								startActivity(browserIntent);

							}
						});

						// recycle binds AQuery to this row; the picture is loaded into the avatar
						// with memory and file caching on, a target width of 100, and a fade-in,
						// while the row's progress view shows.
						AQuery recycle = aq.recycle(rowView);
						recycle.id(R.id.avatar).progress(R.id.progress)
								.image(event.pic, true, true, 100, 0, null, AQuery.FADE_IN);

						return rowView;
					}
				});

			}
		});
		// The grey filter gives brief press feedback before the activity finishes.
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the listener added by the nearest button, if any, before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Obtains the map from the SupportMapFragment if it has not been obtained
	 * yet and sets it up with the given data.
	 */
	private void setUpMapIfNeeded(List<Shoping_cat_Info> data) {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap(data);
			}
		}
	}

	/**
	 * Configures the map controls, adds a marker for each entry with known
	 * coordinates and fits the camera to them once the map view is laid out.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap} is not
	 * null.
	 */
	private void setUpMap(List<Shoping_cat_Info> data) {
		// Zoom buttons, compass, rotate gestures and the my-location button are switched on for
		// each setup.
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		addMarkersToMap(data);
		// mydata is read later by the layout listener, so the bounds are fitted to whichever list
		// was passed to the most recent setUpMap.
		mydata = data;
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

		mMap.setOnMarkerClickListener(this);
		mMap.setOnMarkerDragListener(this);
		final View mapView = getSupportFragmentManager().findFragmentById(
				R.id.map).getView();
		// The fit waits for a global layout pass because newLatLngBounds needs the map view to
		// have a size.
		if (mapView.getViewTreeObserver().isAlive()) {
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							try {
								LatLngBounds.Builder bld = new LatLngBounds.Builder();
								// Only entries with both coordinates non-zero enter the bounds,
								// the same test addMarkersToMap uses, so the camera frames exactly
								// the drawn markers.
								for (Shoping_cat_Info cn : mydata) {
									if (cn.getLatitude() != 0
											&& cn.getLongitude() != 0) {
										LatLng latlong = new LatLng(cn
												.getLatitude(), cn
												.getLongitude());
										bld.include(latlong);
									}
								}
								LatLngBounds bounds = bld.build();
								// Moves the camera to show the bounds in a 400 by 400 pixel area
								// with 70 pixels of padding.
								mMap.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 400, 400, 70));

								// removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN);
								// older releases only have removeGlobalOnLayoutListener.
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
									mapView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
							} catch (Exception e) {
								// build() throws when no entry had coordinates, so that case lands
								// here, before the listener is removed.
								e.printStackTrace();
							}

						}
					});
		}

	}

	/**
	 * Starts a fresh mMarker list and adds one marker per entry, titled with its name and using
	 * its address as the snippet.
	 */
	private void addMarkersToMap(List<Shoping_cat_Info> data) {
		mMarker = new ArrayList<Marker>();
		for (Shoping_cat_Info cn : data) {
			// Both values must be non-zero; e.g. an entry at latitude 40.7, longitude 0 gets no
			// marker and only the log line.
			if (cn.getLatitude() != 0 && cn.getLongitude() != 0) {
				mMarker.add(mMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(cn.getLatitude(), cn.getLongitude()))
						.title(cn.title).snippet(cn.address)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker))));
			} else {
				Log.d("marker not set>>>>>>>>>>>>>>>>>>",
						"marker not set>>>>>>>>>>>>>>>>>>");
			}
		}
	}

	/** Customizes the info window and its contents. */
	class CustomInfoWindowAdapter implements InfoWindowAdapter {

		// Both layouts contain two TextViews with ids "title" and "snippet".
		private final View mWindow;

		private final View mContents;

		/**
		 * Both layouts are inflated once and then refilled for every marker, so the adapter holds
		 * only these two views.
		 */
		CustomInfoWindowAdapter() {
			mWindow = getLayoutInflater().inflate(R.layout.custom_info_window,
					null);
			mContents = getLayoutInflater().inflate(
					R.layout.custom_info_contents, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {

			// The same view object is returned for every marker after render overwrites its text.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {

			render(marker, mContents);
			return mContents;
		}

		/**
		 * Copies the marker's title in red and its snippet in magenta into the given view; a null
		 * title or snippet clears the matching field.
		 */
		private void render(Marker marker, View view) {

			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			if (title != null) {
				// Spannable string allows us to edit the formatting of
				// the text.
				SpannableString titleText = new SpannableString(title);
				titleText.setSpan(
						new ForegroundColorSpan(Color.RED),
						0, titleText.length(), 0);
				titleUi.setText(titleText);
			} else {
				titleUi.setText("");
			}
			String snippet = marker.getSnippet();
			TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

			if (snippet != null) {
				SpannableString snippetText = new SpannableString(snippet);
				snippetText.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0,
						snippetText.length(), 0);

				snippetUi.setText(snippetText);
			} else {
				snippetUi.setText("");
			}
		}
	}

	/**
	 * Checks whether the map is ready.
	 */
	private boolean checkReady() {
		// Shows the map_not_ready toast and returns false while mMap is null.
		if (mMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Called when the Clear Map button is clicked.
	 */

	public void onClearMap(View view) {
		// Removes every marker and shape from the map when it exists; mMarker still holds the
		// removed markers.
		if (!checkReady()) {
			return;
		}

		mMap.clear();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false keeps the map's default click behaviour, centring on the marker and
		// opening its info window.
		return false;

	}

	/**
	 * Declared here but shared with the row adapters above; assigned in onCreate.
	 */
	MyLocation myloc;
	List<Shoping_cat_Info> mydata;

	@Override
	public void onMarkerDragStart(Marker marker) {
		// Each drag callback writes its own name into mTopText; onMarkerDrag also appends the
		// marker's current position.
		mTopText.setText("onMarkerDragStart");
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		mTopText.setText("onMarkerDragEnd");
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		mTopText.setText("onMarkerDrag.  Current Position: "
				+ marker.getPosition());
	}

	/**
	 * Reply to the first request: checks the location providers, parses both arrays into a new
	 * events list in server order with distance 0.0, and installs the list adapter.
	 */
	public void async_subcategory(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		System.err.println("Json: for my testing....." + status);
		System.err.println("Json: for my testing....." + url);
		System.err.println("Json: for my testing....." + json);

		// lm is first assigned here; rows rendered by any adapter read it through the gps/network
		// lookups.
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		MyLocation myLocation = new MyLocation();
		LocationResult locationResult = new LocationResult() {
			@Override
			public void gotLocation(Location location) {
			}
		};
		myLocation.getLocation(context, locationResult);

		// exceptions will be thrown if provider is not permitted.
		try {
			// isProviderEnabled can throw when the provider is not allowed; the empty catch keeps
			// the previous flag value.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		// A null reply leaves events and the current list untouched.
		if (json != null) {
			events = new ArrayList<Shoping_cat_Info>();
			try {

				// Both "db" and "yelp" must be present; a missing key throws before any entry is
				// added and only the stack trace is printed.
				JSONArray db = json.getJSONArray("db");
				Log.d("events----------------->", "" + db);
				JSONArray yelp = json.getJSONArray("yelp");
				Log.d("events----------------->", "" + yelp);
				// Every entry from either array gets the same shop id "1".
				String shop_id = "1";
				if (db.length() > 0) {
					check_db_yelp = 0;
					for (int i = 0; i < db.length(); i++) {
						JSONObject obj = db.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						// Empty phone becomes "000", empty about becomes "not given"; an empty pic
						// still gets IMG_URL_SUFFIX in front, giving just the prefix as the image
						// address.
						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						// Entries without rating or review_count get "" for both, which later
						// hides the rating block in their row.
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						// A latitude or longitude that is not numeric throws, ends parsing for all
						// remaining entries, and skips setting the adapter; events keeps what was
						// added up to that point.
						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));
						// Entries are appended in arrival order, "db" ones first and "yelp" ones
						// after.
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX + ObjPic,
								PAbout, review_count, rating, 0.0));
					}
				}
				// A non-empty "yelp" array also makes the yelp_icon visible; it is not hidden
				// again when a later reply has none.
				if (yelp.length() > 0) {
					check_db_yelp = 1;
					yelp_icon.setVisibility(View.VISIBLE);
					for (int i = 0; i < yelp.length(); i++) {
						JSONObject obj = yelp.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX + ObjPic,
								PAbout, review_count, rating, 0.0));
					}
				}
				infoList.clear();
				infoList.addAll(events);
				Log.d("events----------------->", "" + events.toString());

				lv = (ListView) findViewById(R.id.lview1);

				// The adapter is bound directly to events, so the list shows that list's order.
				lv.setAdapter(new ArrayAdapter<Shoping_cat_Info>(
						context, 0, events) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View rowView = convertView;
						Log.d("innnnnnnnnn----------------->", "ok");
						// The row is inflated fresh and its font applied on every call, so each
						// row gets its own views and listeners.
						rowView = inflater.inflate(R.layout.s_d_a_row, null);
						Typeface mFont = Typeface.createFromAsset(
								getAssets(), "fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) rowView
								.findViewById(R.id.s_d_a_layout);
						Theme_seter.setFont(root, mFont);
						mycurrent_view = rowView;
						// A new holder per call only gathers the row's views into final fields
						// that the click listeners can capture; it is not attached to the row.
						final ViewHolder holder = new ViewHolder();
						final Shoping_cat_Info event = getItem(position);

						holder.yelp = (LinearLayout) root
								.findViewById(R.id.yelp);
						// The rating block shows only when the rating string is non-empty.
						if (!event.rating.equals("")) {
							holder.yelp.setVisibility(View.VISIBLE);
						} else {
							holder.yelp.setVisibility(View.GONE);
						}
						holder.recreationTitleTV = (TextView) root
								.findViewById(R.id.recreationTitleTV);
						holder.recreationTitleTV.setText(event.title);
						holder.recreationAddressTV = (TextView) root
								.findViewById(R.id.recreationAddressTV);
						holder.recreationAddressTV.setText(event.address);
						holder.Rating = (TextView) root
								.findViewById(R.id.rating);
						holder.Review = (TextView) root
								.findViewById(R.id.review);
						holder.Review.setText(event.review_count
								+ " reviews on yelp");
						// Exact strings from ".5" to "5" in half steps choose rate1 to rate10,
						// e.g. "3.5" selects rate7; any other text, such as "3.0", leaves the
						// background unchanged.
						if (event.rating.equals(".5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate1);
						} else if (event.rating.equals("1")) {
							holder.Rating.setBackgroundResource(R.drawable.rate2);
						} else if (event.rating.equals("1.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate3);
						} else if (event.rating.equals("2")) {

							holder.Rating.setBackgroundResource(R.drawable.rate4);
						} else if (event.rating.equals("2.5")) {
							holder.Rating.setBackgroundResource(R.drawable.rate5);

						} else if (event.rating.equals("3")) {
							holder.Rating.setBackgroundResource(R.drawable.rate6);
						} else if (event.rating.equals("3.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate7);
						} else if (event.rating.equals("4")) {
							holder.Rating.setBackgroundResource(R.drawable.rate8);
						} else if (event.rating.equals("4.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate9);
						} else if (event.rating.equals("5")) {

							holder.Rating
									.setBackgroundResource(R.drawable.rate10);

						}

						holder.RdirectionBtn = (Button) rowView
								.findViewById(R.id.RdirectionBtn);
						holder.RcallBtn = (Button) rowView
								.findViewById(R.id.RcallBtn);

						holder.RWebsiteBtn = (Button) rowView
								.findViewById(R.id.RWebsiteBtn);
						holder.Distance = (TextView) rowView
								.findViewById(R.id.distancetv);

						// Called with prefName before the three getNewColorButton calls below.
						Theme_seter.set_buttonimages(prefName);

						holder.RdirectionBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());
						holder.RcallBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						holder.RWebsiteBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());

						// checking GPS and Network status
						

						if (gps_enabled) {
							// Same provider order as the search rows: GPS first, then network,
							// with both results kept in the shared fields.
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							myNewLocation = gps_loc;
						} else if (net_loc != null) {
							myNewLocation = net_loc;
						}

						// With no fix from either provider the row keeps its layout distance text
						// and a toast is shown.
						if (myNewLocation == null) {
							Toast.makeText(
									context,
									"Your Current location is unavailable, Allow Location Service Setting! ",
									Toast.LENGTH_SHORT).show();
						} else {

							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							if (((event.getLatitude() == 0 && event
									.getLongitude() == 0) || (current_lat == 0 && current_lon == 0))) {
								holder.Distance.setText("unknown");

								Log.d("?????????????????????",
										"unknown>>>>>>>>>>>>>>>>>>>");
							} else {
								@SuppressWarnings({ "deprecation" })
								double distance = myloc.distance(current_lat,
										current_lon, event.getLatitude(),
										event.getLongitude(), "M");
								holder.Distance.setText(distance + " mi");
								Log.d("?????????????????????", "unknown>>>>>>>>>>>>>>>>>>>"
										+ distance);
							}
						}

						// Same directions logic as the search rows, bound to this holder's button
						// and this row's entry.
						holder.RdirectionBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RdirectionBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));
										Runnable r = new Runnable() {
											public void run() {
												holder.RdirectionBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
											}
										};
										handler.postDelayed(r, 1000);

										if (event.getLatitude() != 0
												&& event.getLongitude() != 0) {

											double dlongtd = event
													.getLongitude();
											double dlattd = event
													.getLatitude();
											String uri = "http://maps.google.com/maps?f=d&daddr="
													+ dlattd + "," + dlongtd;

											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse(uri));
											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											startActivity(intent);
										} else {
											// The geocoding request runs off the UI thread, and its answer comes back on it.
											String url = "http://maps.google.com/maps/api/geocode/json?address="
													+ Uri.encode(event.address
															.replaceAll(
																	" ",
																	","))
													+ "&sensor=false&region=US";
											aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
												@Override
												public void callback(String url, JSONObject jobj, AjaxStatus status) {
											try {

												JSONArray jarray = jobj
														.getJSONArray("results");

												for (int x = 0; x < 1; x++) {
													JSONObject jo = jarray
															.getJSONObject(0);
													String latitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lat");
													String longitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lng");
													Log.d("lat long lat long",
															"lat long >>>>>>>>>>>>>>>>>>>>>"
																	+ event.address);
													double dlongtd = Double
															.parseDouble(longitude);
													double dlattd = Double
															.parseDouble(latitude);
													String uri = "http://maps.google.com/maps?f=d&daddr="
															+ dlattd
															+ ","
															+ dlongtd;

													Intent intent = new Intent(
															android.content.Intent.ACTION_VIEW,
															Uri.parse(uri));
													intent.setComponent(new ComponentName(
															"com.google.android.apps.maps",
															"com.google.android.maps.MapsActivity"));
													startActivity(intent);
												}

											} catch (Exception e) {

												Toast.makeText(
														getApplicationContext(),
														"Directions not Available",
														Toast.LENGTH_LONG).show();
											}
												}
											});
										}

									}
								});
						holder.RcallBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.RcallBtn.setBackgroundColor(Color
										.argb(255, 31, 31, 21));

								calldialog.show_calldialog(context,
										event.contact);

								Runnable r = new Runnable() {
									public void run() {
										holder.RcallBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

							}
						});
						holder.RWebsiteBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RWebsiteBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));

										Runnable r = new Runnable() {
											public void run() {
												holder.RWebsiteBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
											}
										};
										handler.postDelayed(r, 1000);

										if (!event.website_url
												.startsWith("http://")
												&& !event.website_url
														.startsWith("https://")) {
											event.website_url = "http://"
													+ event.website_url;
										}
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(event.website_url));
										startActivity(browserIntent);

									}
								});

						AQuery recycle = aq.recycle(rowView);
						recycle.id(R.id.avatar).progress(R.id.progress)
								.image(event.pic, true, true, 100, 0, null, AQuery.FADE_IN);

						return rowView;
					}

				});

			} catch (Exception e) {
				// Any JSON error inside the parse ends here, with no adapter change.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reply to the nearest button's request: parses like async_subcategory but stores each entry's
	 * distance from the last known location and sorts the list nearest first before showing it.
	 */
	public void nearest_location(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		double distance = 0.0;
		System.err.println("Json: for my testing....." + status);
		System.err.println("Json: for my testing....." + url);
		System.err.println("Json: for my testing....." + json);

		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		MyLocation myLocation = new MyLocation();
		LocationResult locationResult = new LocationResult() {
			@Override
			public void gotLocation(Location location) {
			}
		};
		myLocation.getLocation(context, locationResult);

		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		if (json != null) {

			events = new ArrayList<Shoping_cat_Info>();
			try {

				JSONArray db = json.getJSONArray("db");
				Log.d("events----------------->", "" + db);
				JSONArray yelp = json.getJSONArray("yelp");
				Log.d("events----------------->", "" + yelp);
				String shop_id = "1";
				if (db.length() > 0) {
					check_db_yelp = 0;
					for (int i = 0; i < db.length(); i++) {
						JSONObject obj = db.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));
						// The last known location is looked up again for each entry, so every
						// entry uses the freshest fix the providers report.
						if (gps_enabled) {
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							

							myNewLocation = gps_loc;

						} else if (net_loc != null) {
							

							myNewLocation = net_loc;

						}

						// With a location, distance(...) gives the value that the sort below uses;
						// if it throws, 0.0 is stored, which sorts that entry first.
						if (myNewLocation != null) {
							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							try {
								distance = myloc.distance(current_lat,
										current_lon, lat, lon, "M");
								Log.d("Distance>>>>>>>>>>>>>>>>>",
										obj.getString("title") + distance);
							} catch (Exception e) {
								distance = 0.0;
								Log.d("Distance  catch>>>>>>>>>>>>>>>>>", ""
										+ distance + e);
							}
						}
						// The computed distance is the last constructor argument, where the other
						// handlers pass 0.0.
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX + ObjPic,
								PAbout, review_count, rating, distance));
						
					}
				}
				if (yelp.length() > 0) {
					check_db_yelp = 1;
					yelp_icon.setVisibility(View.VISIBLE);
					for (int i = 0; i < yelp.length(); i++) {
						JSONObject obj = yelp.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));
						if (gps_enabled) {
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							

							myNewLocation = gps_loc;

						} else if (net_loc != null) {
							

							myNewLocation = net_loc;

						}

						if (myNewLocation != null) {
							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							try {
								distance = myloc.distance(current_lat,
										current_lon, lat, lon, "M");
								Log.d("Distance>>>>>>>>>>>>>>>>>",
										obj.getString("title") + distance);
							} catch (Exception e) {
								distance = 0.0;
								Log.d("Distance  catch>>>>>>>>>>>>>>>>>", ""
										+ distance + e);
							}
						}
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX+ ObjPic,
								PAbout, review_count, rating, distance));
					}
				}
				infoList.clear();
				infoList.addAll(events);
				// Sorts ascending by the stored distance; e.g. 3.2, 0.8 and 1.5 become 0.8, 1.5,
				// 3.2.
				Collections.sort(events, new Comparator<Shoping_cat_Info>() {

					public int compare(Shoping_cat_Info c1,
							Shoping_cat_Info c2) {

						return new Double(c1.distance)
								.compareTo(new Double(c2.distance));
					}
				});
				Log.d("events----------------->", "" + events.toString());

				lv = (ListView) findViewById(R.id.lview1);

				// Bound to the sorted events list, so rows appear nearest first.
				lv.setAdapter(new ArrayAdapter<Shoping_cat_Info>(
						context, 0, events) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View rowView = convertView;
						Log.d("innnnnnnnnn----------------->", "ok");
						rowView = inflater.inflate(R.layout.s_d_a_row, null);
						Typeface mFont = Typeface.createFromAsset(
								getAssets(), "fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) rowView
								.findViewById(R.id.s_d_a_layout);
						Theme_seter.setFont(root, mFont);
						mycurrent_view = rowView;
						final ViewHolder holder = new ViewHolder();
						final Shoping_cat_Info event = getItem(position);

						holder.yelp = (LinearLayout) root
								.findViewById(R.id.yelp);
						if (!event.rating.equals("")) {
							holder.yelp.setVisibility(View.VISIBLE);
						} else {
							holder.yelp.setVisibility(View.GONE);
						}
						holder.recreationTitleTV = (TextView) root
								.findViewById(R.id.recreationTitleTV);
						holder.recreationTitleTV.setText(event.title);
						holder.recreationAddressTV = (TextView) root
								.findViewById(R.id.recreationAddressTV);
						holder.recreationAddressTV.setText(event.address);
						holder.Rating = (TextView) root
								.findViewById(R.id.rating);
						holder.Review = (TextView) root
								.findViewById(R.id.review);
						holder.Review.setText(event.review_count
								+ " reviews on yelp");
						if (event.rating.equals(".5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate1);
						} else if (event.rating.equals("1")) {
							holder.Rating.setBackgroundResource(R.drawable.rate2);
						} else if (event.rating.equals("1.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate3);
						} else if (event.rating.equals("2")) {

							holder.Rating.setBackgroundResource(R.drawable.rate4);
						} else if (event.rating.equals("2.5")) {
							holder.Rating.setBackgroundResource(R.drawable.rate5);

						} else if (event.rating.equals("3")) {
							holder.Rating.setBackgroundResource(R.drawable.rate6);
						} else if (event.rating.equals("3.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate7);
						} else if (event.rating.equals("4")) {
							holder.Rating.setBackgroundResource(R.drawable.rate8);
						} else if (event.rating.equals("4.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate9);
						} else if (event.rating.equals("5")) {

							holder.Rating
									.setBackgroundResource(R.drawable.rate10);

						}

						holder.RdirectionBtn = (Button) rowView
								.findViewById(R.id.RdirectionBtn);
						holder.RcallBtn = (Button) rowView
								.findViewById(R.id.RcallBtn);

						holder.RWebsiteBtn = (Button) rowView
								.findViewById(R.id.RWebsiteBtn);
						holder.Distance = (TextView) rowView
								.findViewById(R.id.distancetv);

						Theme_seter.set_buttonimages(prefName);

						holder.RdirectionBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());
						holder.RcallBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						holder.RWebsiteBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());

						// checking GPS and Network status
						

						if (gps_enabled) {
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							myNewLocation = gps_loc;
						} else if (net_loc != null) {
							myNewLocation = net_loc;
						}

						if (myNewLocation == null) {
							Toast.makeText(
									context,
									"Your Current location is unavailable, Allow Location Service Setting! ",
									Toast.LENGTH_SHORT).show();
						} else {

							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							// Reads the entry's lat and lon fields directly for the "unknown" test
							// and the distance.
							if (((event.lon == 0 && event.lat == 0) || (current_lat == 0 && current_lon == 0))) {
								holder.Distance.setText("unknown");

								Log.d("?????????????????????",
										"unknown>>>>>>>>>>>>>>>>>>>");
							} else {
								double distance = myloc.distance(current_lat,
										current_lon, event.lat, event.lon, "M");
								holder.Distance.setText(distance + " mi");
								Log.d("?????????????????????", "unknown>>>>>>>>>>>>>>>>>>>"
										+ distance);
							}
						}

						holder.RdirectionBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RdirectionBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));
										Runnable r = new Runnable() {
											public void run() {
												holder.RdirectionBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
												
											}
										};
										handler.postDelayed(r, 1000);

										if (event.getLatitude() != 0
												&& event.getLongitude() != 0) {

											double dlongtd = event
													.getLongitude();
											double dlattd = event
													.getLatitude();
											String uri = "http://maps.google.com/maps?f=d&daddr="
													+ dlattd + "," + dlongtd;

											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse(uri));
											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											startActivity(intent);
										} else {
											// The geocoding request runs off the UI thread, and its answer comes back on it.
											String url = "http://maps.google.com/maps/api/geocode/json?address="
													+ Uri.encode(event.address
															.replaceAll(
																	" ",
																	","))
													+ "&sensor=false&region=US";
											aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
												@Override
												public void callback(String url, JSONObject jobj, AjaxStatus status) {
											try {

												JSONArray jarray = jobj
														.getJSONArray("results");

												for (int x = 0; x < 1; x++) {
													JSONObject jo = jarray
															.getJSONObject(0);
													String latitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lat");
													String longitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lng");
													Log.d("lat long lat long",
															"lat long >>>>>>>>>>>>>>>>>>>>>"
																	+ event.address);
													double dlongtd = Double
															.parseDouble(longitude);
													double dlattd = Double
															.parseDouble(latitude);
													String uri = "http://maps.google.com/maps?f=d&daddr="
															+ dlattd
															+ ","
															+ dlongtd;

													Intent intent = new Intent(
															android.content.Intent.ACTION_VIEW,
															Uri.parse(uri));
													intent.setComponent(new ComponentName(
															"com.google.android.apps.maps",
															"com.google.android.maps.MapsActivity"));
													startActivity(intent);
												}

												
											} catch (Exception e) {

												Toast.makeText(
														getApplicationContext(),
														"Directions not Available",
														Toast.LENGTH_LONG).show();
											}
												}
											});
										}

									}
								});
						holder.RcallBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.RcallBtn.setBackgroundColor(Color
										.argb(255, 31, 31, 21));

								calldialog.show_calldialog(context,
										event.contact);

								Runnable r = new Runnable() {
									public void run() {
										holder.RcallBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
										
									}
								};
								handler.postDelayed(r, 1000);

							}
						});
						holder.RWebsiteBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RWebsiteBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));

										Runnable r = new Runnable() {
											public void run() {
												holder.RWebsiteBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
											}
										};
										handler.postDelayed(r, 1000);

										if (!event.website_url
												.startsWith("http://")
												&& !event.website_url
														.startsWith("https://")) {
											event.website_url = "http://"
													+ event.website_url;
										}
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(event.website_url));
										startActivity(browserIntent);

									}
								});

						AQuery recycle = aq.recycle(rowView);
						recycle.id(R.id.avatar).progress(R.id.progress)
								.image(event.pic, true, true, 100, 0, null, AQuery.FADE_IN);

						return rowView;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
		}
	}

	/**
	 * Groups one row's views so the listeners created in getView can reach them through a final
	 * local; only the adapters of the three handlers use it.
	 */
	static class ViewHolder {
		Button RdirectionBtn, RcallBtn, RWebsiteBtn;
		TextView Distance, Rating, Review, recreationTitleTV,
				recreationAddressTV;
		LinearLayout yelp;

	}

	/**
	 * Reply to the map button's request: parses like async_subcategory, but geocodes the address
	 * of each entry the server sent as 0,0 before adding it, then builds the map from the result.
	 */
	public void async_subcategory1(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		System.err.println("Json: for my testing....." + status);
		System.err.println("Json: for my testing....." + url);
		System.err.println("Json: for my testing....." + json);

		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		MyLocation myLocation = new MyLocation();
		LocationResult locationResult = new LocationResult() {
			@Override
			public void gotLocation(Location location) {
			}
		};
		myLocation.getLocation(context, locationResult);

		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		if (json != null) {
			events = new ArrayList<Shoping_cat_Info>();
			try {

				JSONArray db = json.getJSONArray("db");
				Log.d("dbdbdbdbdbdbdbdbdbdbdbdbdbdbdb----------------->", ""
						+ db.length());
				JSONArray yelp = json.getJSONArray("yelp");
				Log.d("yelpyelpyelpyelpyelpyelpyelpyelpyelp----------------->",
						"" + yelp.length());
				String shop_id = "1";
				if (db.length() > 0) {
					check_db_yelp = 0;
					for (int i = 0; i < db.length(); i++) {
						JSONObject obj = db.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));

						// No coordinates from the server: geocode the address
						if (((lat == 0 && lon == 0))) {
							try {

								// Spaces become commas, e.g. "12 Main St" gives "12,Main,St", and
								// region=US leans the match toward the United States; the address
								// is inserted without Uri.encode here.
								String geocodeUrl = "http://maps.google.com/maps/api/geocode/json?address="
										+ obj.getString("address").replaceAll(
												" ", ",") + "&sensor=false&region=US";

								// The reply is read before the entry is added, so each entry is
								// stored with its resolved coordinates.
								JSONObject jobj = jparser
										.getJSONFromGet(geocodeUrl);

								JSONArray jarray = jobj.getJSONArray("results");

								// Reads only the first result; coordinates arrive as strings and
								// are parsed into lat and lon.
								for (int x = 0; x < 1; x++) {
									JSONObject jo = jarray.getJSONObject(0);
									String latitude = jo
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getString("lat");
									String longitude = jo
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getString("lng");
									lat = Double.parseDouble(latitude);
									lon = Double.parseDouble(longitude);
									Log.d("latitude>>>>>>>>longitude>>>>>",
											latitude + "++++++" + longitude);
									

								}

							} catch (Exception e) {
								// Any geocoding failure stores 0,0, so the entry stays in the list
								// but gets no marker and shows "unknown" distance.
								lat = 0;
								lon = 0;
								Log.d("parsingparsingparsingparsingparsingexception>>>>>>>>exception>>>>>",
										"parsing exception");

							}
							Log.d(">>>>>>>>parse lat long>>>>>",
									"parsing lat long");

						}
						// Distance stays 0.0 here; list order follows the reply.
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX + ObjPic,
								PAbout, review_count, rating, 0.0));
						
					}
				}
				if (yelp.length() > 0) {
					check_db_yelp = 1;
					yelp_icon.setVisibility(View.VISIBLE);
					for (int i = 0; i < yelp.length(); i++) {
						JSONObject obj = yelp.getJSONObject(i);
						String ObjPhone, ObjPic, PAbout, rating, review_count;

						if (obj.getString("phone").length() == 0) {
							ObjPhone = "000";
						} else {
							ObjPhone = obj.getString("phone");
						}
						if (obj.getString("pic").length() == 0) {
							ObjPic = "";
						} else {

							ObjPic = obj.getString("pic");

						}
						if (obj.getString("about").length() == 0) {
							PAbout = "not given";
						} else {
							PAbout = obj.getString("about");
						}
						try {
							rating = obj.getString("rating");
							review_count = obj.getString("review_count");
						} catch (Exception e) {
							rating = "";
							review_count = "";
						}

						lat = Double.parseDouble(obj.getString("latitude"));
						lon = Double.parseDouble(obj.getString("longitude"));

						// No coordinates from the server: geocode the address
						if (((lat == 0 && lon == 0))) {
							try {

								String geocodeUrl = "http://maps.google.com/maps/api/geocode/json?address="
										+ obj.getString("address").replaceAll(
												" ", ",") + "&sensor=false&region=US";

								JSONObject jobj = jparser
										.getJSONFromGet(geocodeUrl);

								JSONArray jarray = jobj.getJSONArray("results");

								for (int x = 0; x < 1; x++) {
									JSONObject jo = jarray.getJSONObject(0);
									String latitude = jo
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getString("lat");
									String longitude = jo
											.getJSONObject("geometry")
											.getJSONObject("location")
											.getString("lng");
									lat = Double.parseDouble(latitude);
									lon = Double.parseDouble(longitude);
									Log.d("latitude>>>>>>>>longitude>>>>>",
											latitude + "++++++" + longitude);
									

								}

							} catch (Exception e) {
								lat = 0;
								lon = 0;
								Log.d("parsingparsingparsingparsingparsingexception>>>>>>>>exception>>>>>",
										"parsing exception");

							}

						}
						events.add(new Shoping_cat_Info(obj.getString("id"),
								shop_id, obj.getString("title"), obj
										.getString("address"), ObjPhone, obj
										.getString("website"), lat, lon,
								ApplicationConstants.IMG_URL_SUFFIX + ObjPic,
								PAbout, review_count, rating, 0.0));
					}
				}
				infoList.clear();
				infoList.addAll(events);
				Log.d("events----------------->", "" + events.toString());

				lv = (ListView) findViewById(R.id.lview1);

				// Same row building as async_subcategory's adapter, now over the list whose
				// missing coordinates were filled in.
				lv.setAdapter(new ArrayAdapter<Shoping_cat_Info>(
						context, 0, events) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View rowView = convertView;
						Log.d("innnnnnnnnn----------------->", "ok");
						rowView = inflater.inflate(R.layout.s_d_a_row, null);
						Typeface mFont = Typeface.createFromAsset(
								getAssets(), "fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) rowView
								.findViewById(R.id.s_d_a_layout);
						Theme_seter.setFont(root, mFont);
						mycurrent_view = rowView;
						final ViewHolder holder = new ViewHolder();
						final Shoping_cat_Info event = getItem(position);

						holder.yelp = (LinearLayout) root
								.findViewById(R.id.yelp);
						if (!event.rating.equals("")) {
							holder.yelp.setVisibility(View.VISIBLE);
						} else {
							holder.yelp.setVisibility(View.GONE);
						}
						holder.recreationTitleTV = (TextView) root
								.findViewById(R.id.recreationTitleTV);
						holder.recreationTitleTV.setText(event.title);
						holder.recreationAddressTV = (TextView) root
								.findViewById(R.id.recreationAddressTV);
						holder.recreationAddressTV.setText(event.address);
						holder.Rating = (TextView) root
								.findViewById(R.id.rating);
						holder.Review = (TextView) root
								.findViewById(R.id.review);
						holder.Review.setText(event.review_count
								+ " reviews on yelp");
						if (event.rating.equals(".5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate1);
						} else if (event.rating.equals("1")) {
							holder.Rating.setBackgroundResource(R.drawable.rate2);
						} else if (event.rating.equals("1.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate3);
						} else if (event.rating.equals("2")) {

							holder.Rating.setBackgroundResource(R.drawable.rate4);
						} else if (event.rating.equals("2.5")) {
							holder.Rating.setBackgroundResource(R.drawable.rate5);

						} else if (event.rating.equals("3")) {
							holder.Rating.setBackgroundResource(R.drawable.rate6);
						} else if (event.rating.equals("3.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate7);
						} else if (event.rating.equals("4")) {
							holder.Rating.setBackgroundResource(R.drawable.rate8);
						} else if (event.rating.equals("4.5")) {

							holder.Rating.setBackgroundResource(R.drawable.rate9);
						} else if (event.rating.equals("5")) {

							holder.Rating
									.setBackgroundResource(R.drawable.rate10);

						}

						holder.RdirectionBtn = (Button) rowView
								.findViewById(R.id.RdirectionBtn);
						holder.RcallBtn = (Button) rowView
								.findViewById(R.id.RcallBtn);

						holder.RWebsiteBtn = (Button) rowView
								.findViewById(R.id.RWebsiteBtn);
						holder.Distance = (TextView) rowView
								.findViewById(R.id.distancetv);

						

						holder.RdirectionBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());
						holder.RcallBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						holder.RWebsiteBtn
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());

						// checking GPS and Network status
						

						if (gps_enabled) {
							gps_loc = lm
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
						if (network_enabled) {
							net_loc = lm
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (gps_loc != null) {
							myNewLocation = gps_loc;
						} else if (net_loc != null) {
							myNewLocation = net_loc;
						}

						if (myNewLocation == null) {
							Toast.makeText(
									context,
									"Your Current location is unavailable, Allow Location Service Setting! ",
									Toast.LENGTH_SHORT).show();
						} else {

							double current_lat = myNewLocation.getLatitude();
							double current_lon = myNewLocation.getLongitude();
							if (((event.getLatitude() == 0 && event
									.getLongitude() == 0) || (current_lat == 0 && current_lon == 0))) {
								holder.Distance.setText("unknown");

								Log.d("?????????????????????",
										"unknown>>>>>>>>>>>>>>>>>>>");
							} else {
								
								double distance = myloc.distance(current_lat,
										current_lon, event.getLatitude(),
										event.getLongitude(), "M");
								holder.Distance.setText(distance + " mi");
								Log.d("?????????????????????", "unknown>>>>>>>>>>>>>>>>>>>"
										+ distance);
							}
						}

						holder.RdirectionBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RdirectionBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));
										Runnable r = new Runnable() {
											public void run() {
												holder.RdirectionBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
												
											}
										};
										handler.postDelayed(r, 1000);
										Log.d("event.address", "event.address>>>>>>>>>>>>>>>>>>>>>"
												+ event.getLatitude()+event.getLongitude());
										if (event.getLatitude() != 0
												&& event.getLongitude() != 0) {

											double dlongtd = event
													.getLongitude();
											double dlattd = event
													.getLatitude();
											String uri = "http://maps.google.com/maps?f=d&daddr="
													+ dlattd + "," + dlongtd;

											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse(uri));
											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											startActivity(intent);
										} else {
											Log.d("event.address", "event.address>>>>>>>>>>>>>>>>>>>>>"
													+ event.address);
											// The geocoding request runs off the UI thread, and its answer comes back on it.
											String url = "http://maps.google.com/maps/api/geocode/json?address="
													+ Uri.encode(event.address
															.replaceAll(
																	" ",
																	","))
													+ "&sensor=false&region=US";
											aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
												@Override
												public void callback(String url, JSONObject jobj, AjaxStatus status) {
											try {

												JSONArray jarray = jobj
														.getJSONArray("results");

												for (int x = 0; x < 1; x++) {
													JSONObject jo = jarray
															.getJSONObject(0);
													String latitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lat");
													String longitude = jo
															.getJSONObject(
																	"geometry")
															.getJSONObject(
																	"location")
															.getString("lng");
													Log.d("lat long lat long",
															"lat long >>>>>>>>>>>>>>>>>>>>>"
																	+ event.address);
													double dlongtd = Double
															.parseDouble(longitude);
													double dlattd = Double
															.parseDouble(latitude);
													String uri = "http://maps.google.com/maps?f=d&daddr="
															+ dlattd
															+ ","
															+ dlongtd;

													Intent intent = new Intent(
															android.content.Intent.ACTION_VIEW,
															Uri.parse(uri));
													intent.setComponent(new ComponentName(
															"com.google.android.apps.maps",
															"com.google.android.maps.MapsActivity"));
													startActivity(intent);
												}

											} catch (Exception e) {

												Toast.makeText(
														getApplicationContext(),
														"Directions not Available",
														Toast.LENGTH_LONG).show();
											}
												}
											});
										}

									}
								});
						holder.RcallBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.RcallBtn.setBackgroundColor(Color
										.argb(255, 31, 31, 21));

								calldialog.show_calldialog(context,
										event.contact);

								Runnable r = new Runnable() {
									public void run() {
										holder.RcallBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
										
									}
								};
								handler.postDelayed(r, 1000);

							}
						});
						holder.RWebsiteBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.RWebsiteBtn
												.setBackgroundColor(Color
														.argb(255, 31, 31, 21));

										Runnable r = new Runnable() {
											public void run() {
												holder.RWebsiteBtn
														.setBackgroundDrawable(Theme_seter
																.getNewColorButton());
											}
										};
										handler.postDelayed(r, 1000);

										if (!event.website_url
												.startsWith("http://")
												&& !event.website_url
														.startsWith("https://")) {
											event.website_url = "http://"
													+ event.website_url;
										}
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(event.website_url));
										startActivity(browserIntent);

									}
								});

						AQuery recycle = aq.recycle(rowView);
						recycle.id(R.id.avatar).progress(R.id.progress)
								.image(event.pic, true, true, 100, 0, null, AQuery.FADE_IN);

						return rowView;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
		}

		// events is null here only if no reply has ever been parsed, since a null json skips the
		// parse above.
		if (events == null) {
			return;
		}
		Log.d(">>>>>>>>>>>>>>", "size of event list" + events.size());
		// An empty list draws no map; a non-empty one reaches setUpMap only while mMap is still
		// null.
		if (events.size() != 0) {

			setUpMapIfNeeded(events);
		}
	}

	/**
	 * Handles the nearest_location button, the only view id this method acts on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearest_location:
			// Offline, nothing is requested and the network alert is shown.
			if (ApplicationConstants.isOnline(context)) {

				nearest_location
						.setBackgroundColor(Color.argb(255, 31, 31, 21));
				Runnable r = new Runnable() {
					public void run() {
						nearest_location
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());
					}
				};
				handler.postDelayed(r, 1000);
				try {
					
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// One listener at a time; onDestroy removes the last one.
					if (locationListener != null) {
						locationManager.removeUpdates(locationListener);
					}
					// Each fix is passed to onLocationChanged, which reads the coordinates into
					// local strings and logs them.
					locationListener = new LocationListener() {
						public void onLocationChanged(Location location) {
							String lat11, lon11;
							lat11 = Double.toString(location.getLatitude());
							lon11 = Double.toString(location.getLongitude());
							if (cur_lat != 0 && cur_long != 0) {
								cur_lat = location.getLatitude();
								cur_long = location.getLongitude();
								Log.d("lat11 and long11 >>>>>>>>", lat11
										+ ">>>>>>>>>" + lon11);

							}

						}

						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onProviderDisabled(String provider) {
						}
					};
					// minTime and minDistance of 0 ask both providers for every update; a failure
					// such as a missing provider is caught, and the data request below still runs.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0,
							locationListener);
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0,
							locationListener);
				} catch (Exception e) {
					// Location registration errors are printed only; the data request below still
					// runs.
					e.printStackTrace();
				}
				if (ApplicationConstants.isOnline(context)) {
					String url = ApplicationConstants.WEB_URL_SUFFIX
							+ "webservices/individual_categories.php?id="
							+ ApplicationConstants.CITY_ID + "&cat_id="
							+ category_id + "&sub_cat=" + sub_category_id
							+ "&title=" + sub_category_name;
					Log.d("check url>>>>", ">>>>>>>>" + url);
					// Same request URL as onCreate, but the reply goes to nearest_location, which
					// sorts by distance.
					aq.progress(mTitleProgressBar).ajax(url,
							JSONObject.class, 10000, this,
							"nearest_location");
				} else {
					ApplicationConstants.showNetworkAlert(context);

				}

			} else {
				ApplicationConstants.showNetworkAlert(context);

			}
			break;
		
		default:
			break;
		}

	}

}
