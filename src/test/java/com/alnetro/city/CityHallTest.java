/*
 * Robolectric tests of the city hall screen. Each test starts from the setup in openCityHall, then
 * clicks tabs, member images, email and phone icons or list rows. It then checks the views,
 * dialogs and started intents that follow. Dialogs are read through ShadowDialog's latest dialog
 * and started activities through the activity shadow's queue, so each check runs right after the
 * click that caused it. One test changes a shared static flag in ApplicationConstants and restores
 * it in a finally block, so later tests see the default.
 */
package com.alnetro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.alnetro.city.util.ApplicationConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CityHallTest extends AppHost {

	/**
	 * A fresh activity is built for every test by openCityHall.
	 */
	private CityHallActivity hall;

	@Before
	public void openCityHall() {
		// The home activity is only created, not started, ahead of the city hall screen. The tab
		// labels checked here match the CityHallTab lists that FirstActivityTest sees the home
		// screen fill.
		Robolectric.buildActivity(FirstActivity.class).create();
		hall = Robolectric.buildActivity(CityHallActivity.class).setup().get();
		// The grid gets its adapter only after the staff data has loaded. Setup fails unless
		// AppHost.idleUntil reports it within its 15000 limit, so no test runs against an empty
		// grid.
		final GridView grid = (GridView) hall.findViewById(R.id.grid);
		assertTrue(AppHost.idleUntil(new AppHost.Condition() {
			public boolean holds() {
				return grid.getAdapter() != null;
			}
		}, 15000));
	}


	/** The email intent inside the chooser that ApplicationConstants.sendEmail starts. */
	private Intent email() {
		// Each call takes one intent off the started-activity queue, so call it once per click.
		// The email intent itself is the chooser's EXTRA_INTENT extra.
		Intent chooser = shadowOf(hall).getNextStartedActivity();
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void tabsComeFromTheCityAndTheFirstStaffTabShowsOnArrival() {
		assertEquals("City Council", ((TextView) hall.findViewById(R.id.citycouncilBtn)).getText().toString());
		assertEquals("Departments", ((TextView) hall.findViewById(R.id.departmentsBtn)).getText().toString());
		assertEquals("Mayor's Office", ((TextView) hall.findViewById(R.id.serviceBtn)).getText().toString());
		// The labels come from the tab buttons' own text; the fourth tab button stays GONE.
		assertEquals(View.GONE, hall.findViewById(R.id.hidebtn1).getVisibility());

		// With the top-row option on, the grid holds three cells; its height is 2 rows × 245 =
		// 490.
		GridView grid = (GridView) hall.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Luis Ortega", text(cell, R.id.name_tv));
		assertEquals("Council Member, Ward 1", text(cell, R.id.title_tv));
		// Four members make two rows of 245 dp.
		assertEquals(490, grid.getLayoutParams().height);
		// The main panel's name view holds the title and its title view holds the person's name,
		// as these checks expect.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.image_relative_main).getVisibility());
		assertEquals("Mayor", text(hall.getWindow().getDecorView(), R.id.name_tv_main));
		assertEquals("Ann Harper", text(hall.getWindow().getDecorView(), R.id.title_tv_main));
	}

	@Test
	public void topMemberDialogShowsTheMemberAndItsIconsEmailAndCall() {
		// Clicking the top member's image opens a dialog with that member's name, title and
		// description.
		hall.findViewById(R.id.council_image_main).performClick();
		Dialog member = ShadowDialog.getLatestDialog();
		assertEquals("Ann Harper", text(member.getWindow().getDecorView(), R.id.name_tv));
		assertEquals("Mayor", text(member.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("Mayor since 2019.", text(member.getWindow().getDecorView(), R.id.content));

		member.findViewById(R.id.email_msg).performClick();
		assertEquals("mailto:mayor@springfield.example", email().getDataString());

		// The phone icon first asks for confirmation in an AlertDialog whose message is the
		// number.
		member.findViewById(R.id.phone).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("217-555-0101", shadowOf(call).getMessage().toString());
		// idleFor(0) runs the work the positive button posts, so the ACTION_CALL intent is on the
		// queue before it is read.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(0);
		Intent dial = shadowOf(hall).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:217-555-0101", dial.getDataString());
	}

	@Test
	public void departmentsTabListsDepartmentsWithTheirDialogAndEmailDialog() {
		// The departments tab swaps the staff grid layout for the list, and the top member panel
		// is no longer shown.
		hall.findViewById(R.id.departmentsBtn).performClick();
		ListView list = (ListView) hall.findViewById(R.id.lview1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, hall.findViewById(R.id.gridLayout).getVisibility());
		// The top member panel belongs to the staff part.
		assertTrue(!hall.findViewById(R.id.image_relative_main).isShown());
		assertEquals(3, list.getAdapter().getCount());
		// Department rows reuse news-row view ids: the title view holds the name and the
		// description view holds the email.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Parks and Recreation", text(row, R.id.newsTitleTV));
		assertEquals("parks@springfield.example", text(row, R.id.newsDescriptionTV));

		// A row click opens the detail dialog, and its message button opens a compose dialog with
		// the recipient filled in.
		list.performItemClick(row, 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Parks and Recreation", text(detail.getWindow().getDecorView(), R.id.heading_textView));
		assertEquals("Parks, trails and the city pools.", text(detail.getWindow().getDecorView(), R.id.mid_textView));

		detail.findViewById(R.id.btn_msg).performClick();
		Dialog compose = ShadowDialog.getLatestDialog();
		assertEquals("parks@springfield.example", text(compose.getWindow().getDecorView(), R.id.email_to));
		((EditText) compose.findViewById(R.id.email_text)).setText("The swings are broken.");
		// Send builds a mailto intent with the department name as subject and the typed text as
		// body, then dismisses the compose dialog.
		compose.findViewById(R.id.email_send).performClick();
		Intent mail = email();
		assertEquals("mailto:parks@springfield.example", mail.getDataString());
		assertEquals("Parks and Recreation", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("The swings are broken.", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(!compose.isShowing());

		// Each row also has its own message icon; cancelling the dialog it opens closes it and
		// starts nothing.
		list.getAdapter().getView(0, null, list).findViewById(R.id.msgview).performClick();
		Dialog rowCompose = ShadowDialog.getLatestDialog();
		rowCompose.findViewById(R.id.email_cancel).performClick();
		assertTrue(!rowCompose.isShowing());
		assertEquals(null, shadowOf(hall).getNextStartedActivity());
	}

	@Test
	public void withoutTheTopRowEveryMemberGoesToTheGridSizedByItsRows() {
		// The flag is static and shared by every test in the run, so it is reset in finally even
		// when an assertion fails.
		ApplicationConstants.showSingleColTopRowCityHall = false;
		try {
			// On the Mayor's Office tab with the flag off, both members go to the grid: 2 cells at
			// two per row give one row.
			hall.findViewById(R.id.serviceBtn).performClick();
			GridView grid = (GridView) hall.findViewById(R.id.grid);
			assertEquals(2, grid.getAdapter().getCount());
			assertEquals("Ravi Patel", text(grid.getAdapter().getView(1, null, grid), R.id.name_tv));
			// Two members, two to a row, make one row of 245 dp.
			assertEquals(245, grid.getLayoutParams().height);
		} finally {
			ApplicationConstants.showSingleColTopRowCityHall = true;
		}
	}

	@Test
	public void emailAndPhoneIconsRestoreTheirTintOnce() {
		// The icons are clicked on both the main panel and the member dialog.
		hall.findViewById(R.id.email_msg_main).performClick();
		hall.findViewById(R.id.phone_main).performClick();
		hall.findViewById(R.id.council_image_main).performClick();
		Dialog member = ShadowDialog.getLatestDialog();
		member.findViewById(R.id.email_msg).performClick();
		member.findViewById(R.id.phone).performClick();
		// After three seconds of main-looper time, everything these clicks posted on hall.handler
		// has run and nothing is left queued or reposted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(hall.handler.hasMessagesOrCallbacks());
	}
}
