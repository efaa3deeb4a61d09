/*
 * Measures an image view at the width it is offered and at a height that keeps the drawable's
 * aspect ratio.
 */
package com.alnetro.city.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that takes the given width and keeps its picture's aspect ratio. */
public class DynamicImageView extends ImageView {

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// The width check guards the division, so a missing drawable or one with no intrinsic size
		// (-1) is measured normally.
		if (d != null && d.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 600 and a 400x300 picture give 600*300/400 = 450; multiplying
			// first keeps the integer result exact.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
