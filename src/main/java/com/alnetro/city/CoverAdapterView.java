package com.alnetro.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The adapter view under CoverFlow: a centring, drag and fling scrolling strip of its adapter's
 * items that reports a tapped item through OnItemClickListener1.
 */
@SuppressWarnings("deprecation")
public abstract class CoverAdapterView<T extends Adapter> extends Gallery {

	/** Called with the carousel, the tapped view, its position and id. */
	public interface OnItemClickListener1 {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener1 listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(CoverAdapterView.this, view, position, id);
			}
		});
	}
}
