package com.alnetro.city;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SpinnerAdapter;

/**
 * A horizontal picture carousel: the selected item stands centred at full size and its
 * neighbours shrink with their distance from the centre.
 */
public class CoverFlow extends CoverAdapterView<SpinnerAdapter> {

	/** How much smaller an item one half-width away from the centre is drawn. */
	private static final float MAX_SHRINK = 0.4f;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		float offset = center == 0 ? 0 : Math.min(1f, Math.abs(childCenter - center) / (float) center);
		float scale = 1f - MAX_SHRINK * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
