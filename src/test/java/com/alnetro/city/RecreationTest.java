/*
 * Robolectric tests drive the recreation screen through its category bars, the buttons on each
 * row, the detail and picture dialogs, the nearest sort and the event carousel, and they check the
 * toasts it shows and the intents it starts. Before each test, FirstActivity is only created, then
 * RecreationList is fully set up, and its activity and list view are kept in the two fields the
 * tests share. Views are read through helpers inherited from AppHost. The expected titles and
 * coordinates are the data the screen receives in this environment. The last test skips that data
 * and passes its own JSON straight to asyncRecreation.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecreationTest extends AppHost {

	/**
	 * The screen under test, built anew before each test.
	 */
	private RecreationList recreation;
	/**
	 * The R.id.lview1 list that awaitRows returns for a count of 3, which is the number of
	 * facility rows the first test expects. Switching category reuses this view, so it stays
	 * valid.
	 */
	private ListView list;

	@Before
	public void openRecreation() {
		Robolectric.buildActivity(FirstActivity.class).create();
		recreation = Robolectric.buildActivity(RecreationList.class).setup().get();
		list = awaitRows(recreation, R.id.lview1, 3);
	}

	/**
	 * Reads the title of a row from the shared list at the time of the call. The polled
	 * nearest-sort condition relies on this, because it reads the title again on every check.
	 */
	private String title(int position) {
		return text(row(list, position), R.id.recreationTitleTV);
	}

	@Test
	public void categoriesWithEntriesShowAndFacilitiesComeFirstWithTheirButtons() {
		// All three bars are visible because every category has entries, and the list opens on
		// facilities.
		assertEquals(View.VISIBLE, recreation.findViewById(R.id.recreationFacilitiesBtn).getVisibility());
		assertEquals(View.VISIBLE, recreation.findViewById(R.id.recreationParkBtn).getVisibility());
		assertEquals(View.VISIBLE, recreation.findViewById(R.id.recreationEventsBtn).getVisibility());
		assertEquals("[Nelson Recreation Center, Iles Park Pool, Senior Center]",
				titles(list, R.id.recreationTitleTV).toString());

		// The pool has neither directions nor map data, so both of its buttons show a toast and
		// start nothing.
		View pool = row(list, 1);
		pool.findViewById(R.id.RdirectionBtn).performClick();
		assertEquals("Directions not Available", ShadowToast.getTextOfLatestToast());
		pool.findViewById(R.id.RmapsBtn).performClick();
		assertEquals("Map not available", ShadowToast.getTextOfLatestToast());

		// Nelson has coordinates, so its map button starts Single_Map with "title" and "lat"
		// extras. The double is compared within 1e-9, with 0 as the fallback if the extra were
		// absent.
		row(list, 0).findViewById(R.id.RmapsBtn).performClick();
		Intent map = shadowOf(recreation).getNextStartedActivity();
		assertEquals(Single_Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Nelson Recreation Center", map.getStringExtra("title"));
		assertEquals(39.819, map.getDoubleExtra("lat", 0), 1e-9);

		// In the map fragment's view, child 1 holds one marker row per place and child 0 holds a
		// camera text. One place gives one marker, and the camera sits at Nelson's coordinates.
		Single_Map single = Robolectric.buildActivity(Single_Map.class, map).setup().get();
		View mapView = single.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		ViewGroup markers = (ViewGroup) ((ViewGroup) mapView).getChildAt(1);
		assertEquals(1, markers.getChildCount());
		markers.getChildAt(0).performClick();
		assertEquals("\u25CF Nelson Recreation Center", ((TextView) markers.getChildAt(0)).getText().toString());
		assertTrue(((TextView) ((ViewGroup) mapView).getChildAt(0)).getText().toString().startsWith("Camera: 39.819,-89.648"));
		assertEquals("Nelson Recreation Center", text(single.getWindow().getDecorView(), R.id.titlebar_textView));

		// The park bar refills the same list view with parks, so the list field still works
		// without being looked up again.
		recreation.findViewById(R.id.recreationParkBtn).performClick();
		assertEquals("[Washington Park, Lincoln Park, Lost Bridge Trail]",
				titles(list, R.id.recreationTitleTV).toString());
	}

	@Test
	public void findNearestSortsTheShownCategoryByDistance() {
		// The reordering finishes later, so the test polls for up to 15000. Senior Center moves
		// from third to first, and Nelson moves from first to second.
		recreation.findViewById(R.id.findNearest).performClick();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return title(0).equals("Senior Center");
			}
		}, 15000));
		assertEquals("Nelson Recreation Center", title(1));
	}

	@Test
	public void detailDialogHidesButtonsWithoutDataAndBrowsesThePictures() {
		// The pool has no phone and no website, so the detail dialog hides both of those views.
		list.performItemClick(row(list, 1), 1, 1);
		Dialog pool = ShadowDialog.getLatestDialog();
		assertEquals("Iles Park Pool", text(pool.getWindow().getDecorView(), R.id.title_tv));
		assertEquals(View.GONE, pool.findViewById(R.id.recreation_phone).getVisibility());
		assertEquals(View.GONE, pool.findViewById(R.id.RWebsiteBtn).getVisibility());
		// The pool dialog is closed before Nelson's row is clicked, so the latest dialog
		// afterwards is Nelson's alone.
		pool.dismiss();
		AppHost.idleFor(0);

		list.performItemClick(row(list, 0), 0, 0);
		Dialog nelson = ShadowDialog.getLatestDialog();
		assertEquals("Ice rink, pool and gym.", text(nelson.getWindow().getDecorView(), R.id.content));
		assertEquals(View.VISIBLE, nelson.findViewById(R.id.recreation_phone).getVisibility());
		nelson.findViewById(R.id.RWebsiteBtn).performClick();
		assertEquals("http://localhost/nelson", shadowOf(recreation).getNextStartedActivity().getDataString());

		// The picture dialog opens on the first picture, so stepping left toasts at once. Clearing
		// the toasts lets the null check prove that two steps right, from index 0 to index 2,
		// raised no toast. The third step right toasts, which shows the album holds three
		// pictures.
		nelson.findViewById(R.id.recreation_image).performClick();
		Dialog pictures = ShadowDialog.getLatestDialog();
		pictures.findViewById(R.id.arrow_left).performClick();
		assertEquals("No more images", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		pictures.findViewById(R.id.arrow_right).performClick();
		pictures.findViewById(R.id.arrow_right).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		pictures.findViewById(R.id.arrow_right).performClick();
		assertEquals("No more images", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the concert event from the events list; its carousel's tap gives the gallery's intent. */
	private Intent openConcertCarousel() {
		// The events category hides the nearest button and holds two events. The concert row at
		// position 1 is built straight from the adapter.
		recreation.findViewById(R.id.recreationEventsBtn).performClick();
		assertEquals(View.GONE, recreation.findViewById(R.id.findNearest).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View concert = list.getAdapter().getView(1, null, list);
		// The event detail opens inside the same activity, because event_title is found in the
		// recreation window.
		list.performItemClick(concert, 1, 1);
		assertEquals("Summer Concert", text(recreation.getWindow().getDecorView(), R.id.event_title));
		final CoverFlow carousel = (CoverFlow) recreation.findViewById(R.id.cd_cover);
		// Clearing the adapter means the poll passes only once the screen sets a fresh one.
		// Without this, an adapter left over from the first opening would satisfy the condition at
		// once.
		carousel.setAdapter(null);
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return carousel.getAdapter() != null;
			}
		}, 15000));
		assertEquals(View.VISIBLE, carousel.getVisibility());
		int selected = carousel.getSelectedItemPosition();
		// The gallery receives the tapped position modulo 2, the length of the doubled album. For
		// example, a selected position of 3 arrives as 1.
		carousel.performItemClick(carousel.getSelectedView(), selected, selected);
		Intent gallery = shadowOf(recreation).getNextStartedActivity();
		assertEquals(selected % 2, gallery.getIntExtra("position", -1));
		return gallery;
	}

	/** In native graphics, as the start draws: the second opening reads the pictures from the cache. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anEventOpensItsCarouselWhoseTapOpensTheGallery() {
		openConcertCarousel();
		// Only the intent from the second opening is checked, once the pictures have been read
		// before.
		Intent gallery = openConcertCarousel();
		ArrayList<String> pictures = gallery.getStringArrayListExtra("Image_bitmap");
		// A one-picture album is doubled, and both copies decode.
		assertEquals(2, pictures.size());
		assertEquals("http://localhost/images/event4.png", pictures.get(0));

		// The title shows position + 1 over 2. Two "next" taps from either start end at "2 / 2",
		// so "next" stops at the last picture. Two "previous" taps likewise stop at "1 / 2".
		GalleryUrlActivity shown = Robolectric.buildActivity(GalleryUrlActivity.class, gallery).setup().get();
		String first = text(shown.getWindow().getDecorView(), R.id.titlebar_textView);
		assertEquals((gallery.getIntExtra("position", -1) + 1) + " / 2", first);
		shown.findViewById(R.id.gallery_next).performClick();
		shown.findViewById(R.id.gallery_next).performClick();
		assertEquals("2 / 2", text(shown.getWindow().getDecorView(), R.id.titlebar_textView));
		shown.findViewById(R.id.gallery_previous).performClick();
		shown.findViewById(R.id.gallery_previous).performClick();
		assertEquals("1 / 2", text(shown.getWindow().getDecorView(), R.id.titlebar_textView));
	}

	@Test
	public void onlyCategoriesWithEntriesShowAndTheFirstOfThemOpens() throws Exception {
		// The activity is only created, and a result is handed straight to asyncRecreation with
		// facilities, parks and events empty and one trail. The park bar stays visible for the
		// trail, and the list opens on it.
		RecreationList parksOnly = Robolectric.buildActivity(RecreationList.class).create().get();
		parksOnly.asyncRecreation(null, new org.json.JSONObject("{\"facilities\":[],\"parks\":[],\"events\":[],"
				+ "\"trails\":[{\"id\":\"1\",\"city_id\":\"12\",\"name\":\"Ridge Trail\",\"location\":\"Ridge Rd\","
				+ "\"about\":\"\",\"website\":\"\",\"pic\":\"trail1.png\",\"pic1\":\"\",\"pic2\":\"\",\"pic3\":\"\",\"pic4\":\"\"}]}"), null);
		assertEquals(View.GONE, parksOnly.findViewById(R.id.recreationFacilitiesBtn).getVisibility());
		assertEquals(View.VISIBLE, parksOnly.findViewById(R.id.recreationParkBtn).getVisibility());
		assertEquals(View.GONE, parksOnly.findViewById(R.id.recreationEventsBtn).getVisibility());
		ListView trails = (ListView) parksOnly.findViewById(R.id.lview1);
		assertEquals("[Ridge Trail]", titles(trails, R.id.recreationTitleTV).toString());
	}
}
