/*
 * Shows a list of service-provider categories for the configured city and opens a detail screen
 * for the one tapped. onCreate themes the layout, reads the title from the TITLE extra and calls
 * loadshop_dine_category. That method has AQuery fetch the city's category JSON while the
 * title-bar progress bar spins. AQuery answers by calling asynccategory, which turns each entry of
 * the school_service array into a bean in itemList; showlist then binds that list to the ListView
 * through a new adapter. A tap reads the bean back from the adapter and starts
 * Service_Provider_Sub with its id and name.
 */
package com.alnetro.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.ServiceProvider_bean;
import com.alnetro.city.util.Serviceprovider_adapter;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvider extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Same object as this, kept so the listeners and helper calls can pass the activity as a
	 * Context.
	 */
	private Activity context;
	private JSONArray Category;
	private ListView lv;
	/**
	 * Backing list for the adapter. asynccategory only appends to it, so a second response would
	 * add its rows after the first set rather than replace them.
	 */
	private ArrayList<Object> itemList;
	private ServiceProvider_bean bean;
	private AQuery aq;
	Serviceprovider_adapter adapter;
	ProgressBar mTitleProgressBar;
	String around_tab_title;
	RelativeLayout titlebar_layout_id;
	Theme_seter_Utility Theme_seter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.service_provider);

		lv = (ListView) findViewById(R.id.servicelistView1);

		around_tab_title = getIntent().getStringExtra("around_tab_title");

		String strTitle = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strTitle = extras.getString("TITLE");
		}
		// A missing Bundle, a missing TITLE key or an empty string all fall back to the padded
		// default title.
		if (strTitle == null || strTitle.contentEquals("")) {
			strTitle = " SERVICE PROVIDERS ";
		}

		itemList = new ArrayList<Object>();
		Theme_seter = new Theme_seter_Utility();
		//---------- Set custom font to whole layout ----------------
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/baskvl.ttf");

		// set to root view
		ViewGroup root = (ViewGroup)findViewById(R.id.service_provider);
		Theme_seter.setFont(root, mFont);
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		//-------------Set color to button----------
		Theme_seter.setupButtonBackgrounds(root, context);

		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);

		// The request only starts here; its answer arrives later through asynccategory, after
		// onCreate has set the title and listeners.
		loadshop_dine_category();

		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(strTitle);

		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dims the arrow with a semi-transparent grey (alpha 150) as press feedback just
				// before the screen closes.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

		lv.setOnItemClickListener(this);
	}

	private void loadshop_dine_category() {
		String url;
		Log.d("loadshop_dine_category--------->", "...........");
		if (ApplicationConstants.isOnline(context)) {
			url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/service.php?id=" + ApplicationConstants.CITY_ID;
			// The 10000 is AQuery's cache expiry in milliseconds, and the progress bar is shown
			// while the request runs.
			aq.progress(mTitleProgressBar).ajax(url,
					JSONObject.class, 10000, this,
					"asynccategory");

		} else {
			// Offline, no request is made and the list stays empty.
			ApplicationConstants.showNetworkAlert(context);
		}

	}

	private void showlist() {
		Log.d("showlist--------->", ",........." + itemList.size());
		// Each call builds a new adapter over the same itemList.
		adapter = new Serviceprovider_adapter(this, itemList);
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ServiceProvider_bean sdbean = (ServiceProvider_bean)adapter.getItem(position);
		Log.d("item ----------->" , sdbean.getTitle() +"---------"+sdbean.getCategory_id());

		String name = sdbean.getTitle();
		String id = sdbean.getCategory_id();
		// The keys category_id and category_name must match what Service_Provider_Sub reads from
		// its intent.
		context.startActivity(new Intent(context, Service_Provider_Sub.class)
		.putExtra("category_id", id)
		.putExtra("category_name", name));

	}

	/**
	 * Public, with exactly this (String, JSONObject, AjaxStatus) signature, because AQuery finds
	 * and calls it by the name given in loadshop_dine_category.
	 */
	public void asynccategory(String url, JSONObject json, AjaxStatus status)
			throws JSONException {
		// A failed request delivers null json and leaves the list as it is.
		if (json == null) {
			return;
		}
		// A missing or non-array school_service key throws JSONException, which leaves the method
		// before showlist runs.
		Category = json.getJSONArray("school_service");

		for (int i = 0; i < Category.length(); i++) {

			JSONObject jo = Category.getJSONObject(i);
			// get(...).toString() accepts numbers as well as strings, e.g. an id of 7 becomes "7";
			// a missing key throws.
			String id =jo.get("id").toString();
			String name = jo.get("name").toString();

			AddObjectToList(name, id);
			Log.d(">>>>>>>>>>>>>>", id + "----" + name);
		}
		showlist();
	}

	private void AddObjectToList(String name, String category_id) {

		// The bean field is overwritten on every call; only itemList keeps every entry.
		bean = new ServiceProvider_bean();
		bean.setTitle(name);
		bean.setCategory_id(category_id);
		itemList.add(bean);
	}
}
