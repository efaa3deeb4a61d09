/*
 * Shows one point taken from the intent extras on a Google map. The title extra labels both the
 * title bar and the marker.
 */
package com.alnetro.city;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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
		// No title feature is requested here, unlike the other screens; the layout and
		// setupTitleBar supply the bar.
		setContentView(R.layout.single_map);

		String title = getIntent().getStringExtra("title");
		new Theme_seter_Utility().setupTitleBar(this, R.id.single_map_root, title);

		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// A missing "lat" or "lon" extra defaults to 0, which places the marker at 0, 0.
		LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lon", 0));
		map.addMarker(new MarkerOptions().position(point).title(title)
				.snippet(getIntent().getStringExtra("location"))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
		// The camera jumps to the marker without animation, at zoom level 15.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
	}
}
