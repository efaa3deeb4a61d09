/*
 * Shows a menu of up to seven image bars whose visibility, images and titles come from a per-city
 * server reply. onCreate disables every bar and calls loadOptions. loadOptions fetches the
 * options, and AQuery hands the reply by name to asyncOptions. asyncOptions keeps the first object
 * of the "utilities" array in fields and builds the menu through setupMenu. onResume clears each
 * bar's press tint and calls setupMenu again, which does nothing until that object has arrived.
 * Each enabled bar opens its own activity with a "TITLE" extra, and placeholder bars can fill the
 * slots that no enabled item uses.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.DynamicImageView;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities extends Activity{

	/**
	 * Passed to set_front_layer to pick the title bar background resource.
	 */
	private String prefName = "5";
	Context context;
	private AQuery aq;
	ImageView serviceProviderImage, schoolFinderImage, inspectionImage, aboutImage,
			ecodevImage, communitiesImage, weblinkImage;	
	RelativeLayout titlebar_layout_id;
	ProgressBar mTitleProgressBar;
	Theme_seter_Utility Theme_seter;
	
	/**
	 * Both stay null until a reply is parsed; setupMenu checks them so calls from onResume before
	 * the reply do nothing.
	 */
	JSONArray Utilities_Array = null;
	JSONObject Utilities_Object = null;
	/**
	 * Held in a field rather than a local so the web link click handler reads the value from the
	 * most recent setupMenu call.
	 */
	String weblink_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilities);	
		context=this;
		aq = new AQuery(context);
		Theme_seter = new Theme_seter_Utility();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup)findViewById(R.id.utilities);
		
		Theme_seter.setFont(root,mFont);
		titlebar_layout_id = (RelativeLayout)findViewById(R.id.titlebar_layout_id);
		// set_front_layer returns a drawable resource id, which is applied as the title bar
		// background.
		int topbar_code = Theme_seter.set_front_layer(prefName);	
		titlebar_layout_id.setBackgroundResource(topbar_code);
			
		schoolFinderImage = (ImageView) findViewById(R.id.school_finder_image);
		serviceProviderImage = (ImageView) findViewById(R.id.service_provider_image);
		inspectionImage = (ImageView) findViewById(R.id.inspection_image);
		aboutImage = (ImageView) findViewById(R.id.about_image);
		ecodevImage = (ImageView) findViewById(R.id.ecodev_image);
		communitiesImage = (ImageView) findViewById(R.id.communities_image);
		weblinkImage = (ImageView) findViewById(R.id.weblink_image);
		
		// All bars start disabled so nothing can be tapped before the server decides which ones
		// are active.
		schoolFinderImage.setEnabled(false);
		serviceProviderImage.setEnabled(false);
		inspectionImage.setEnabled(false);
		aboutImage.setEnabled(false);
		ecodevImage.setEnabled(false);
		communitiesImage.setEnabled(false);
		weblinkImage.setEnabled(false);
		
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(" WORK ");
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		// The progress bar starts hidden; AQuery shows it while the options request and the image
		// loads are running.
		mTitleProgressBar.setVisibility(View.GONE);
	
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				Utilities.this.finish();
			}
		});
		
		loadOptions();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Alpha 0 makes the grey filter fully transparent, which undoes the press tint a tapped
		// bar got before it launched another activity.
		aboutImage.setColorFilter(Color.argb(0, 155, 155, 155));
		serviceProviderImage.setColorFilter(Color.argb(0, 155, 155, 155));
		schoolFinderImage.setColorFilter(Color.argb(0, 155, 155, 155));
		inspectionImage.setColorFilter(Color.argb(0, 155, 155, 155));
		ecodevImage.setColorFilter(Color.argb(0, 155, 155, 155));
		communitiesImage.setColorFilter(Color.argb(0, 155, 155, 155));
		weblinkImage.setColorFilter(Color.argb(0, 155, 155, 155));
		// setupMenu rebuilds every bar from the stored reply on each resume; a JSONException from
		// a missing key is only printed.
		try {
			setupMenu();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	public void loadOptions() {
		 // Without a connection an alert is shown and no request is made, so the bars stay
		 // disabled.
		 if (ApplicationConstants.isOnline(context)) {
			 String url = ApplicationConstants.WEB_URL_SUFFIX
						+ "webservices/utilities_options.php?id=" + ApplicationConstants.CITY_ID;
				// AQuery calls "asyncOptions" on this activity by reflection, so that method's
				// name and signature are tied to this string.
				aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000, this, "asyncOptions");
		} else {
			ApplicationConstants.showNetworkAlert(this);
		}
		
	}
	

	/**
	 * A null json throws a NullPointerException and an empty "utilities" array makes
	 * getJSONObject(0) throw; both are caught, so Utilities_Object stays null and the menu is not
	 * built.
	 */
	public void asyncOptions(String url, JSONObject json, AjaxStatus status) {
		try {
			Utilities_Array = json.getJSONArray("utilities");
			Utilities_Object = Utilities_Array.getJSONObject(0);
			setupMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	/**
	 * Every flag and title key is read with getString, so one missing key throws before any bar
	 * changes. The image keys use optString instead, which does not throw.
	 */
	private void setupMenu() throws JSONException {
		if (Utilities_Array != null && Utilities_Object != null) {
			final String strSchoolFinder = Utilities_Object.getString("school_finder");
			final String strServiceProvider = Utilities_Object.getString("service_provider");

			final String strInspectionEntry = Utilities_Object
					.getString("inspection_entry");
			 final String strAboutUs = Utilities_Object
					.getString("about_us");
			final String strEcoDev = Utilities_Object.getString("eco_dev");
			final String strCommunities = Utilities_Object
					.getString("new_communities");
			final String strWebLink = Utilities_Object.getString("web_links");

			// contentEquals is exact and case-sensitive, so only "Y" enables a bar; "y", "N" or ""
			// hide it.
			final boolean bSchoolFinder = strSchoolFinder.contentEquals("Y");
			final boolean bServiceProvider = strServiceProvider.contentEquals("Y");
			final boolean bInspectionEntry = strInspectionEntry
					.contentEquals("Y");
			final boolean bAboutUs = strAboutUs.contentEquals("Y");
			final boolean bEcoDev = strEcoDev.contentEquals("Y");
			final boolean bCommunities = strCommunities.contentEquals("Y");
			final boolean bWebLink = strWebLink.contentEquals("Y");

			final String strSchoolFinderTitle = Utilities_Object
					.getString("school_finder_title");
			final String strServiceProviderTitle = Utilities_Object
					.getString("service_provider_title");
			final String strInspectionEntryTitle = Utilities_Object
					.getString("inspections_title");
			final String strAboutUsTitle = Utilities_Object
					.getString("about_page_title");
			final String strEcoDevTitle = Utilities_Object.getString("eco_dev_title");
			final String strCommunitiesTitle = Utilities_Object
					.getString("communities_title");
			final String strWebLinkTitle = Utilities_Object
					.getString("web_links_title");
			weblink_url = Utilities_Object.getString("web_link_url");
			// Counts the enabled bars in the order they are checked, from 0 to 7, and tells
			// addMenuBlanks how many slots are already used.
			int numMenuItems = 0;
			if (bServiceProvider){				
				serviceProviderImage.setEnabled(true);				
				// The image call turns on AQuery memory and file caching, so the repeated
				// setupMenu calls from onResume can reuse the bitmap; the fade runs only for
				// network loads.
				aq.id(serviceProviderImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("serviceproviderbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
      		    serviceProviderImage.setVisibility(View.VISIBLE);
				// Setting a listener replaces the one from an earlier setupMenu call, so each bar
				// keeps exactly one.
				serviceProviderImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						serviceProviderImage.setColorFilter(Color
								.argb(150, 155, 155, 155));
						final Intent serviceProviderIntent = new Intent(getBaseContext(),
								ServiceProvider.class);
						serviceProviderIntent.putExtra("TITLE",
								strServiceProviderTitle);
						context.startActivity(serviceProviderIntent);
					}
				});
				++numMenuItems;
			} else {
				// Disabled bars are set to GONE, so they take no space and the enabled bars close
				// up.
				serviceProviderImage.setEnabled(false);
				serviceProviderImage.setVisibility(View.GONE);
			}
			
			if (bSchoolFinder) {
				schoolFinderImage.setEnabled(true);
				aq.id(schoolFinderImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("schoolfinderbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				schoolFinderImage.setVisibility(View.VISIBLE);
				schoolFinderImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						schoolFinderImage.setColorFilter(Color
								.argb(150, 155, 155, 155));
						final Intent schoolFinderIntent = new Intent(getBaseContext(),
								SchoolFinder.class);
						schoolFinderIntent.putExtra("TITLE",
								strSchoolFinderTitle);
						context.startActivity(schoolFinderIntent);
					}
				});
				++numMenuItems;
			} else {
				schoolFinderImage.setEnabled(false);
				schoolFinderImage.setVisibility(View.GONE);				
			}
			
			
			if (bAboutUs) {
				aboutImage.setEnabled(true);
				aq.id(aboutImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("aboutbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				aboutImage.setVisibility(View.VISIBLE);
				aboutImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aboutImage.setColorFilter(Color
								.argb(150, 155, 155, 155));
						final Intent aboutUsIntent = new Intent(getBaseContext(),
								CityInfo.class);
						aboutUsIntent.putExtra("TITLE", strAboutUsTitle);
						context.startActivity(aboutUsIntent);
					}
				});
				++numMenuItems;
			} else {
				aboutImage.setEnabled(false);
				aboutImage.setVisibility(View.GONE);				
			}
		
			if (bInspectionEntry) {
				inspectionImage.setEnabled(true);
				aq.id(inspectionImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("inspectionsbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				inspectionImage.setVisibility(View.VISIBLE);
				inspectionImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inspectionImage.setColorFilter(Color
								.argb(150, 155, 155, 155));
						final Intent inspectionIntent = new Intent(getBaseContext(),
								Inspections.class);
						inspectionIntent.putExtra("TITLE",
								strInspectionEntryTitle);
						context.startActivity(inspectionIntent);
					}
				});
				++numMenuItems;
			} else {
				inspectionImage.setEnabled(false);
				inspectionImage.setVisibility(View.GONE);				
			}
			
		
			if (bEcoDev) {
				ecodevImage.setEnabled(true);
				aq.id(ecodevImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("ecodevbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				ecodevImage.setVisibility(View.VISIBLE);
				ecodevImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ecodevImage.setColorFilter(Color
								.argb(150, 155, 155, 155));
						final Intent ecoDevIntent = new Intent(getBaseContext(),
								EcoDev.class);
						ecoDevIntent.putExtra("TITLE", strEcoDevTitle);
						context.startActivity(ecoDevIntent);
					}
				});
				++numMenuItems;
			} else {
				ecodevImage.setEnabled(false);
				ecodevImage.setVisibility(View.GONE);				
			}
		
		
			if (bCommunities) {
				communitiesImage.setEnabled(true);
				aq.id(communitiesImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("newcombar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				communitiesImage.setVisibility(View.VISIBLE);
				communitiesImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						communitiesImage.setColorFilter(Color.argb(
								150, 155, 155, 155));
						final Intent newCommunitiesListIntent = new Intent(
								getBaseContext(),
								NewCommunitiesListActivity.class);
						newCommunitiesListIntent.putExtra("TITLE",
								strCommunitiesTitle);
						context.startActivity(newCommunitiesListIntent);
					}
				});
				++numMenuItems;
			} else {
				communitiesImage.setEnabled(false);
				communitiesImage.setVisibility(View.GONE);				
			}
						
			if (bWebLink) {
				weblinkImage.setEnabled(true);					
				aq.id(weblinkImage).progress(R.id.progress).image(ApplicationConstants.IMG_URL_SUFFIX + Utilities_Object.optString("weblinksbar"), true, true,0,0,null,AQuery.FADE_IN_NETWORK );
				weblinkImage.setVisibility(View.VISIBLE);
				weblinkImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						weblinkImage.setColorFilter(Color.argb(150,155, 155, 155));
						final Intent weblinkIntent = new Intent(getBaseContext(),
								WebLink.class);
						// The URL comes from weblink_url at tap time, so it reflects the latest
						// reply that was parsed.
						weblinkIntent.putExtra("WEBLINKURL",
								weblink_url);
						weblinkIntent.putExtra("TITLE",
								strWebLinkTitle);
						context.startActivity(weblinkIntent);
					}
				});
				++numMenuItems;
			} else {
				weblinkImage.setEnabled(false);
				weblinkImage.setVisibility(View.GONE);				
			}
			
			// Blank bars are added only when ApplicationConstants enables them, up to
			// TotalUtilityBars slots in total.
			if (ApplicationConstants.AddUtilityBlankBars) {
				addMenuBlanks(numMenuItems, ApplicationConstants.TotalUtilityBars);
			}

		}
	}
	
	// Shows placeholder bars for the slots not taken by enabled menu items
	private void addMenuBlanks(final int numMenuItems, final int numTotalBars) {
		// With 2 enabled items and 4 total bars, the loop visits indexes 2 and 3 and shows
		// hideview3 and hideview4.
		if (numMenuItems < numTotalBars) {
			int hideview = 0;	
			for (int nextMenuItem = numMenuItems; nextMenuItem < numTotalBars; ++nextMenuItem) {
				// Only indexes 0 to 3 map to a view id; at a higher index, hideview keeps the id
				// set on the previous pass.
				switch (nextMenuItem) {
				case 0:
					hideview = R.id.hideview1;
					break;
				case 1:
					hideview = R.id.hideview2;
					break;
				case 2:
					hideview = R.id.hideview3;
					break;
				case 3:
					hideview = R.id.hideview4;
					break;
				}
				DynamicImageView nextHideView = (DynamicImageView) findViewById(hideview);
				// The null check lets a layout without a given hideview skip it instead of
				// throwing.
				if (nextHideView != null) {
					nextHideView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	

}
