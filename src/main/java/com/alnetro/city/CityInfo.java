package com.alnetro.city;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONObject;

/**
 * The city's "about us" page: its text from the city server, under the "TITLE" title bar.
 * Inspections and EcoDev show their own pages the same way.
 */
public class CityInfo extends Activity {

	/** The service page that holds this screen's text. */
	protected String pageService() {
		return "about_us.php";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_page);

		new Theme_seter_Utility().setupTitleBar(this, R.id.city_page_root, getIntent().getStringExtra("TITLE"));

		if (ApplicationConstants.isOnline(this)) {
			String url = ApplicationConstants.WEB_URL_SUFFIX + "webservices/" + pageService()
					+ "?id=" + ApplicationConstants.CITY_ID;
			new AQuery(this).progress((ProgressBar) findViewById(R.id.progress)).ajax(url,
					JSONObject.class, 10000, this, "asyncPage");
		} else {
			ApplicationConstants.showNetworkAlert(this);
		}
	}

	/** Shows the page's "content", which may hold simple HTML. */
	public void asyncPage(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			((TextView) findViewById(R.id.page_text)).setText(Html.fromHtml(json.optString("content")));
		}
	}
}
