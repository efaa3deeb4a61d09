package com.alnetro.city;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a view of a LinearLayout open or shut by animating its bottom margin: a hidden view
 * is shown and its margin goes to 0; a shown one goes to minus its height and is hidden at the end.
 */
public class ExpandAnimation extends Animation {

	private final View view;
	private final LinearLayout.LayoutParams params;
	private final int marginStart;
	private final int marginEnd;
	private final boolean visibleAfter;
	private boolean ended;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		visibleAfter = view.getVisibility() != View.VISIBLE;
		marginStart = params.bottomMargin;
		marginEnd = visibleAfter ? 0 : -view.getHeight();
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
			view.requestLayout();
		} else if (!ended) {
			params.bottomMargin = marginEnd;
			view.requestLayout();
			if (!visibleAfter) {
				view.setVisibility(View.GONE);
			}
			ended = true;
		}
	}
}
