/*
 * Loads one city's recreation data as a single JSON response and lets the user browse facilities,
 * parks with trails, and events in one shared ListView, which is rebuilt each time a category is
 * chosen. asyncRecreation keeps the four JSON arrays in fields, shows a button for each non-empty
 * category and opens the first non-empty one; onClick later rebuilds the list from those stored
 * arrays. The find-nearest button sets a per-category sort flag and rebuilds the current list
 * ordered by distance from the last known location. Tapping a facility or park row opens a detail
 * dialog whose picture opens a paging image dialog. Tapping an event runs a background task that
 * downloads, resizes and mirrors the album pictures, then shows them in an endlessly looping
 * cover-flow carousel.
 */
package com.alnetro.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.Events_Info;
import com.alnetro.city.util.FacilityInfo;
import com.alnetro.city.util.MCMImageGetter;
import com.alnetro.city.util.ParkInfo;
import com.alnetro.city.util.Theme_seter_Utility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself as click listener for the three category buttons and the
 * find-nearest button, and dispatches on view id in onClick.
 */
@SuppressWarnings("deprecation")
public class RecreationList extends Activity implements OnClickListener {
	
	private LayoutInflater inflater;
	

	/**
	 * Used only through its distance method to compute each item's distance from the device while
	 * building a sorted list.
	 */
	MyLocation myloc;
	private ListView parksv;
	private ListView facilityv;
	private ListView Events_list;
	
	private Button find_nearest;
	
	/**
	 * The sort flags are only ever set to true, in onClick for find-nearest, so once a category
	 * has been sorted every later rebuild of it is sorted too; asyncEvents does not read the
	 * events flag.
	 */
	private boolean bSortFacilitiesByDistance = false;
	private boolean bSortParksByDistance = false;
	private boolean bSortEventsByDistance = false;
	boolean gps_enabled=false;
	boolean network_enabled=false;
	double cur_lat=0.0;
	double cur_long=0.0;
	/**
	 * These are shared by every item and every list rebuild and are reassigned only from non-null
	 * results, so a location found on an earlier pass is kept when a later lookup returns null.
	 */
	Location net_loc=null, gps_loc=null, myNewLocation=null;
	
	
	/**
	 * Holds "Facilities", "Parks" or "Events" once a list has been shown; while it is still empty,
	 * find-nearest matches none of the branches and rebuilds nothing.
	 */
	private String strCurrentView="";
	
	Button Recreation_Facility_Btn, Events_Btn, Parks_Trails_Btn;
	private Activity context;
	private AQuery aq;
	AQuery aqnew;
	LocationManager lm;
	/**
	 * lat and lon serve as the per-item parse buffer while lists are built, and SHOWDIALOG then
	 * overwrites them; the dialog's map and direction buttons read these fields when clicked, so
	 * they always use the values of the most recently opened dialog.
	 */
	private String map_title,map_address;
	private String website_url;
	private double lat;
	private double lon;
	ImageView image_demo;
	Theme_seter_Utility Theme_seter;
	CALL_DIALOG calldialog;
	
	int display_width,display_height;
	/**
	 * Index of the picture currently shown in the image paging dialog; it is reset to 0 each time
	 * that dialog opens.
	 */
	private int cur_po;
	//Events----------
	TextView Event_Title, Event_Description;
	    
	/**
	 * Filled only by asyncRecreation and read again whenever a category button or find-nearest
	 * rebuilds a list.
	 */
	private JSONArray parks_array,trails_array, facilities_array,events_array;
	
	Handler handler;
	/**
	 * Passed to Theme_seter.set_buttonimages each time a detail dialog opens.
	 */
	private String prefName="5";
	
	CoverFlow coverFlow;
	ImageAdapter coverImageAdapter;
	/**
	 * Assigned by the ImageAdapter constructor, so it is the same list object as
	 * reflectimage_list; the carousel click listener uses its size to fold large positions back
	 * into range.
	 */
	ArrayList<ImageView> mImages;
	ProgressBar mTitleProgressBar;
	RelativeLayout titlebar_layout_id;
	
	/**
	 * Event_pic_list holds the URLs to download for the tapped event; newurl_list and
	 * reflectimage_list grow together, one entry each per picture that decoded, so equal indexes
	 * refer to the same picture.
	 */
	ArrayList<String > Event_pic_list;
	ArrayList<String> image_url;
	ArrayList<String> image_pos;
	ArrayList<String>  newurl_list;
	ArrayList<Bitmap > image_bitmap;
	ArrayList<ImageView>reflectimage_list;
	int d=0;
	
	LinearLayout Carousel_lout;
	ProgressBar carausel_progress;
	
	int r,h;
	ArrayList<String> park__img_list;
	/**
	 * Replaced by a new task on every event tap that has pictures.
	 */
	EventListTask eventListTask=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each view lookup below needs the layout inflated by setContentView first, and the JSON
		// request is started only after every view its callback touches has been looked up.
		super.onCreate(savedInstanceState);

		context = this;
		aq = new AQuery(context);

		setContentView(R.layout.recreatn_act);
		
		// Kept for its distance calculation; the location requests in asyncFacilties, asyncParks
		// and onClick use their own MyLocation instances.
		myloc = new MyLocation();

		carausel_progress=(ProgressBar)findViewById(R.id.carausel_progress);
		aqnew = new AQuery(this);
		coverFlow = (CoverFlow) findViewById(R.id.cd_cover);
		calldialog = new CALL_DIALOG();
		handler = new Handler();
		Theme_seter = new Theme_seter_Utility();
		// The same font asset is applied to the root layout here and again to every list row and
		// dialog, since each of those is inflated separately.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.recreation_view);
		Theme_seter.setFont(root, mFont);
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);
		
		inflater = LayoutInflater.from(this);

		String strTitle = "";
		
		// The caller may pass the screen title in the "TITLE" extra; a missing or empty value
		// falls back to " RECREATION ".
		Bundle extras = getIntent().getExtras(); 
		if(extras != null)
		{
			strTitle = extras.getString("TITLE");
		}		
		
		if (strTitle==null || strTitle.contentEquals(""))
			strTitle=" RECREATION ";
		
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);

		final ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_back);
		Event_Title=(TextView)findViewById(R.id.event_title);
		Event_Description=(TextView)findViewById(R.id.event_description);
		display_width= getResources().getDisplayMetrics().widthPixels;
    	display_height= getResources().getDisplayMetrics().heightPixels;
		// The back arrow is greyed with a translucent filter before the activity finishes, as
		// brief visual feedback.
		titlebar_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});
		image_demo = (ImageView) findViewById(R.id.ca_view);
		Recreation_Facility_Btn = (Button) findViewById(R.id.recreationFacilitiesBtn);
		Parks_Trails_Btn = (Button) findViewById(R.id.recreationParkBtn);
		Events_Btn = (Button) findViewById(R.id.recreationEventsBtn);
		find_nearest=(Button)findViewById(R.id.findNearest);
		Carousel_lout=(LinearLayout)findViewById(R.id.carousel_lout);
		
		Parks_Trails_Btn.setOnClickListener(this);
		Recreation_Facility_Btn.setOnClickListener(this);
		Events_Btn.setOnClickListener(this);	
		find_nearest.setOnClickListener(this);

		// Without a connection no request is made, so the arrays stay null and no category button
		// is made visible by asyncRecreation.
		if (ApplicationConstants.isOnline(context)) {
			String url = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/recreation.php?id="
					+ ApplicationConstants.CITY_ID;

			// AQuery calls the method named "asyncRecreation" on this object when the response
			// arrives or the 10000 ms timeout passes, so that method must stay public with this
			// exact name and signature.
			aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000,
					this, "asyncRecreation");
		} else {
			ApplicationConstants.showNetworkAlert(context);
		}


		// The carousel adapter reports Integer.MAX_VALUE items, so tap positions are huge and are
		// folded back into the picture range before use.
		coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener1() {
            public void onItemClick(CoverAdapterView<?> parent, View view, int position, long id) 
            {
               
               try {
            	   
            	   // Example: with 3 carousel pictures, position 1073741823 gives 1073741823 % 3 =
            	   // 0, the first picture.
            	   if (position >= mImages.size()) {
       				position = position % mImages.size();
       				}
                   Log.d("", ">>>>"+Event_pic_list.get(position));
            	   // The gallery receives newurl_list, which holds only pictures that loaded, so
            	   // the folded carousel position indexes the same picture in that list.
            	   Intent i=new Intent(RecreationList.this, GalleryUrlActivity.class);	
					i.putExtra("Image_bitmap", newurl_list);
					i.putExtra("position", position);
					startActivity(i);

			
            	  
               } catch (Exception e) {
            	   e.printStackTrace();
				}
            	 
            }
       
        });	
		
		
		
	}
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	         if(isTaskRoot())
	         {
	                
	             
	         }
	         
	       

	    }
	public void asyncRecreation(String url, JSONObject json, AjaxStatus status) {

		// No response (e.g. request failed or timed out)
		if (json == null) {
			return;
		}

		try {
		
			// getJSONArray throws when a key is missing; the catch below then leaves that array
			// and any arrays after it null, and their buttons stay as they were.
			facilities_array = json.getJSONArray("facilities");
			if (facilities_array.length() > 0) {
				Recreation_Facility_Btn.setVisibility(View.VISIBLE);
			}
		
			parks_array = json.getJSONArray("parks");
			trails_array = json.getJSONArray("trails");
			if (parks_array.length() > 0 || trails_array.length() > 0) {
				Parks_Trails_Btn.setVisibility(View.VISIBLE);
			}
		

			
			events_array = json.getJSONArray("events");
			if (events_array.length() > 0) {
				Events_Btn.setVisibility(View.VISIBLE);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first list shown is chosen by priority: facilities if any, else parks or trails,
		// else events. Example: 0 facilities, 2 parks and 0 trails opens Parks. Events have no
		// distance sort, so find-nearest is hidden for them.
		if(facilities_array.length()>0)
		{
			find_nearest.setVisibility(View.VISIBLE);
			strCurrentView="Facilities";
			asyncFacilties(facilities_array);
		}
		else if(parks_array.length()>0||trails_array.length()>0)
		{
			find_nearest.setVisibility(View.VISIBLE);
			strCurrentView="Parks";
			asyncParks(parks_array, trails_array);
		}
		else if(events_array.length()>0)
		{
			
			find_nearest.setVisibility(View.GONE);
			strCurrentView="Events";
			asyncEvents(events_array);
		}
	}
	
	/**
	 * Rebuilds the shared lview1 as the facility list; it replaces whatever adapter parks or
	 * events last set, and when bSortFacilitiesByDistance is true it computes each item's distance
	 * and orders the rows nearest first.
	 */
	private void asyncFacilties(JSONArray facilities_array) {
		
		
		double dDistance=0.0;
		

		// The fresh location request uses an empty callback, so its result is not used here;
		// distances come from getLastKnownLocation below, which only returns providers that are
		// enabled, so the provider checks are cached first.
		if (bSortFacilitiesByDistance) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			MyLocation myLocation = new MyLocation();
			LocationResult locationResult = new LocationResult() {
				public void gotLocation(Location location){					
				}
			};
			myLocation.getLocation(context, locationResult);
			try{
				gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}catch(Exception e){e.printStackTrace();}
				// getting network status
				try{
				network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				}catch(Exception e){e.printStackTrace();}	
		}
		
		// Shows the finder container that holds the list; the event item click hides it again.
		findViewById(R.id.recreation_finder).setVisibility(View.VISIBLE);
		facilityv = (ListView) findViewById(R.id.lview1);
		Drawable d = getResources().getDrawable(R.drawable.devider);
		facilityv.setDivider(d);
		facilityv.setDividerHeight(2);
		facilityv.setVisibility(View.VISIBLE);

		Log.d("asyncFacilties", "Json: " + facilities_array);

		// Parsing and adapter setup share one try, so an exception on any item skips setAdapter
		// and the list keeps its previous adapter.
		List<FacilityInfo> facilities = new ArrayList<FacilityInfo>();
		
		
		try {
			for (int i = 0; i < facilities_array.length(); i++) {
				
				JSONObject obj = facilities_array.getJSONObject(i);
				
				try {
					// Missing coordinates default to "0.00" and a value that does not parse
					// becomes 0.0; the row buttons later treat 0 in either coordinate as "no
					// location".
					lat = Double.parseDouble(obj.optString("latitude", "0.00"));
					lon = Double.parseDouble(obj.optString("longitude", "0.00"));
					} catch (Exception e) {
						lat=0.00;
						lon=0.00;
				}
				
				// When no location is known, dDistance keeps its previous value (0.0 at the
				// start), so every item sorts as equal and keeps JSON order.
				if (bSortFacilitiesByDistance) {
					if(gps_enabled){
						gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}				 
					if(network_enabled){
						net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}				 
					if(gps_loc!=null){
						myNewLocation=gps_loc;		 
					}else if(net_loc!=null){
						myNewLocation=net_loc;		  
					}
					if(myNewLocation!=null){		   
						double current_lat=myNewLocation.getLatitude();
						double current_lon=myNewLocation.getLongitude();
						dDistance=0.0;
						try{
							// The "M" unit argument is passed through to MyLocation.distance; any
							// exception there gives the item a distance of 0, placing it first
							// after sorting.
							dDistance = myloc.distance(current_lat, current_lon, lat,  lon, "M");
						}catch(Exception ex){
							dDistance=0.0;
						}
					}
				}				

				// getString throws JSONException when any of these keys is absent, which ends
				// parsing for the whole list through the outer catch.
				FacilityInfo facilitiesInfo = new FacilityInfo(obj.getString("id"), 
						obj.getString("city_id"), obj.getString("title"), obj.getString("location"), obj.getString("phone"), 
						obj.getString("email"), obj.getString("about"), 
						ApplicationConstants.IMG_URL_SUFFIX+obj.getString("pic"), obj.getString("website"),
						lat, lon, dDistance);					
				
				// Reads pic1 to pic4 and adds only non-empty ones, so picURIs can hold 0 to 4
				// URLs, each prefixed with IMG_URL_SUFFIX.
				for (int j = 1; j < 5; j++) {
					String strPicture = obj.getString("pic"+j);
					if((strPicture!=null)&&(strPicture.length()!=0)) {	
						facilitiesInfo.AddPicture(ApplicationConstants.IMG_URL_SUFFIX+strPicture);
						Log.d("MY_TAG_IMAGE", "URL: "+ApplicationConstants.IMG_URL_SUFFIX+strPicture);
					}
				}
				Log.d("MY_TAG_IMAGE", "Count urls: "+facilitiesInfo.picURIs.size());
				facilities.add(facilitiesInfo);
				
			}
			
			// Collections.sort is stable, so facilities with equal distances keep the order they
			// had in the JSON.
			if (bSortFacilitiesByDistance)
			{
				Collections.sort(facilities, new Comparator<FacilityInfo>() {

				    @Override
				    public int compare(FacilityInfo c1, FacilityInfo c2) {
				        return Double.valueOf(c1.dDistance).compareTo(c2.dDistance);
				    }
				});					
			}						
			
			// The adapter gets no row layout id because getView inflates recreation_row1 itself.
			facilityv.setAdapter(new ArrayAdapter<FacilityInfo>(context, 0,
					facilities) {

				// Giving each position its own view type means the ListView only ever hands a row
				// back to the position that built it, which is why getView fills a row only when
				// view is null and returns a recycled view unchanged. Example: 5 facilities give 5
				// view types.
				@Override
				public int getViewTypeCount() {
					return Math.max(getCount(), 1);
				}

				@Override
				public int getItemViewType(int position) {
					return position;
				}

				@SuppressWarnings("null")
				public View getView(int position, View view, ViewGroup parent) {
					Log.d("FacilityInfo position ", "" + position);
					
					// All row setup happens once per position, including the click listeners,
					// which capture this position's facilityInfo and holder.
					if (view == null) {
						view = inflater.inflate(R.layout.recreation_row1,
								parent, false);
						final Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
						Typeface mFont = Typeface.createFromAsset(
								getAssets(), "fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view.findViewById(R.id.recreation_row_view);
						Theme_seter.setFont(root, mFont);
						final FacilityInfo facilityInfo = getItem(position);
						final ViewHolder holder = new ViewHolder();
							
						holder.recreationTitleTV = (TextView) view.findViewById(R.id.recreationTitleTV);
						holder.recreationAddressTV = (TextView) view
								.findViewById(R.id.recreationAddressTV);
						
						holder.RdirectionBtn = (Button) view
								.findViewById(R.id.RdirectionBtn);
						holder.RmapsBtn = (Button) view.findViewById(R.id.RmapsBtn);
						holder.pb=(ProgressBar)view.findViewById(R.id.progress);
						
						holder.v_flip = (ViewFlipper) view.findViewById(R.id.photo);
						holder.ivList.add((ImageView)view.findViewById(R.id.imageView111));
						holder.ivList.add((ImageView)view.findViewById(R.id.imageView2));
						holder.ivList.add((ImageView)view.findViewById(R.id.imageView3));
						holder.ivList.add((ImageView)view.findViewById(R.id.imageView4));
						holder.ivList.add((ImageView)view.findViewById(R.id.imageView5));
						holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						 holder.RmapsBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						 
						holder.recreationTitleTV.setText(facilityInfo.title);
						holder.recreationAddressTV.setText(facilityInfo.location);
						// Every new row sets the same list-level listener again; it looks the item
						// up through parent.getItemAtPosition, so it does not depend on which row
						// installed it. The title progress bar shown here is hidden by SHOWDIALOG.
						facilityv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								mTitleProgressBar.setVisibility(View.VISIBLE);
								FacilityInfo info = (FacilityInfo) parent
										.getItemAtPosition(position);
								SHOWDIALOG("Facilities", info.picURIs,
										info.phone, info.about, info.title,
										info.location, info.webUrl,info.latitude,info.longitude,position,parent);
							}
						});
						holder.RdirectionBtn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The button is shown in a dark pressed colour and the themed
								// background is restored 1000 ms later on the activity's handler.
								holder.RdirectionBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
								Runnable r = new Runnable() {
									public void run() {
										holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
									}
								};
								handler.postDelayed(r,1000);
								
								// Coordinates of exactly 0 in either field mean the item has no
								// usable location, so a toast is shown instead of directions.
								if(facilityInfo.latitude==0.00||facilityInfo.longitude==0.00)
								{
									Toast.makeText(getApplicationContext(), "Directions not Available", 3000).show();
								}
								else if((""+facilityInfo.latitude).equals(null)||(""+facilityInfo.longitude).equals(null))
								{
									Toast.makeText(getApplicationContext(), "Directions not Available", 3000).show();
								}
								else
								{
									double dlongtd=facilityInfo.longitude;
									double dlattd=facilityInfo.latitude;
									// The daddr parameter carries the destination as "lat,lon"
									// with no start address.
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="+dlattd+","+dlongtd));
						            // Pinning the component sends the intent to that maps activity
						            // rather than letting the system choose a handler.
						            intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
						            startActivity(intent);
								}
							}
						});
						holder.RmapsBtn
						.setOnClickListener(new OnClickListener() {
							@SuppressWarnings("deprecation")
							public void onClick(View v) {
								if(facilityInfo.latitude==0.00||facilityInfo.longitude==0.00)
								{
									Toast.makeText(getApplicationContext(), "Map not available", 3000).show();
								}
								else if((""+facilityInfo.latitude).equals(null)||(""+facilityInfo.longitude).equals(null))
								{
									Toast.makeText(getApplicationContext(), "Map not available", 3000).show();
								}
								else
								{
									// The geocoding result is only logged; the map screen receives
									// the stored coordinates, title and address as extras.
									String result = ApplicationConstants.geoCodeLocation(context, facilityInfo.location);
									startActivity(new Intent(context,
											Single_Map.class)
											.putExtra("lat",
													facilityInfo.latitude)
											.putExtra("lon",
													facilityInfo.longitude)
													.putExtra("title", facilityInfo.title).putExtra("location",
														facilityInfo.location));
									Log.d("geoCodeLocation----->",result);
								}
								
										holder.RmapsBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
										Runnable r = new Runnable() {
											public void run() {
												holder.RmapsBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
											}
										};
										handler.postDelayed(r,1000);
									
								
							}
						});
						// aq.recycle binds a fresh AQuery to this row so the following id()
						// lookups resolve inside it.
						AQuery recycle = aq.recycle(view);
						holder.pb.setVisibility(View.VISIBLE);
						// With no pictures the progress bar stays visible; otherwise the first URL
						// goes into slot 0 at a target width of 100 and AQuery drives the row's
						// progress view while it loads.
						if(facilityInfo.picURIs.size()==0){
							holder.pb.setVisibility(View.VISIBLE);
						}else if(facilityInfo.picURIs.size()>=1){
							holder.pb.setVisibility(View.VISIBLE);
							int k=0;
							recycle.id(holder.ivList.get(k)).progress(R.id.progress)
							.image(facilityInfo.picURIs.get(k),
									ApplicationConstants.AqueryMemCached,
									ApplicationConstants.AqueryFileCached, 100,
									0, null, AQuery.FADE_IN_NETWORK);
							holder.pb.setVisibility(View.GONE);
						}
						// Fills slots 1 to 4 by cycling through the URLs from index 1. Example: 3
						// URLs give slots 1,2,3,4 = pic 1,2,0,1; with 2 URLs they get 1,0,1,0.
						// After slot 4 the inner break ends both loops.
						if(facilityInfo.picURIs.size()>1){
								int k=1;
								int j=1;
								while(k<holder.ivList.size()){
									while(j<facilityInfo.picURIs.size()){
										recycle.id(holder.ivList.get(k))
										.image(facilityInfo.picURIs.get(j),
												ApplicationConstants.AqueryMemCached,
												ApplicationConstants.AqueryFileCached,
												100, 0, null, AQuery.FADE_IN_NETWORK);
										k++;
										j++;
										if(j==facilityInfo.picURIs.size()){j=0;}
										if(k==holder.ivList.size()){break;}
									}
							}
							
							// Flipping starts 3000 ms after the row is built, cycles every 4000 ms
							// with fade animations, and runs only for items with more than one
							// picture.
							Runnable startFlipping = new Runnable() {
								@Override
								public void run()
								{

									Animation animationFlipIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
									Animation animationFlipOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
									holder.v_flip.setInAnimation(animationFlipIn);
									holder.v_flip.setOutAnimation(animationFlipOut);
									holder.v_flip.setFlipInterval(4000);
									holder.v_flip.bringChildToFront(holder.ivList.get(0));
									holder.v_flip.startFlipping();
								}
							};
									handler.postDelayed(startFlipping, 3000);
							
						}
						
					}
					return view;
				}

			});
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one combined list from parks and trails in the shared lview1, with the same location,
	 * sorting, adapter and row logic as asyncFacilties; parks and trails are sorted together when
	 * bSortParksByDistance is set.
	 */
	public void asyncParks(JSONArray json, JSONArray trail_json) {
		
		double dDistance=0.0;
		

		if (bSortParksByDistance) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			MyLocation myLocation = new MyLocation();
			LocationResult locationResult = new LocationResult() {
				public void gotLocation(Location location){					
				}
			};
			myLocation.getLocation(context, locationResult);
			try{
				gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}catch(Exception e){e.printStackTrace();}
				// getting network status
				try{
				network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				}catch(Exception e){e.printStackTrace();}	
		}
		
		findViewById(R.id.recreation_finder).setVisibility(View.VISIBLE);
		parksv = (ListView) findViewById(R.id.lview1);
		Drawable d = getResources().getDrawable(R.drawable.devider);
		parksv.setDivider(d);
		parksv.setDividerHeight(2);
		parksv.setVisibility(View.VISIBLE);

		Log.d("parks_json--->", "parks_json: " + json);
		Log.d("trail_json--->", "trail_json: " + trail_json);

		// With a null parks array nothing is built and the list keeps its current adapter.
		if(json!=null){
			
		
		List<ParkInfo> parks = new ArrayList<ParkInfo>();
		
		try {
			for (int i = 0; i < json.length(); i++) {
				
				JSONObject obj = json.getJSONObject(i);
				
				try {
					lat = Double.parseDouble(obj.optString("latitude", "0.00"));
					lon = Double.parseDouble(obj.optString("longitude", "0.00"));
					} catch (Exception e) {
						lat=0.00;
						lon=0.00;
				}
				
				if (bSortParksByDistance) {
					if(gps_enabled){
						gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}				 
					if(network_enabled){
						net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}				 
					if(gps_loc!=null){
						myNewLocation=gps_loc;		 
					}else if(net_loc!=null){
						myNewLocation=net_loc;		  
					}
					if(myNewLocation!=null){		   
						double current_lat=myNewLocation.getLatitude();
						double current_lon=myNewLocation.getLongitude();
						
						
						try{
							
							dDistance = myloc.distance(current_lat, current_lon, lat,  lon, "M");
							Log.d("Distance>>>>>>>>>>>>>>>>>", ""+dDistance);
						}catch(Exception ex){
							dDistance=0.0;
							Log.d("Distance  catch>>>>>>>>>>>>>>>>>", ""+dDistance);
						}
					}
				}
				
				// Parks supply name, address, size and phone; the ninth argument is always empty
				// for both parks and trails.
				ParkInfo parkInfo = new ParkInfo(obj.getString("id"), 
						obj.getString("city_id"), obj.getString("name"), obj.getString("address"), obj.getString("about"), 
						obj.getString("size"), obj.getString("website"), obj.getString("phone"), 
						"", ApplicationConstants.IMG_URL_SUFFIX+obj.getString("pic"), lat, lon, dDistance);					
				
				for (int j = 1; j <=4; j++) {
					String strPicture = obj.getString("pic"+j);
					if((strPicture!=null)&&(strPicture.length()!=0)) {	
						parkInfo.AddPicture(ApplicationConstants.IMG_URL_SUFFIX+strPicture);
					}
				}
				parks.add(parkInfo);
				
			}
			// Trails are read from "location" instead of "address" and have no size or phone, so
			// their detail dialog hides the phone button.
			if(trail_json!=null)
			{
			for (int i = 0; i < trail_json.length(); i++) {
				
				JSONObject obj = trail_json.getJSONObject(i);
				Log.d("asyncTrails", "Json: " + obj.getString("name"));
				try {
					lat = Double.parseDouble(obj.optString("latitude", "0.00"));
					lon = Double.parseDouble(obj.optString("longitude", "0.00"));
					} catch (Exception e) {
						lat=0.00;
						lon=0.00;
				}
				if (bSortParksByDistance) {
					if(gps_enabled){
						gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}				 
					if(network_enabled){
						net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}				 
					if(gps_loc!=null){
						myNewLocation=gps_loc;		 
					}else if(net_loc!=null){
						myNewLocation=net_loc;		  
					}
					if(myNewLocation!=null){		   
						double current_lat=myNewLocation.getLatitude();
						double current_lon=myNewLocation.getLongitude();
						
						
						try{
							dDistance = myloc.distance(current_lat, current_lon, lat,  lon, "M");
							Log.d("Distance  catch>>>>>>>>>>>>>>>>>", ""+dDistance);
						}catch(Exception ex){
							dDistance=0.0;
							ex.printStackTrace();
						}
					}
				}
				// dDistance is not reset between items, but each successful distance call or its
				// catch overwrites it, so it is stale only when no location is known at all.
				ParkInfo parkInfo = new ParkInfo(obj.getString("id"), 
						obj.getString("city_id"), obj.getString("name"), obj.getString("location"), obj.getString("about"), 
						"", obj.getString("website"), "", 
						"", ApplicationConstants.IMG_URL_SUFFIX+obj.getString("pic"), lat, lon, dDistance);					
				
				for (int j = 1; j <=4; j++) {
					String strPicture = obj.getString("pic"+j);
					if((strPicture!=null)&&(strPicture.length()!=0)) {	
						parkInfo.AddPicture(ApplicationConstants.IMG_URL_SUFFIX+strPicture);
					}
				}
				parks.add(parkInfo);
				
			}
		}
				// Sorting after both loops interleaves parks and trails purely by distance.
				if (bSortParksByDistance)
				{
					Collections.sort(parks, new Comparator<ParkInfo>() {

					    @Override
					    public int compare(ParkInfo c1, ParkInfo c2) {
					        return Double.valueOf(c1.dDistance).compareTo(c2.dDistance);
					    }
					});					
				}		
			// As with facilities, one view type per position keeps each built row tied to its own
			// item.
			parksv.setAdapter(new ArrayAdapter<ParkInfo>(context, 0, parks) {

				@Override
				public int getViewTypeCount() {
					return Math.max(getCount(), 1);
				}

				@Override
				public int getItemViewType(int position) {
					return position;
				}

				public View getView(int position, View view, ViewGroup parent) {
					
					Log.d("parkInfo position ", "" + position);
					
					if (view == null) {
						view = inflater.inflate(R.layout.recreation_row1,
								parent, false);
						
						final Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
						Typeface mFont = Typeface.createFromAsset(
								getAssets(), "fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view.findViewById(R.id.recreation_row_view);
						Theme_seter.setFont(root, mFont);
						final ViewHolder holder = new ViewHolder();
						 holder.recreationTitleTV = (TextView) view.findViewById(R.id.recreationTitleTV);
						 holder.recreationAddressTV = (TextView) view.findViewById(R.id.recreationAddressTV);
						 
						 holder.RdirectionBtn = (Button) view.findViewById(R.id.RdirectionBtn);
						 holder.RmapsBtn = (Button) view.findViewById(R.id.RmapsBtn);
						 holder.v_flip = (ViewFlipper) view.findViewById(R.id.photo);
						 holder.ivList.add((ImageView)view.findViewById(R.id.imageView111));
						 holder.ivList.add((ImageView)view.findViewById(R.id.imageView2));
						 holder.ivList.add((ImageView)view.findViewById(R.id.imageView3));
						 holder.ivList.add((ImageView)view.findViewById(R.id.imageView4));
						 holder.ivList.add((ImageView)view.findViewById(R.id.imageView5));
						 holder.pb=(ProgressBar)view.findViewById(R.id.progress);
							final ParkInfo parkInfo = getItem(position);						 
						 holder.recreationTitleTV.setText(parkInfo.name);
						 holder.recreationAddressTV.setText(parkInfo.location);
						 holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						 holder.RmapsBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						 // The detail dialog gets the park's website field, which may be empty;
						 // SHOWDIALOG hides the website button in that case.
						 parksv.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mTitleProgressBar.setVisibility(View.VISIBLE);
									ParkInfo parkInfo = (ParkInfo) parent
											.getItemAtPosition(position);									
									SHOWDIALOG("Parks", parkInfo.picURIs,
											parkInfo.phone, parkInfo.about, parkInfo.name,
											parkInfo.location, parkInfo.website,parkInfo.latitude,parkInfo.longitude,position,parent);
								}
							});
						 holder.RdirectionBtn
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.RdirectionBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
									Runnable r = new Runnable() {
										public void run() {
											holder.RdirectionBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
										}
									};
									handler.postDelayed(r,1000);
									if(parkInfo.latitude==0.00||parkInfo.longitude==0.00)
									{
										Toast.makeText(getApplicationContext(), "Directions not Available", 3000).show();
									}
									else if((""+parkInfo.latitude).equals(null)||(""+parkInfo.longitude).equals(null))
									{
										Toast.makeText(getApplicationContext(), "Directions not Available", 3000).show();
									}
									else
									{
										double dlongtd=parkInfo.longitude;
										double dlattd=parkInfo.latitude;
										Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="+dlattd+","+dlongtd));
							            intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
							            startActivity(intent);
									}
								}
							});
							holder.RmapsBtn
							.setOnClickListener(new OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(View v) {
									if(parkInfo.latitude==0.00||parkInfo.longitude==0.00)
									{
										Toast.makeText(getApplicationContext(), "Map not available", 3000).show();
									}
									else if((""+parkInfo.latitude).equals(null)||(""+parkInfo.longitude).equals(null))
									{
										Toast.makeText(getApplicationContext(), "Map not available", 3000).show();
									}
									else
									{
										String result = ApplicationConstants.geoCodeLocation(context, parkInfo.location);
										startActivity(new Intent(context,
												Single_Map.class)
												.putExtra("lat",
														parkInfo.latitude)
												.putExtra("lon",
														parkInfo.longitude)
														.putExtra("title", parkInfo.name)
														.putExtra("location", parkInfo.location));
										Log.d("geoCodeLocation----->",result);
									}
									
											holder.RmapsBtn.setBackgroundColor(Color.argb(255, 11, 24, 39));
											Runnable r = new Runnable() {
												public void run() {
													holder.RmapsBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
												}
											};
											handler.postDelayed(r,1000);
										
									
								}
							});
							AQuery recycle = aq.recycle(view);
							// Picture loading and flipping follow the same slot-cycling scheme as
							// the facility rows.
							if(parkInfo.picURIs.size()==0){
								holder.pb.setVisibility(View.VISIBLE);
							}else if(parkInfo.picURIs.size()>=1){
								holder.pb.setVisibility(View.VISIBLE);
								int k=0;
								recycle.id(holder.ivList.get(k)).progress(R.id.progress)
								.image(parkInfo.picURIs.get(k),
										ApplicationConstants.AqueryMemCached,
										ApplicationConstants.AqueryFileCached, 100,
										0, null, AQuery.FADE_IN_NETWORK);
								holder.pb.setVisibility(View.GONE);
							}
							if(parkInfo.picURIs.size()>1){
								int k=1;
								int j=1;
								while(k<holder.ivList.size()){
									while(j<parkInfo.picURIs.size()){
										recycle.id(holder.ivList.get(k))
										.image(parkInfo.picURIs.get(j),
												ApplicationConstants.AqueryMemCached,
												ApplicationConstants.AqueryFileCached,
												100, 0, null, AQuery.FADE_IN_NETWORK);
										k++;
										j++;
										if(j==parkInfo.picURIs.size()){j=0;}
										if(k==holder.ivList.size()){break;}
									}
							}
							
							Runnable startFlipping = new Runnable() {
								@Override
								public void run()
								{

									Animation animationFlipIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
									Animation animationFlipOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
									holder.v_flip.setInAnimation(animationFlipIn);
									holder.v_flip.setOutAnimation(animationFlipOut);
									holder.v_flip.setFlipInterval(4000);
									holder.v_flip.bringChildToFront(holder.ivList.get(0));
									holder.v_flip.startFlipping();
								}
							};
									handler.postDelayed(startFlipping, 3000);
							
						}
					}
					return view;
				}

			});
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * One holder is created per built row and is captured by that row's listeners rather than
	 * stored as the view's tag; ivList always ends up with the five image slots in layout order.
	 */
	static class ViewHolder {
		TextView recreationTitleTV;
		TextView recreationAddressTV;
		Button RdirectionBtn, RmapsBtn;
		ProgressBar pb;
		ViewFlipper v_flip;
		ArrayList<ImageView> ivList = new ArrayList<ImageView>();
		ImageView event_image;
		TextView event_title;
	}

	/** Dialogue section **/
	int currentimageindex=0;
	/**
	 * Flags that keep a second detail or picture dialog from opening while one is shown; each is
	 * cleared only by its dialog's dismiss listener.
	 */
	boolean _dialogActive=false,_dialogPicsActive=false;
	private void SHOWDIALOG(final String from, final ArrayList<String> picURIs,final String phone, String about,
			String title, String address,String website,double latitude,double longitude,final int position,ViewGroup parent) {

		// A repeated tap while the detail dialog is open is only logged.
		if (_dialogActive)
		{			
			Log.d("DIALOG ACTIVE", "True");
		}
		else
		{
			Log.d("DIALOG ACTIVE", "False - Setting True");
			_dialogActive=true;
			// The dismiss listener clears the flag however the dialog closes, by the close icon or
			// the back key.
			final Dialog dialog = new Dialog(context);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					_dialogActive=false;
				}
			});
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
			dialog.getWindow()
			.setBackgroundDrawableResource(android.R.color.transparent);		
			// Clears AQuery's in-memory bitmap cache and requests a garbage collection before the
			// dialog inflates and loads its image.
			BitmapAjaxCallback.clearCache();	

			System.gc();	
			
			View convertView = inflater.inflate(R.layout.recreation_dialog, parent, false);
			dialog.setContentView(convertView);			
			Typeface mFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/baskvl.ttf");
			ViewGroup root = (ViewGroup) dialog.findViewById(R.id.detail_dialog);
			Theme_seter = new Theme_seter_Utility();
			Theme_seter.setFont(root, mFont);
			Theme_seter.set_buttonimages(prefName);
			Log.d("data----->", "" + title);
				
			final TextView address_tv = (TextView) dialog.findViewById(R.id.address);
			final TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
			final ImageView close = (ImageView) dialog.findViewById(R.id.close_dialog);
			final ImageView brows_image=(ImageView)dialog.findViewById(R.id.recreation_image);
			final TextView content = (TextView) dialog.findViewById(R.id.content);
			final ImageView recreation_phone=(ImageView)dialog.findViewById(R.id.recreation_phone);
			Log.d("picURIs.size() ----->", ""+picURIs.size());
			final ArrayList<String> image_list=picURIs;
			Log.d("image_list.size() ----->", ""+image_list.size());
			// The phone button is shown only for a non-empty number; its icon is fetched only when
			// ApplicationConstants.phoneIcon is set, and a tap greys it for 1000 ms and opens the
			// call dialog.
			if(phone!=null&&!phone.contentEquals("")){
			 	if (!ApplicationConstants.phoneIcon.contentEquals("")) {
					String phoneIconURL = ApplicationConstants.IMG_URL_SUFFIX + ApplicationConstants.phoneIcon;				
					aq.id(recreation_phone).progress(R.id.progress).image(phoneIconURL, true, true, 0, 0, null, AQuery.FADE_IN);
				}
				
				recreation_phone.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						recreation_phone.setColorFilter(Color.argb(150, 155, 155, 155));
						Runnable r = new Runnable() {
							public void run() {
								recreation_phone.setColorFilter(Color.argb(0, 155, 155, 155));
							}
						};
						handler.postDelayed(r, 1000);
						calldialog.show_calldialog(context, phone);
					}
				});
		}else{
			recreation_phone.setVisibility(View.GONE);
		}
			content.setText(about);
			title_tv.setText(title);
			address_tv.setText(address);
			title_tv.setTag(title);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("DIALOG ACTIVE", "True - Setting False");
					dialog.dismiss();
					
				}
			});
			
			// Tapping the large picture opens the paging dialog over the same URL list, starting
			// at its first picture.
			brows_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SHOWDIALOG1(position, from, image_list);
				}
			});
			
			final Button redirect = (Button) dialog.findViewById(R.id.RdirectionBtn);
			final Button RmapBtn = (Button) dialog.findViewById(R.id.RmapBtn);
			final Button RWebsiteBtn = (Button) dialog.findViewById(R.id.RWebsiteBtn);
			redirect.setBackgroundDrawable(Theme_seter.getNewColorButton());
			RmapBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
			AQuery recycle = aq.recycle(convertView);
			if(image_list.size()>0){
				recycle.id(R.id.recreation_image).progress(R.id.progress)
				.image(
						image_list.get(0),
						ApplicationConstants.AqueryMemCached,
						ApplicationConstants.AqueryFileCached, 100,
						0, null, AQuery.FADE_IN_NETWORK);
			}
			
			// These fields are read later by the map, direction and website listeners, not
			// captured, so they hold this dialog's values until another dialog opens.
			this.lat=latitude;
			this.lon=longitude;
			this.map_title=title;
			this.map_address=address;
			this.website_url=website;
			// An empty website hides its button.
			if(website.length()==0)
			{
				RWebsiteBtn.setVisibility(View.GONE);
			}
			else
			{
				RWebsiteBtn.setBackgroundDrawable(Theme_seter.getNewColorButton());
				RWebsiteBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!website_url.startsWith("http://") && !website_url.startsWith("https://"))
							website_url = "http://" + website_url;
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(website_url));
							startActivity(browserIntent);
					}
				});
			}
			
				// Map and direction buttons are shown only when both coordinates are non-zero.
				if((latitude!=0.00)&&(longitude!=0.00)) {
					RmapBtn.setOnClickListener(new OnClickListener() {
						@SuppressWarnings("deprecation")
						public void onClick(View v) {
							startActivity(new Intent(context, Single_Map.class)
									.putExtra("lat", lat).putExtra("lon", lon)
									.putExtra("title", map_title)
									.putExtra("location", map_address));
						}
					});
				
					redirect.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
						      // saddr is left empty, so only the destination is passed in the
						      // request.
						      Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+"&daddr="+lat+","+lon));
				              intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				              startActivity(intent);
						}
					});
				}else {
					redirect.setVisibility(View.GONE);
					RmapBtn.setVisibility(View.GONE);
				}
			
			
				// Hides the title progress bar that the row tap turned on, then shows the dialog.
				mTitleProgressBar.setVisibility(View.INVISIBLE);	
				dialog.show();	
				}
	}
	/** Dialogue section End**/
	

	@Override
	public void onClick(View v) {
		// Each category button flashes for 1000 ms, records the current view, rebuilds the shared
		// list from the stored arrays and hides the event carousel; the connection is checked
		// again even though the arrays are already loaded.
		if(v.getId() == R.id.recreationParkBtn)
		{
			if (ApplicationConstants.isOnline(context)) {
				Parks_Trails_Btn.setBackgroundColor(Color.argb(255, 11, 24, 39));
				Runnable r = new Runnable() {
					public void run() {
						Parks_Trails_Btn.setBackgroundDrawable(Theme_seter.getNewColorButton());
					}
				};
				handler.postDelayed(r,1000);
				strCurrentView="Parks";
				find_nearest.setVisibility(View.VISIBLE);
				asyncParks(parks_array, trails_array);
				Carousel_lout.setVisibility(View.GONE);
			}
			else
			{
				ApplicationConstants.showNetworkAlert(context);
			}
		}
		else if(v.getId() == R.id.recreationFacilitiesBtn)
		{
				if (ApplicationConstants.isOnline(context)) {
					Recreation_Facility_Btn.setBackgroundColor(Color.argb(255, 11, 24, 39));
					Runnable r = new Runnable() {
						public void run() {
							Recreation_Facility_Btn.setBackgroundDrawable(Theme_seter.getNewColorButton());
						}
					};
					handler.postDelayed(r,1000);
					strCurrentView="Facilities";
					find_nearest.setVisibility(View.VISIBLE);
					asyncFacilties(facilities_array);
					Carousel_lout.setVisibility(View.GONE);
				}
				else
				{
					ApplicationConstants.showNetworkAlert(context);
				}
		}

		else if(v.getId() == R.id.recreationEventsBtn)
		{
			if (ApplicationConstants.isOnline(context)) {
				Events_Btn.setBackgroundColor(Color.argb(255, 11, 24, 39));
				Runnable r = new Runnable() {
					public void run() {
						Events_Btn.setBackgroundDrawable(Theme_seter.getNewColorButton());
					}
				};
				handler.postDelayed(r,1000);
				strCurrentView="Events";
				find_nearest.setVisibility(View.GONE);
				asyncEvents(events_array);
				Carousel_lout.setVisibility(View.GONE);
			}
			else
			{
				ApplicationConstants.showNetworkAlert(context);
			}
		} else if(v.getId() == R.id.findNearest)
		{
			// Find-nearest sets the current category's sort flag and rebuilds it; the flag stays
			// set for later rebuilds of that category.
			if (ApplicationConstants.isOnline(context)) {
				find_nearest.setBackgroundColor(Color.argb(255, 11, 24, 39));
				Runnable r = new Runnable() {
					public void run() {
						find_nearest.setBackgroundDrawable(Theme_seter.getNewColorButton());
					}
				};
				handler.postDelayed(r,1000);
				
				// Starts a location request with an empty callback; the rebuild below reads last
				// known locations rather than waiting for its result.
				try{
					LocationResult locationResult = new LocationResult() {
					public void gotLocation(Location location) {
							
					}
				};
				MyLocation myLocation = new MyLocation();
				myLocation.getLocation(context, locationResult);
				
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				if (strCurrentView.equalsIgnoreCase("Facilities"))
				{
				
					bSortFacilitiesByDistance=true;
					asyncFacilties(facilities_array);
				}
				else if (strCurrentView.equalsIgnoreCase("Parks"))
				{
					bSortParksByDistance=true;
					asyncParks(parks_array, trails_array);
				}
				else if (strCurrentView.equalsIgnoreCase("Events"))
				{
					// asyncEvents does not read this flag, so the events list is rebuilt in its
					// original order.
					bSortEventsByDistance=true;
					asyncEvents(events_array);
				}
			}
			else
			{
				ApplicationConstants.showNetworkAlert(context);
			}
			
		}

		}
	
	/**
	 * Shows one picture at a time from img with left and right arrows; the guard flag prevents a
	 * second copy, and the field cur_po tracks the shown index.
	 */
	private void SHOWDIALOG1(final int position,final String type,final ArrayList<String> img) {
		if (!_dialogPicsActive)
		{
			_dialogPicsActive=true;
			final Dialog dialog = new Dialog(context);
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					_dialogPicsActive=false;
					
				}
			});
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
			dialog.getWindow()
					.setBackgroundDrawableResource(android.R.color.transparent);

			View convertView = inflater.inflate(R.layout.parks_image_dialog, null);
			dialog.setContentView(convertView);			
			Typeface mFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/baskvl.ttf");
			ViewGroup root = (ViewGroup) dialog.findViewById(R.id.detail_dialog);
			Theme_seter = new Theme_seter_Utility();
			Theme_seter.setFont(root, mFont);	
			final ImageView close = (ImageView) dialog.findViewById(R.id.close_dialog);
			final ImageView left_arrow = (ImageView) dialog.findViewById(R.id.arrow_left);
			final ImageView right_arrow = (ImageView) dialog.findViewById(R.id.arrow_right);
			final AQuery recycle = aq.recycle(convertView);
			
			// Every opening starts at the first picture, whatever position the caller passes.
			cur_po=0;
			if(img.size()>0){
				// Loaded at full display width; Float.MAX_VALUE is the ratio value AQuery uses to
				// keep the picture's own aspect ratio.
				recycle.id(R.id.fullimage).progress(R.id.progress)
				.image(
						img.get(0),
						ApplicationConstants.AqueryMemCached,
						ApplicationConstants.AqueryFileCached, display_width,
						0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
			}
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			right_arrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						cur_po=cur_po+1;
						
						// Stepping past the end clamps to the last index and shows a toast.
						// Example: with 3 pictures and index 2, a tap makes 3, which equals the
						// size, so it goes back to 2.
						if(cur_po==img.size()){
							cur_po=img.size()-1;
							Toast.makeText(context, "No more images", 3000).show();
						}else{
							recycle.id(R.id.fullimage).progress(R.id.progress)
							.image(
									img.get(cur_po),
									true, true, display_width,
									0, null, AQuery.FADE_IN,Float.MAX_VALUE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			// Stepping before the start clamps to 0 and shows a toast.
			left_arrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						cur_po=cur_po-1;
						if(cur_po<0){
							cur_po=0;
							Toast.makeText(context, "No more images", 3000).show();
						}else{
							recycle.id(R.id.fullimage).progress(R.id.progress)
							.image(
									img.get(cur_po),
									true, true, display_width,
									0, null, AQuery.FADE_IN,Float.MAX_VALUE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		}
	}

	/************Events***********************/
	
	
	@SuppressWarnings("deprecation")
	
	public void asyncEvents(JSONArray json) {
		
		// Rebuilds the shared lview1 as the event list with a white divider; it does not touch
		// recreation_finder until the adapter is set.
		Events_list = (ListView) findViewById(R.id.lview1);
		Drawable d = getResources().getDrawable(R.drawable.devider_white);
		Events_list.setDivider(d);
		Events_list.setDividerHeight(2);
		Events_list.setVisibility(View.VISIBLE);
		
		System.err.println("Json: " + json);

		if (json != null) {
			
			final List<Events_Info> eventInfo = new ArrayList<Events_Info>();
			try {
				for (int i = 0; i < json.length(); i++) {
					JSONObject obj = json.getJSONObject(i);
					ArrayList<String> pic_list=new ArrayList<String>();
					// getJSONArray throws when an event has no "album"; the catch ends parsing,
					// but events parsed before it are still shown because setAdapter is in a
					// separate try.
					JSONArray album=obj.getJSONArray("album");
					
						for (int j = 0; j < album.length(); j++) {
							JSONObject new_obj=album.getJSONObject(j);
							// Empty image names are skipped and spaces are encoded. Example:
							// "summer fest.jpg" becomes IMG_URL_SUFFIX + "summer%20fest.jpg".
							String more_img= new_obj.getString("image");
							if(!more_img.equals("")){
								pic_list.add(ApplicationConstants.IMG_URL_SUFFIX + more_img.replaceAll(" ", "%20"));
						}		
				}
					
					// The header picture, title, description and album URL list form one
					// Events_Info.
					eventInfo.add(new Events_Info(obj.getString("album_name"),
							ApplicationConstants.IMG_URL_SUFFIX
								+ obj.getString("pic").replaceAll(" ", "%20"), obj.getString("description"),pic_list));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
				
				// Unlike the facility and park rows, event rows ignore the recycled view and
				// inflate a new row on every getView call.
				try {
					Events_list.setVisibility(View.VISIBLE);
					findViewById(R.id.recreation_finder).setVisibility(View.VISIBLE);
					Events_list.setAdapter(new ArrayAdapter<Events_Info>(context,0, eventInfo) {

						

						public int getViewTypeCount() {
							return Math.max(getCount(), 1);
						}

						public int getItemViewType(int position) {
							return position;
						}

						public View getView(int position, View view,ViewGroup parent) {
						
							// Inflated without a parent, so the row's own root layout parameters
							// are not applied.
							View view1 = inflater.inflate(R.layout.evevnt_row, null);
							ViewHolder holder = new ViewHolder();
							Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
							Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");
							ViewGroup root = (ViewGroup) view1.findViewById(R.id.linear_main);
							Theme_seter.setFont(root, mFont);
							final Events_Info info = getItem(position);

							AQuery recycle = aq.recycle(view1);
							
							holder.event_title=(TextView)view1.findViewById(R.id.title);
							holder.event_title.setText(info.Title);
							holder.event_image=(ImageView)view1.findViewById(R.id.event_image);
							// The header image height keeps a 170:640 ratio to the screen width.
							// Example: 1080 px wide gives 1080*170/640 = 286 px with integer
							// division.
							int calculatedHeight=(display_width*170/640);
							recycle.id(holder.event_image).progress(R.id.progress).image(info.Image,true, true,0,0,null, AQuery.FADE_IN).width(display_width,false).height(calculatedHeight,false);
							
								Log.d("Images of carausel>>>>", ">>>"+info.Piclist);	
								Log.d("header image>>>>", ">>>"+info.Image);
							// A tap swaps the list for the carousel, shows the event's title and
							// description, and starts loading its pictures; the carousel stays
							// hidden until the task finishes.
							Events_list.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									Events_Info info = (Events_Info) parent.getItemAtPosition(position);
									carausel_progress.setVisibility(View.VISIBLE);
									Events_list.setVisibility(View.GONE);
									findViewById(R.id.recreation_finder).setVisibility(View.GONE);
									Carousel_lout.setVisibility(View.VISIBLE);
									Event_Title.setText(info.Title);
									Event_Description.setText(info.Description);
									// These lists are replaced on every tap, so the task only sees
									// the tapped event's pictures, and its results start from
									// empty lists.
									newurl_list=new ArrayList<String>();
									Event_pic_list=new ArrayList<String>();
									image_bitmap=new ArrayList<Bitmap>();
									Event_pic_list=new ArrayList<String>(info.Piclist);
									Log.d(">>>>>>>size", ">>>>>"+Event_pic_list);
									// A single-image album is doubled so the carousel gets two
									// entries. Event_pic_list is a copy of info.Piclist, so the
									// event's own list stays as loaded.
									if(Event_pic_list.size()==1)
									{
										Event_pic_list.add(Event_pic_list.get(0));
									}
									coverFlow.setVisibility(View.GONE);	
									// With no album pictures no task runs and the carousel stays
									// hidden.
									if(Event_pic_list.size()>0){
										reflectimage_list=new ArrayList<ImageView>();
										eventListTask = new EventListTask();
										eventListTask.execute();
										
										
									}							
								}
							});
							return view1;
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns an ImageView showing the bitmap with a faded mirror of its lower half beneath it,
	 * sized for the carousel; on any exception it returns null.
	 */
	public ImageView createReflectedImages(Bitmap originalImage)
	{    
		ImageView imageView =null;
	    final int reflectionGap = 10;
		try
		{
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();

			Matrix matrix = new Matrix();
			// A vertical flip of the bottom half becomes the reflection. Example: a 972x680
			// picture gives a 972x340 reflection and a 972x1020 result bitmap.
			matrix.preScale(1, -1);
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, 
					width, height / 2, matrix, false);
			// The result is 1.5 times the original height: original on top, a 10 px white gap,
			// then the reflection.
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width, 
					(height + height / 2), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint deafaultPaint = new Paint();
			deafaultPaint.setColor(Color.WHITE);
			canvas.drawRect(0, height, width, height + reflectionGap,
					deafaultPaint);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
			// The gradient runs from alpha 0x70 to fully transparent, and with DST_IN it scales
			// the alpha already drawn, so the reflection fades toward the bottom.
			Paint paint = new Paint();
			LinearGradient shader = new LinearGradient(0, originalImage
					.getHeight(), 0, bitmapWithReflection.getHeight()
					+ reflectionGap, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
					+ reflectionGap, paint);			
			// Creates a view from this activity, so the call needs a live activity context.
			imageView = new ImageView(this);
			
			aqnew.id(imageView).image(bitmapWithReflection);
			// Both width and height of the carousel item are twice calculateSize().
			imageView.setLayoutParams(new CoverFlow.LayoutParams(calculateSize() + calculateSize(), calculateSize() * 2));
			imageView.setScaleType(ImageView.ScaleType.MATRIX);		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return imageView;
	}
	
	@SuppressLint("NewApi")
	public int calculateSize() {
		WindowManager w = getWindowManager();
	    Display d = w.getDefaultDisplay();
	    int width = 0;
	    int height = 0;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        // on newer versions of Android, use the new method to get the
	        // display size
	    	Point size = new Point();
	        d.getSize(size);
	        width = size.x;
	        height = size.y;
	    } else {
	        // on older versions use depricated methods
	        width = d.getWidth();
	        height = d.getHeight();
	    }
	    // Both display dimensions go through linear formulas and the rounded results are averaged
	    // with long division. Example: 1080x1920 gives round(436.521)=437 and round(453.5765)=454,
	    // then (437+454)/2 = 445.
	    long roundedHeightSize = Math.round(0.2132*height+27.177);
	    long roundedWidthSize = Math.round(0.4264*width-6.9355);
	    
	    return (int) (((roundedHeightSize+roundedWidthSize)/2));
	}
	
	/**
	 * Scales image to exactly newWidth by newHeight, so the aspect ratio can change, and recycles
	 * the input when a new bitmap is returned; callers must use only the returned bitmap
	 * afterward.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int newWidth, int newHeight) {
		int width = image.getWidth();
		int height = image.getHeight();
		// Example: 2000x1500 to 972x680 gives scale factors 0.486 and about 0.453.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
	 
		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(
		image, 0, 0, width, height, matrix, false);
		try {
			// createBitmap hands back the input itself when the size is already right.
			if (resizedBitmap != image)
				image.recycle();
		} catch (Exception e) {
		}
		return resizedBitmap;
		}
	/** ImageAdapter 'extends BaseAdapter' for the Cover Flow images **/
	public class ImageAdapter extends BaseAdapter 
	{
		
		/**
		 * mGalleryItemBackground and fis are not read by the code shown.
		 */
		int mGalleryItemBackground;
		/** The parent context **/
		private Context mContext;
		private FileInputStream fis;
		/** Simple Constructor saving the 'parent' context. **/
		public ImageAdapter(Context c, ArrayList<ImageView> urls1)
		{
			this.mContext = c;
			// Stores the list in the outer mImages field, which the carousel click listener also
			// reads, so building a new adapter changes that listener's range too.
			mImages = urls1;
		}
		/**
		 * Clears the shared list itself, which is also reflectimage_list.
		 */
		public void clear() {
			mImages.clear();
		}
		/**
		 * A practically endless count lets the carousel scroll in both directions; every position
		 * is folded back into the picture list with modulo.
		 */
		public int getCount() 
		{
			return Integer.MAX_VALUE;
		}
		/**
		 * Returns the folded index rather than the ImageView.
		 */
		public Object getItem(int position) 
		{
			if (position >= mImages.size()) {
				position = position % mImages.size();
				}
			return position;
		}
		/**
		 * For any non-negative position the test holds, so the id is the position modulo the list
		 * size.
		 */
		public long getItemId(int position) 
		{
			if (position >= position % mImages.size()) {
				position = position % mImages.size();
				}
			return position;
		}
		/**
		 * The same ImageView object is returned for every position with the same remainder.
		 * Example: with 3 pictures, positions 1 and 4 both return mImages.get(1).
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ImageView i;
			if (position >= mImages.size()) {
				position = position % mImages.size();
			}
			// If the lookup throws, a 130x130 placeholder with the picbg drawable is returned
			// instead.
			try {
				i = mImages.get(position);
			} catch (Exception e) {
				e.printStackTrace();
				i = new ImageView(mContext);
			
				i.setImageResource(R.drawable.picbg);
				i.setLayoutParams(new CoverFlow.LayoutParams(130, 130));
				i.setScaleType(ImageView.ScaleType.MATRIX);
			}
			return i;
		}
		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, offset 1 or -1
		 * gives 0.5, offset 2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) 
		{
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
		}
	}
	
	/**
	 * Downloads the tapped event's pictures off the UI thread, builds reflected views from them,
	 * then installs the carousel adapter in onPostExecute.
	 */
	private class EventListTask extends AsyncTask<Context, Void, Void> 
		{
	        @SuppressWarnings("deprecation")
			ProgressDialog dialog=new ProgressDialog(RecreationList.this);
		    @Override
		    
			protected void onPreExecute()
		    {
				//	Dialog Notification
			super.onPreExecute();               
			dialog.setMessage("Loading....please wait ");
			dialog.setCancelable(false);
			
		}		
		@Override
		protected Void doInBackground(Context... params)
		{
			try {
				// The size is re-read on every pass because a failed first picture is appended to
				// the list for one more try at the end.
				for (int i=0;i<Event_pic_list.size();i++){
					
				try {
					BitmapFactory.Options options = new  BitmapFactory.Options();
					options.inDither = false; 
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inSampleSize = 2;
					
					String imageURL=Event_pic_list.get(i);
					// MCMImageGetter is asked first; only on null is the URL fetched and decoded
					// with inSampleSize 2, which halves each dimension, and storeImage is then
					// called with the URL.
					Bitmap bitmap = MCMImageGetter.getImage(imageURL);
					if (bitmap == null) 
					{
						// URL.getContent returns the response body as a stream for HTTP URLs,
						// which BitmapFactory decodes directly.
						InputStream in = (InputStream)new URL(imageURL).getContent();
						bitmap = BitmapFactory.decodeStream(in, null,options);
						in.close();
						MCMImageGetter.storeImage(imageURL);
					}
					
					if(bitmap!=null){
						
						
						// Target size is 90% of the screen width by 70% of that. Example: 1080 px
						// gives 972x680 after flooring 680.4.
						int width=(int) Math.floor(getResources().getDisplayMetrics().widthPixels*0.9);
						int height=(int) Math.floor(width*0.7);
						bitmap=getResizedBitmap(bitmap,width,height);
							ImageView reflectedImage=createReflectedImages(bitmap);
						// The URL and its view are appended together, so index i in newurl_list
						// matches carousel index i; a null from createReflectedImages is still
						// appended.
						newurl_list.add(Event_pic_list.get(i));
						reflectimage_list.add(reflectedImage);
						Log.d("reflected images>>>>"+i, ">>>>"+reflectedImage);
						
					}else{
						Log.d("empty images>>>>"+i, ">>>>"+bitmap);
						// Only the first picture is requeued when it fails, so at most one retry
						// happens. Example: [a, b] with a failing becomes [a, b, a] and a is tried
						// again at index 2.
						if(i==0){
							Event_pic_list.add(Event_pic_list.get(i));
						}
					}
				} catch (Exception e) {
					Log.d("exception  images>>>>"+i, ">>>>");
				}
			}
			} catch (Exception e) {
				System.out.print(e.getMessage()); 
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			// Runs on the UI thread, so it can touch the progress views and the carousel.
			super.onPostExecute(result);
			
			try {
				
				carausel_progress.setVisibility(View.GONE);
				dialog.dismiss();
				// If no picture loaded, the carousel stays hidden and only the progress bar is
				// removed.
				if(reflectimage_list.size()>0){
					
					
					coverImageAdapter = new ImageAdapter(RecreationList.this, reflectimage_list );	
					coverFlow.setAdapter(coverImageAdapter);
					coverFlow.setVisibility(View.VISIBLE);
					coverFlow.setSpacing(10);
					// 1073741823 is half of Integer.MAX_VALUE, so the carousel starts mid-range
					// with room to scroll both ways. Example: with 3 pictures, 1073741823 % 3 = 0,
					// so the first picture is centred.
					coverFlow.setSelection(1073741823, true);
							
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
