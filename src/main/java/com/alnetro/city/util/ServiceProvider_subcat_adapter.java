/*
 * Shows each service provider in a plain one-line list row, using its name.
 */
package com.alnetro.city.util;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Lists the service providers of a category by name. */
public class ServiceProvider_subcat_adapter extends ArrayAdapter<Object> {

	public ServiceProvider_subcat_adapter(Context context, List<Object> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates simple_list_item_1, whose root is a TextView, and fills it with
		// toString; the name then replaces that text. Each item must be a
		// ServiceProvider_subcat_bean.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(((ServiceProvider_subcat_bean) getItem(position)).getName());
		return row;
	}
}
