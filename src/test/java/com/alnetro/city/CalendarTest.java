/*
 * Drives the calendar screen under Robolectric against the stub server's events. Each test first
 * runs FirstActivity, opens Cal_Activity and waits for the month grid's adapter. The tests then
 * check the marked days, paging across year ends, the list view and a day's filter, a row's
 * expanding toolbar with its calendar and directions intents, the empty list before any answer,
 * and an event that has no start time.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppHost {

	private Cal_Activity cal;
	private GridView grid;

	@Before
	public void openCalendar() {
		// Only FirstActivity's create step runs, so the calendar opens as it would after the app's
		// first screen.
		Robolectric.buildActivity(FirstActivity.class).create();
		cal = Robolectric.buildActivity(Cal_Activity.class).setup().get();
		grid = (GridView) cal.findViewById(R.id.gridview);
		// Drives the main looper for up to 15 seconds until the grid has an adapter, before any
		// test reads its cells.
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return grid.getAdapter() != null;
			}
		}, 15000));
	}

	/** The day numbers of the shown month whose cells are marked as having events (or today). */
	private List<String> markedDays() {
		List<String> marked = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Marked cells carry the calendar_date_over drawable id as their tag; calling equals
			// on the Integer handles untagged cells, whose null tag would otherwise break the
			// comparison.
			if (Integer.valueOf(R.drawable.calendar_date_over).equals(cell.getTag())) {
				marked.add(((TextView) cell.findViewById(R.id.date)).getText().toString());
			}
		}
		return marked;
	}

	private String title() {
		return ((TextView) cal.findViewById(R.id.title)).getText().toString();
	}

	private List<String> listedTitles() {
		ListView list = (ListView) cal.findViewById(R.id.events_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.event_title)).getText().toString());
		}
		return titles;
	}

	private void press(int id, int times) {
		for (int i = 0; i < times; i++) {
			cal.findViewById(id).performClick();
		}
	}

	@Test
	public void monthGridMarksTheEventDaysAndToday() {
		Calendar now = Calendar.getInstance();
		assertEquals(DateFormat.format("MMMM-yyyy", now).toString(), title());
		// The stub's events fall on these days of the current month, and today is marked as well;
		// the set absorbs today when it is already one of them.
		java.util.Set<String> expected = new java.util.TreeSet<String>(java.util.Arrays.asList("3", "12", "13", "14", "20"));
		expected.add("" + now.get(Calendar.DAY_OF_MONTH));
		assertEquals(expected, new java.util.TreeSet<String>(markedDays()));
	}

	@Test
	public void previousAndNextChangeTheMonthAcrossYearEndsAndRemarkIt() {
		Calendar shown = Calendar.getInstance();
		press(R.id.next, 1);
		// With the day set to the 1st, adding months moves exactly one calendar month from any
		// starting date.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		shown.add(Calendar.MONTH, 1);
		assertEquals(DateFormat.format("MMMM-yyyy", shown).toString(), title());
		// Outside the current month no day is marked as today, so only that month's events on the
		// 5th and 18th remain.
		assertEquals("[5, 18]", markedDays().toString());

		// Twelve more presses cross a year end and land on the same month a year later, which has
		// a single event.
		press(R.id.next, 12);
		shown.add(Calendar.MONTH, 12);
		assertEquals(DateFormat.format("MMMM-yyyy", shown).toString(), title());
		assertEquals("[4]", markedDays().toString());

		// Fourteen presses back end one month before the current one, where nothing is marked.
		press(R.id.previous, 14);
		shown.add(Calendar.MONTH, -14);
		assertEquals(DateFormat.format("MMMM-yyyy", shown).toString(), title());
		assertEquals("[]", markedDays().toString());
	}

	@Test
	public void listShowsTheMonthAndADayShowsItsEventsTimedFirst() {
		// change_view switches to the list and relabels itself "Cal" so it can switch back.
		cal.findViewById(R.id.change_view).performClick();
		assertEquals(View.VISIBLE, cal.findViewById(R.id.event_view).getVisibility());
		assertEquals(View.GONE, cal.findViewById(R.id.calendar_view).getVisibility());
		assertEquals("Cal", ((TextView) cal.findViewById(R.id.change_view)).getText().toString());
		// The festival spans three days and is listed on each of them.
		assertEquals("[FARMERS MARKET, WINTER FESTIVAL, BOOK SWAP, WINTER FESTIVAL, WINTER FESTIVAL, COUNCIL MEETING]",
				listedTitles().toString());
		cal.findViewById(R.id.change_view).performClick();
		assertEquals(View.VISIBLE, cal.findViewById(R.id.calendar_view).getVisibility());

		// Clicking the 12th's cell limits the list to that day, with the festival's timed entry
		// ahead of the book swap.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if ("12".equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) {
				cell.performClick();
			}
		}
		assertEquals("[WINTER FESTIVAL, BOOK SWAP]", listedTitles().toString());
	}

	@Test
	public void rowExpandsItsToolbarAndItsButtonsGiveCalendarAndDirectionsIntents() {
		cal.findViewById(R.id.change_view).performClick();
		ListView list = (ListView) cal.findViewById(R.id.events_list);
		// Row 3 is the festival's entry for the 13th, which the begin time below checks.
		View row = list.getAdapter().getView(3, null, list);
		LinearLayout toolbar = (LinearLayout) row.findViewById(R.id.toolbar);
		assertEquals(View.GONE, toolbar.getVisibility());
		// Clicking the very view that was built lets the listener expand this instance's toolbar.
		list.performItemClick(row, 3, 3);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		Animation expand = toolbar.getAnimation();
		// Starting at 0 and sampling at 10000 ms finishes the expand animation at once, so the
		// bottom margin reaches 0.
		expand.setStartTime(0);
		expand.getTransformation(10000, new Transformation());
		assertEquals(0, ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin);

		row.findViewById(R.id.add_btn).performClick();
		Intent add = shadowOf(cal).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Winter Festival", add.getStringExtra("title"));
		assertEquals("Lincoln Park, Springfield, IL", add.getStringExtra("eventLocation"));
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 13);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		// Calendar.getInstance keeps the current seconds and milliseconds, so both times are
		// compared to the minute.
		assertEquals(day.getTimeInMillis() / 60000, add.getLongExtra("beginTime", 0) / 60000);
		// The festival runs from 10:00 to 18:00, which is 480 minutes.
		assertEquals(8 * 60, (add.getLongExtra("endTime", 0) - add.getLongExtra("beginTime", 0)) / 60000);

		row.findViewById(R.id.direction_btn).performClick();
		// The start address is empty, so the maps app begins from the device's location, and the
		// event's location is passed as written.
		assertEquals("http://maps.google.com/maps?saddr=&daddr=Lincoln Park, Springfield, IL",
				shadowOf(cal).getNextStartedActivity().getDataString());
	}

	@Test
	public void listBeforeTheEventsArriveIsEmpty() {
		// beforeAnswers blocks AQuery's fetch executor, so this screen's events request stays
		// queued while the step runs.
		AppHost.beforeAnswers(new AppHost.Step() {
			public void run() throws Exception {
				Cal_Activity early = Robolectric.buildActivity(Cal_Activity.class).setup().get();
				early.findViewById(R.id.change_view).performClick();
				// The list already has an adapter, but no rows until the events arrive.
				assertEquals(0, ((ListView) early.findViewById(R.id.events_list)).getAdapter().getCount());
			}
		});
	}

	@Test
	public void anEventWithoutAStartTimeIsAddedFromMidnight() {
		// Three months ahead, the only event is the spring cleanup on the 7th.
		press(R.id.next, 3);
		cal.findViewById(R.id.change_view).performClick();
		assertEquals("[SPRING CLEANUP]", listedTitles().toString());
		ListView list = (ListView) cal.findViewById(R.id.events_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.add_btn).performClick();
		Intent add = shadowOf(cal).getNextStartedActivity();
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, 3);
		day.set(Calendar.DAY_OF_MONTH, 7);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		// Without a start time, the event's begin time is 00:00 of its day.
		assertEquals(day.getTimeInMillis() / 60000, add.getLongExtra("beginTime", 0) / 60000);
	}
}
