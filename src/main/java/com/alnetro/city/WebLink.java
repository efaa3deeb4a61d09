package com.alnetro.city;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnetro.city.util.Theme_seter_Utility;

/** Shows the page of the "WEBLINKURL" extra under the "TITLE" title bar. */
public class WebLink extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_link);

		Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
		ViewGroup root = (ViewGroup) findViewById(R.id.weblink_root);
		RelativeLayout titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, this);
		((TextView) findViewById(R.id.titlebar_textView)).setText(getIntent().getStringExtra("TITLE"));
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.weblink_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("WEBLINKURL"));
	}
}
