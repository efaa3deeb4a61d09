/*
 * Shows the providers of one category as rows with direction, call and website buttons. onCreate
 * themes the shared service_provider layout, starts a location lookup through MyLocation and reads
 * the ThemeCode preference. It then builds an upper-case title from the category_name extra and,
 * when online, has AQuery fetch the providers for category_id and call async_subcategory by name.
 * That callback turns the category array into ServicesInfo objects and binds them through an
 * inline ArrayAdapter whose getView inflates each row and wires its buttons. Directions use the
 * stored coordinates or else geocode the address first, call opens CALL_DIALOG with the phone, and
 * website opens the browser.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.ServicesInfo;
import com.alnetro.city.util.Shoping_cat_Info;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service_Provider_Sub extends FragmentActivity {
	private Activity context;
	private AQuery aq;
	ProgressBar mTitleProgressBar;
	String category_id,sub_category_name;
	Theme_seter_Utility Theme_seter;
	JSONParser1 jparser;
	RelativeLayout titlebar_layout_id;
	private ListView lv;
	CALL_DIALOG calldialog;
	LinearLayout mapLayout;
	View mycurrent_view;
	/**
	 * Posts the delayed runnables that restore button backgrounds one second after a press; it is
	 * created in onCreate on the main thread, so they run there.
	 */
	Handler handler;
	private LayoutInflater inflater;
	/**
	 * Replaced by async_subcategory on each successful response and used as the adapter's data.
	 */
	private List<ServicesInfo> events;
	private List<Object> infoList;
	int mapcheck = 0;
	int check_db_yelp;
	List<Shoping_cat_Info> mydata;
	MyLocation myloc;
	/**
	 * Theme code passed to Theme_seter.set_buttonimages for every row; onCreate replaces it with
	 * the ThemeCode preference, using the same default when the key is absent.
	 */
	private String prefName = "5";
	LocationManager lm;
	Location net_loc = null, gps_loc=null, myNewLocation = null;
	boolean gps_enabled=false,network_enabled=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.service_provider);

		jparser = new JSONParser1();
		handler = new Handler();
		calldialog = new CALL_DIALOG();

		Theme_seter = new Theme_seter_Utility();
		//---------- Set custom font to whole layout ----------------
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
		// set to root view
		ViewGroup root = (ViewGroup)findViewById(R.id.service_provider);
		Theme_seter.setFont(root, mFont);

		//------------ map location fetching code start ------------------
				myloc = new MyLocation();
				LocationResult locationResult = new LocationResult(){
				    @Override
				    public void gotLocation(Location location){
				    }
				};
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(context, locationResult);
				//------------ map location fetching code end ------------------
				SharedPreferences prefs = context.getSharedPreferences("myPrefs", MODE_WORLD_READABLE);
				prefName = prefs.getString("ThemeCode", "5");
				Log.d("prefName------->", ""+prefName);

		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		mapLayout = (LinearLayout) findViewById(R.id.mapview);

		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		//-------------Set color to button----------
		Theme_seter.setupButtonBackgrounds(root, context);
		infoList = new ArrayList<Object>();
		inflater = LayoutInflater.from(this);
		// These keys match the extras that ServiceProvider.onItemClick puts on the intent.
		category_id = getIntent().getStringExtra("category_id");
		sub_category_name = getIntent().getStringExtra("category_name");

		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		String title_text = "";
		// Upper-cases letter by letter, e.g. "pest control" gives "PEST CONTROL". title_text is
		// set only inside the loop, so an empty name leaves it as the empty string.
		StringBuilder strBuilder = new StringBuilder(sub_category_name);
		for(int i = 0 ; i < strBuilder.length(); i++) {
			if(Character.isLowerCase(strBuilder.charAt(i))) {			 
				char ch = strBuilder.charAt(i);
				strBuilder.setCharAt(i, Character.toUpperCase(ch));
			}
			title_text = strBuilder.toString();
		}

		// Names over 20 characters get the smaller size 14, e.g. "ELECTRICAL CONTRACTORS" (22
		// characters); 20 or fewer keep the layout's size.
		if(title_text.length() > 20) {
			titlebar_textView.setTextSize(14);
			titlebar_textView.setText(title_text);
		} else {
			titlebar_textView.setText(title_text);
		}

		String url;
		int yelp = 0;
		if (yelp != 1) {
			if (ApplicationConstants.isOnline(context)) {
				url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/service_providers.php?id=" +category_id;
				Log.d("check url>>>>", ">>>>>>>>" + url);
				// AQuery shows the progress bar during the request, caches the answer for 10000 ms
				// and then calls the public method async_subcategory on this activity.
				aq.progress(mTitleProgressBar).ajax(url,
						JSONObject.class, 10000, this,
						"async_subcategory");

			} else {
				// Offline, no request is made and the list stays empty.
				ApplicationConstants.showNetworkAlert(context);
			}
		}

		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Semi-transparent grey tint (alpha 150) as press feedback before finish closes
				// the screen.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void async_subcategory(String url, JSONObject json, AjaxStatus status)
			throws JSONException {
		System.err.println("Json: for my testing....."+status);
		System.err.println("Json: for my testing....."+url);   
		System.err.println("Json: for my testing....."+json);  
		// A null json, as after a failed request, changes nothing on screen and shows no message.
		if(json != null){
			// A fresh list per response, so the adapter below never sees rows from an earlier
			// answer.
			events = new ArrayList<ServicesInfo>();
			JSONArray Sub_Category;
			try {
				Sub_Category = json.getJSONArray("category");
				for (int i = 0; i < Sub_Category.length(); i++) {
					JSONObject obj = Sub_Category.getJSONObject(i);
					// Argument order is id, service_provider, phone, address, url, latitude,
					// longitude. A missing key throws, the outer catch shows a toast, and the list
					// keeps its previous adapter.
					events.add(new ServicesInfo(obj.get("id")
							.toString(), obj.get("service_provider")
							.toString(), obj.get("phone")
							.toString(), obj.get("address")
							.toString(), obj.get("url")
							.toString(), obj.get("latitude")
							.toString(), obj.get("longitude")
							.toString()));
				}
				// infoList is refilled with the same objects as events.
				infoList.clear();
				infoList.addAll(events);
				Log.d("events----------------->", ""+events.toString());
				// WE CREATE ITEMS HERE TO DRAW ON LIST
				lv = (ListView) findViewById(R.id.servicelistView1);
				// Resource id 0 is passed because getView inflates its own row layout and never
				// asks ArrayAdapter to build a view.
				lv.setAdapter(new ArrayAdapter<ServicesInfo>(context, 0, events) {
					@Override
					public View getView(int position, View view, ViewGroup parent) {
						Log.d("innnnnnnnnn----------------->", "ok");
						// A new row is inflated on every call and the recycled view is not reused,
						// so each row's listeners stay tied to the event at this position.
						View view1 = inflater.inflate(R.layout.serviceprovider_subcat_row1, null);
						//---------- Set custom font to whole layout ----------------
						Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
						// set to root view
						ViewGroup root = (ViewGroup)view1.findViewById(R.id.serviceprovider_row_view);
						Theme_seter.setFont(root, mFont);
						// Ends up holding whichever row was built last.
						mycurrent_view =view1;
						// holder and event are final so the click listeners below can still read
						// them after getView returns.
						final ViewHolder holder = new ViewHolder();
						final ServicesInfo event = getItem(position);
						holder.recreationTitleTV = (TextView) root.findViewById(R.id.servicetitle);
						holder.recreationTitleTV.setText(event.service_provider);

						holder.recreationAddressTV = (TextView) root.findViewById(R.id.serviceaddress);
						holder.recreationAddressTV.setText(event.address);

						holder.RdirectionBtn = (Button) view1.findViewById(R.id.RdirectionBtn);
						holder.RcallBtn = (Button) view1.findViewById(R.id.RcallBtn);
						holder.RWebsiteBtn = (Button) view1.findViewById(R.id.RWebsiteBtn);
						//-------------Set Button images -------------
						Theme_seter.set_buttonimages(prefName);	
						//-------------Set Button color--------------
						holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						holder.RcallBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						holder.RWebsiteBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());

						holder.RdirectionBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opaque dark colour while pressed; the runnable posted below puts
								// the themed drawable back after 1000 ms.
								holder.RdirectionBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
								Runnable r = new Runnable() {
									@Override
									public void run() {
										holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);

								// Stored coordinates are used only when both are nonzero. A 0, or
								// a value that is no number, in either one falls back to geocoding
								// the address.
								double storedLat = 0.0, storedLon = 0.0;
								try {
									storedLat = Double.parseDouble(event.lat);
									storedLon = Double.parseDouble(event.lon);
								} catch (NumberFormatException e) {
								}
								if ((storedLat != 0.0) && (storedLon != 0.0)) {
									double dlongtd = Double.parseDouble(event.lon);
									double dlattd = Double.parseDouble(event.lat);
									// daddr carries "lat,lon", e.g. 40.7 and -73.9 give
									// daddr=40.7,-73.9, a directions request to that point.
									Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW,
											Uri.parse("http://maps.google.com/maps?f=d&daddr="+ dlattd + "," + dlongtd));

									// Pins the intent to the maps app's MapsActivity instead of
									// letting the system choose a handler.
									intent.setComponent(new ComponentName(
											"com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity"));
									startActivity(intent);

								} else {

									// Spaces become commas in the address, e.g. "12 Main St"
									// becomes "12,Main,St" (URL-encoded). The geocoding request
									// runs off the UI thread, and its answer comes back on it.
									String url = "http://maps.google.com/maps/api/geocode/json?address="
											+ Uri.encode(event.address.replaceAll(" ", ",")) + "&sensor=false&region=US";
									aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject jobj, AjaxStatus status) {
									try {
										// A null response or one without a results array throws
										// inside the try, and the catch turns every such failure
										// into the "Directions not Available" toast.
										JSONArray jarray = jobj.getJSONArray("results");
										// Runs once and reads only results[0]; an empty results
										// array throws before any intent is built.
										for (int x = 0; x < 1; x++) {
											JSONObject jo = jarray.getJSONObject(0);

											// The coordinates are read from
											// results[0].geometry.location, under lat and lng.
											String lat1 = jo.getJSONObject("geometry").getJSONObject("location").getString("lat");
											String long1 = jo.getJSONObject("geometry").getJSONObject("location").getString("lng");
											Log.d("lat long lat long", "lat long >>>>>>>>>>>>>>>>>>>>>"+ event.address);

											double dlongtd = Double.parseDouble(long1);
											double dlattd = Double.parseDouble(lat1);
											Intent intent = new Intent(
													android.content.Intent.ACTION_VIEW,
													Uri.parse("http://maps.google.com/maps?f=d&daddr="
															+ dlattd + "," + dlongtd));

											intent.setComponent(new ComponentName(
													"com.google.android.apps.maps",
													"com.google.android.maps.MapsActivity"));
											startActivity(intent);
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), "Directions not Available",Toast.LENGTH_LONG).show();
									}
										}
									});
								}
							}
						});

						holder.RcallBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.RcallBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
								// The phone string goes to CALL_DIALOG unchanged, and the button
								// gets the same one-second pressed colour as the directions
								// button.
								calldialog.show_calldialog(context, event.phone);
								Runnable r = new Runnable() {
									@Override
									public void run() {
										holder.RcallBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);	
							}
						});
						holder.RWebsiteBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								holder.RWebsiteBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
								Runnable r = new Runnable() {
									@Override
									public void run() {
										holder.RWebsiteBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
									}
								};
								handler.postDelayed(r, 1000);	

								if (!event.website_url.startsWith("http://") && !event.website_url.startsWith("https://")){
									event.website_url = "http://" + event.website_url;
								}
								Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(event.website_url));
								startActivity(browserIntent);
							}
						});

						return view1;
					}
				});
			} catch (Exception e) {
				// Any exception from parsing or binding ends here: the stack trace is printed, a
				// short toast is shown, and the list keeps its previous adapter.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Service providers could not be loaded.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Groups one row's views; getView fills a new one per row, and the final holder is what that
	 * row's click listeners use to reach its buttons.
	 */
	static class ViewHolder {	
		TextView recreationTitleTV;
		TextView recreationAddressTV;
		TextView Rating;
		TextView Review;
		Button RdirectionBtn;	
		Button RcallBtn;	
		Button RWebsiteBtn;
	}
}
