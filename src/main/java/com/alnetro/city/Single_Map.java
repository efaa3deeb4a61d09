package com.alnetro.city;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnetro.city.util.Theme_seter_Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map with one marker at the "lat" and "lon" extras, titled by "title" with "location" as its
 * snippet, and the camera on it.
 */
public class Single_Map extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_map);

		Theme_seter_Utility Theme_seter = new Theme_seter_Utility();
		ViewGroup root = (ViewGroup) findViewById(R.id.single_map_root);
		RelativeLayout titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, this);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.titlebar_textView)).setText(title);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				finish();
			}
		});

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
		map.addMarker(new MarkerOptions().position(point).title(title)
				.snippet(getIntent().getStringExtra("location"))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
	}
}
