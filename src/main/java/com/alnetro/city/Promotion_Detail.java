/*
 * Shows one promotion of a city category. onCreate themes the screen and requests the promotion
 * list for the category_id extra. AQuery hands the JSON to asynccategory, which fills the title,
 * about, address, image and distance views and keeps the phone, website, address and coordinates
 * in fields. The Call, Website and Directions buttons read those fields when tapped, so before the
 * response arrives they see null strings and zero coordinates. Directions opens Maps straight from
 * the stored coordinates, or first geocodes the address when either coordinate is zero; each press
 * flashes a flat color for one second through the shared Handler.
 */
package com.alnetro.city;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion_Detail extends Activity{
	  
	 JSONParser1 jparser;
	 
	 AQuery aq;
	 TextView title,about,address;
	 Button Call_btn,Direction_btn,Website_btn;
	 /**
	  * Holds this activity and serves as the Context for AQuery, the call dialog, toasts and the
	  * location service.
	  */
	 private Activity context;
	 String Category;
	 String ID;
	 String Title;
	 TextView Distance;
	 LocationManager lm;
	 String Address;
	 boolean gps_enabled=false;
	 boolean network_enabled=false;	
	 /**
	  * These are the last known fixes read in asynccategory, where gps_loc is preferred over
	  * net_loc when choosing myNewLocation. All three keep their values from one promotion entry
	  * to the next.
	  */
	 Location net_loc=null, gps_loc=null;
	 Location myNewLocation=null;
	 ProgressBar mTitleProgressBar;
	 String Phone;
	 String About;
	 /**
	  * Both stay 0 until a promotion is parsed. A 0 in either one sends Directions to the
	  * geocoding branch, and a 0,0 pair makes the distance "unknown".
	  */
	 double Latitude;
	 double Longitude;
	 String Website;
	 String Category_Id = "";
	 String category_name = "";
	 String Pic;
	 Theme_seter_Utility Theme_seter;
	 RelativeLayout titlebar_layout_id;
	 CALL_DIALOG calldialog;
	 /**
	  * Used only for its distance calculation; asynccategory makes its own MyLocation to request a
	  * fix.
	  */
	 MyLocation myloc;
	 /**
	  * Created on the UI thread in onCreate, so the delayed runnables that reset button
	  * backgrounds also run on the UI thread.
	  */
	 Handler handler;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.promotion_detail);
			context=this;

			handler = new Handler();
			calldialog = new CALL_DIALOG();
			aq=new AQuery(context);
			jparser= new JSONParser1();
			myloc = new MyLocation();
			
			// Both extras come from the starting Intent: category_id goes into the request URL,
			// and category_name goes into the title bar.
			Category_Id = getIntent().getStringExtra("category_id");
			category_name = getIntent().getStringExtra("category_name");

			
			title=(TextView)findViewById(R.id.Title);
			about=(TextView)findViewById(R.id.about);
			address=(TextView)findViewById(R.id.address);
			
			Call_btn=(Button)findViewById(R.id.callBtn);
			Direction_btn=(Button)findViewById(R.id.directionBtn);
			Website_btn=(Button)findViewById(R.id.WebsiteBtn);
			
			Distance=(TextView)findViewById(R.id.distance);
			titlebar_layout_id = (RelativeLayout)findViewById(R.id.titlebar_layout_id);
			Theme_seter=new Theme_seter_Utility();
			
			            // The font is applied to every view under outer_layoutnew by
			            // Theme_seter.setFont.
			            Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/baskvl.ttf");
			            ViewGroup root = (ViewGroup)findViewById(R.id.outer_layoutnew);
			            Theme_seter.setFont(root, mFont);

			// The resource returned for "5" becomes the background of the title bar and all three
			// buttons. After a press, a button goes back to R.drawable.color_button, not to this
			// resource.
			int topbar_code= Theme_seter.set_front_layer("5");
			titlebar_layout_id.setBackgroundResource(topbar_code);

			Direction_btn.setBackgroundResource(topbar_code);
			Call_btn.setBackgroundResource(topbar_code);
			Website_btn.setBackgroundResource(topbar_code);
			
			mTitleProgressBar = (ProgressBar)findViewById(R.id.progress);
			// The request is asynchronous, so the listeners below are attached before any
			// promotion data arrives.
			loadshop_dine_category();
			
			TextView titlebar_textView = (TextView)findViewById(R.id.titlebar_textView);
			titlebar_textView.setText(category_name);
	        final ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_back);

	        titlebar_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Greys the back arrow as press feedback just before the screen closes.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				Promotion_Detail.this.finish();
			}
			});
	        
	        
			Call_btn.setOnClickListener(new View.OnClickListener () 
			{
				public void onClick(View v) 
				{
				    // Shows the pressed color; the runnable posted below restores the color_button
				    // drawable 1000 ms later.
				    Call_btn.setBackgroundColor(Color.argb(255, 31, 31, 21));
				    // Phone is null until asynccategory has parsed a promotion, and the dialog
				    // gets whatever value is there at tap time.
				    calldialog.show_calldialog(context, Phone);
					
					Runnable r = new Runnable() 
					{
					    public void run() 
					    {
					    	Call_btn.setBackgroundResource(R.drawable.color_button);
					    }
					};
				    handler.postDelayed(r, 1000);
				}
			});
			
			Website_btn.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) 
				{
				    Website_btn.setBackgroundColor(Color.argb(255, 31, 31, 21));
					
					Runnable r = new Runnable() 
					{
					    public void run() 
					    {
					    	Website_btn.setBackgroundResource(R.drawable.color_button);
					    }
					};
				    handler.postDelayed(r, 1000);
				    
				    // Website is null until a promotion has been loaded.
				    if (Website == null)
				         return;
				    if (!Website.startsWith("http://") && !Website.startsWith("https://"))
				         Website = "http://" + Website;
				 			    
				    // Opens the page in whatever app handles ACTION_VIEW for that URI.
				    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Website));
					  startActivity(browserIntent);
				}
			});
			
			Direction_btn.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) 
				{
				    Direction_btn.setBackgroundColor(Color.argb(255, 31, 31, 21));
					
					Runnable r = new Runnable() 
					{
					    public void run() 
					    {
					    	Direction_btn.setBackgroundResource(R.drawable.color_button);
					    }
					};
				    handler.postDelayed(r, 1000);
					
					
					// Both coordinates must be non-zero to be used directly. For example, 40.7
					// with 0 goes to the geocoding branch.
					if(Latitude!=0 && Longitude != 0){
						double dlongtd=Longitude;	
		            	double dlattd=Latitude;
		            	      // daddr takes latitude then longitude, so dlattd comes first in the
		            	      // URL. setComponent pins the intent to the Maps activity instead of
		            	      // letting the system pick a handler.
		            	      Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr="+dlattd+","+dlongtd+""));
						       intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
						       startActivity(intent);
					}else{
						// No coordinates: geocode the address first
						try{
						 	String url;

							// Spaces become commas before the address goes into the query, so "12
							// Main St" is sent as "12,Main,St" (URL-encoded). The geocoding request
							// runs off the UI thread, and its answer comes back on it.
							url = "http://maps.google.com/maps/api/geocode/json?address="+Uri.encode(Address.replaceAll(" ", ","))+"&sensor=false&region=US";
							aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject jobj, AjaxStatus status) {
							try{
								// Only the first result is used: the loop body runs once and
								// always reads index 0. An empty results array throws there and
								// ends in the toast below.
								JSONArray jarray = jobj.getJSONArray("results");

								   for (int x = 0; x < 1; ++x) {
								        JSONObject jo = jarray.getJSONObject(0);
								       // getString returns the numeric lat and lng as text, which
								       // parseDouble then turns back into doubles.
								       String latitude = jo.getJSONObject("geometry").getJSONObject("location").getString("lat");
								       String longitude = jo.getJSONObject("geometry").getJSONObject("location").getString("lng");
								         
									        Log.d("lat long lat long","lat long >>>>>>>>>>>>>>>>>>>>>"+Address);
					                		double dlongtd=Double.parseDouble(longitude);
					                		double dlattd=Double.parseDouble(latitude);
                		
					                		// The URL and target component have the same shape as
					                		// in the direct-coordinate branch above.
					                		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + dlattd + "," + dlongtd + ""));
					                        intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
					                        startActivity(intent);
								        
								   }
							}catch(Exception e){
								// A failed request, missing keys, number parsing or launching Maps
								// ends here with the same message.
								Toast.makeText(getApplicationContext(),"Directions not Available",Toast.LENGTH_LONG).show();
							}
								}
							});
						}catch(Exception e){
							
						
							// An address that is not loaded yet ends here with the same message.
							Toast.makeText(getApplicationContext(),"Directions not Available",Toast.LENGTH_LONG).show();
						}
		        
					
					}
					
				}});
	
		}
			
			
		/**
		 * Requests the city's promotions for Category_Id with a 10000 ms timeout and shows
		 * mTitleProgressBar while it runs. AQuery then calls asynccategory on this activity by
		 * name, passing null JSON on failure. When offline, only the network alert appears and the
		 * views stay empty.
		 */
		private void loadshop_dine_category() 
		{
			Log.d("loadshop_dine_category--------->","...........");

			if (ApplicationConstants.isOnline(context)) 
			{ 
				String url=ApplicationConstants.WEB_URL_SUFFIX+"webservices/promotional.php?id="+ApplicationConstants.CITY_ID+"&category_id="+Category_Id;
			   aq.progress(mTitleProgressBar).ajax(url,JSONObject.class,10000, this, "asynccategory");
			}else {
				ApplicationConstants.showNetworkAlert(context);
			}	
		}

		/**
		 * AQuery calls this by reflection using the name "asynccategory", so its name, public
		 * access and parameter types must stay as they are. A response without a "promotional"
		 * array makes getJSONArray throw out of this method. Each entry overwrites the same fields
		 * and views, so with several entries the last one parsed is what stays on screen.
		 */
		public void asynccategory(String url, JSONObject json, AjaxStatus status) throws JSONException 
		{
	    	Log.d("promotional--------->","..........."+url);
	    	Log.d("promotional--------->", "..........."+json);
	    	
	    	
	    	 lm = (LocationManager) context
		                .getSystemService(Context.LOCATION_SERVICE);

	    	 // Starts a location request whose callback ignores the result; the distance below
	    	 // uses last known fixes instead.
	    	 MyLocation myLocation = new MyLocation();
	 	    LocationResult locationResult = new LocationResult(){
	 	@Override
	 	public void gotLocation(Location location) 
	 	{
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
	    	
	       // A null response, as on failure or timeout, leaves the screen as it is.
	       if (json!=null) 
	       {
				JSONArray promotional = json.getJSONArray("promotional");
				
				for (int i = 0; i < promotional.length(); i++) 
				{	
					JSONObject  jo = promotional.getJSONObject(i);
					
						{
							  // Fields are assigned in this order, so a missing key keeps the
							  // values already set from this entry. The catch then skips the rest
							  // of the entry, including the distance and the image.
							  try {
								     Latitude = Double.parseDouble(jo.getString("latitude"));
									 Longitude = Double.parseDouble(jo.getString("longitude"));
								  
									Phone = jo.getString("phone");
									Website = jo.getString("website");
									About = jo.getString("about");
									Category = jo.getString("category_id");
									Pic = jo.getString("pic");
									ID= jo.getString("id");
									Title = jo.getString("title");
									Address = jo.getString("address");
									
									  
									 Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/baskvl.ttf");

									 title.setText(Title);
									 title.setTypeface(mFont,Typeface.BOLD);
									 about.setText(About);
									 address.setText(Address);
									 
									 // Only providers found enabled above are queried, and a GPS
									 // fix wins over a network fix.
									 if (gps_enabled) {
				         				gps_loc = lm
				            	           .getLastKnownLocation(LocationManager.GPS_PROVIDER);
				            	     }
				            	     if (network_enabled) {
				            	        net_loc = lm
				            	           .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				            	     
				            	     }
				            	     if (gps_loc != null)
				            	     {
				            	        myNewLocation = gps_loc;
				            	     } 
				            	     else 
				            	     {
				            	        if (net_loc != null) 
				            	        {
				            	           myNewLocation = net_loc;
				            	        }
				            	     }
				            	     // The toast is shown once for each entry processed while no
				            	     // fix is known.
				            	     if (myNewLocation == null) 
				            	     {
				            	        Toast.makeText(
				            	           context,
				            	           "Your Current location is unavailable, Allow Location Service Setting! ",
				            	           Toast.LENGTH_SHORT).show();
				            	     } 
				            	     else
				            	     {
				            	    	 
				            	    	 double current_lat=myNewLocation.getLatitude();
					            	     double current_lon=myNewLocation.getLongitude();
					            	     
					            	     // Either point at exactly 0,0 is treated as unknown
					            	     // rather than as a real position.
					            	     if((Latitude== 0 && Longitude == 0) || (current_lat==0 && current_lon==0)){
					            	    	 Distance.setText("unknown");
					            	    	 Log.d("?????????????????????","unknown>>>>>>>>>>>>>>>>>>>");
					            	     }else{
					            	    	
					            	    	 // The unit "M" is passed to MyLocation.distance, and
					            	    	 // the raw double is shown with " ml" appended; for
					            	    	 // example, 2.4537 is shown as "2.4537 ml".
					            	    	 double distance=myloc.distance(current_lat, current_lon, Latitude, Longitude, "M");
					            	    	 Distance.setText(""+distance+" ml");
					            	    	 Log.d("?????????????????????","unknown>>>>>>>>>>>>>>>>>>>"+distance);
					            	     }
				            	     }
						
					
						
						getWindowManager().getDefaultDisplay();
						final ImageView im = (ImageView) findViewById(R.id.proimg);
						final ProgressBar ppbar = (ProgressBar) findViewById(R.id.probar);
						// Loads IMG_URL_SUFFIX plus pic into proimg with memory and file caching
						// and a fade-in, shows probar while loading, and sets the view height to
						// 175.
						aq.id(im).progress(ppbar).image(ApplicationConstants.IMG_URL_SUFFIX+Pic, true, true, 0, 0, null, AQuery.FADE_IN,Float.MAX_VALUE).height(175);
					     
				 		Log.d(">>>>>>>>>>>>>>Pic","----"+ApplicationConstants.IMG_URL_SUFFIX + Pic);
						
						
						
							} catch (Exception e) { 
								e.printStackTrace();
								
							}
						}
				}
	       }
		}

  /**
   * Groups references to a promotion's text views, buttons and progress bar.
   */
  static class ViewHolder {
	   TextView titleh;
	   TextView phoneh;
	   TextView latitudeh;
	   TextView longitudeh;
	   TextView abouth;
	   Button Call_btn;
	   Button Direction_btn;
	   Button Website_btn;
	   TextView addressh;
	   TextView websiteh;
	   ProgressBar ppbar;
	   TextView Distance;
  }
	
}
