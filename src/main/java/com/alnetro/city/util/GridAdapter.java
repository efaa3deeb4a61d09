/*
 * Turns a list of staff beans into grid cells: it inflates grid_item when no view is recycled,
 * fills the two texts and loads the picture through AQuery with a progress spinner.
 */
package com.alnetro.city.util;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alnetro.city.R;

/** The city hall staff grid: each GridBean's picture, name and title. */
public class GridAdapter extends BaseAdapter {

	/**
	 * Typed as Object, but every item must be a GridBean, or the cast in getView throws
	 * ClassCastException.
	 */
	private List<Object> items;
	private Context context;
	private AQuery aq;

	public GridAdapter(List<Object> items, Context context, AQuery aq) {
		this.items = items;
		this.context = context;
		this.aq = aq;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing parent with attachToRoot false gives the grid's layout params without adding
			// the view to it.
			view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		GridBean bean = (GridBean) items.get(position);
		// CityHallActivity.AddObject keeps the member's name as the bean's title and the job title
		// as its name.
		((TextView) view.findViewById(R.id.name_tv)).setText(bean.getTitle());
		((TextView) view.findViewById(R.id.title_tv)).setText(bean.getName());
		// recycle(view) scopes AQuery to this cell so a reused view gets its new picture; the
		// flags turn on memory and file caching, then no target width, no fallback and a fade-in.
		aq.recycle(view).id(R.id.council_image).progress(R.id.progress)
				.image(bean.getPic(), true, true, 0, 0, null, AQuery.FADE_IN);
		return view;
	}
}
