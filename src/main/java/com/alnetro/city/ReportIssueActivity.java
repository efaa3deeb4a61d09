/*
 * Lists reportable issue types for the configured city and shows a badge with the count of changes
 * to this device's submitted issues. loadnotificationData sends the badge request keyed by the
 * device IMEI. Its callback updates btnCustom, then requests the issue-type list and wires the
 * ListView, and asyncReportIssue turns that response into ReportInfo rows sorted by type. Tapping
 * a row passes its ReportInfo to ReportDetailActivity in a Bundle and closes this screen, while
 * the title-area bars open Submitted_Issues or, when a link is configured, a WebLink page. Both
 * loads run from onCreate and again from every onResume.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportIssueActivity extends  Activity implements AdapterView.OnItemClickListener {

	private Activity context;
	private AQuery aq;
	private ListView lv;
	Theme_seter_Utility Theme_seter;
	private LayoutInflater inflater;
	/**
	 * Holds the row most recently tapped in onItemClick.
	 */
	private ReportInfo info;
	RelativeLayout goonline_bar;
	ProgressBar mTitleProgressBar;
	/**
	 * Badge TextView that shows the server's change_count, or stays hidden when that count is zero
	 * or empty.
	 */
	TextView btnCustom;
	int topbar_code;
	RelativeLayout myissues_bar ;
	RelativeLayout titlebar_layout_id;
	/**
	 * Restores each bar's themed background 1000 ms after it is pressed.
	 */
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.report_issue_dining);
		goonline_bar = (RelativeLayout)findViewById(R.id.go_online_bar);
		myissues_bar = (RelativeLayout)findViewById(R.id.myissue_bar);
		
		handler =new Handler();
		inflater = LayoutInflater.from(this);
		Theme_seter=new Theme_seter_Utility();
		
	    Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/baskvl.ttf");
        ViewGroup root = (ViewGroup)findViewById(R.id.report_issue_main);
        Theme_seter.setFont(root, mFont);

		titlebar_layout_id  = (RelativeLayout)findViewById(R.id.titlebar_layout_id);
		// Each bar gets its own getNewColorButton call, and a press later restores the background
		// through the same call.
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		myissues_bar .setBackgroundDrawable(Theme_seter.getNewColorButton());
		goonline_bar.setBackgroundDrawable(Theme_seter.getNewColorButton()); 
		
		Theme_seter.setupButtonBackgrounds(root, context);
		
		mTitleProgressBar = (ProgressBar)findViewById(R.id.progress);
		
		String strTitle ="";
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			strTitle = extras.getString("TITLE");
		} 
		
		 // A missing or empty TITLE extra falls back to the default heading.
		 if(strTitle==null ||  strTitle.contentEquals(""))
			strTitle = " REPORT ISSUE ";
		
		TextView titlebar_textView = (TextView)findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);
        final ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_back);
        btnCustom = (TextView)findViewById(R.id.button1);
        
        titlebar_back.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
			ReportIssueActivity.this.finish();
		}
		});
        
        myissues_bar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Shows the pressed color; Submitted_Issues starts at once, while the reset runs
				// 1000 ms later.
				myissues_bar .setBackgroundColor(Color.argb(255, 11, 24, 39));
				 Runnable r = new Runnable() 
				 {
				    public void run() 
				    {
				    	myissues_bar .setBackgroundDrawable(Theme_seter.getNewColorButton());
				    }
				 };
				 handler.postDelayed(r, 1000);
				 startActivity(new Intent(context,Submitted_Issues.class));
			}
		});

		// The online-report bar is hidden only when the configured link is exactly the empty
		// string.
		if(ApplicationConstants.reportAnIssueLink.contentEquals(""))
		{
			goonline_bar.setVisibility(View.GONE);
		}
		else
		{
			
			TextView goOnlineBarText  = (TextView)findViewById(R.id.go_online_bsr_text);
		
			goOnlineBarText.setText(ApplicationConstants.reportAnIssueLinkTitle);
			
		goonline_bar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) 
			{
				goonline_bar.setBackgroundColor(Color.argb(255, 11, 24, 39));
				 Runnable r = new Runnable() 
				 {
				    public void run() 
				    {
				    	goonline_bar .setBackgroundDrawable(Theme_seter.getNewColorButton());
				    }
				 };
				 handler.postDelayed(r, 1000);
				
				// Both constants are read at tap time, so WebLink receives their current values
				// under the WEBLINKURL and TITLE extras.
				String website_url = ApplicationConstants.reportAnIssueLink;
				String website_title = ApplicationConstants.reportAnIssueLinkTitle;
				
				Intent intent = new Intent(ReportIssueActivity.this, WebLink.class);
				intent.putExtra("WEBLINKURL",website_url); 
				intent.putExtra("TITLE",website_title);
				
				startActivity(intent);
				
			}
		});
		}
        
        
		loadnotificationData();

	}
	
	/**
	 * One issue-type row. Every field is a string copied from the JSON key of the same name, and
	 * cityId comes from "city_id".
	 */
	public class ReportInfo
	{
		String id;
		String cityId;
		String email;
		String type;
		String comment1;
		String comment2;
		String comment3;
		public ReportInfo(String id,
				String cityId,String email,String type,String comment1,String comment2,String comment3)
		{
			super();
			this.id = id;
			this.cityId = cityId;
			this.email = email;
			this.type = type;
			this.comment1 = comment1;
			this.comment2 = comment2;
			this.comment3 = comment3;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
		// The adapter holds only ReportInfo items, so the cast matches what asyncReportIssue put
		// in the list.
		info = (ReportInfo)adapter.getItemAtPosition(position);
		
		Bundle bd = new Bundle();
		bd.putString("id", info.id);
		bd.putString("city_id", info.cityId);
		bd.putString("email", info.email);
		bd.putString("type", info.type);
		bd.putString("comment1", info.comment1);
		bd.putString("comment2", info.comment2);
		bd.putString("comment3", info.comment3);

		
		// The detail screen receives the Bundle under the "report_info" extra. finish removes this
		// list, so going back from the detail screen does not land here.
		startActivity(new Intent(context,ReportDetailActivity.class).putExtra("report_info",bd));
		finish();
	}

	
	
	/**
	 * AQuery calls this by name with the array, or with null on failure or the 10000 ms timeout,
	 * in which case the list is left as it is. Every object must carry all seven keys: one missing
	 * key throws before setAdapter, so no rows are shown at all.
	 */
	public void asyncReportIssue(String url, JSONArray json, AjaxStatus status)
	{
		if (json!=null) 
		{
		List<ReportInfo> events = new ArrayList<ReportInfo>();
		try 
		{

			for (int i = 0; i < json.length(); i++) 
			{	
				JSONObject  obj = json.getJSONObject(i);
				
					{
						
						events.add(new ReportInfo(obj.getString("id"), 
								obj.getString("city_id"), obj.getString("email"),
								obj.getString("type"), obj.getString("comment1"),
								obj.getString("comment2"), obj.getString("comment3")));
			
					}
			}
		
			
			// String.compareTo sorts case-sensitively by character code, so "Streetlight" comes
			// before "graffiti".
			Collections.sort(events,new Comparator<ReportInfo>() {
			    public int compare(ReportInfo m1, ReportInfo m2) {
			        return m1.type.compareTo(m2.type);
			    }
			});
		
			// The layout id 0 is never inflated, because getView builds every row itself from
			// news_row instead of reusing the recycled view.
			lv.setAdapter(new ArrayAdapter<ReportInfo>(context,0 ,events)
			{

				public View getView(int position, View view, ViewGroup parent) {

					view = inflater.inflate(R.layout.news_row, null);
					
		               Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/baskvl.ttf");
			            ViewGroup root = (ViewGroup)view.findViewById(R.id.list_view);
			            Theme_seter.setFont(root, mFont);
			            Theme_seter.setupButtonBackgrounds(root, context);

					ReportInfo info = getItem(position);
						TextView titleTV = ((TextView)view.findViewById(R.id.newsTitleTV));
						titleTV.setText(info.type);
						ImageView arrrow = (ImageView)view.findViewById(R.id.arrow_img);
						arrrow.setVisibility(View.GONE);
						TextView date = (TextView)view.findViewById(R.id.newsDateTV);
						TextView description = (TextView)view.findViewById(R.id.newsDescriptionTV);

						// Only the type is visible in each row; the arrow, date and description
						// views are hidden.
						date.setVisibility(View.GONE);
						description.setVisibility(View.GONE);
					
					return view;
				};
			});
		
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		}// END: check json empty

	}
	
	 /**
	  * Builds a chooser from R.array.optionsArray. Picking an item runs an empty listener, and the
	  * dialog then closes.
	  */
	 public Dialog onCreateDialog(int id) {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose option")
			  		.setItems(R.array.optionsArray, new DialogInterface.OnClickListener()
			  		 {
			  	           public void onClick(DialogInterface dialog, int which) 
			  	           {
			  	           }
			  	    });
			return builder.create();
	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Hides the badge before reloading, so an old count is not shown while the new request is
		// pending.
		btnCustom.setVisibility(View.INVISIBLE);
		 loadnotificationData();
	 }
	 /**
	  * Sends the TelephonyManager device id as device_imei. This request goes out without the
	  * isOnline check that guards the list request. AQuery calls asyncnotification by name, so
	  * renaming it breaks the chain that loads the list.
	  */
	 private void loadnotificationData() {
			  Settings.Secure.getString(getContentResolver(),
			            Settings.Secure.ANDROID_ID); 
			
			  PreferenceConnector.readString(context, "REGISTRE_ID",GCMRegistrar.getRegistrationId(this));

			    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		        final String imei = tm.getDeviceId();
			  
		       String url=ApplicationConstants.WEB_URL_SUFFIX+"webservices/registered_issues.php?id="+ApplicationConstants.CITY_ID+"&device_imei="+imei;
		       	aq.ajax(url,JSONObject.class, this, "asyncnotification");
		 
		}
		 public void asyncnotification(String url, final JSONObject json,
					AjaxStatus status) {
		   			Log.d("notification url first>>>>>>>..",">>>>>>>>>>>>"+url);
		   // The badge update runs as a Runnable posted to the shared
		   // ApplicationConstants.mHandler.
		   ApplicationConstants.mHandler.post(new Runnable() {
					
					public void run() {
						Log.d("notification data >>>>>>>>>","---------"+String.valueOf(json));
						 try {
		   	        		if (json!=null) {
		            					String JA = json.getString("change_count");
		            					// "0" or an empty string hides the badge, and any other
		            					// text is shown as it is. A missing change_count throws
		            					// into the catch and leaves the badge as it was.
		            					if(JA.equals("0") || JA.equals(null) || JA.equals(""))
		            					{
		            						btnCustom.setVisibility(View.INVISIBLE);

		            					}
		            					else
		            					{
		            						// The badge text is shown in the SansSerif asset font,
		            						// bold, at size 16.
		            						Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/SansSerif.ttf");
		            						
		            						btnCustom.setText(JA);
		    								btnCustom.setTypeface(tf);
		    								btnCustom.setTypeface(tf);
		    								btnCustom.setTextSize(16);
		    								btnCustom.setTypeface(tf, Typeface.BOLD);
		    								btnCustom.setVisibility(View.VISIBLE);
		            					
		            					}
		            			}
		            
		   	                    }catch (Exception e) 
		   	                    {
		   							e.printStackTrace();
		   							
		   						}
					}
				});
		   	
				// The issue list is requested only after the badge response has come back,
				// whatever it held, so a slow badge request delays the list.
				if (ApplicationConstants.isOnline(context)) { 
					String restWSUrl=ApplicationConstants.WEB_URL_SUFFIX+"webservices/report_an_issue.php?id="+ApplicationConstants.CITY_ID;
					aq.progress(mTitleProgressBar).ajax(restWSUrl,JSONArray.class,10000, this, "asyncReportIssue");
				}else {
					ApplicationConstants.showNetworkAlert(context);
				}
		        // asyncReportIssue sets the adapter on lv, and lv is assigned only here, so the
		        // list cannot be filled until this callback has run at least once.
		        lv = (ListView)findViewById(R.id.lview1);
		        lv.setOnItemClickListener(this);
		      
		 	}
	
}
