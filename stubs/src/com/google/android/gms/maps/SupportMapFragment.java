/*
 * Stand-in for the maps library's map fragment (Google Maps Android API v2), which no registry
 * reached here serves. Its view is the stand-in GoogleMap's marker list.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(inflater.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(view);
		return view;
	}

	/** The map, or null before the fragment has its view. */
	public GoogleMap getMap() {
		return map;
	}
}
