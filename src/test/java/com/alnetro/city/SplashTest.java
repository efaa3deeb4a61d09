package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashOpensHomeAfterItsDelay() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = null;
		long deadline = System.currentTimeMillis() + 10000;
		while (next == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
		assertTrue(home.findViewById(R.id.city_hall).isShown());
	}
}
