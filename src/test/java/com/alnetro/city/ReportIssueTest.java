/*
 * Tests cover the report-an-issue screens: the sorted issue types with their change badge and two
 * bars, the detail form that posts a report or refuses a bad email, the list of a device's
 * submitted issues with status and unread counts, and the message thread of one issue. Before each
 * test, the telephony manager is given this class's own device id and FirstActivity is created.
 * Which issues and badges appear depends on that id, so the first test switches to
 * AppHost.DEVICE_IMEI to see that device's badge. Server work finishes later, so results are
 * polled through AppHost.idleUntil or awaitRows.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetro.city.util.ApplicationConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest extends AppHost {

	/** A device of its own, so that reading its issues leaves the start device's badges alone. */
	static final String IMEI = "990000000000001";

	@Before
	public void host() {
		// The id is set before any screen is created, so every screen built in the test reports
		// this device.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		Robolectric.buildActivity(FirstActivity.class).create();
	}




	/**
	 * Builds and fully sets up a new submitted-issues screen on each call.
	 */
	private static Submitted_Issues myIssues() {
		return Robolectric.buildActivity(Submitted_Issues.class).setup().get();
	}

	/**
	 * Finds an issue by its message text rather than by position, because the tests do not depend
	 * on the row order. If the text is missing, it throws an AssertionError naming that text,
	 * which fails the test.
	 */
	private static int rowOf(ListView list, String issueText) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), R.id.msg).equals(issueText)) {
				return i;
			}
		}
		throw new AssertionError("no issue " + issueText);
	}

	@Test
	public void typesAreSortedWithTheChangeBadgeAndTheBarsOpenTheirScreens() {
		// This switches to the host device, whose issues give a change badge of 2. The types come
		// back in alphabetical order.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(AppHost.DEVICE_IMEI);
		ReportIssueActivity screen = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
		ListView list = awaitRows(screen, R.id.lview1, 3);
		assertEquals("Graffiti", text(row(list, 0), R.id.newsTitleTV));
		assertEquals("Pothole", text(row(list, 1), R.id.newsTitleTV));
		assertEquals("Streetlight Out", text(row(list, 2), R.id.newsTitleTV));
		// The badge turns visible only after a later load, so the test polls for up to 5000.
		final TextView badge = (TextView) screen.findViewById(R.id.button1);
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return badge.getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertEquals("2", badge.getText().toString());

		// The online bar opens WebLink and passes the link and its title as "WEBLINKURL" and
		// "TITLE".
		assertEquals(ApplicationConstants.reportAnIssueLinkTitle, text(screen.getWindow().getDecorView(), R.id.go_online_bsr_text));
		screen.findViewById(R.id.go_online_bar).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebLink.class.getName(), web.getComponent().getClassName());
		assertEquals(ApplicationConstants.reportAnIssueLink, web.getStringExtra("WEBLINKURL"));
		assertEquals(ApplicationConstants.reportAnIssueLinkTitle, web.getStringExtra("TITLE"));
		screen.findViewById(R.id.myissue_bar).performClick();
		assertEquals(Submitted_Issues.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Clicking Pothole passes that type's bundle under "report_info". Its id is "1".
		list.performItemClick(row(list, 1), 1, 1);
		Bundle report = shadowOf(screen).getNextStartedActivity().getBundleExtra("report_info");
		assertEquals("1", report.getString("id"));
		assertEquals("Say how large the hole is.", report.getString("comment2"));
	}

	@Test
	public void aReportWrittenInTheFormIsPostedAndListedAsSent() {
		// This bundle has the shape the type list passes to the form. Because comment2 is empty,
		// the comments view joins only comment1 and comment3, separated by one newline.
		Bundle type = new Bundle();
		type.putString("id", "1");
		type.putString("type", "Pothole");
		type.putString("comment1", "Tell us the street.");
		type.putString("comment2", "");
		type.putString("comment3", "Say how large the hole is.");
		ReportDetailActivity form = Robolectric.buildActivity(ReportDetailActivity.class,
				new Intent().putExtra("report_info", type)).setup().get();
		assertEquals("Pothole", text(form.getWindow().getDecorView(), R.id.titlebar_textView));
		assertEquals("Tell us the street.\nSay how large the hole is.", text(form.getWindow().getDecorView(), R.id.report_comments));

		((EditText) form.findViewById(R.id.report_email)).setText("me@mail.example");
		((EditText) form.findViewById(R.id.report_message)).setText("Hole by the school gate");
		// Posting happens off the click, and a successful post finishes the form. The test
		// therefore waits for isFinishing before reading the thank-you toast.
		form.findViewById(R.id.report_submit).performClick();
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return form.isFinishing();
			}
		}, 15000));
		assertEquals("Thank you, your report was sent.", ShadowToast.getTextOfLatestToast());

		// This device starts with three issues, so after the post its list is awaited at four. The
		// new report is found by its text and shows as SENT.
		ListView list = awaitRows(myIssues(), R.id.lview1, 4);
		View mine = row(list, rowOf(list, "Hole by the school gate"));
		assertEquals("Pothole", text(mine, R.id.issue));
		assertEquals("SENT", text(mine, R.id.status_icon));
	}

	@Test
	public void aMissingOrMalformedEmailIsRefusedAndNothingIsPosted() {
		Bundle type = new Bundle();
		type.putString("id", "2");
		type.putString("type", "Graffiti");
		ReportDetailActivity form = Robolectric.buildActivity(ReportDetailActivity.class,
				new Intent().putExtra("report_info", type)).setup().get();
		((EditText) form.findViewById(R.id.report_message)).setText("Tags");
		// An empty address and one without the email form both give the same toast. After 500 of
		// idling the form has still not finished, which shows nothing was posted.
		for (String email : new String[] { "", "not-an-email" }) {
			((EditText) form.findViewById(R.id.report_email)).setText(email);
			form.findViewById(R.id.report_submit).performClick();
			assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
		}
		AppHost.idleFor(500);
		assertTrue(!form.isFinishing());
	}

	@Test
	public void myIssuesShowStatusUnreadCountAndClearTheChangeBadge() {
		// This device's three issues show the three statuses. Only the completed one has an unread
		// count of 1; the sent issue's badge is INVISIBLE, not GONE.
		ListView list = awaitRows(myIssues(), R.id.lview1, 3);
		View sent = row(list, rowOf(list, "Pothole on Elm St."));
		View processing = row(list, rowOf(list, "Dark corner at 9th and Elm."));
		View completed = row(list, rowOf(list, "Tags on the bus shelter."));
		assertEquals("SENT", text(sent, R.id.status_icon));
		assertEquals("PROCESSING", text(processing, R.id.status_icon));
		assertEquals("COMPLETED", text(completed, R.id.status_icon));
		assertEquals("Streetlight Out", text(processing, R.id.issue));
		assertEquals("1", text(completed, R.id.button2));
		assertEquals(View.VISIBLE, completed.findViewById(R.id.button2).getVisibility());
		assertEquals(View.INVISIBLE, sent.findViewById(R.id.button2).getVisibility());

		// Opening this device's issues above clears its change badge, so a fresh type screen keeps
		// button1 invisible.
		ReportIssueActivity screen = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
		AppHost.idleFor(1500);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void theMessageThreadShowsBothSidesAndSendsANewMessage() {
		Submitted_Issues issues = myIssues();
		ListView list = awaitRows(issues, R.id.lview1, 3);
		// Tapping the row's frame starts the thread screen and passes issue 105 under the "i_id"
		// bundle.
		row(list, rowOf(list, "Dark corner at 9th and Elm.")).findViewById(R.id.framlout_reportanissue).performClick();
		Intent thread = shadowOf(issues).getNextStartedActivity();
		assertEquals("105", thread.getBundleExtra("i_id").getString("issue_id"));

		Mesage_conversation conversation = Robolectric.buildActivity(Mesage_conversation.class, thread).setup().get();
		// The device's own messages are labelled "You" and the city's replies are labelled "City".
		ListView messages = awaitRows(conversation, R.id.message_list, 2);
		assertEquals("You", text(row(messages, 0), R.id.message_sender));
		assertEquals("Still dark tonight.", text(row(messages, 0), R.id.message_body));
		assertEquals("City", text(row(messages, 1), R.id.message_sender));

		// Sending with an empty text field adds no row, and the count stays at 2.
		conversation.findViewById(R.id.message_send).performClick();
		AppHost.idleFor(500);
		assertEquals(2, messages.getAdapter().getCount());

		((EditText) conversation.findViewById(R.id.message_text)).setText("Thank you!");
		// A non-empty message is appended as a third row and the field is cleared. The adapter is
		// fetched again after the send and is not read through the old messages reference.
		conversation.findViewById(R.id.message_send).performClick();
		awaitRows(conversation, R.id.message_list, 3);
		ListAdapter updated = ((ListView) conversation.findViewById(R.id.message_list)).getAdapter();
		assertEquals("Thank you!", text(updated.getView(2, null, messages), R.id.message_body));
		assertEquals("", ((EditText) conversation.findViewById(R.id.message_text)).getText().toString());
	}
}
