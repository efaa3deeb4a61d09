package com.alnetro.city;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android host's part under Robolectric: the device's id and location, the granted
 * permissions, a running stub server, and the paused main looper driven until a condition holds.
 * Test classes extend it to get the host before and a settled looper after each test.
 */
public class AppHost {

	public static final String DEVICE_IMEI = "351756051523999";
	public static final String DEVICE_ANDROID_ID = "5a1e0c0ffee0d00d";
	public static final double DEVICE_LAT = 39.8017;
	public static final double DEVICE_LON = -89.6436;

	public interface Condition {
		boolean holds();
	}

	@Before
	public void hostBeforeTest() {
		prepare();
	}

	@After
	public void settleAfterTest() {
		settle();
	}

	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ANDROID_ID);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_IMEI);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(DEVICE_LAT);
		here.setLongitude(DEVICE_LON);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// In native graphics, loads the graphics library on the main thread before AQuery decodes
		// pictures on its own threads (loaded first there, it aborts the JVM).
		Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		warm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		warm.copyPixelsToBuffer(ByteBuffer.allocate(4));
		awaitServer();
	}

	/** Waits until the stub server that Maven starts accepts connections on port 80. */
	static void awaitServer() {
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("stub server is not running on port 80", e);
				}
				sleep(100);
			}
		}
	}

	/**
	 * Lets the requests a test started finish and deliver their callbacks before the next test,
	 * which shares the sandbox: until AQuery's fetch threads are idle and the main looper is empty.
	 */
	public static void settle() {
		final java.util.concurrent.ThreadPoolExecutor fetches;
		try {
			java.lang.reflect.Field field = com.androidquery.callback.AbstractAjaxCallback.class
					.getDeclaredField("fetchExe");
			field.setAccessible(true);
			fetches = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		final int[] quiet = { 0 };
		idleUntil(new Condition() {
			public boolean holds() {
				boolean idle = (fetches == null || fetches.getActiveCount() == 0 && fetches.getQueue().isEmpty())
						&& shadowOf(Looper.getMainLooper()).isIdle();
				quiet[0] = idle ? quiet[0] + 1 : 0;
				return quiet[0] >= 5;
			}
		}, 10000);
	}

	/** Runs the main looper until the condition holds; false when it still fails after the time. */
	public static boolean idleUntil(Condition condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			sleep(10);
		}
	}

	/** A step of a test, which may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step while the app's requests wait unanswered, as when the server is slow. */
	public static void beforeAnswers(Step step) {
		try {
			java.lang.reflect.Field field = com.androidquery.callback.AbstractAjaxCallback.class
					.getDeclaredField("fetchExe");
			field.setAccessible(true);
			Object shared = field.get(null);
			final java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
			java.util.concurrent.ExecutorService held = java.util.concurrent.Executors.newSingleThreadExecutor();
			held.execute(new Runnable() {
				public void run() {
					try {
						answer.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
			field.set(null, held);
			try {
				step.run();
			} finally {
				field.set(null, shared);
				answer.countDown();
				held.shutdown();
				held.awaitTermination(30, java.util.concurrent.TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for a while of real time, for requests that should change nothing. */
	public static void idleFor(long millis) {
		idleUntil(new Condition() {
			public boolean holds() {
				return false;
			}
		}, millis);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the main looper until the screen's list has an adapter with at least that many rows. */
	public static ListView awaitRows(Activity screen, int listId, final int rows) {
		final ListView list = (ListView) screen.findViewById(listId);
		org.junit.Assert.assertTrue(idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		}, 15000));
		return list;
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
	public static List<String> titles(ListView list, int titleId) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), titleId));
		}
		return titles;
	}
}
