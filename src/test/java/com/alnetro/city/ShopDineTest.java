/*
 * Tests walk the shop-and-dine screens, from the searchable category and sub-category lists to the
 * place list of one sub-category and the promotion detail. They check the filtering, row contents,
 * the directions, call and website buttons, the nearest sort, the map markers and the tidy-up of
 * the location listener. Before each test FirstActivity is only created. Most tests then open the
 * Diners places through diners(). Directions that need geocoding, the nearest sort and the map
 * markers all finish later, so those results are polled. Two tests act on screens inside
 * AppHost.beforeAnswers and check that the early actions leave the screens consistent.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDineTest extends AppHost {

	@Before
	public void host() {
		Robolectric.buildActivity(FirstActivity.class).create();
	}





	/**
	 * Opens the places of sub-category 11, Diners, under category 1. Each call builds a new, fully
	 * set-up screen.
	 */
	private ShopingCateActivity diners() {
		Intent intent = new Intent().putExtra("category_id", "1").putExtra("sub_category_id", "11")
				.putExtra("sub_category_name", "Diners");
		return Robolectric.buildActivity(ShopingCateActivity.class, intent).setup().get();
	}

	@Test
	public void categoriesAreSearchableAndOpenSubCategoriesOrThePromotion() {
		Shop_and_dine_activity screen = Robolectric.buildActivity(Shop_and_dine_activity.class).setup().get();
		ListView list = awaitRows(screen, R.id.listView1, 3);
		assertEquals("[Restaurants, Shopping, Holiday Deals]", titles(list, R.id.txtViewTitle).toString());
		// Only the promotion category's row shows the promo image, and clicking it opens
		// Promotion_Detail instead of the sub-categories.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.promo_image).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.promo_image).getVisibility());

		list.performItemClick(row(list, 2), 2, 2);
		Intent promo = shadowOf(screen).getNextStartedActivity();
		assertEquals(Promotion_Detail.class.getName(), promo.getComponent().getClassName());
		assertEquals("3", promo.getStringExtra("category_id"));

		((EditText) screen.findViewById(R.id.searchAuto)).setText("SHOP");
		// The filter ignores case, so "SHOP" keeps Shopping. Clicking what is now row 0 passes
		// that category's id "2", not the row's position.
		assertEquals("[Shopping]", titles(list, R.id.txtViewTitle).toString());
		list.performItemClick(row(list, 0), 0, 0);
		Intent sub = shadowOf(screen).getNextStartedActivity();
		assertEquals(Shop_and_dine_subcat_activity.class.getName(), sub.getComponent().getClassName());
		assertEquals("2", sub.getStringExtra("category_id"));
	}

	@Test
	public void subCategoriesAreSearchableAndOpenThePlaces() {
		Shop_and_dine_subcat_activity screen = Robolectric.buildActivity(Shop_and_dine_subcat_activity.class,
				new Intent().putExtra("category_id", "1").putExtra("category_name", "Restaurants")).setup().get();
		ListView list = awaitRows(screen, R.id.listView1, 3);
		assertEquals("[Diners, Pizza, Cafes]", titles(list, R.id.txtViewTitle).toString());
		((EditText) screen.findViewById(R.id.searchAuto)).setText("piz");
		// "piz" keeps only Pizza, and its intent carries the parent id 1 and its own id 12 and
		// name.
		assertEquals("[Pizza]", titles(list, R.id.txtViewTitle).toString());
		list.performItemClick(row(list, 0), 0, 0);
		Intent places = shadowOf(screen).getNextStartedActivity();
		assertEquals("1", places.getStringExtra("category_id"));
		assertEquals("12", places.getStringExtra("sub_category_id"));
		assertEquals("Pizza", places.getStringExtra("sub_category_name"));
	}

	@Test
	public void placesListDbThenYelpWithRatingDistanceAndTheirButtons() {
		ShopingCateActivity places = diners();
		// Five diners are listed. Cozy Dog shows a distance in the "2.x mi" form, while Charlie
		// Parker's shows "unknown". Cozy Dog shows no yelp view, while Route 66 Grill shows one
		// with its review count.
		ListView list = awaitRows(places, R.id.lview1, 5);
		assertEquals("[Cozy Dog Drive In, Charlie Parker's Diner, Nowhere Diner, Route 66 Grill, Sunrise Diner]",
				titles(list, R.id.recreationTitleTV).toString());
		View cozy = row(list, 0);
		assertTrue(text(cozy, R.id.distancetv), text(cozy, R.id.distancetv).matches("2\\.\\d+ mi"));
		assertEquals("unknown", text(row(list, 1), R.id.distancetv));
		assertEquals(View.GONE, cozy.findViewById(R.id.yelp).getVisibility());
		View grill = row(list, 3);
		assertEquals(View.VISIBLE, grill.findViewById(R.id.yelp).getVisibility());
		assertEquals("128 reviews on yelp", text(grill, R.id.review));
		// The rating background is a drawable chosen per place: rate9 for Route 66 Grill and rate6
		// for Sunrise Diner.
		assertEquals(R.drawable.rate9, shadowOf(grill.findViewById(R.id.rating).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.rate6, shadowOf(row(list, 4).findViewById(R.id.rating).getBackground()).getCreatedFromResId());

		cozy.findViewById(R.id.RdirectionBtn).performClick();
		// A place with coordinates opens the maps directions URL at once, with its latitude and
		// longitude as daddr.
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.77,-89.653", shadowOf(places).getNextStartedActivity().getDataString());
		// Places without coordinates are geocoded off the UI thread.
		row(list, 1).findViewById(R.id.RdirectionBtn).performClick();
		final ShopingCateActivity screen = places;
		// The check peeks at the next started activity, so the intent is still there for the URL
		// assertion that follows.
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		}, 15000));
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.8105,-89.646", shadowOf(places).getNextStartedActivity().getDataString());
		// Nowhere Diner's address does not resolve, so its directions end in a toast and not an
		// intent.
		row(list, 2).findViewById(R.id.RdirectionBtn).performClick();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return "Directions not Available".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 15000));

		cozy.findViewById(R.id.RcallBtn).performClick();
		// The call button shows an alert dialog whose message is the place's phone number.
		assertEquals("217-555-0131", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		cozy.findViewById(R.id.RWebsiteBtn).performClick();
		assertEquals("http://localhost/cozydog", shadowOf(places).getNextStartedActivity().getDataString());

		((EditText) places.findViewById(R.id.searchAuto)).setText("diner");
		// "diner" matches three titles regardless of case and drops Cozy Dog Drive In and Route 66
		// Grill.
		assertEquals("[Charlie Parker's Diner, Nowhere Diner, Sunrise Diner]", titles(list, R.id.recreationTitleTV).toString());
	}

	@Test
	public void nearestPutsTheClosestPlaceFirst() {
		ShopingCateActivity places = diners();
		final ListView list = awaitRows(places, R.id.lview1, 5);
		// After the nearest sort, Sunrise Diner comes first and Cozy Dog second. Nowhere Diner,
		// which has no location, comes last at index 4.
		places.findViewById(R.id.nearest_location).performClick();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return text(row(list, 0), R.id.recreationTitleTV).equals("Sunrise Diner");
			}
		}, 15000));
		assertEquals("Cozy Dog Drive In", text(row(list, 1), R.id.recreationTitleTV));
		assertEquals("Nowhere Diner", text(row(list, 4), R.id.recreationTitleTV));
	}

	/** The marker rows of the map stand-in's view. */
	private static List<TextView> markers(View view, List<TextView> found) {
		// Walks the view tree depth first and collects every TextView whose text starts with
		// U+25CF. It fills and returns the caller's list, so each count needs a new list, and the
		// index order follows the tree order.
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("\u25CF")) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				markers(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void mapShowsMarkersForPlacesWithCoordinatesAndItsInfoWindowAndClears() {
		final ShopingCateActivity places = diners();
		awaitRows(places, R.id.lview1, 5);
		// The map button shows the map view and renames itself "List". Four of the five diners get
		// markers, because Nowhere Diner never gets coordinates. Charlie Parker's marker appears
		// once its address has been geocoded.
		places.findViewById(R.id.mapbtn).performClick();
		assertEquals(View.VISIBLE, places.findViewById(R.id.mapview).getVisibility());
		assertEquals("List", ((TextView) places.findViewById(R.id.mapbtn)).getText().toString());
		final View map = places.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return markers(map, new ArrayList<TextView>()).size() == 4;
			}
		}, 15000));
		List<TextView> shown = markers(map, new ArrayList<TextView>());
		assertEquals("\u25CF Charlie Parker's Diner", shown.get(1).getText().toString());

		// Tapping Sunrise Diner's marker fills the info window's title and snippet inside the map
		// view.
		shown.get(3).performClick();
		assertEquals("Sunrise Diner", text(map, R.id.title));
		assertEquals("55 Jefferson St, Springfield, IL", text(map, R.id.snippet));

		// A filter shows only the matching places' markers.
		((EditText) places.findViewById(R.id.searchAuto)).setText("sunrise");
		assertEquals(1, markers(map, new ArrayList<TextView>()).size());

		// Clearing the map leaves no markers, and the button switches back to the list.
		places.onClearMap(null);
		assertEquals(0, markers(map, new ArrayList<TextView>()).size());
		places.findViewById(R.id.mapbtn).performClick();
		assertEquals(View.VISIBLE, places.findViewById(R.id.lview1).getVisibility());
	}

	@Test
	public void promotionShowsItsDetailsAndButtons() {
		final Promotion_Detail promo = Robolectric.buildActivity(Promotion_Detail.class,
				new Intent().putExtra("category_id", "3").putExtra("category_name", "Holiday Deals")).setup().get();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				// The promotion's details load later, so the test polls until its title is not
				// empty.
				return text(promo.getWindow().getDecorView(), R.id.Title).length() > 0;
			}
		}, 15000));
		View screen = promo.getWindow().getDecorView();
		assertEquals("Holiday Market Week", text(screen, R.id.Title));
		assertEquals("Twenty percent off at forty downtown shops.", text(screen, R.id.about));
		assertTrue(text(screen, R.id.distance).endsWith(" ml"));
		promo.findViewById(R.id.callBtn).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("217-555-0150", shadowOf(call).getMessage().toString());
		promo.findViewById(R.id.WebsiteBtn).performClick();
		assertEquals("http://localhost/holiday", shadowOf(promo).getNextStartedActivity().getDataString());
		promo.findViewById(R.id.directionBtn).performClick();
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.8017,-89.649", shadowOf(promo).getNextStartedActivity().getDataString());
	}

	@Test
	public void mapOfPlacesThatAllHaveCoordinatesShowsTheirMarkers() {
		// Every Pizza place has coordinates, so all three markers are present right after the map
		// opens, without any polling.
		ShopingCateActivity places = Robolectric.buildActivity(ShopingCateActivity.class, new Intent()
				.putExtra("category_id", "1").putExtra("sub_category_id", "12").putExtra("sub_category_name", "Pizza"))
				.setup().get();
		awaitRows(places, R.id.lview1, 3);
		places.findViewById(R.id.mapbtn).performClick();
		final View map = places.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		assertEquals(3, markers(map, new ArrayList<TextView>()).size());
	}

	@Test
	public void searchOrAFailedMapRequestBeforeThePlacesArriveChangesNothing() {
		// A one-element array lets the anonymous step hand back the screen it built.
		final ShopingCateActivity[] places = new ShopingCateActivity[1];
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				// The search text and a call of async_subcategory1 with an empty string and nulls
				// are made inside the step. The list still reaches all five rows afterwards.
				places[0] = diners();
				((EditText) places[0].findViewById(R.id.searchAuto)).setText("diner");
				places[0].async_subcategory1("", null, null);
			}
		});
		awaitRows(places[0], R.id.lview1, 5);
	}

	@Test
	public void nearestKeepsOneLocationListenerUntilTheScreenCloses() {
		ActivityController<ShopingCateActivity> screen = Robolectric.buildActivity(ShopingCateActivity.class,
				new Intent().putExtra("category_id", "1").putExtra("sub_category_id", "11")
						.putExtra("sub_category_name", "Diners")).setup();
		LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
		// A second tap on nearest does not add a second GPS listener. Destroying the screen
		// removes the one that was registered.
		screen.get().findViewById(R.id.nearest_location).performClick();
		screen.get().findViewById(R.id.nearest_location).performClick();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		screen.destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void promotionButtonsBeforeItLoadsOpenNothingAndRestoreTheirColourOnce() {
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				Promotion_Detail promo = Robolectric.buildActivity(Promotion_Detail.class, new Intent()
						.putExtra("category_id", "3").putExtra("category_name", "Holiday Deals")).setup().get();
				// The website button starts nothing here. After 3 seconds of main-looper time, the
				// handler has nothing left queued from the three taps.
				promo.findViewById(R.id.WebsiteBtn).performClick();
				assertNull(shadowOf(promo).getNextStartedActivity());
				promo.findViewById(R.id.callBtn).performClick();
				promo.findViewById(R.id.directionBtn).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				assertFalse(promo.handler.hasMessagesOrCallbacks());
			}
		});
	}
}
