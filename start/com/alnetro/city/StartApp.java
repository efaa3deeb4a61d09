/*
 * Runs the app as a single Robolectric test. It starts Splash and waits until Splash launches its
 * next activity, then builds FirstActivity from that Intent and waits until both header images
 * have drawables. It prints every visible text in the window, prints the message of any showing
 * AlertDialog, and saves the screen as a PNG under target. If the tile system property is set, it
 * clicks that view, builds the activity the click started, and prints and saves that screen the
 * same way. AppHost.prepare runs before any activity is built.
 */
package com.alnetro.city;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app from Splash on Robolectric against the stub server, waits until the
 * home screen shows the city's data, prints its texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.prepare();
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// A one-element array lets the anonymous Condition hand the Intent out, since it can only
		// capture effectively final locals. The Intent has to be kept here because Robolectric's
		// getNextStartedActivity removes it from the started queue, so a second call would not
		// return it.
		final Intent[] next = new Intent[1];
		AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		}, 10000);
		System.out.println("Splash opened " + next[0].getComponent().getShortClassName());

		// Passes Splash's Intent so that its extras reach the home screen, just as a real launch
		// would deliver them.
		final FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next[0]).setup().get();
		AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return ((ImageView) home.findViewById(R.id.top_logo)).getDrawable() != null
						&& ((ImageView) home.findViewById(R.id.header_image)).getDrawable() != null;
			}
		}, 20000);
		AppHost.idleFor(1500);

		System.out.println("Home screen texts:");
		printTexts(home.getWindow().getDecorView(), "  ");
		// This is the most recent AlertDialog created, or null if there is none. Only a dialog
		// that is still showing gets its message printed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}

		screenshot(home, "home");

		// -Dtile=<id of a home tile> (calender, framlout_reportanissue, city_hall, shop_dine,
		// framlout, recreation, utilities, weather) taps it and shows the screen it opens.
		String tile = System.getProperty("tile", "");
		if (tile.length() > 0) {
			// getIdentifier turns the name given in -Dtile into an id in the app's package. An
			// unknown name gives 0, so no view is found.
			home.findViewById(home.getResources().getIdentifier(tile, "id", home.getPackageName())).performClick();
			// Reads the Intent that the click started. This is null if the tile opened nothing in
			// the app.
			Intent opened = shadowOf(home).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) Class
					.forName(opened.getComponent().getClassName());
			android.app.Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
			AppHost.idleFor(3000);
			System.out.println(screen.getSimpleName() + " texts:");
			printTexts(shown.getWindow().getDecorView(), "  ");
			screenshot(shown, tile);
		}
		System.out.println("Stub server log: " + new File("target/stub-server.log").getAbsolutePath());
	}

	private static void screenshot(android.app.Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which setup() has already given it;
		// createBitmap throws on a zero width or height. NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/" + name + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}

	/**
	 * Walks the tree depth-first in child order and skips a whole subtree once a view is not
	 * VISIBLE. The indent is passed down unchanged, so every line gets the same indent.
	 */
	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Prefixes the text with the view's resource entry name, e.g. "top_logo: ", but only
			// for views with a positive id.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			System.out.println(indent + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
