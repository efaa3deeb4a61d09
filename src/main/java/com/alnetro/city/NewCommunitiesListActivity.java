/*
 * Fetches the new communities for the configured city from the web service and lists them,
 * optionally with each one's distance from the device. onCreate themes the screen, wires the sort
 * and back buttons, then calls loadCommunities, whose AQuery request calls asyncCommunities by
 * name when it returns. asyncCommunities reads the device location, geocodes each address, keeps
 * only active and undeleted entries and images, and binds the list to an adapter. The sort button
 * reorders that same shared list in place, so it has no effect until a response has been
 * processed.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.NewCommunityBean;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCommunitiesListActivity extends Activity {

	private String prefName = "5";

	double lat = 0, lon = 0;

	/**
	 * myNewLocation is only set in getLocation, from the GPS fix if there is one and otherwise the
	 * network fix.
	 */
	Location net_loc = null, gps_loc = null, myNewLocation = null;

	LocationManager lm;

	boolean bSortByDistance = false;

	boolean gps_enabled = false;
	boolean network_enabled = false;

	JSONArray NewCommunitiesJsonArray;
	/**
	 * Replaced by a new list on every response; the adapter wraps this exact list object, so
	 * sorting it in place and notifying the adapter reorders the rows.
	 */
	List<NewCommunityBean> NewCommunitiesList;

	ProgressBar mTitleProgressBar;
	private AQuery aq;

	ListView communityListView;
	ArrayAdapter<NewCommunityBean> CommunityArrayAdapter;

	Context context;

	Theme_seter_Utility Theme_seter;

	Button nearest_community;

	RelativeLayout titlebar_layout_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_communities_list);
		context = this;
		aq = new AQuery(context);

		String strTitle = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strTitle = extras.getString("TITLE");
		}

		// A missing extra, a null value or an empty string all fall back to the default title.
		if (strTitle == null || strTitle.contentEquals("")) {
			strTitle = " NEW COMMUNITIES ";
		}

		Theme_seter = new Theme_seter_Utility();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.new_communities_root);
		Theme_seter.setFont(root, mFont);

		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		
		Theme_seter.setupButtonBackgrounds(root, context);
		
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);

		titlebar_textView.setText(strTitle);

		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);

		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		mTitleProgressBar.setVisibility(View.GONE);

		nearest_community = (Button) findViewById(R.id.nearest_community);
		nearest_community.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Gives brief pressed feedback: a translucent grey background that the shared
				// handler restores after 500 ms.
				nearest_community.setBackgroundColor(Color.argb(150, 155, 155,
						155));
				Runnable r = new Runnable() {
					public void run() {
						nearest_community.setBackgroundDrawable(Theme_seter
								.getNewColorButton());
					}
				};
				ApplicationConstants.mHandler.postDelayed(r, 500);
				// sort the communities by distance, nearest first
				if (NewCommunitiesList != null && NewCommunitiesList.size() > 0) {

					Collections.sort(NewCommunitiesList,
							new Comparator<NewCommunityBean>() {

								public int compare(NewCommunityBean c1,
										NewCommunityBean c2) {
									// Entries without a distance hold 0.0 and so sort ahead of
									// located ones: distances 2.5, 0.0 and 1.1 become 0.0, 1.1,
									// 2.5.
									return new Double(c1.Distance)
											.compareTo(new Double(c2.Distance));
								}
							});

					CommunityArrayAdapter.notifyDataSetChanged();
				}
			}
		});

		titlebar_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The tint is applied just before finish closes the screen.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

		loadCommunities();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logs the list's string form, which is "null" before the first response has been handled.
		Log.d("NewCommunitiesList ----->", "" + NewCommunitiesList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("NewCommunitiesList ----->", "" + NewCommunitiesList);
	}

	private void loadCommunities() {

		// When offline only an alert is shown, and no adapter is ever set on the list view.
		if (ApplicationConstants.isOnline(context)) {

			String url = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/new_communities.php?id="
					+ ApplicationConstants.CITY_ID;
			// The request times out after 10 * 1000 ms, which is 10 seconds; the title progress
			// bar is shown while it runs, and this activity is the target of the named callback.
			aq.progress(mTitleProgressBar).ajax(url,
					JSONObject.class, 10 * 1000, this, "asyncCommunities");

		} else {
			ApplicationConstants.showNetworkAlert(this);
		}
	}

	/**
	 * AQuery finds this callback by its name in loadCommunities, so the name and the public
	 * signature must stay as they are. If json is null, the first lookup throws and only a
	 * message is shown.
	 */
	public void asyncCommunities(String url, JSONObject json, AjaxStatus status) {

		try {
			NewCommunitiesList = new ArrayList<NewCommunityBean>();
			JSONArray jsonArray = json.getJSONArray("new_communities");

			// getting the current location.

			getLocation();

			// The location is read once before this loop, so every entry is measured from the same
			// point.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject newCommunitiesObject = jsonArray.getJSONObject(i);
				int id = newCommunitiesObject.getInt("id");
				String title = newCommunitiesObject.getString("title");
				String phone = newCommunitiesObject.getString("phone");
				String website = newCommunitiesObject.getString("website");
				String address = newCommunitiesObject.getString("address");
				String description = newCommunitiesObject
						.getString("description");
				String isActive = newCommunitiesObject.getString("is_active");
				String isDeleted = newCommunitiesObject.getString("is_deleted");
				// Each entry is geocoded before its active and deleted flags are checked below.
				String result = ApplicationConstants.geoCodeLocation(context,
						address);
				// The geocoder result is read as "lat,lon". If it is null or cannot be split and
				// parsed, the entry is listed without a distance.
				boolean located = false;
				try {
					// For a result of "40.71,-74.00", lat becomes 40.71 and lon -74.00; located
					// guards against reusing the previous entry's values when parsing fails.
					lat = Double.parseDouble(result.split(",")[0]);
					lon = Double.parseDouble(result.split(",")[1]);
					located = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This stays 0.0 when there is no location, the address did not geocode or the
				// distance call fails. Rows then hide the distance, and such entries sort first.
				double distance = 0.0;

				if (myNewLocation != null && located) {
					double current_lat = myNewLocation.getLatitude();
					double current_lon = myNewLocation.getLongitude();
					try {
						// The "M" unit goes with the " miles" label that rows append to this
						// value.
						distance = new MyLocation().distance(current_lat,
								current_lon, lat, lon, "M");

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Exact, case-sensitive matches: "Y" and "N" pass, "y" does not. A missing key in
				// any entry throws and ends up in the outer catch, so no list is shown.
				if (isActive.contentEquals("Y") && isDeleted.contentEquals("N")) {
					NewCommunityBean newCommunity = new NewCommunityBean(id,
							title, phone, website, address, description,
							distance);

					// Each listed entry must carry an "album" array, even an empty one, or the
					// whole load fails.
					JSONArray newCommunityAlbumArray = newCommunitiesObject
							.getJSONArray("album");

					for (int j = 0; j < newCommunityAlbumArray.length(); j++) {
						JSONObject albumObject = newCommunityAlbumArray
								.getJSONObject(j);

						String imageName = albumObject.getString("image");
						String isImageActive = albumObject
								.getString("is_active");
						String isImageDeleted = albumObject
								.getString("is_deleted");

						if (isImageActive.contentEquals("Y")
								&& isImageDeleted.contentEquals("N")) {
							// Only spaces are encoded, so "my pic.jpg" becomes "my%20pic.jpg"
							// before the image base URL is prepended.
							newCommunity.PicturesList
									.add(ApplicationConstants.IMG_URL_SUFFIX
											+ imageName.replaceAll(" ", "%20"));
						}
					}
					NewCommunitiesList.add(newCommunity);
				}
			}

			communityListView = (ListView) findViewById(R.id.new_communities_list);

			// Resource id 0 is passed because getView below inflates its own row layout.
			CommunityArrayAdapter = new ArrayAdapter<NewCommunityBean>(context,
					0, NewCommunitiesList) {
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ViewHolder tempHolder = new ViewHolder();

					// Font and button theming run only on a fresh inflate; recycled rows already
					// carry them, and their holder comes back from the tag.
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.new_communities_row, parent, false);

						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) convertView
								.findViewById(R.id.community_row_view);
						Theme_seter.setFont(root, mFont);
						Theme_seter.setupButtonBackgrounds(root, context);
						
						tempHolder.CommunityName = (TextView) convertView
								.findViewById(R.id.community_name);

						tempHolder.CommunityDistance = (TextView) convertView
								.findViewById(R.id.community_distance);

						convertView.setTag(tempHolder);
					} else
						tempHolder = (ViewHolder) convertView.getTag();

					final ViewHolder holder = tempHolder;
					final NewCommunityBean communityBean = getItem(position);

					holder.CommunityName.setText(communityBean.Title);

					double distanceMiles = communityBean.Distance;
					// A positive distance is shown after ApplicationConstants.round with 2 and a "
					// miles" label; 0.0, meaning no location or no geocode, hides the field.
					if (distanceMiles > 0) {
						holder.CommunityDistance.setText(String
								.valueOf(ApplicationConstants.round(
										distanceMiles, 2)) + " miles");
						holder.CommunityDistance.setVisibility(View.VISIBLE);
					} else {
						holder.CommunityDistance.setVisibility(View.GONE);
					}

					// The listener is set again on each bind so a recycled row opens the bean it
					// now shows.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getBaseContext(),
									NewCommuntiyActivity.class);
							// The bean travels as an intent extra, so it must be Serializable or
							// Parcelable for putExtra to accept it.
							intent.putExtra("COMMUNITYBEAN", communityBean);
							context.startActivity(intent);

						}
					});

					return convertView;
				}

			};
			communityListView.setAdapter(CommunityArrayAdapter);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in parsing or building the list, including a null json, ends here with
			// only this message.
			Toast.makeText(context, "New communities could not be loaded.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Caches a row's two text views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView CommunityName;
		TextView CommunityDistance;
	}

	/**
	 * Sets myNewLocation from the providers' last known fixes rather than from a fresh reading.
	 */
	private void getLocation() {
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		MyLocation myLocation = new MyLocation();
		LocationResult locationResult = new LocationResult() {
			@Override
			public void gotLocation(Location location) {
			}
		};
		// The callback ignores the location it is given; this method uses only the last known
		// fixes read below.
		myLocation.getLocation(context, locationResult);

		try {
			// An exception here leaves the flag at its previous value, false on first use.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// gps_loc and net_loc are fields, so a fix read on an earlier call remains if the provider
		// has since been disabled.
		if (gps_enabled)
			gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (network_enabled)
			net_loc = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// GPS is preferred over network; if both are null, myNewLocation keeps its previous value,
		// null on the first call.
		if (gps_loc != null)
			myNewLocation = gps_loc;
		else if (net_loc != null)
			myNewLocation = net_loc;
	}
}
