/*
 * Lists the service providers within one category and logs the one tapped. onCreate reads
 * category_id and category_name from the intent, upper-cases the name for the title bar, themes
 * the shared service_provider layout and calls loadshop_dine_category. That method has AQuery
 * fetch the providers for category_id and call async_subcategory by name. The callback builds one
 * bean per entry of the category array, holding name, id, address, phone and website, appends it
 * to itemList and hands the list to a new adapter via showlist. The list's tap handler reads the
 * bean back from the adapter.
 */
package com.alnetro.city;

import android.app.Activity;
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
import com.alnetro.city.util.ServiceProvider_subcat_adapter;
import com.alnetro.city.util.ServiceProvider_subcat_bean;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvider_subcat extends Activity implements AdapterView.OnItemClickListener {

	private JSONArray Sub_Category;
	private Activity context;
	private AQuery aq;
	ProgressBar mTitleProgressBar;
	String category_id,category_name,cate_uppercase;
	Theme_seter_Utility Theme_seter;
	JSONParser1 jparser;
	RelativeLayout titlebar_layout_id;
	private ArrayList<Object> itemList;
	private ServiceProvider_subcat_bean bean;
	private ListView lv;
	ServiceProvider_subcat_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.service_provider);

		lv = (ListView) findViewById(R.id.servicelistView1);

		jparser = new JSONParser1();

		category_id = getIntent().getStringExtra("category_id");
		category_name = getIntent().getStringExtra("category_name");
		
		//------------ Force the String to be uppercase --------------
				StringBuilder strBuilder = new StringBuilder(category_name);
				// Upper-cases letter by letter, e.g. "home repair" gives "HOME REPAIR"; capitals,
				// digits and spaces are left as they are.
				for(int i = 0 ; i < strBuilder.length(); i++) {
				    if(Character.isLowerCase(strBuilder.charAt(i))) {
				        char ch = strBuilder.charAt(i);
				        strBuilder.setCharAt(i, Character.toUpperCase(ch));
				    }
				    // Assigned only inside the loop, so an empty name leaves cate_uppercase null
				    // and the title bar gets null text.
				    cate_uppercase = strBuilder.toString();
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

		// The request only starts here; its answer arrives through async_subcategory after the
		// title and listeners are set.
		loadshop_dine_category();

		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(cate_uppercase);

		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Semi-transparent grey tint (alpha 150) as press feedback before the screen
				// closes.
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
			// Uses the id from the intent, so only that one category's providers are requested.
			url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/service_providers.php?id=" +category_id;
			// AQuery calls async_subcategory by name when the request ends, so that method must
			// stay public with the (String, JSONObject, AjaxStatus) signature; 10000 is the cache
			// expiry in milliseconds.
			aq.progress(mTitleProgressBar).ajax(url,
					JSONObject.class, 10000, this,
					"async_subcategory");

		} else {
			// Offline, no request is made and the list stays empty.
			ApplicationConstants.showNetworkAlert(context);
		}

	}

	private void showlist() {

		Log.d("showlist--------->", ",........." + itemList.size());
		// Each call builds a new adapter over the same itemList.
		adapter = new ServiceProvider_subcat_adapter(this, itemList);
		lv.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The cast expects ServiceProvider_subcat_bean objects, the type AddObjectToList puts into
		// itemList.
		ServiceProvider_subcat_bean sdbean = (ServiceProvider_subcat_bean)adapter.getItem(position);
		Log.d("item ----------->" , sdbean.getName() +"----"+sdbean.getCategory_id());

	}

	public void async_subcategory(String url, JSONObject json, AjaxStatus status)
			throws JSONException {
		// A failed request delivers null json and leaves the list as it is.
		if (json == null) {
			return;
		}
		// Every entry needs the id, service_provider, address, phone and url keys; a missing one
		// throws JSONException before showlist runs.
		Sub_Category = json.getJSONArray("category");

		for (int i = 0; i < Sub_Category.length(); i++) {

			JSONObject jo = Sub_Category.getJSONObject(i);
			String id = jo.get("id").toString();
			String name = jo.get("service_provider").toString();
			String address = jo.get("address").toString();
			String phone = jo.get("phone").toString();
			// The JSON url field becomes the bean's website.
			String website = jo.get("url").toString();

			AddObjectToList(name, id,address,phone,website);
			Log.d(">>>>>>>>>>>>>>", id + "----" + name);
		}
		showlist();
	}

	/**
	 * All five parameters are Strings, so a caller that swaps two of them still compiles; the
	 * order is name, id, address, phone, website.
	 */
	private void AddObjectToList(String name, String category_id, String address, String phone, String website) {

		bean = new ServiceProvider_subcat_bean();
		bean.setName(name);
		bean.setCategory_id(category_id);
		bean.setAddress(address);
		bean.setPhone(phone);
		bean.setWebsite(website);
		// itemList is never cleared, so rows from repeated responses would accumulate.
		itemList.add(bean);
	}
}
