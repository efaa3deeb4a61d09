/*
 * A full-screen pager over picture URLs passed in the intent. The current index lives in position,
 * and every change goes through show: onCreate calls it for the start index and the two buttons
 * call it for one step back or forward. show alone rewrites the counter, the button states and the
 * image.
 */
package com.alnetro.city;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alnetro.city.util.Theme_seter_Utility;

/**
 * Shows one picture of the "Image_bitmap" URL list full size, starting at "position", with
 * previous and next.
 */
public class GalleryUrlActivity extends Activity {

	private ArrayList<String> urls;
	private int position;
	private AQuery aq;
	private TextView titlebar_textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_url);
		aq = new AQuery(this);

		// The title bar starts empty; show writes the "n / total" counter into its text view
		// afterwards.
		new Theme_seter_Utility().setupTitleBar(this, R.id.gallery_root, "");
		titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);

		urls = getIntent().getStringArrayListExtra("Image_bitmap");
		// A missing "position" starts at the first picture.
		position = getIntent().getIntExtra("position", 0);
		findViewById(R.id.gallery_previous).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show(position - 1);
			}
		});
		findViewById(R.id.gallery_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show(position + 1);
			}
		});
		// If the start index lies outside the list, nothing is shown and the counter stays empty.
		show(position);
	}

	/** Shows the picture at the index; an index past either end changes nothing. */
	private void show(int index) {
		// A missing URL list is handled like an index out of range, so the buttons then do
		// nothing.
		if (urls == null || index < 0 || index >= urls.size()) {
			return;
		}
		position = index;
		// The counter is one-based, so index 0 of 5 pictures shows "1 / 5".
		titlebar_textView.setText((index + 1) + " / " + urls.size());
		findViewById(R.id.gallery_previous).setEnabled(index > 0);
		// At index 4 of 5 pictures, Next is disabled, and at index 0 Previous is disabled.
		findViewById(R.id.gallery_next).setEnabled(index < urls.size() - 1);
		// The two true flags let AQuery cache the picture in memory and on file, and the progress
		// view shows while it loads.
		aq.id(R.id.gallery_image).progress(R.id.gallery_progress).image(urls.get(index), true, true);
	}
}
