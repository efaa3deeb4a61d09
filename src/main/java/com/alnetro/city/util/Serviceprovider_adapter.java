/*
 * Shows the service provider categories in a plain one-line list, by title.
 */
package com.alnetro.city.util;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Lists the service provider categories by title. */
public class Serviceprovider_adapter extends ArrayAdapter<Object> {

	public Serviceprovider_adapter(Context context, List<Object> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated simple_list_item_1 row is a TextView; its default toString text is replaced
		// with the category's title. Every item must be a ServiceProvider_bean.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(((ServiceProvider_bean) getItem(position)).getTitle());
		return row;
	}
}
