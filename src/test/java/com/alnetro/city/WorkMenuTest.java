/*
 * Tests open the work menu, which shows only the entries the server flags "Y" and fills free slots
 * with blank bars. They then exercise each target screen: service providers, the school finder,
 * new communities, the city text pages and the web link. They also check the address lookup of
 * ApplicationConstants.geoCodeLocation directly. FirstActivity is created before each test.
 * Results that load later are polled through await or awaitStarted, while the JSON-driven tests
 * call the screens' async methods with their own data. Directions for places without coordinates
 * are resolved by address, and when the lookup fails the screen shows a toast.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.NewCommunityBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkMenuTest extends AppHost {

	@Before
	public void host() {
		Robolectric.buildActivity(FirstActivity.class).create();
	}

	/**
	 * Fails the test unless the condition holds within 15000.
	 */
	private static void await(AppHost.Condition condition) {
		assertTrue(AppHost.idleUntil(condition, 15000));
	}

	private static String screenText(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void entriesFlaggedYesShowAndOpenTheirScreens() {
		// The about entry becomes visible once the options have loaded. Eco-dev stays GONE because
		// it is not flagged.
		final Utilities work = Robolectric.buildActivity(Utilities.class).setup().get();
		await(new AppHost.Condition() {
			public boolean holds() {
				return work.findViewById(R.id.about_image).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, work.findViewById(R.id.ecodev_image).getVisibility());
		// The three arrays are read at the same index. Each entry must be visible and must start
		// its own screen with its title under "TITLE".
		int[] entries = { R.id.service_provider_image, R.id.school_finder_image, R.id.inspection_image,
				R.id.about_image, R.id.communities_image, R.id.weblink_image };
		Class<?>[] screens = { ServiceProvider.class, SchoolFinder.class, Inspections.class, CityInfo.class,
				NewCommunitiesListActivity.class, WebLink.class };
		String[] titles = { "Service Providers", "School Finder", "Inspections", "About Springfield",
				"New Communities", "City Website" };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(View.VISIBLE, work.findViewById(entries[i]).getVisibility());
			work.findViewById(entries[i]).performClick();
			Intent opened = shadowOf(work).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(titles[i], opened.getStringExtra("TITLE"));
		}
		// Six entries leave no free slot for a blank bar among the first four.
		assertEquals(View.GONE, work.findViewById(R.id.hideview4).getVisibility());
	}

	@Test
	public void blankBarsFillTheFreeSlots() throws Exception {
		// The screen is only created, then given a result with just two entries flagged. hideview2
		// stays hidden, while hideview3 and hideview4 show as blank bars.
		Utilities work = Robolectric.buildActivity(Utilities.class).create().get();
		JSONObject two = new JSONObject("{\"utilities\":[{\"school_finder\":\"Y\",\"service_provider\":\"Y\","
				+ "\"inspection_entry\":\"N\",\"about_us\":\"N\",\"eco_dev\":\"N\",\"new_communities\":\"N\",\"web_links\":\"N\","
				+ "\"school_finder_title\":\"S\",\"service_provider_title\":\"P\",\"inspections_title\":\"\",\"about_page_title\":\"\","
				+ "\"eco_dev_title\":\"\",\"communities_title\":\"\",\"web_links_title\":\"\",\"web_link_url\":\"\"}]}");
		work.asyncOptions(null, two, null);
		assertEquals(View.GONE, work.findViewById(R.id.hideview2).getVisibility());
		assertEquals(View.VISIBLE, work.findViewById(R.id.hideview3).getVisibility());
		assertEquals(View.VISIBLE, work.findViewById(R.id.hideview4).getVisibility());
	}

	@Test
	public void serviceProvidersListTheirCategoryWithDirectionsCallAndWebsite() {
		ServiceProvider categories = Robolectric.buildActivity(ServiceProvider.class).setup().get();
		ListView list = awaitRows(categories, R.id.servicelistView1, 3);
		// Clicking the first category opens the providers screen with category id "1", whose title
		// is "ELECTRICITY".
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(categories).getNextStartedActivity();
		assertEquals(Service_Provider_Sub.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("category_id"));

		Service_Provider_Sub providers = Robolectric.buildActivity(Service_Provider_Sub.class, open).setup().get();
		assertEquals("ELECTRICITY", screenText(providers, R.id.titlebar_textView));
		ListView rows = awaitRows(providers, R.id.servicelistView1, 3);
		assertEquals("City Water, Light and Power", text(row(rows, 0), R.id.servicetitle));
		row(rows, 0).findViewById(R.id.RdirectionBtn).performClick();
		// The first provider has coordinates, the second is found by its address later, and the
		// third's address gives no location, so it ends in a toast.
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.8,-89.64", shadowOf(providers).getNextStartedActivity().getDataString());
		// Places without coordinates are geocoded off the UI thread.
		row(rows, 1).findViewById(R.id.RdirectionBtn).performClick();
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.772,-89.605", awaitStarted(providers).getDataString());
		row(rows, 2).findViewById(R.id.RdirectionBtn).performClick();
		await(new AppHost.Condition() {
			public boolean holds() {
				return "Directions not Available".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		row(rows, 0).findViewById(R.id.RcallBtn).performClick();
		// Call shows an alert dialog with the provider's number, and the website button opens its
		// URL.
		assertEquals("217-555-0200", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		row(rows, 0).findViewById(R.id.RWebsiteBtn).performClick();
		assertEquals("http://localhost/cwlp", shadowOf(providers).getNextStartedActivity().getDataString());
	}

	@Test
	public void schoolFinderSortsByDistanceAndOpensMapAndDetails() {
		final SchoolFinder schools = Robolectric.buildActivity(SchoolFinder.class).setup().get();
		final ListView list = awaitRows(schools, R.id.schoollview, 3);
		// Before sorting, Springfield High is first, and its map button starts Single_Map with its
		// name as "title".
		assertEquals("[Springfield High, Lincoln Elementary, Prairie Middle School]",
				titles(list, R.id.recreationTitleTV).toString());
		row(list, 0).findViewById(R.id.RmapsBtn).performClick();
		Intent map = shadowOf(schools).getNextStartedActivity();
		assertEquals(Single_Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Springfield High", map.getStringExtra("title"));

		// After the nearest sort, Lincoln Elementary leads and Springfield High moves to row 1.
		// The detail dialog for that row hides the website button because no site is set.
		schools.findViewById(R.id.nearest_school).performClick();
		await(new AppHost.Condition() {
			public boolean holds() {
				return text(row(list, 0), R.id.recreationTitleTV).equals("Lincoln Elementary");
			}
		});
		assertEquals("Springfield High", text(row(list, 1), R.id.recreationTitleTV));

		list.performItemClick(row(list, 1), 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Springfield High", text(detail.getWindow().getDecorView(), R.id.title_tv));
		assertEquals(View.GONE, detail.findViewById(R.id.RWebsiteBtn).getVisibility());
		detail.findViewById(R.id.RmapBtn).performClick();
		assertEquals("Springfield High", shadowOf(schools).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void newCommunitiesListTheActiveOnesNearestFirstAndOpenTheirDetails() {
		final NewCommunitiesListActivity communities = Robolectric.buildActivity(NewCommunitiesListActivity.class).setup().get();
		final ListView list = awaitRows(communities, R.id.new_communities_list, 2);
		// Two communities are listed, each with a distance in miles. After the nearest sort,
		// Lakeview Commons leads, so row 1 is Cedar Ridge.
		assertEquals("[Cedar Ridge, Lakeview Commons]", titles(list, R.id.community_name).toString());
		assertTrue(text(row(list, 0), R.id.community_distance).endsWith(" miles"));

		communities.findViewById(R.id.nearest_community).performClick();
		await(new AppHost.Condition() {
			public boolean holds() {
				return text(row(list, 0), R.id.community_name).equals("Lakeview Commons");
			}
		});

		row(list, 1).performClick();
		Intent open = shadowOf(communities).getNextStartedActivity();
		// The row passes its parcelled bean, which holds two pictures, to the detail screen.
		NewCommunityBean bean = open.getParcelableExtra("COMMUNITYBEAN");
		assertEquals("Cedar Ridge", bean.Title);
		assertEquals(2, bean.PicturesList.size());

		final NewCommuntiyActivity community = Robolectric.buildActivity(NewCommuntiyActivity.class, open).setup().get();
		assertEquals("Cedar Ridge", screenText(community, R.id.community_name));
		assertEquals("4500 Wabash Ave, Springfield, IL", screenText(community, R.id.community_address));
		final CoverFlow carousel = (CoverFlow) community.findViewById(R.id.cd_cover);
		await(new AppHost.Condition() {
			public boolean holds() {
				return carousel.getAdapter() != null;
			}
		});
		community.findViewById(R.id.call_button).performClick();
		assertEquals("217-555-0190", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		community.findViewById(R.id.website_button).performClick();
		assertEquals("http://localhost/cedar-ridge", shadowOf(community).getNextStartedActivity().getDataString());
		community.findViewById(R.id.directions_button).performClick();
		// Directions start from the device's position as saddr and end at the community as daddr.
		assertEquals("http://maps.google.com/maps?saddr=" + AppHost.DEVICE_LAT + "," + AppHost.DEVICE_LON
				+ "&daddr=39.765,-89.71", shadowOf(community).getNextStartedActivity().getDataString());
	}

	@Test
	public void anAddressTheGeocoderDoesNotKnowGivesNoLocation() {
		// The lookup returns "lat,lon" text for a known address and null for an unknown one. A
		// null first argument is accepted in both cases.
		assertNull(ApplicationConstants.geoCodeLocation(null, "1 Unknown Rd, Nowhere"));
		assertEquals("39.799,-89.644", ApplicationConstants.geoCodeLocation(null, "300 Monroe St, Springfield, IL"));
	}

	@Test
	public void cityPagesShowTheirTextAndTheWebLinkLoadsItsPage() {
		// The page classes and the expected opening text are read at the same index. Each page's
		// text loads later, so it is polled first.
		Class<?>[] pages = { CityInfo.class, Inspections.class, EcoDev.class };
		String[] starts = { "Springfield is the capital", "Building inspections", "The city helps" };
		for (int i = 0; i < pages.length; i++) {
			@SuppressWarnings("unchecked")
			final Activity page = Robolectric.buildActivity((Class<Activity>) pages[i],
					new Intent().putExtra("TITLE", "Page")).setup().get();
			await(new AppHost.Condition() {
				public boolean holds() {
					return screenText(page, R.id.page_text).length() > 0;
				}
			});
			assertTrue(screenText(page, R.id.page_text).startsWith(starts[i]));
			assertEquals("Page", screenText(page, R.id.titlebar_textView));
		}
		WebLink web = Robolectric.buildActivity(WebLink.class, new Intent().putExtra("WEBLINKURL", "http://localhost/city.html")
				.putExtra("TITLE", "City Website")).setup().get();
		assertEquals("City Website", screenText(web, R.id.titlebar_textView));
		// WebLink loads the URL from "WEBLINKURL" into its web view and shows "TITLE" in the title
		// bar.
		assertEquals("http://localhost/city.html", shadowOf((WebView) web.findViewById(R.id.weblink_webview)).getLastLoadedUrl());
	}

	private static Intent awaitStarted(final Activity screen) {
		// Peeking leaves the intent in place until the condition holds, then it is taken and
		// returned.
		await(new AppHost.Condition() {
			public boolean holds() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aProviderWithoutCoordinatesIsFoundByItsAddress() {
		Service_Provider_Sub providers = Robolectric.buildActivity(Service_Provider_Sub.class,
				new Intent().putExtra("category_id", "3").putExtra("category_name", "Internet")).setup().get();
		ListView rows = awaitRows(providers, R.id.servicelistView1, 2);
		row(rows, 1).findViewById(R.id.RdirectionBtn).performClick();
		// The second Internet provider has no coordinates. Its address resolves to the same point
		// as the direct geocoder test, 39.799,-89.644.
		assertEquals("http://maps.google.com/maps?f=d&daddr=39.799,-89.644", awaitStarted(providers).getDataString());
	}

	@Test
	public void anEmptySchoolListShowsNoRows() {
		final SchoolFinder[] schools = new SchoolFinder[1];
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				schools[0] = Robolectric.buildActivity(SchoolFinder.class).setup().get();
				// An empty school_finder array leaves the list's adapter with zero rows.
				schools[0].asyncschoolfinder(null, new JSONObject("{\"school_finder\":[]}"), null);
			}
		});
		assertEquals(0, ((ListView) schools[0].findViewById(R.id.schoollview)).getAdapter().getCount());
	}

	@Test
	public void communitiesWhoseAddressesDoNotGeocodeAreListedAndShownWithoutADistance() {
		final NewCommunitiesListActivity[] communities = new NewCommunitiesListActivity[1];
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				communities[0] = Robolectric.buildActivity(NewCommunitiesListActivity.class).setup().get();
				// A community whose address does not geocode is still listed, with its distance
				// view GONE. Its bean, taken from the adapter, still opens a detail screen showing
				// its name and address.
				communities[0].asyncCommunities(null, new JSONObject("{\"new_communities\":[{\"id\":1,\"title\":\"Far Acres\","
						+ "\"phone\":\"\",\"website\":\"\",\"address\":\"1 Unknown Rd, Nowhere\",\"description\":\"\","
						+ "\"is_active\":\"Y\",\"is_deleted\":\"N\",\"album\":[]}]}"), null);
			}
		});
		ListView list = (ListView) communities[0].findViewById(R.id.new_communities_list);
		assertEquals("[Far Acres]", titles(list, R.id.community_name).toString());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.community_distance).getVisibility());

		NewCommunityBean far = (NewCommunityBean) list.getAdapter().getItem(0);
		NewCommuntiyActivity community = Robolectric.buildActivity(NewCommuntiyActivity.class,
				new Intent().putExtra("COMMUNITYBEAN", far)).setup().get();
		assertEquals("Far Acres", screenText(community, R.id.community_name));
		assertEquals("1 Unknown Rd, Nowhere", screenText(community, R.id.community_address));
	}
}
