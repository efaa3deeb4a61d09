/*
 * Shows a city-hall screen whose tabs, labels and contents all come from two web-service calls
 * made through AQuery. onCreate finds the views and starts the first request; its callback,
 * Tabname, fills the parallel lists TabName_List and TabType_List and labels up to six buttons.
 * Tabname then starts a second request; its callback, asyncCouncil, stores one JSONArray per tab
 * title in Tab_JSONArray, at the same index as that title, and opens the first labelled tab.
 * Tapping a button finds its text in TabName_List. A "Staff Listing" tab fills a two-column grid
 * through getcity_councilview, and a "Departments & Administration" tab fills the ListView through
 * asyncDeparments. The shared field type tells onItemClick which record class the list holds.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.CALL_DIALOG;
import com.alnetro.city.util.CouncilInfo;
import com.alnetro.city.util.DepartmentsInfo;
import com.alnetro.city.util.GridAdapter;
import com.alnetro.city.util.GridBean;
import com.alnetro.city.util.Service_Info1;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for all six tab buttons, which share onClick, and as the item
 * listener for the ListView.
 */
public class CityHallActivity extends Activity implements OnItemClickListener, OnClickListener {
	/**
	 * Shared theme helper used to restore button backgrounds and style dialogs; the council member
	 * dialog replaces it with a new instance each time it opens.
	 */
	Theme_seter_Utility Theme_seter;
	private LayoutInflater inflater;
	TextView Name_main, Title_main;
	ImageView email_main, pic_main, Phone_main;
	RelativeLayout relative_main, titlebar_layout_id;
	LinearLayout gridLayout, hidelout, citycouncil_lout;
	Button City_Council, Department, Service, hide1, hide2, hide3;
	ProgressBar progressfirstimage, mTitleProgressBar;
	/**
	 * Title of the first staff record when the single top-row layout is on; set in
	 * getcity_councilview and shown in the top block.
	 */
	String GF_View_Title;
	/**
	 * Parallel lists filled by Tabname: index i holds the title and the type of the i-th
	 * "cityhall" entry. Button text is looked up with indexOf, so when two titles are equal every
	 * lookup lands on the first of them.
	 */
	ArrayList<String> TabName_List, TabType_List;
	/**
	 * One array per entry of TabName_List, at the same index, filled by asyncCouncil; it stays
	 * null until the second response arrives.
	 */
	ArrayList<JSONArray> Tab_JSONArray;
	/* variable for service webservice */
	private Activity context;
	/**
	 * Cleared and refilled with the records of whichever service or department list was loaded
	 * last.
	 */
	private List<Object> infoList;
	private ListView lv;
	private AQuery aq;
	Handler handler;
	/**
	 * type is compared with staff_counsil (0) and depart_admin (1) to decide how onItemClick casts
	 * a list item; it starts in staff mode.
	 */
	private int type = 0, staff_counsil = 0, depart_admin = 1;
	private String prefName = "5";
	/**
	 * Grid for staff listings; getcity_councilview sets its height from the record count.
	 */
	public static GridView gd;
	public GridAdapter adapt;
	public GridBean bean;
	ArrayList<Object> item;
	/**
	 * Fields of the first staff record, filled only when showSingleColTopRowCityHall is set; the
	 * top block's email, phone and picture listeners read them, and they stay empty strings until
	 * such a tab loads.
	 */
	String GF_View_Id = "", GF_View_CityID = "", GF_View_Name = "", GF_View_Email = "", GF_About = "", GF_View_Pic = "", GF_View_Phone = "";
	CALL_DIALOG calldialog;
	JSONArray cityhall, city_council_array, departments_array, services_array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.cityhall_activity);
		Theme_seter = new Theme_seter_Utility();
		// The same asset font is loaded again for every list row and dialog further down.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.city_hall);
		Theme_seter.setFont(root, mFont);
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);
		calldialog = new CALL_DIALOG();
		inflater = LayoutInflater.from(this);
		hidelout = (LinearLayout) findViewById(R.id.hide_lout);
		citycouncil_lout = (LinearLayout) findViewById(R.id.citycouncil_lout);
		hide1 = (Button) findViewById(R.id.hidebtn1);
		hide2 = (Button) findViewById(R.id.hidebtn2);
		hide3 = (Button) findViewById(R.id.hidebtn3);
		gridLayout = (LinearLayout) findViewById(R.id.gridLayout);
		relative_main = (RelativeLayout) findViewById(R.id.image_relative_main);
		City_Council = (Button) findViewById(R.id.citycouncilBtn);
		Department = (Button) findViewById(R.id.departmentsBtn);
		Service = (Button) findViewById(R.id.serviceBtn);
		// for council
		Name_main = (TextView) findViewById(R.id.name_tv_main);
		Title_main = (TextView) findViewById(R.id.title_tv_main);
		Phone_main = (ImageView) findViewById(R.id.phone_main);
		email_main = (ImageView) findViewById(R.id.email_msg_main);
		pic_main = (ImageView) findViewById(R.id.council_image_main);
		handler = new Handler();
		infoList = new ArrayList<Object>();   // for service web service
		String strTitle = "";
		// The title comes from the "TITLE" extra and falls back to " CITY HALL " when there are no
		// extras, the key is absent or the value is empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strTitle = extras.getString("TITLE");
		}
		if (strTitle == null || strTitle.contentEquals(""))
			strTitle = " CITY HALL ";
		final TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);

		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		progressfirstimage = (ProgressBar) findViewById(R.id.progressfirstimage);
		titlebar_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Tints the back icon as press feedback and then closes the screen.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});
		// ------------------------------------------------------------------------------------//
		findViewById(R.id.citycouncilBtn).setOnClickListener(this);
		findViewById(R.id.departmentsBtn).setOnClickListener(this);
		findViewById(R.id.serviceBtn).setOnClickListener(this);
		findViewById(R.id.hidebtn1).setOnClickListener(this);
		findViewById(R.id.hidebtn2).setOnClickListener(this);
		findViewById(R.id.hidebtn3).setOnClickListener(this); 
		// ------------------------------------------------------------------------------------//
		gd = (GridView) findViewById(R.id.grid);   // for council
		lv = (ListView) findViewById(R.id.lview1);  // for service
		// List taps go to onItemClick; after this setup load_tabname sends the first request.
		lv.setOnItemClickListener(this); 
		// ------------------------------------------------------------------------------------//
		
		load_tabname();
		// ------------------------------------------------------------------------------------//
		
		// for council : listeners
		email_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Press feedback: a grey tint at alpha 150, cleared by a runnable posted on
				// handler 1000 ms later.
				email_main.setColorFilter(Color.argb(150, 155, 155, 155));
				Runnable r = new Runnable() {
					public void run() {
						email_main.setColorFilter(Color.argb(0, 155, 155, 155));
					}
				};
				handler.postDelayed(r, 1000);

				// Sends to GF_View_Email, which is an empty string until a staff tab has filled
				// the top row.
				ApplicationConstants.sendEmail(CityHallActivity.this,
						GF_View_Email, "City APP", "Message");
			}
		});
		Phone_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Phone_main.setColorFilter(Color.argb(150, 155, 155, 155));
				Runnable r = new Runnable() {
					public void run() {
						Phone_main.setColorFilter(Color.argb(0, 155, 155, 155));
					}
				};
				handler.postDelayed(r, 1000);

				// A new local CALL_DIALOG is used here instead of the calldialog field.
				CALL_DIALOG calldialog = new CALL_DIALOG();
				calldialog.show_calldialog(CityHallActivity.this, GF_View_Phone);
			}
		});
		pic_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the council member dialog for the top-row record; the picture path is
				// stored raw, so the IMG_URL_SUFFIX prefix is added here.
				SHOWDIALOG(aq, ApplicationConstants.IMG_URL_SUFFIX + GF_View_Pic, GF_View_Id,
						GF_About, GF_View_Name, 
						GF_View_Title, GF_View_Email, GF_View_Phone);

			}
		});
		// ------------------------------------------------------------------------------------//
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isTaskRoot()) {
		}
	}

	// Council
	private void getcity_councilview(JSONArray city_council_array) {
		// Rebuilt on every call, so opening a staff tab again replaces the grid data instead of
		// appending to it.
		item = new ArrayList<Object>();
		try {

			// Each object must have id, city_id, name, title, email, about, pic and phone; a
			// missing key throws, jumps to the outer catch and leaves the grid and top block as
			// they were.
			for (int i = 0; i < city_council_array.length(); i++) {
				final JSONObject obj = city_council_array.getJSONObject(i);
				System.err.println("asyncCouncil: "
						+ obj.getString("id")

						+ "----  " + obj.getString("title"));
				// With the flag on, record 0 fills the GF_ fields and the top block and the others
				// go to the grid; with it off, every record goes to the grid.
				if (ApplicationConstants.showSingleColTopRowCityHall) {
					if (i != 0) {
						// Grid beans get the picture with IMG_URL_SUFFIX already added, unlike
						// GF_View_Pic.
						AddObject(obj.getString("id"),
								obj.getString("city_id"),
								obj.getString("name"), obj.getString("title"),
								obj.getString("email"), obj.getString("about"),
								ApplicationConstants.IMG_URL_SUFFIX + obj.getString("pic"),
								obj.getString("phone"));
					} else {
						GF_View_Id = obj.getString("id");
						GF_View_CityID = obj.getString("city_id");
						GF_View_Name = obj.getString("name");
						GF_View_Title = obj.getString("title");
						GF_View_Email = obj.getString("email");
						GF_About = obj.getString("about");
						GF_View_Pic = obj.getString("pic");
						GF_View_Phone = obj.getString("phone");
					}
				} else {
					AddObject(obj.getString("id"), obj.getString("city_id"),
							obj.getString("name"), obj.getString("title"),
							obj.getString("email"), obj.getString("about"),
							ApplicationConstants.IMG_URL_SUFFIX + obj.getString("pic"),
							obj.getString("phone"));
				}
			}

			// The list is hidden because this tab uses the grid.
			lv.setVisibility(View.GONE);
			adapt = new GridAdapter(item, this, aq);

			/* Set height of the grid, two cells per row */
			int size = city_council_array.length() - (ApplicationConstants.showSingleColTopRowCityHall ? 1 : 0);
			ViewGroup.LayoutParams layoutParams = gd.getLayoutParams();
			// An odd cell count is rounded up so the last half-filled row still gets height.
			if (size % 2 == 0) {
			} else {
				size = size + 1;
			}
			int ss = (size / 2);
			// Each grid row is given a fixed 245 dp.
			ss = ss * 245;
			layoutParams.height = convertDpToPixels(ss, this);
			gd.setLayoutParams(layoutParams);
			// The adapter is set after the height so the grid lays out at its full size and does
			// not scroll on its own.
			gd.setAdapter(adapt);
			// for singlecell 
			if (ApplicationConstants.showSingleColTopRowCityHall) {
				// Name_main shows the record's title and Title_main its name, the same crossing
				// that AddObject makes for grid beans.
				Name_main.setText(GF_View_Title);
				Title_main.setText(GF_View_Name);

				relative_main.setVisibility(View.VISIBLE);
				Name_main.setVisibility(View.VISIBLE);
				Title_main.setVisibility(View.VISIBLE);
				
				// AQuery loads the top picture into pic_main with memory and file caching, shows
				// progressfirstimage while it loads, and fades it in.
				aq.id(pic_main).progress(progressfirstimage).image(ApplicationConstants.IMG_URL_SUFFIX + GF_View_Pic,
						true, true, 0, 0, null, AQuery.FADE_IN);
			}
		} catch (Exception e) {
			// Any parse or view error ends up here and is only printed.
			e.printStackTrace();
		}

	}
	
	// Service
	public void asyncServices(JSONArray json) {
		// Builds the service list; a null array does nothing and leaves the current list alone.
		System.err.println("Json: " + json);
		if (json != null) {
			// Each record needs id, city_id, title, email, description and contact; one missing
			// key aborts the loop before the adapter is replaced.
			final List<Service_Info1> facilities = new ArrayList<Service_Info1>();
			try {
				for (int i = 0; i < json.length(); i++) {
					final JSONObject obj = json.getJSONObject(i);
					Log.d("email is>>>>>>>>>", "" + obj.getString("email"));
					System.err.println("asyncServices: " + obj.getString("id")
								+ "----  " + obj.getString("title"));
						facilities.add(new Service_Info1(obj.getString("id"),
								obj.getString("city_id"), obj.getString("title"),
								obj.getString("email"),
								obj.getString("description"), obj
										.getString("contact")));
					
				}
				// infoList is updated only after every record has parsed.
				infoList.clear();
				infoList.addAll(facilities);

				// Resource id 0 is never inflated because getView is overridden and inflates its
				// own row layout.
				lv.setAdapter(new ArrayAdapter<Service_Info1>(context, 0,
						facilities) {
					@Override
					public View getView(int position, View view, ViewGroup parent) {
						// A new row is inflated on every call, so the listeners set below always
						// belong to the record at this position.
						view = inflater.inflate(R.layout.news_row1, null);
						
						Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view.findViewById(R.id.department_view);
						Theme_seter.setFont(root, mFont);
						Theme_seter.setupButtonBackgrounds(root, context);

						// The record is final so the click listeners capture this row's email,
						// title and contact.
						final Service_Info1 info = getItem(position);      
						((TextView) view.findViewById(R.id.newsTitleTV)).setText(info.title);
						((TextView) view.findViewById(R.id.newsDescriptionTV)).setText(info.email);

						// Email listener
						final ImageView msgview = (ImageView) view
								.findViewById(R.id.msgview);
						// Email tap: press tint, then an Email_Dialog with the record's address
						// and title.
						msgview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								msgview.setColorFilter(Color.argb(150, 155, 155,
										155));
								Runnable r = new Runnable() {
									public void run() {
										msgview.setColorFilter(Color.argb(0, 155,
												155, 155));
									}
								};
								handler.postDelayed(r, 1000);
								final Email_Dialog customizeDialog = new Email_Dialog(
										CityHallActivity.this, info.email, info.title);
								customizeDialog.show();
							}
						});

						// Phone listener
						final ImageView phoneview = (ImageView) view
								.findViewById(R.id.phoneview);
						// Phone tap: press tint, then the shared calldialog with the record's
						// contact.
						phoneview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								phoneview.setColorFilter(Color.argb(150, 155,
										155, 155));
								Runnable r = new Runnable() {
									public void run() {
										phoneview.setColorFilter(Color.argb(0,
												155, 155, 155));
									}
								};
								handler.postDelayed(r, 1000);
								calldialog.show_calldialog(context, info.contact);
							}
						});

						return view;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/* converting dp to pixel */
	public static int convertDpToPixels(float dp, Context context) {
		// applyDimension multiplies dp by the display density, and the cast truncates. Example:
		// 735 dp at density 2.0 gives 1470 px.
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
		return (int) px;
	}
	
	// Department 
	public void asyncDeparments(JSONArray json) {
		// Builds the department list in the same way as the service list; a null array does
		// nothing.
		System.err.println("Json: " + json);
		if (json != null) {
			final List<DepartmentsInfo> departmentinfo = new ArrayList<DepartmentsInfo>();
			try {
				for (int i = 0; i < json.length(); i++) {
					final JSONObject obj = json.getJSONObject(i);
									
					// fall back to "description" when "about" is missing
					String about;
					// "about" is tried first and "description" second. If both keys are missing,
					// the exception from the inner catch reaches the outer one and the whole load
					// stops.
					try{
					 about = obj.getString("about");	
					}
					catch (Exception e) {
						about = obj.getString("description");
					}
					// Constructor order is id, city_id, title, about, contact, email; the email
					// key is read last.
					departmentinfo.add(new DepartmentsInfo(obj.getString("id"),
								obj.getString("city_id"), obj.getString("title"),
								about, obj
										.getString("contact"),obj.getString("email")));
						
					}
					// The list is replaced only after every record has parsed.
					infoList.clear();
					infoList.addAll(departmentinfo);

				// As with services, getView inflates news_row1 itself, so the 0 resource is never
				// used.
				lv.setAdapter(new ArrayAdapter<DepartmentsInfo>(context, 0,
						departmentinfo) {
					@Override
					public View getView(int position, View view, ViewGroup parent) {
						view = inflater.inflate(R.layout.news_row1, null);

						Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view.findViewById(R.id.department_view);
						Theme_seter.setFont(root, mFont);
						Theme_seter.setupButtonBackgrounds(root, context);

						// Captured as final so the listeners below act on this row's department.
						final DepartmentsInfo info = getItem(position);
						((TextView) view.findViewById(R.id.newsTitleTV)).setText(info.title);
						((TextView) view.findViewById(R.id.newsDescriptionTV)).setText(info.email);

						// Email listener
						final ImageView msgview = (ImageView) view
								.findViewById(R.id.msgview);
						// Email tap opens an Email_Dialog for this department's address and title.
						msgview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								msgview.setColorFilter(Color.argb(150, 155, 155,
										155));
								Runnable r = new Runnable() {
									public void run() {
										msgview.setColorFilter(Color.argb(0, 155,
												155, 155));
									}
								};
								handler.postDelayed(r, 1000);
								final Email_Dialog customizeDialog = new Email_Dialog(
										CityHallActivity.this,info.email,
										 info.title);
								customizeDialog.show();
							}
						});

						// Phone listener
						final ImageView phoneview = (ImageView) view
								.findViewById(R.id.phoneview);
						// Phone tap passes the department's contact to the shared calldialog.
						phoneview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								phoneview.setColorFilter(Color.argb(150, 155,
										155, 155));
								Runnable r = new Runnable() {
									public void run() {
										phoneview.setColorFilter(Color.argb(0,
												155, 155, 155));
									}
								};
								handler.postDelayed(r, 1000);
								calldialog
										.show_calldialog(context,info.contact);
							}
						});

						return view;

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends to item, so getcity_councilview must have created the list first. The incoming name
	 * is stored as the bean's title and the incoming title as its name.
	 */
	private void AddObject(String Id, String CituID, String nam,
			String Titl, String Email, String Abt, String Pics, String cntct) {
		GridBean bean = new GridBean();
		bean.setId(Id);
		bean.setCityId(CituID);
		bean.setTitle(nam);
		bean.setName(Titl);
		bean.setEmail(Email);
		bean.setAbout(Abt);
		bean.setPic(Pics);
		bean.setPhone(cntct);
		item.add(bean);
	}

	/**
	 * The cast below depends on type matching what the list adapter holds; every tab switch sets
	 * type before it loads data.
	 */
	public void onItemClick(AdapterView<?> adapter, View v, int position,long arg3) {
		if (type == staff_counsil) {
			CouncilInfo itemAtPosition = (CouncilInfo) adapter.getItemAtPosition(position);
		} else if (type == depart_admin) {
			// In department mode the tapped DepartmentsInfo opens its detail dialog.
			final DepartmentsInfo itemAtPosition = (DepartmentsInfo)adapter.getItemAtPosition(position);
			SHOWDIALOG(itemAtPosition.id, itemAtPosition.cityId, itemAtPosition.title, itemAtPosition.about,itemAtPosition.contact,itemAtPosition.email);
		}

	}

	/*department detail*/
	private void SHOWDIALOG(String id, String cityId, final String title, String about,
			String contact, final String email) {
		// Department detail dialog showing the title, email and about text, with a close icon and
		// a message button. It uses the Theme_seter field, which is the last instance assigned.
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_detail);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent); // for
		// transparent
		// background
		// round corner
		// view
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) dialog
				.findViewById(R.id.detail_dialog);
		// Fonts and button backgrounds are applied to the dialog's root before the text is filled
		// in.
		Theme_seter.setFont(root, mFont);
		Theme_seter.setupButtonBackgrounds(root, context);

		TextView heading_textView = (TextView) dialog
				.findViewById(R.id.heading_textView);
		TextView emailTextView = (TextView) dialog
				.findViewById(R.id.emailTextView);
		ImageView close = (ImageView) dialog
				.findViewById(R.id.close_dialog);
		final TextView mid_textView = (TextView) dialog
				.findViewById(R.id.mid_textView);
		
		heading_textView.setText(title);
		emailTextView.setText(email);
		mid_textView.setText(about);

		final Button dialogButton = (Button) dialog
				.findViewById(R.id.btn_msg);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The message button opens an Email_Dialog for the department and leaves the detail dialog
		// open behind it.
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Email_Dialog customizeDialog = new Email_Dialog(
						CityHallActivity.this, email, title);
				customizeDialog.show();
			}
		});
		dialog.show();
	}
	
	/**
	 * All six branches run the same lookup: the tapped button's text is found in TabName_List, and
	 * that index gives its type and its array in Tab_JSONArray. Before the first response
	 * TabName_List is null; before the second, Tab_JSONArray is null. Both cases throw, are caught
	 * and only printed.
	 */
	@Override
	public void onClick(View v) {
		// ---------------------------------------------------------------------------------//
		if (v.getId() == R.id.citycouncilBtn) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();
				Log.d("Lable>>>", ">>>" + buttonText);

				// Text that is not a tab title does nothing apart from the press highlight.
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					// Types are compared ignoring case; any other type leaves both the view and
					// type unchanged.
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						// The same index is used in Tab_JSONArray because asyncCouncil adds
						// exactly one array per title, in order.
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The press highlight sits outside the try, so it shows even when the lookup fails;
			// after 1000 ms the theme background is restored.
			City_Council.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					City_Council.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

		// Same lookup for the second button.
		if (v.getId() == R.id.departmentsBtn) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();

					if (TabName_List.contains(buttonText)) {
						String check = TabType_List.get(TabName_List.indexOf(buttonText));
						if (check.equalsIgnoreCase("Staff Listing")) {
							type = staff_counsil;
							lv.setVisibility(View.GONE);
							gridLayout.setVisibility(View.VISIBLE);
							getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
						} else if (check.equalsIgnoreCase("Departments & Administration")) {
							type = depart_admin;
							lv.setVisibility(View.VISIBLE);
							gridLayout.setVisibility(View.GONE);
							asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
						} 
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			// Press highlight for the second button, restored after 1000 ms.
			Department.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					Department.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

		// Same lookup for the third button.
		if (v.getId() == R.id.serviceBtn) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();
				Log.d("Lable>>>", ">>>" + buttonText);
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List
							.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List
								.indexOf(buttonText)));

					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			// Press highlight for the third button, restored after 1000 ms.
			Service.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					Service.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

		// Same lookup for the fourth button, which only becomes visible when a fourth title
		// exists.
		if (v.getId() == R.id.hidebtn1) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();
				Log.d("Lable>>>", ">>>" + buttonText);
				
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			hide1.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					hide1.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

		// Same lookup for the fifth button.
		if (v.getId() == R.id.hidebtn2) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();
				Log.d("Lable>>>", ">>>" + buttonText);
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			hide2.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					hide2.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

		// Same lookup for the sixth button.
		if (v.getId() == R.id.hidebtn3) {
			try {
				final Button b = (Button) v;
				final String buttonText = b.getText().toString();

				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Press highlight for the sixth button, restored after 1000 ms.
			hide3.setBackgroundColor(Color.argb(255, 11, 24, 39));
			Runnable r = new Runnable() {
				public void run() {
					hide3.setBackgroundDrawable(Theme_seter
							.getNewColorButton());
				}
			};
			handler.postDelayed(r, 1000);
		}

	}
	
	// -----------------------------------
	private void load_tabname() {

			// The first request fetches the tab titles and types for CITY_ID.
			String url = ApplicationConstants.WEB_URL_SUFFIX+ "webservices/city_home_new.php?id="+ ApplicationConstants.CITY_ID;
			Log.d("city_home.php url>>>>>>>>>>>>>>>>>>>", "--------------------->"+ url);
			// AQuery runs the request, shows mTitleProgressBar meanwhile, and calls the public
			// method named "Tabname" on this object. That method's name and its (String,
			// JSONObject, AjaxStatus) signature must stay in step with this string. 10000 is
			// AQuery's cache expiry in milliseconds.
			aq.progress(mTitleProgressBar).ajax(url, JSONObject.class, 10000,
					this, "Tabname");

	}
// ------------------
	public void Tabname(String url, JSONObject json, AjaxStatus status) {
		// On a failed request json is null, so getJSONArray throws and is caught; both lists stay
		// empty, no button is labelled and the second request is still sent when online.
		System.err.println("Json: " + json);
		// New lists on every response, so a second response cannot append duplicate titles.
		TabName_List = new ArrayList<String>();
		TabType_List = new ArrayList<String>();

		try {

			cityhall = json.getJSONArray("cityhall");
			Log.d("for cityhall------------>", ""+ cityhall);
			// Each entry needs "title" and "type"; a missing key stops the loop but keeps the
			// entries already added.
			for (int i = 0; i < cityhall.length(); i++) {
				JSONObject jo = cityhall.getJSONObject(i);
				TabName_List.add(jo.getString("title"));
				TabType_List.add(jo.getString("type"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		try {
			// The first six titles label the six buttons in order and make them visible. Titles
			// past the sixth get no button, and buttons without a title keep their layout state.
			for (int i = 0; i < TabName_List.size(); i++) {
				if(i==0){
					City_Council.setText(TabName_List.get(0));
					City_Council.setVisibility(View.VISIBLE);
					}
				if(i==1){
					Department.setText(TabName_List.get(1));
					Department.setVisibility(View.VISIBLE);
				}
				if(i==2){
					Service.setText(TabName_List.get(2));
					Service.setVisibility(View.VISIBLE);
					
				}
				if(i==3){
					hide1.setText(TabName_List.get(3));
					hide1.setVisibility(View.VISIBLE);
				}
				if(i==4){
					hide2.setText(TabName_List.get(4));
					hide2.setVisibility(View.VISIBLE);
				}
				if(i==5){
					hide3.setText(TabName_List.get(5));
					hide3.setVisibility(View.VISIBLE);
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// load the data of every tab
		if (ApplicationConstants.isOnline(context)) {
			final String url1 = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/city_hall_new.php?id="
					+ ApplicationConstants.CITY_ID;
			// The response is delivered to the public method named "asyncCouncil", which must keep
			// that name and signature.
			aq.progress(mTitleProgressBar).ajax(url1, JSONObject.class, 10000,
					this, "asyncCouncil");
		}
		else  {
			ApplicationConstants.showNetworkAlert(context);
		}
	}

	
	/**
	 * Invoked by name from the second request in Tabname, so it always runs after TabName_List and
	 * TabType_List are filled. The response is read per tab title, so each key must equal a title
	 * from the first response exactly. A title with no matching array is logged and gets an empty
	 * entry, so lookups by TabName_List index stay in step.
	 */
	public void asyncCouncil(String url, JSONObject json, AjaxStatus status) {
		System.err.println("Json: " + json);
		Tab_JSONArray = new ArrayList<JSONArray>();
		Log.d("Whole array -----------json>", "" +json);
		try {
			// Runs in TabName_List order so that Tab_JSONArray indexes match the titles.
			for (int i = 0; i < TabName_List.size(); i++) {
				JSONArray ja;
				try {
					ja = json.getJSONArray(TabName_List.get(i));
					Tab_JSONArray.add(ja);
					Log.d("Tab_JSONArray------------>" + TabName_List.get(i),
							">>>>" + ja);
				} catch (Exception e) {
					e.printStackTrace();
					Tab_JSONArray.add(new JSONArray());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// show the first tab that has a label
		if (!City_Council.getText().toString().equals("")) {

			// Only the first non-empty label is tried. If the layout gives the first button text
			// that is not a tab title, contains fails and nothing is shown, because the later
			// branches are skipped.
			final String buttonText = City_Council.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);

			 try { if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						// A staff first tab fills the grid and hides the list.
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						// A department first tab fills the list and hides the grid.
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				} }  catch (Exception e) {
					e.printStackTrace();
			 }
			
		}

		else if (!Department.getText().toString().equals("")) {
			// Reached only when the first button's text is empty.
			final String buttonText = Department.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);
			try {
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!Service.getText().toString().equals("")) {
			// Reached only when the first two buttons have no text.
			final String buttonText = Service.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);
			try {
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));

					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!hide1.getText().toString().equals("")) {
			// Reached only when the first three buttons have no text.
			final String buttonText = hide1.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);
			try {
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!hide2.getText().toString().equals("")) {
			// Reached only when the first four buttons have no text.
			final String buttonText = hide2.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);
			try {
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (!hide3.getText().toString().equals("")) {
			// Last fallback, reached when only the sixth button has text.
			final String buttonText = hide3.getText().toString();
			Log.d("Lable>>>", ">>>" + buttonText);
			try {
				if (TabName_List.contains(buttonText)) {
					String check = TabType_List.get(TabName_List.indexOf(buttonText));
					if (check.equalsIgnoreCase("Staff Listing")) {
						type = staff_counsil;
						lv.setVisibility(View.GONE);
						gridLayout.setVisibility(View.VISIBLE);
						getcity_councilview(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} else if (check.equalsIgnoreCase("Departments & Administration")) {
						type = depart_admin;
						lv.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						asyncDeparments(Tab_JSONArray.get(TabName_List.indexOf(buttonText)));
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	// Council member dialog
	private void SHOWDIALOG(AQuery aq, String pics, String iD, String about,
			String title, String name, String email, String phone) {
		// Council member dialog. The only shown caller is the top picture, which passes the GF_
		// fields; the title and name parameters arrive holding GF_View_Name and GF_View_Title.
		final Dialog dialog = new Dialog(CityHallActivity.this);
		// Both window features are requested before setContentView, as Android requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent); // transparent background for the rounded corners
			 
		// The layout is inflated by hand so that convertView is the dialog's content.
		View convertView = inflater.inflate(R.layout.city_council_dialog, null);
		dialog.setContentView(convertView);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) dialog
				.findViewById(R.id.detail_dialog);
		// Replaces the shared Theme_seter field, so later button restores and dialogs use this new
		// instance.
		Theme_seter = new Theme_seter_Utility();
		Theme_seter.setFont(root, mFont);
		Theme_seter.setupButtonBackgrounds(root, context);

		ImageView image = (ImageView) dialog.findViewById(R.id.council_image);
		ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progress);
		TextView name_tv = (TextView) dialog.findViewById(R.id.name_tv);
		TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
		final ImageView email_msg = (ImageView) dialog
				.findViewById(R.id.email_msg);
		ImageView close = (ImageView) dialog
				.findViewById(R.id.close_dialog);
		final TextView content = (TextView) dialog.findViewById(R.id.content);
		final ImageView phoneno = (ImageView) dialog.findViewById(R.id.phone);

		// name_tv shows the title parameter and title_tv the name parameter.
		content.setText(about);
		title_tv.setText(name);
		name_tv.setText(title);
		email_msg.setTag(email);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// AQuery loads the picture with memory and file caching and a target width of 100, showing
		// pbar while it loads.
		aq.id(image).progress(pbar).image(pics, true, true, 100, 0, null,
				-1);
		
		email_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				email_msg.setColorFilter(Color.argb(150, 155, 155, 155));

				Runnable r = new Runnable() {
					public void run() {
						email_msg.setColorFilter(Color.argb(0, 155, 155, 155));
					}
				};
				handler.postDelayed(r, 1000);

				// Reads GF_View_Email rather than the email parameter; the two hold the same value
				// for the only shown caller.
				ApplicationConstants.sendEmail(CityHallActivity.this,
						GF_View_Email, "City APP", "Message");
			}
		});
		phoneno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneno.setColorFilter(Color.argb(150, 155, 155, 155));
				Runnable r = new Runnable() {
					public void run() {
						phoneno.setColorFilter(Color.argb(0, 155, 155, 155));
					}
				};
				handler.postDelayed(r, 1000);
				// Like the email icon, this reads the GF_View_Phone field rather than the phone
				// parameter.
				CALL_DIALOG calldialog = new CALL_DIALOG();
				calldialog.show_calldialog(CityHallActivity.this,
						GF_View_Phone);
			}
		});
		// Shown only after every view has been filled and every listener attached.
		dialog.show();
	}

}
