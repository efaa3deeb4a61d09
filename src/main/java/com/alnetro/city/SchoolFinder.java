/*
 * Lists a city's schools fetched as JSON from a web service, optionally sorted nearest-first, with
 * per-row directions, map and photo slideshow, plus detail and full-size image dialogs. onCreate
 * builds the themed screen and starts the fetch; AQuery calls back asyncschoolfinder by name,
 * which parses entries into SchoolFinderInfo objects and installs an adapter whose getView builds
 * each row once. Tapping a row opens SHOWDIALOG, and tapping its picture opens SHOWDIALOG1. The
 * nearest-school button sets bSortByDistance and repeats the same fetch, so the callback computes
 * distances from the last known GPS or network fix and sorts. The dialogs share the lat, lon,
 * map_title, map_address, website_url and cur_po fields with their click handlers.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.SchoolFinderInfo;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolFinder extends Activity implements View.OnClickListener {

	private AQuery aq;
	/**
	 * Same object as this, kept as a field so anonymous listeners and the AQuery callback can pass
	 * the activity as a Context.
	 */
	private Activity context;
	/**
	 * Created on the main thread in onCreate, so the delayed button-colour restores and the
	 * slideshow start it posts run on the UI thread.
	 */
	Handler handler;

	private ListView schoollview;
	private LayoutInflater inflater;
	CALL_DIALOG calldialog;
	Theme_seter_Utility Theme_seter;
	RelativeLayout titlebar_layout_id;
	ProgressBar mTitleProgressBar;
	MyLocation myloc;
	/**
	 * map_address, map_title and website_url are written only by SHOWDIALOG and read by its button
	 * listeners at click time, so they hold the values from the most recent SHOWDIALOG call.
	 */
	private String map_address;
	private String map_title, website_url;
	private JSONArray school_finder_array;
	/**
	 * Scratch for each entry's parsed coordinates in asyncschoolfinder, then overwritten by
	 * SHOWDIALOG with the chosen school's coordinates for its direction and map buttons.
	 */
	private double lat, lon;
	double cur_lat = 0.0, cur_long = 0.0;
	Location net_loc = null, gps_loc = null, myNewLocation = null;
	/**
	 * False until the nearest-school button is pressed and never reset afterwards, so every later
	 * callback computes distances and sorts.
	 */
	boolean bSortByDistance = false;
	LocationManager lm, mLocationManager;
	boolean gps_enabled = false, network_enabled = false;
	Button nearest_school;
	/**
	 * Index of the picture shown in the full-size viewer; SHOWDIALOG1 resets it to 0 and its
	 * arrows keep it within 0 to size-1.
	 */
	private int cur_po;
	int currentimageindex = 0;
	/**
	 * Passed to set_buttonimages before getNewColorButton is taken for row and dialog buttons.
	 */
	private String prefName = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.schoolfinder);
		myloc = new MyLocation();
		calldialog = new CALL_DIALOG();
		handler = new Handler();

		String strTitle = "";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strTitle = extras.getString("TITLE");
		}

		// A missing extra, a null TITLE or an empty TITLE all fall back to the default title.
		if((strTitle == null)||(strTitle.contentEquals("")))
		{
				strTitle = " SCHOOLS ";
		}
		
		Theme_seter = new Theme_seter_Utility();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.school_finder);
		Theme_seter.setFont(root, mFont);

		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);

		inflater = LayoutInflater.from(this);
		
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

		nearest_school = (Button) findViewById(R.id.nearest_school);
		nearest_school.setOnClickListener(this);

		// Fetches only when online; otherwise an alert is shown and the list stays empty.
		if (ApplicationConstants.isOnline(context)) {

			String url = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/school_finder.php?id="
					+ ApplicationConstants.CITY_ID;
			// AQuery shows mTitleProgressBar during the request, gives up after 10000 ms and
			// invokes asyncschoolfinder on this activity by reflection, so that method must stay
			// public with the (String, JSONObject, AjaxStatus) signature.
			aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000,
					this, "asyncschoolfinder");
		} else {
			ApplicationConstants.showNetworkAlert(context);
		}
		
	}

	/**
	 * Builds the list from the school_finder response; it is also the callback for the
	 * nearest-school refetch, in which case it computes each entry's distance and sorts before
	 * setting a fresh adapter.
	 */
	public void asyncschoolfinder(String url, JSONObject json, AjaxStatus status) {

		// Shared across loop iterations and assigned only when a current fix is available.
		double dDistance = 0.0;
		
		if (bSortByDistance) {
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			MyLocation myLocation = new MyLocation();
			LocationResult locationResult = new LocationResult() {

				@Override
				public void gotLocation(Location location) {

				}
			};
			// The location request's callback does nothing; the distances below come from
			// getLastKnownLocation instead.
			myLocation.getLocation(context, locationResult);
			// Each provider check is wrapped so an exception leaves its flag at the previous value
			// instead of aborting the list.
			try {
				gps_enabled = lm
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				network_enabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}
		}

		// The adapter is replaced on this ListView on every callback, including the nearest-school
		// refetch.
		schoollview = (ListView) findViewById(R.id.schoollview);

		Log.d("asyncFacilties", "Json: " + json);

		// no response (e.g. timeout or network error)
		if (json == null) {
			return;
		}

		List<SchoolFinderInfo> schoolFinder = new ArrayList<SchoolFinderInfo>();
		try {

			// Any missing key in an entry throws JSONException, which abandons the whole parse;
			// the catch at the bottom then sets no adapter and says so.
			school_finder_array = json.getJSONArray("school_finder");

			for (int i = 0; i < school_finder_array.length(); i++) {
				JSONObject obj = school_finder_array.getJSONObject(i);

				try {
					// A missing coordinate defaults to "0.00" and an unparsable one to 0.0; e.g.
					// latitude "abc" gives lat = lon = 0.0, which the row buttons later treat as
					// having no location.
					lat = Double.parseDouble(obj.optString("latitude", "0.00"));
					lon = Double.parseDouble(obj
							.optString("longitude", "0.00"));
				} catch (Exception e) {
					lat = 0.0;
					lon = 0.0;
				}

				if (bSortByDistance) {
					// GPS's last fix is preferred over the network's, and the fix is looked up
					// again for each entry.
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
							// Distance from the current fix to the school, with unit code "M"
							// passed to MyLocation.distance; any failure records 0.0.
							dDistance = myloc.distance(current_lat, current_lon,
									lat, lon, "M");
							Log.d("Distance>>>>>>>>>>>>>>>>>"
									+ obj.getString("school_name"),
									dDistance + "");
						} catch (Exception ex) {
							dDistance = 0.0;
							Log.d("Distance  catch>>>>>>>>>>>>>>>>>", dDistance
									+ "");
						}
					}
				}

				// The main picture's relative path is prefixed with IMG_URL_SUFFIX to form its
				// URL, as are the extra pictures below.
				SchoolFinderInfo schoolFinderInfo = new SchoolFinderInfo(obj
						.getString("id"), obj.getString("city_id"),
						obj.getString("school_name"),
						obj.getString("location"), obj.getString("phone"),
						obj.getString("email"), obj.getString("about"),
						ApplicationConstants.IMG_URL_SUFFIX
								+ obj.getString("pic"), obj
								.getString("website"), obj
								.getString("is_active"), obj
								.getString("is_deleted"), lat, lon, dDistance);

				// Keys pic1 to pic4 are all read; only non-empty ones are appended, in order, as
				// picture URLs.
				for (int j = 1; j <= 4; j++) {
					String strPicture = obj.getString("pic" + j);
					if ((strPicture != null) && (strPicture.length() != 0)) {
						schoolFinderInfo
								.AddPicture(ApplicationConstants.IMG_URL_SUFFIX
										+ strPicture);
					}
				}
				schoolFinder.add(schoolFinderInfo);
			}

			if (bSortByDistance) {
				// Ascending distance puts the nearest school first; Collections.sort is stable, so
				// equal distances keep the server's order.
				Collections.sort(schoolFinder, new Comparator<SchoolFinderInfo>() {

					@Override
					public int compare(SchoolFinderInfo c1, SchoolFinderInfo c2) {

						return new Double(c1.distance).compareTo(new Double(
								c2.distance));
					}
				});
			}

			// Resource id 0 is never inflated, because getView is overridden and inflates its own
			// row layout.
			schoollview.setAdapter(new ArrayAdapter<SchoolFinderInfo>(context,
					0, schoolFinder) {
				
				// Every position gets its own view type, so a non-null recycled view was always
				// built for this same position. That is why getView only builds when view is null
				// and otherwise returns the view unchanged. An empty list still needs one type.
				@Override
				public int getViewTypeCount() {
					return Math.max(getCount(), 1);
				}

				@Override
				public int getItemViewType(int position) {
					return position;
				}

				@Override
				public View getView(int position, View view, ViewGroup parent) {

					// A row is built only the first time its position is shown, so its data,
					// listeners and image loads are set up here once.
					if (view == null) {
						final SchoolFinderInfo schoolFinderInfo = getItem(position);

						final ViewHolder tempHolder = new ViewHolder();
						Log.d("building view position ", position + "");
						view = inflater.inflate(R.layout.recreation_row1, null);
						// A fresh theme utility per row, captured by the row's button listeners to
						// restore their backgrounds.
						final Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view
								.findViewById(R.id.recreation_row_view);
						Theme_seter.setFont(root, mFont);

						tempHolder.recreationTitleTV = (TextView) view
								.findViewById(R.id.recreationTitleTV);
						tempHolder.recreationTitleTV
								.setText(schoolFinderInfo.school_name);

						tempHolder.recreationAddressTV = (TextView) view
								.findViewById(R.id.recreationAddressTV);
						tempHolder.recreationAddressTV
								.setText(schoolFinderInfo.location);

						tempHolder.RdirectionBtn = (Button) view
								.findViewById(R.id.RdirectionBtn);
						tempHolder.RmapsBtn = (Button) view
								.findViewById(R.id.RmapsBtn);

						tempHolder.v_flip = (ViewFlipper) view
								.findViewById(R.id.photo);

						// Five image views, filled below with the school's pictures for the
						// slideshow.
						tempHolder.ivList.add((ImageView) view
								.findViewById(R.id.imageView111));
						tempHolder.ivList.add((ImageView) view
								.findViewById(R.id.imageView2));
						tempHolder.ivList.add((ImageView) view
								.findViewById(R.id.imageView3));
						tempHolder.ivList.add((ImageView) view
								.findViewById(R.id.imageView4));
						tempHolder.ivList.add((ImageView) view
								.findViewById(R.id.imageView5));

						tempHolder.pb = (ProgressBar) view
								.findViewById(R.id.progress);

						Theme_seter.set_buttonimages(prefName);
						tempHolder.RdirectionBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						tempHolder.RmapsBtn.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
						
						final Button bDirectionBtn = tempHolder.RdirectionBtn;
						final Button bMapBtn = tempHolder.RmapsBtn;

						final ViewHolder holder = tempHolder;
						holder.RdirectionBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Darkens the button as press feedback; the posted runnable
								// restores the themed background after 1000 ms.
								bDirectionBtn.setBackgroundColor(Color.argb(
										255, 11, 24, 39));
								Runnable r = new Runnable() {

									@Override
									public void run() {
										Theme_seter
												.set_buttonimages(prefName);
										bDirectionBtn
												.setBackgroundDrawable(Theme_seter
														.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

								// Directions are offered only when both coordinates are non-zero;
								// e.g. latitude 12.5 with longitude 0.0 shows the toast.
								if ((schoolFinderInfo.latitude != 0.0)
										&& (schoolFinderInfo.longitude != 0.0)
										&& !(schoolFinderInfo.latitude + "")
												.equals(null)
										&& !(schoolFinderInfo.longitude + "")
												.equals(null)) {
									double dlongtd = schoolFinderInfo.longitude;
									double dlattd = schoolFinderInfo.latitude;

									// f=d with daddr asks Google Maps for directions to the
									// school, and setComponent sends the intent to the Maps app's
									// activity rather than letting the system choose.
									Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW,
											Uri.parse("http://maps.google.com/maps?"
													+ "f=d&daddr=" + dlattd
													+ "," + dlongtd));
									intent.setComponent(new ComponentName(
											"com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity"));
									startActivity(intent);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Directions not Available", 3000)
											.show();
								}

							}
						});

						holder.RmapsBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if ((schoolFinderInfo.latitude != 0.0)
										&& (schoolFinderInfo.longitude != 0.0)
										&& !(schoolFinderInfo.latitude + "")
												.equals(null)
										&& !(schoolFinderInfo.longitude + "")
												.equals(null)) {
									// The geocoded string is only logged; the map screen opens
									// with the stored coordinates, title and address.
									String m = ApplicationConstants
											.geoCodeLocation(
													context,
													schoolFinderInfo.location);

									startActivity(new Intent(context,
											Single_Map.class).putExtra("lat",
													schoolFinderInfo.latitude).putExtra(
															"lon", schoolFinderInfo.longitude).putExtra(
																	"title", schoolFinderInfo.school_name).putExtra("location", schoolFinderInfo.location));

									Log.d("geoCodeLocation----->", m);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Map not available", 3000).show();
								}
								// Unlike the directions button, the press tint here is applied
								// after the map launch or toast.
								bMapBtn.setBackgroundColor(Color.argb(255, 11,
										24, 39));
								Runnable r = new Runnable() {

									@Override
									public void run() {
										Theme_seter
												.set_buttonimages(prefName);
										bMapBtn.setBackgroundDrawable(Theme_seter
												.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

							}
						});

						// Show school details in a dialog
						schoollview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position,
									long id) {
								// Progress is shown while the dialog is assembled; SHOWDIALOG
								// hides it just before display, and exceptions from it are printed
								// and swallowed.
								mTitleProgressBar
								.setVisibility(View.VISIBLE);
								SchoolFinderInfo info = (SchoolFinderInfo) parent
										.getItemAtPosition(position);

								try {
									SHOWDIALOG(info, position);

								} catch (Exception e) {

									e.printStackTrace();
								}

							}

						});

						// Binds AQuery to this row view for the image loads below.
						AQuery recycle = aq.recycle(view);
						ArrayList<String> imageURIs = schoolFinderInfo.picURIs;

						// With no pictures the progress bar stays visible; otherwise the first
						// picture is loaded into the first image view at target width 100 and the
						// row's bar is hidden.
						if (imageURIs.size() == 0) {
							holder.pb.setVisibility(View.VISIBLE);
						} else if (imageURIs.size() >= 1) {
							holder.pb.setVisibility(View.VISIBLE);
							recycle.id(holder.ivList.get(0))
							.progress(R.id.progress)
							.image(imageURIs.get(0),
									ApplicationConstants.AqueryMemCached,
									ApplicationConstants.AqueryFileCached,
									100, 0, null, AQuery.FADE_IN_NETWORK);
							holder.pb.setVisibility(View.GONE);
						}

						// showing image slide show
						if (imageURIs.size() > 1) {

							// Fills image views 1 to 4 by cycling through the pictures from index
							// 1; e.g. with pictures a, b, c the five views hold a, b, c, a, b, and
							// with a, b they hold a, b, a, b, a. Because of the wrap, j stays
							// below size, so the inner loop ends only by the break and the outer
							// loop runs once.
							int k = 1;
							while (k < holder.ivList.size()) {

								int j = 1;
								while (j < imageURIs.size()) {
									recycle.id(holder.ivList.get(k))
									.image(imageURIs.get(j),
											ApplicationConstants.AqueryMemCached,
											ApplicationConstants.AqueryFileCached,
											100, 0, null, AQuery.FADE_IN_NETWORK);

									k++;
									j++;
									// wrap around to the first image
									if (j == imageURIs.size()) {
										j = 0;
									}
									if (k == holder.ivList.size()) {
										break;
									}
								}

							}
							// Started 3000 ms later, the flipper cross-fades every 4000 ms,
							// beginning from the first picture's view.
							Runnable startFlipping = new Runnable() {

								@Override
								public void run() {
									Animation animationFlipIn = AnimationUtils
											.loadAnimation(
													SchoolFinder.this,
													R.anim.fadein);
									Animation animationFlipOut = AnimationUtils
											.loadAnimation(
													SchoolFinder.this,
													R.anim.fadeout);
									holder.v_flip
									.setInAnimation(animationFlipIn);
									holder.v_flip
									.setOutAnimation(animationFlipOut);
									holder.v_flip
									.setFlipInterval(4000);
									holder.v_flip.bringChildToFront(holder.ivList
											.get(0));
									holder.v_flip.startFlipping();
								}
							};
							handler.postDelayed(startFlipping, 3000);
						}
					}
					return view;
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Schools could not be loaded.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Groups one row's views so its listeners and slideshow runnable can capture them; it is local
	 * to getView and is not stored on the row view.
	 */
	static class ViewHolder {

		TextView recreationTitleTV;
		TextView recreationAddressTV;
		Button RdirectionBtn, RmapsBtn;
		ArrayList<ImageView> ivList = new ArrayList<ImageView>();
		ViewFlipper v_flip;
		ProgressBar pb;

	}

	// dilog for each item in the list
	private void SHOWDIALOG(SchoolFinderInfo schoolFinderInfo,
			final int position) {

		// Copies the school's fields into locals; position is only passed on to the image viewer.
		final String phone = schoolFinderInfo.phone;
		String about=schoolFinderInfo.about;
		String school_name=schoolFinderInfo.school_name;
		String address=schoolFinderInfo.location;
		String website=schoolFinderInfo.webUrl;
		double latitude=schoolFinderInfo.latitude;
		double longitude=schoolFinderInfo.longitude;
		final ArrayList<String> image_list=schoolFinderInfo.picURIs;

		// A dialog without a title bar and with a transparent window background, so the inflated
		// layout supplies the frame.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		final View convertView = inflater.inflate(R.layout.recreation_dialog, null);
		dialog.setContentView(convertView);


		Typeface mFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) dialog.findViewById(R.id.detail_dialog);

		// Replaces the activity's Theme_seter field, which the nearest-school button's restore
		// runnable also reads.
		Theme_seter = new Theme_seter_Utility();

		Theme_seter.setFont(root, mFont);
		Theme_seter.set_buttonimages(prefName);
		Log.d("data----->", "" + school_name);
		

		TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
		
	
		TextView address_tv = (TextView) dialog.findViewById(R.id.address);
		TextView content = (TextView) dialog.findViewById(R.id.content);

		ImageView close = (ImageView) dialog.findViewById(R.id.close_dialog);
		ImageView brows_image = (ImageView) dialog
				.findViewById(R.id.recreation_image);
		final ImageView recreation_phone = (ImageView) dialog.findViewById(R.id.recreation_phone);

		// The phone icon is fetched only when ApplicationConstants.phoneIcon is non-empty;
		// otherwise the layout's own image stays.
		if (!ApplicationConstants.phoneIcon.contentEquals("")) {
			String phoneIconURL = ApplicationConstants.IMG_URL_SUFFIX + ApplicationConstants.phoneIcon;
			aq.id(recreation_phone).progress(R.id.progress).image(phoneIconURL, true, true, 0, 0, null, AQuery.FADE_IN);
		}

		recreation_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tints the icon for 1000 ms as press feedback, then opens the call dialog for
				// this school's phone.
				recreation_phone.setColorFilter(Color.argb(150, 155, 155, 155));
				Runnable r = new Runnable() {

					@Override
					public void run() {
						recreation_phone
						.setColorFilter(Color.argb(0, 155, 155, 155));
					}
				};
				handler.postDelayed(r, 1000);
				calldialog.show_calldialog(context,phone);

			}
		});

		content.setText(about);
		title_tv.setText(school_name);
		address_tv.setText(address);
		title_tv.setTag(school_name);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Tapping the picture opens the full-size viewer over the same picture list.
		brows_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SHOWDIALOG1(position, image_list);
			}
		});

		final Button redirect;
		Button RmapBtn, RWebsiteBtn;

		redirect = (Button) dialog.findViewById(R.id.RdirectionBtn);
		RmapBtn = (Button) dialog.findViewById(R.id.RmapBtn);
		RWebsiteBtn = (Button) dialog.findViewById(R.id.RWebsiteBtn);

		redirect.setBackgroundDrawable(Theme_seter.getNewColorButton());
		RmapBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());

		AQuery recycle = aq.recycle(convertView);

		// get(0) requires at least one picture; with none it throws, and the item-click handler's
		// catch prints the exception without showing a dialog.
		recycle.id(R.id.recreation_image).progress(R.id.progress)
		.image(image_list.get(0), ApplicationConstants.AqueryMemCached,
				ApplicationConstants.AqueryFileCached, 100, 0, null, AQuery.FADE_IN);

		
		// An empty website hides its button; the direction and map buttons are themed either way.
		if (website.length() == 0) {
			RWebsiteBtn.setVisibility(View.GONE);
		} else {

			RWebsiteBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());

		}

		// The listeners below read these fields at click time rather than capturing locals, so
		// they see the latest SHOWDIALOG values; asyncschoolfinder also writes lat and lon.
		this.lat = latitude;
		this.lon = longitude;
		this.map_title = school_name;
		this.map_address = address;
		this.website_url = website;
		redirect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves saddr empty and sets daddr to the school's coordinates; e.g. lat 12.5 and
				// lon 77.6 give daddr=12.5,77.6.
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?" + "saddr=&daddr="
								+ String.valueOf(lat) + "," + String.valueOf(lon)));
				intent.setComponent(new ComponentName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));
				startActivity(intent);
			}
		});

		RmapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,
						Single_Map.class).putExtra("lat",
								lat).putExtra(
										"lon", lon).putExtra(
												"title", map_title).putExtra("location", map_address));

			}
		});
		RWebsiteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(website_url.startsWith("http://"))
						&& !(website_url.startsWith("https://"))) {
					website_url = "http://" + website_url;
				}

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(website_url));
				startActivity(browserIntent);
				Log.d("Website url for testing>>>>>>", "" + website_url);

			}

		});
		// Hides the progress bar turned on by the item click, just before display.
		mTitleProgressBar.setVisibility(View.INVISIBLE);
		dialog.show();
	}

	/**
	 * Handles only the nearest-school button: press feedback, switching to distance sorting, a
	 * location request, and the same fetch as onCreate.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.nearest_school:

			if (ApplicationConstants.isOnline(context)) {

				nearest_school.setBackgroundColor(Color.argb(255, 11, 24, 39));
				Runnable r = new Runnable() {

					@Override
					public void run() {
						nearest_school
								.setBackgroundDrawable(Theme_seter
										.getNewColorButton());
					}
				};
				handler.postDelayed(r, 1000);
				// Set before the fetch so the callback computes distances and sorts; it stays on
				// for later callbacks.
				bSortByDistance = true;
				try {
					// The result callback does nothing and any exception is printed, so the fetch
					// below runs regardless.
					LocationResult locationResult = new LocationResult() {

						@Override
						public void gotLocation(Location location) {

						}
					};
					MyLocation myLocation = new MyLocation();

					myLocation.getLocation(context, locationResult);

				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = ApplicationConstants.WEB_URL_SUFFIX
						+ "webservices/school_finder.php?id="
						+ ApplicationConstants.CITY_ID;
				// Same ten-second timeout; the callback sets a new adapter on the same list.
				aq.progress(mTitleProgressBar).ajax(url, JSONObject.class,
						10000, this, "asyncschoolfinder");
			} else {
				ApplicationConstants.showNetworkAlert(context);
			}

			break;
		}

	}

	// Full-size image viewer with previous/next arrows
	private void SHOWDIALOG1(int position, final ArrayList<String> image_list) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		View convertView = inflater.inflate(R.layout.parks_image_dialog, null);
		dialog.setContentView(convertView);
		Typeface mFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) dialog.findViewById(R.id.detail_dialog);

		Theme_seter = new Theme_seter_Utility();

		Theme_seter.setFont(root, mFont);

		ImageView close = (ImageView) dialog.findViewById(R.id.close_dialog);

		ImageView left_arrow, right_arrow;

		left_arrow = (ImageView) dialog.findViewById(R.id.arrow_left);
		right_arrow = (ImageView) dialog.findViewById(R.id.arrow_right);

		final AQuery recycle = aq.recycle(convertView);

		// cur_po restarts at 0 each time the viewer opens; the first picture loads only if the
		// list is non-empty, at target width 0 rather than the row's 100.
		cur_po = 0;
		if (image_list.size() > 0) {
			recycle.id(R.id.fullimage).progress(R.id.progress)
					.image(image_list.get(cur_po), ApplicationConstants.AqueryMemCached,
							ApplicationConstants.AqueryFileCached, 0, 0, null, AQuery.FADE_IN);
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		right_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Stepping past the last picture clamps back to it and shows a toast; e.g.
					// with three pictures, a click at index 2 makes cur_po 3, which is reset to 2.
					cur_po++;

					if (cur_po == image_list.size()) {
						cur_po = image_list.size() - 1;
						Toast.makeText(context, "No more images", 3000).show();
					} else {
						recycle.id(R.id.fullimage).progress(R.id.progress)
								.image(image_list.get(cur_po), ApplicationConstants.AqueryMemCached,
										ApplicationConstants.AqueryFileCached, 0, 0, null, AQuery.FADE_IN);

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		left_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Stepping before the first picture clamps to 0 and shows a toast.
					cur_po--;

					if (cur_po < 0) {
						cur_po = 0;
						Toast.makeText(context, "No more images", 3000).show();
					} else {

						recycle.id(R.id.fullimage).progress(R.id.progress)
								.image(image_list.get(cur_po), ApplicationConstants.AqueryMemCached,
										ApplicationConstants.AqueryFileCached, 0, 0, null, AQuery.FADE_IN);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		dialog.show();
	}

}
