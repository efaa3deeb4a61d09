/*
 * Applies the app's theme to screens. setupTitleBar chains the other helpers: it sets a font over
 * the view tree with setFont, puts a fresh copy of ApplicationConstants.colorSquareDrawable on the
 * title bar through getNewColorButton, and swaps such a copy in for each view whose background is
 * R.drawable.color_button through setupButtonBackgrounds and modifyBackground. The three set_
 * methods parse a numeric string and return the color_button drawable id for certain values. Each
 * keeps its last result in a field, so an unmatched value returns the previous result, or 0 if
 * none was set yet.
 */
package com.alnetro.city.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alnetro.city.R;

public class Theme_seter_Utility {
	private int msgcallback;
	private int button_back;
	private int top_bar;
	
	
	
	/**
	 * Only "5" selects color_button; any other number returns top_bar unchanged, and a non-numeric
	 * string throws NumberFormatException.
	 */
	public int set_front_layer(String front_layer){
        int fl= Integer.parseInt(front_layer);
	switch (fl) {
		case 5:
			this.top_bar=R.drawable.color_button;
			
			break;
			
		}
	
	return top_bar;
		
	}
	
	
	public int set_buttonimages(String list_view){
          int lvb = Integer.parseInt(list_view);
	switch (lvb) {
		case 5:
			this.button_back = R.drawable.color_button;
			break;
		}
	
	return button_back;
		
	}
	
	
	public int set_msg_call_layout(String prefName){
		        int mcb = Integer.parseInt(prefName);
		         
	// Values 1 through 5 all select color_button.
	switch (mcb) {
		case 1:
		case 2:
	    case 3:
		case 4:
		case 5:
		this.msgcallback = R.drawable.color_button;
		 break;
		}
	
	return msgcallback;
		
	}
	/**
	 * Recurses into nested groups; Button is a TextView subclass, so both kinds get the font.
	 */
	public void setFont(ViewGroup group, Typeface font) {
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        if(v instanceof TextView || v instanceof Button) {
	            ((TextView)v).setTypeface(font);
	        }
	        else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
	}

	public Drawable getNewColorButton()
	{
		Drawable drawable = null;

		try
		{
			drawable = ApplicationConstants.colorSquareDrawable;
			// newDrawable gives the caller a separate Drawable instance built from the shared
			// constant state. On any exception the cause is logged to Crashlytics, the step that
			// produced null is recorded, and null is returned.
			return drawable.getConstantState().newDrawable();
		}
		catch(Exception e)
		{
			Crashlytics.getInstance().core.logException(e);

			if(drawable == null)
				Crashlytics.getInstance().core.setString("Theme_seter_Utility:getNewColorButton", "Original drawable is null");
			else if(drawable.getConstantState() == null)
				Crashlytics.getInstance().core.setString("Theme_seter_Utility:getNewColorButton", "Constant state of original drawable is null");
			else if(drawable.getConstantState().newDrawable() == null)
				Crashlytics.getInstance().core.setString("Theme_seter_Utility:getNewColorButton", "New drawable is null");
		}
		return null;


	}

	/**
	 * Recursively iterates over the hierarchy and sets the background color to every view having the color_button background
	 *
	 */
	public void setupButtonBackgrounds(ViewGroup aViewGroup, Context pContext)
	{
		for(int i = 0; i < aViewGroup.getChildCount(); i++)
		{
			View aView = aViewGroup.getChildAt(i);

			try
			{
				modifyBackground(pContext, aView);

				// Leaf views fail this cast and land in the catch, which ends the recursion for
				// that branch.
				ViewGroup aViewChild = (ViewGroup) aView;

				setupButtonBackgrounds(aViewChild, pContext);
			}
			catch (ClassCastException cce)
			{
				// It's OK to throw this away
				modifyBackground(pContext, aView);
			}
		}
	}

	@SuppressLint("NewApi")
	private void modifyBackground(Context pContext, View pView)
	{
		try
		{
			Drawable aBackground = pView.getBackground();

			if(aBackground != null)
			{
				Drawable colorButton = pContext.getResources().getDrawable(R.drawable.color_button);

				// Drawables loaded from the same resource share a constant state, so this match
				// finds views whose background came from color_button.
				if(aBackground.getConstantState().equals(colorButton.getConstantState()))
				{
					Drawable aNewColorButton = ApplicationConstants.colorSquareDrawable.getConstantState().newDrawable();

					// setBackground exists only from API 16 (Jelly Bean), so older devices use
					// setBackgroundDrawable.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					{
						pView.setBackgroundDrawable(aNewColorButton);
					}
					else
					{
						pView.setBackground(aNewColorButton);
					}
				}
			}
		}
		catch(Exception pExc)
		{
			//ignore exception
		}
	}

	/**
	 * Themes a screen with the common title bar: the font of the whole screen, the theme's color on
	 * the title bar and the color buttons, the title, and a back arrow that closes the screen.
	 */
	public void setupTitleBar(final Activity activity, int rootId, CharSequence title) {
		ViewGroup root = (ViewGroup) activity.findViewById(rootId);
		setFont(root, Typeface.createFromAsset(activity.getAssets(), "fonts/baskvl.ttf"));
		activity.findViewById(R.id.titlebar_layout_id).setBackgroundDrawable(getNewColorButton());
		setupButtonBackgrounds(root, activity);
		((TextView) activity.findViewById(R.id.titlebar_textView)).setText(title);
		final ImageView titlebar_back = (ImageView) activity.findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				activity.finish();
			}
		});
	}
}
