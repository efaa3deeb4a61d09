/*
 * Robolectric tests of the home screen. Each test builds FirstActivity through startHome and uses
 * await until data loaded in the background has reached the views or shared preferences. It then
 * checks badges, the logo and theme code, the one-time notice, push registration and the intents
 * that clicks start. Preferences written with PreferenceConnector before a start decide what the
 * badges show. Several tests start the home screen twice to check what a second start does
 * differently from the first.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest extends AppHost {

	private static FirstActivity startHome() {
		// setup runs create, start and resume, so loads begun in those callbacks are already under
		// way when it returns.
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	private static void await(AppHost.Condition condition) {
		// Fails the test unless AppHost.idleUntil reports the condition true within its 15000
		// limit.
		assertTrue(AppHost.idleUntil(condition, 15000));
	}

	@Test
	public void cityDataFillsLogoHeaderThemeAndCityHallTabs() {
		final FirstActivity home = startHome();
		await(new AppHost.Condition() {
			public boolean holds() {
				// Waiting for both the department list and the logo drawable means the city data
				// has been fully applied.
				return home.CityHallTab_department.size() > 0
						&& ((ImageView) home.findViewById(R.id.top_logo)).getDrawable() != null;
			}
		});
		// The theme code is stored as a string in the "myPrefs" preferences.
		assertEquals("5", home.getSharedPreferences("myPrefs", 0).getString("ThemeCode", null));
		assertEquals("[City Council, Mayor's Office]", home.CityHallTab_stafflisting.toString());
		assertEquals("[Departments]", home.CityHallTab_department.toString());
		// The expected height uses integer arithmetic: 320 × 95 = 30400, and 30400 / 411 truncates
		// to 73.
		assertEquals(320 * 95 / 411, home.findViewById(R.id.top_logo).getLayoutParams().height);
	}

	@Test
	public void reportBadgeShowsTheChangeCountAndHidesForZero() {
		final FirstActivity home = startHome();
		// The report badge is button2; it stays hidden until the change count arrives.
		final TextView badge = (TextView) home.findViewById(R.id.button2);
		await(new AppHost.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", badge.getText().toString());

		// With another device id on the telephony shadow, onResume reloads the count. The zero
		// result hides the badge as INVISIBLE, so it keeps its space in the layout.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService("phone")).setDeviceId("000000000000000");
		home.onResume();
		AppHost.idleFor(1500);
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void notificationBadgeShowsOnlyTheUnseenCount() {
		// NOTIFICATION_STATUS holds the count already seen. With 1 stored, the badge reads 2; with
		// 3 stored, it is hidden. This matches the three notifications that NewsTest lists.
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "NOTIFICATION_STATUS", "1");
		final TextView badge = (TextView) startHome().findViewById(R.id.button1);
		await(new AppHost.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", badge.getText().toString());

		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "NOTIFICATION_STATUS", "3");
		final TextView seen = (TextView) startHome().findViewById(R.id.button1);
		AppHost.idleFor(1500);
		assertEquals(View.INVISIBLE, seen.getVisibility());
	}

	@Test
	public void weatherTileOpensTheWeatherScreenOnlyOnceTheDataArrived() throws Exception {
		// The activity is only created, so the weather click finds no data yet and starts nothing.
		final FirstActivity home = Robolectric.buildActivity(FirstActivity.class).create().get();
		home.findViewById(R.id.weather).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// The array carries the intent out of the anonymous condition. Each poll clicks again,
		// because only a click made after the data arrived starts the screen.
		final Intent[] started = new Intent[1];
		await(new AppHost.Condition() {
			public boolean holds() {
				home.findViewById(R.id.weather).performClick();
				return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
			}
		});
		assertEquals(WeatherActivity.class.getName(), started[0].getComponent().getClassName());
		// The "data" extra is a JSON string whose "weather" array holds five days; the weather
		// screen built from the same intent renders them.
		JSONObject data = new JSONObject(started[0].getStringExtra("data"));
		assertEquals(5, data.getJSONArray("weather").length());

		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, started[0]).setup().get();
		assertEquals("28\u00B0F / -2\u00B0C", ((TextView) weather.findViewById(R.id.weather_temp)).getText().toString());
		assertEquals("Light snow", ((TextView) weather.findViewById(R.id.weather_desc)).getText().toString());
		LinearLayout days = (LinearLayout) weather.findViewById(R.id.forecast_list);
		assertEquals(5, days.getChildCount());
		assertEquals("39\u00B0 / 30\u00B0F", ((TextView) days.getChildAt(2).findViewById(R.id.day_temp)).getText().toString());
	}

	@Test
	public void newerVersionOpensTheStorePageAndAnEqualOneDoesNot() throws Exception {
		final FirstActivity home = startHome();
		// Startup intents are let through, then drained, so the queue holds only what appversion
		// starts.
		AppHost.idleFor(1500);
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// appversion is called directly as the load callback. A versionCode of 1 starts nothing,
		// and a versionCode of 2 opens the store page.
		home.appversion(null, new JSONObject("{\"versionCode\":\"1\",\"versionName\":\"1.0\"}"), null);
		assertNull(shadowOf(home).getNextStartedActivity());
		home.appversion(null, new JSONObject("{\"versionCode\":\"2\",\"versionName\":\"1.1\"}"), null);
		assertEquals("market://details?id=com.alnetro.city", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void oneTimeNoticeShowsOncePerVersionAndVisitSiteOpensTheLink() {
		FirstActivity home = startHome();
		// The first start shows the notice, and its positive button opens oneTimeNotificationLink
		// once the posted work has run.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(0);
		assertEquals(com.alnetro.city.util.ApplicationConstants.oneTimeNotificationLink,
				shadowOf(home).getNextStartedActivity().getDataString());

		int notices = 0;
		startHome();
		// ProgressDialog extends AlertDialog, so it is excluded. Counting one notice over both
		// starts shows that the second start does not show it again.
		for (android.app.Dialog shown : ShadowAlertDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog)) {
				notices++;
			}
		}
		assertEquals(1, notices);
	}

	@Test
	public void firstStartRegistersWithPushAndALaterStartRegistersOnTheServer() {
		FirstActivity first = startHome();
		// After the first start, the registration id holds AppHost.DEVICE_ANDROID_ID, but server
		// registration has not happened yet; the later start completes it.
		String regId = GCMRegistrar.getRegistrationId(first);
		assertTrue(regId, regId.contains(AppHost.DEVICE_ANDROID_ID));
		assertFalse(GCMRegistrar.isRegisteredOnServer(first));

		final FirstActivity later = startHome();
		await(new AppHost.Condition() {
			public boolean holds() {
				return GCMRegistrar.isRegisteredOnServer(later);
			}
		});
	}

	@Test
	public void pushedMessageWakesTheDevice() {
		FirstActivity home = startHome();
		// The broadcast carries a "message" extra. Afterwards, a wake lock has been held at least
		// once and has since been released.
		home.sendBroadcast(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).putExtra("message", "Snow day"));
		AppHost.idleFor(200);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertFalse(lock.isHeld());
		assertTrue(shadowOf(lock).getTimesHeld() > 0);
	}

	@Test
	public void eachTileOpensItsScreen() {
		FirstActivity home = startHome();
		// The tiles and screens arrays are parallel, so entry i of one must match entry i of the
		// other. Each loop step takes exactly one started intent off the queue.
		int[] tiles = { R.id.calender, R.id.framlout_reportanissue, R.id.city_hall, R.id.shop_dine,
				R.id.framlout, R.id.recreation, R.id.utilities };
		Class<?>[] screens = { Cal_Activity.class, ReportIssueActivity.class, CityHallActivity.class,
				Shop_and_dine_activity.class, NewsActivity.class, RecreationList.class, Utilities.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
