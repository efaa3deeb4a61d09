/*
 * Loads the page of the "WEBLINKURL" extra into a WebView with JavaScript enabled.
 */
package com.alnetro.city;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnetro.city.util.Theme_seter_Utility;

/** Shows the page of the "WEBLINKURL" extra under the "TITLE" title bar. */
public class WebLink extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_link);

		new Theme_seter_Utility().setupTitleBar(this, R.id.weblink_root, getIntent().getStringExtra("TITLE"));

		WebView webView = (WebView) findViewById(R.id.weblink_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("WEBLINKURL"));
	}
}
