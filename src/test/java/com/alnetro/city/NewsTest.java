/*
 * Robolectric tests of the news screen: posts, tweets and news in horizontal strips, a poll list,
 * and the notification bar. openNews starts the screen and waits for the poll list adapter as the
 * sign that the loaded answer has been applied. newsOf instead feeds getNews a hand-written JSON
 * answer inside AppHost.beforeAnswers, so the screen shows exactly that answer. Section heights
 * are compared in pixels through dp, using the app's display metrics. The vote test also clears
 * the androidquery cache so a second visit asks the server again.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppHost {

	@Before
	public void host() {
		// As in CityHallTest, the home activity is only created before each test.
		Robolectric.buildActivity(FirstActivity.class).create();
	}

	private static NewsActivity openNews() {
		// setup runs the full lifecycle; the poll list adapter is set last, so its presence means
		// every section is filled.
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return ((ListView) news.findViewById(R.id.survey_list)).getAdapter() != null;
			}
		}, 15000));
		return news;
	}

	private static int dp(int value) {
		// Converts dp to pixels with the app's display metrics; the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}


	@Test
	public void sectionsShowTheirRowsAndTheArrowsResizeThem() {
		NewsActivity news = openNews();
		// listview1, listview2 and listview3 hold the posts, tweets and news strips.
		HorizontalListView facebook = (HorizontalListView) news.findViewById(R.id.listview1);
		assertEquals(3, facebook.getAdapter().getCount());
		// Only the first tweet is listed.
		assertEquals(1, ((HorizontalListView) news.findViewById(R.id.listview2)).getAdapter().getCount());
		assertEquals(3, ((HorizontalListView) news.findViewById(R.id.listview3)).getAdapter().getCount());
		assertEquals("Holiday lights on the Capitol tonight.",
				text(facebook.getAdapter().getView(1, null, facebook), R.id.news_text));
		// A poll collapses every section.
		assertEquals(dp(80), news.findViewById(R.id.news_ui).getLayoutParams().height);
		// Expanding a section sets it to 250 dp and shows its up arrow; the up arrow returns it to
		// 80 dp.
		news.findViewById(R.id.twitterExpandButton).performClick();
		assertEquals(dp(250), news.findViewById(R.id.twitter_ui).getLayoutParams().height);
		assertEquals(View.VISIBLE, news.findViewById(R.id.twitterExpandButtonUp).getVisibility());
		news.findViewById(R.id.twitterExpandButtonUp).performClick();
		assertEquals(dp(80), news.findViewById(R.id.twitter_ui).getLayoutParams().height);

		// Touches on the strips: a news row's link icon opens its link, a tap elsewhere on a post
		// opens its dialog.
		news.findViewById(R.id.newsExpandButton).performClick();
		// Idling lets the expanded strip lay out its children, since the tap below needs
		// getChildAt(0).
		AppHost.idleFor(0);
		HorizontalListView newsStrip = (HorizontalListView) news.findViewById(R.id.listview3);
		// A tap on a news row's link icon starts a view intent for that row's link.
		tap(newsStrip, newsStrip.getChildAt(0).findViewById(R.id.news_link_img));
		assertEquals("http://localhost/news/1", shadowOf(news).getNextStartedActivity().getDataString());
		news.findViewById(R.id.facebookExpandButton).performClick();
		AppHost.idleFor(0);
		// A tap on a post's text starts nothing and instead opens the post dialog.
		tap(facebook, facebook.getChildAt(0).findViewById(R.id.news_text));
		assertEquals(null, shadowOf(news).getNextStartedActivity());
		assertEquals("Snow plows are out on the main routes.",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
	}

	/** Presses and lifts a finger on the middle of the view, as the strip receives it. */
	private static void tap(HorizontalListView strip, View view) {
		// The tap point is the view's centre relative to the strip. For example, a view at window
		// x 30 in a strip at x 10, with width 100, gives x = 30 − 10 + 50 = 70. The events go to
		// the strip, which handles the gesture, and the up event follows 50 ms after the down.
		int[] at = new int[2], origin = new int[2];
		view.getLocationInWindow(at);
		strip.getLocationInWindow(origin);
		float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idleFor(0);
	}

	@Test
	public void emptySectionsAreHiddenAndOnlyNewsExpandsTheNewsSection() throws Exception {
		// The activity is only created, and the answer is passed straight to getNews with an empty
		// posts list ("1"), an empty tweets list ("0") and an empty survey.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).create().get();
		news.getNews(null, new JSONObject("{\"news\":[{\"title\":\"T\",\"description\":\"D\",\"date\":\"2026-12-01\",\"link\":\"l\"}],"
				+ "\"1\":[],\"0\":[],\"survey\":[]}"), null);
		assertEquals(View.VISIBLE, news.findViewById(R.id.news_ui).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.facebook_ui).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.twitter_ui).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.survey_ui).getVisibility());
		// Only the news section stays visible, and with no poll in the answer it stays at the
		// expanded 250 dp.
		assertEquals(dp(250), news.findViewById(R.id.news_ui).getLayoutParams().height);
	}

	/** A news screen that shows the given answer of the city service. */
	private static NewsActivity newsOf(final String answer) {
		// The array carries the activity out of the Step passed to AppHost.beforeAnswers.
		final NewsActivity[] news = new NewsActivity[1];
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				news[0] = Robolectric.buildActivity(NewsActivity.class).create().get();
				news[0].getNews(null, new JSONObject(answer), null);
			}
		});
		return news[0];
	}

	@Test
	public void aNewsItemWithoutADescriptionStillGetsItsRow() {
		// The item has a title, date and link but no "description" key.
		NewsActivity news = newsOf("{\"news\":[{\"title\":\"Road work\",\"date\":\"2026-12-01\",\"link\":\"l\"}]}");
		HorizontalListView strip = (HorizontalListView) news.findViewById(R.id.listview3);
		assertEquals("Road work", text(strip.getAdapter().getView(0, null, strip), R.id.news_title));
	}

	@Test
	public void aPollStaysOpenWithoutAnAnswerAndTheAnswerMarksItsOwnOption() {
		// option1 is empty, so only options 2 to 4 become rows 0 to 2.
		String poll = "{\"survey\":[{\"id\":\"9\",\"title\":\"Q\",\"option1\":\"\",\"option2\":\"B\",\"option3\":\"C\","
				+ "\"option4\":\"D\",\"typeop2\":\"text\",\"typeop3\":\"text\",\"typeop4\":\"text\"";
		ListView open = (ListView) newsOf(poll + "}]}").findViewById(R.id.survey_list);
		assertEquals(3, open.getAdapter().getCount());
		// With no "ans", rows show no percentage and show each option's text icon.
		assertEquals(View.GONE, row(open, 0).findViewById(R.id.survey_percentage).getVisibility());
		assertEquals(View.VISIBLE, row(open, 0).findViewById(R.id.survey_text_icon).getVisibility());

		// With "ans" set to "3", percentages appear and only row 1 is checked, because option3 is
		// the second listed row once option1 is dropped.
		ListView answered = (ListView) newsOf(poll + ",\"ans\":\"3\"}]}").findViewById(R.id.survey_list);
		assertEquals(View.VISIBLE, row(answered, 0).findViewById(R.id.survey_percentage).getVisibility());
		assertEquals(View.GONE, row(answered, 0).findViewById(R.id.survey_check_filled_icon).getVisibility());
		assertEquals(View.VISIBLE, row(answered, 1).findViewById(R.id.survey_check_filled_icon).getVisibility());
		assertEquals(View.GONE, row(answered, 2).findViewById(R.id.survey_check_filled_icon).getVisibility());
	}

	@Test
	public void aTappedPostOpensItsDialogWhoseArrowsStopAtTheEnds() {
		NewsActivity news = openNews();
		HorizontalListView facebook = (HorizontalListView) news.findViewById(R.id.listview1);
		// The post dialog opens at post 0.
		View first = facebook.getAdapter().getView(0, null, facebook);
		facebook.performItemClick(first, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		assertEquals("Snow plows are out on the main routes.", text(window, R.id.content));
		assertEquals("December 14, 2026", text(window, R.id.dialog_date));
		// The left arrow on the first post leaves the dialog unchanged.
		dialog.findViewById(R.id.arrow_left).performClick();
		assertEquals("Snow plows are out on the main routes.", text(window, R.id.content));
		// The three posts have indices 0 to 2, so three right clicks stop on the last post.
		dialog.findViewById(R.id.arrow_right).performClick();
		dialog.findViewById(R.id.arrow_right).performClick();
		dialog.findViewById(R.id.arrow_right).performClick();
		assertEquals("Free parking downtown on Saturdays in December.", text(window, R.id.content));
		// The date is shown as the month name, a two-digit day and the year.
		assertEquals("December 01, 2026", text(window, R.id.dialog_date));
		assertEquals("http://localhost/fb/3", text(window, R.id.link));
		// The post button opens the current post's link.
		dialog.findViewById(R.id.FB_Twitter_post).performClick();
		assertEquals("http://localhost/fb/3", shadowOf(news).getNextStartedActivity().getDataString());
	}

	@Test
	public void aConfirmedVoteIsPostedShownAsSharesAndCannotBeRepeated() {
		// A REGISTRE_ID that is new on each run makes the vote count as a first vote.
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "REGISTRE_ID", "voter-" + System.nanoTime());
		NewsActivity news = openNews();
		assertEquals("What should the new park be called?", text(news.getWindow().getDecorView(), R.id.survey_question));
		ListView poll = (ListView) news.findViewById(R.id.survey_list);
		assertEquals(4, poll.getAdapter().getCount());
		View picture = poll.getAdapter().getView(1, null, poll);
		// A picture option shows a prompt text with a picture icon, and a link option shows a URL
		// icon.
		assertEquals("Click to view picture", text(picture, R.id.survey_choice));
		assertEquals(View.VISIBLE, picture.findViewById(R.id.survey_picture_icon).getVisibility());
		assertEquals(View.VISIBLE, poll.getAdapter().getView(2, null, poll).findViewById(R.id.survey_url_icon).getVisibility());

		// The check icon marks the choice and reveals the confirm icon; confirming posts the vote.
		poll.getAdapter().getView(0, null, poll).findViewById(R.id.survey_check_icon).performClick();
		View chosen = poll.getAdapter().getView(0, null, poll);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.survey_confirm_icon).getVisibility());
		chosen.findViewById(R.id.survey_confirm_icon).performClick();
		// 4 + 1 of 9 votes.
		assertEquals("56%", text(poll.getAdapter().getView(0, null, poll), R.id.survey_percentage));
		// 2 of 9 votes is 22.2%, which rounds to 22%.
		assertEquals("22%", text(poll.getAdapter().getView(1, null, poll), R.id.survey_percentage));

		// The news answer is cached for 10 s; a later visit asks the server again.
		for (java.io.File cached : com.androidquery.util.AQUtility.getCacheDir(news).listFiles()) {
			// Deleting the cached files forces the second visit to ask the server again.
			cached.delete();
		}
		NewsActivity again = openNews();
		ListView reloaded = (ListView) again.findViewById(R.id.survey_list);
		View mine = reloaded.getAdapter().getView(0, null, reloaded);
		assertEquals("56%", text(mine, R.id.survey_percentage));
		// The reloaded poll marks this voter's own option as filled.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.survey_check_filled_icon).getVisibility());
		// Choosing another option after voting only shows a toast.
		reloaded.getAdapter().getView(3, null, reloaded).findViewById(R.id.survey_check_icon).performClick();
		assertEquals("You've already voted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationsBarShowsTheUnseenBadgeAndItsListStoresTheSeenCount() {
		// With 1 stored as seen, the bar's badge reads 2.
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "NOTIFICATION_STATUS", "1");
		final NewsActivity news = openNews();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return news.findViewById(R.id.button1).getVisibility() == View.VISIBLE;
			}
		}, 15000));
		assertEquals("2", text(news.getWindow().getDecorView(), R.id.button1));
		// Clicking the notification bar starts Notification_Issues.
		news.findViewById(R.id.notification_bar).performClick();
		assertEquals(Notification_Issues.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

		Notification_Issues list = Robolectric.buildActivity(Notification_Issues.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lview1);
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return rows.getAdapter() != null;
			}
		}, 15000));
		// The list shows three rows, newest first, and each row's age label ends in "day".
		assertEquals(3, rows.getAdapter().getCount());
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("Snow emergency routes are in effect tonight.", text(newest, R.id.issue));
		assertTrue(text(newest, R.id.newsTitleTV1).endsWith("day"));
		// Opening the list stores the total, 3, as the seen count, so a new home screen hides its
		// badge.
		assertEquals("3", PreferenceConnector.readString(RuntimeEnvironment.getApplication(), "NOTIFICATION_STATUS", ""));

		final TextView homeBadge = (TextView) Robolectric.buildActivity(FirstActivity.class).setup().get().findViewById(R.id.button1);
		AppHost.idleFor(1500);
		assertEquals(View.INVISIBLE, homeBadge.getVisibility());
	}
}
