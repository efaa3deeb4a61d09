/*
 * Stand-in for the maps library (Google Maps Android API v2), which no registry reached here
 * serves. It draws no map: its view lists the markers' titles, where the camera looks, and, when a
 * marker is tapped, calls the marker-click listener and shows the InfoWindowAdapter's view, or
 * without one a plain window of the marker's title and snippet.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final LinearLayout view;
	private final TextView camera;
	private final LinearLayout markerRows;
	private final LinearLayout infoWindow;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(LinearLayout view) {
		this.view = view;
		camera = new TextView(view.getContext());
		markerRows = new LinearLayout(view.getContext());
		markerRows.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new LinearLayout(view.getContext());
		view.addView(camera);
		view.addView(markerRows);
		view.addView(infoWindow);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		markers.add(marker);
		TextView row = new TextView(view.getContext());
		row.setText("\u25CF " + marker.getTitle());
		row.setTextColor(Color.rgb(0xD8, 0x1B, 0x60));
		row.setPadding(8, 8, 8, 8);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tap(marker);
			}
		});
		markerRows.addView(row);
		return marker;
	}

	/** What a tap on the marker does: the listener first, then the info window unless it consumed the tap. */
	void tap(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		infoWindow.removeAllViews();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			// The plain info window: the title, and the snippet under it.
			TextView plain = new TextView(view.getContext());
			plain.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			plain.setTextColor(Color.BLACK);
			plain.setBackgroundColor(Color.WHITE);
			plain.setPadding(8, 8, 8, 8);
			window = plain;
		}
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow.addView(window);
	}

	public void clear() {
		markers.clear();
		markerRows.removeAllViews();
		infoWindow.removeAllViews();
	}

	public void moveCamera(CameraUpdate update) {
		LatLngBounds b = update.bounds;
		camera.setText("Camera: " + b.southwest.latitude + "," + b.southwest.longitude + " to "
				+ b.northeast.latitude + "," + b.northeast.longitude);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}
}
