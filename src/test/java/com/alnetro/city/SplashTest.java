/*
 * Tests check that the splash screen starts FirstActivity and finishes itself, and that the home
 * screen then shows a report badge of 2 and stores ThemeCode "5" in "myPrefs". A second test
 * checks that a back key press during the splash stops home from being opened.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppHost {

	@Test
	public void splashOpensHomeWhichShowsTheCityData() {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so the condition stores it in this
		// array for the assertions after the poll.
		final Intent[] next = new Intent[1];
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
			}
		}, 10000));
		assertEquals(FirstActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next[0]).setup().get();
		final TextView reportBadge = (TextView) home.findViewById(R.id.button2);
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return reportBadge.getVisibility() == View.VISIBLE
						&& "5".equals(home.getSharedPreferences("myPrefs", 0).getString("ThemeCode", null));
			}
		}, 15000));
		assertEquals("2", reportBadge.getText().toString());
	}

	@Test
	public void backDuringTheSplashCancelsOpeningHome() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// After back is pressed, 2500 of idling passes with no activity started.
		splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		AppHost.idleFor(2500);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
