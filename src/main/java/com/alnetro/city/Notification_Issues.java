/*
 * Lists the notifications already sent to this device for the current city. onCreate builds the
 * themed screen and, when online, requests them using the saved registration id, with the GCM
 * registration id as the default. AQuery delivers the JSON reply to asyncnotification by method
 * name. That callback stores the count in preferences, turns each entry into a ReportInfo, sorts
 * them by id with the highest first, and binds them to the list with an adapter that splits each
 * date into weekday and month-day text.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Issues extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView lv;
	String id, type, comment1, comment2, comment3, email, cityId;
	private AQuery aq;
	private Activity context;
	ProgressBar mTitleProgressBar;
	RelativeLayout titlebar_layout_id;
	Theme_seter_Utility Theme_seter;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		aq = new AQuery(context);
		setContentView(R.layout.submitted_issues);
		inflater = LayoutInflater.from(this);
		Theme_seter = new Theme_seter_Utility();

		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.report_issue_main);
		Theme_seter.setFont(root, mFont);

		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter.getNewColorButton());

		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);

		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText(" NOTIFICATIONS ");
		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		// fetch the notifications sent to this device
		if (ApplicationConstants.isOnline(context)) {

			// The value saved under "REGISTRE_ID" is read with GCMRegistrar's id passed as the
			// default.
			String REGISTRE_ID = PreferenceConnector.readString(context,
					"REGISTRE_ID", GCMRegistrar.getRegistrationId(this));
			String url = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/sent_notification.php?id=" + REGISTRE_ID
					+ "&city_id=" + ApplicationConstants.CITY_ID;

			// AQuery calls asyncnotification on this activity by method name, so renaming that
			// method breaks the callback; the title-bar spinner shows while the request runs.
			aq.progress(mTitleProgressBar).ajax(url,
					JSONObject.class, this, "asyncnotification");
		} else {
			ApplicationConstants.showNetworkAlert(context);
		}

		lv = (ListView) findViewById(R.id.lview1);
		lv.setOnItemClickListener(this);
		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {

	}

	public void asyncnotification(String url, JSONObject json, AjaxStatus status) {
		Log.d("notification url notification>>>>>>>..", ">>>>>>>>>>>>" + url);
		// A null json leaves the list empty with no message; only a JSON parsing error shows the
		// toast.
		if (json != null) {

			List<ReportInfo> events = new ArrayList<ReportInfo>();
			try {
				JSONArray jA = json.getJSONArray("notification");
				// The number of returned notifications is stored as a string under
				// "NOTIFICATION_STATUS" before any entry is parsed.
				PreferenceConnector.writeString(context,
						"NOTIFICATION_STATUS", "" + jA.length());
				for (int i = 0; i < jA.length(); i++) {
					JSONObject obj = jA.getJSONObject(i);
					// Each entry needs message, date and id; a missing key throws JSONException,
					// which abandons the whole list.
					events.add(new ReportInfo(obj.getString("message"), obj
							.getString("date"), obj.getString("id")));

				}

				// Sort the events based on Id, highest first
				Comparator<ReportInfo> comparator = new Comparator<ReportInfo>() {
					// Compares ids parsed as integers in reverse, so ids 12, 3, 40 sort to 40, 12,
					// 3; every id must be a numeric string.
					public int compare(ReportInfo object1, ReportInfo object2) {

						return Integer.valueOf(
								Integer.parseInt(object2.id.toString()))
								.compareTo(
										Integer.valueOf(Integer
												.parseInt(object1.id.toString())));

					}
				};

				Collections.sort(events, comparator);

				// Resource id 0 is passed because getView inflates its own row each time and
				// ignores the recycled view.
				lv.setAdapter(new ArrayAdapter<ReportInfo>(context, 0, events) {

					@Override
					public View getView(int position, View view, ViewGroup par) {
						View view1 = null;

						view1 = inflater.inflate(R.layout.notificationssues_row,
							null);
					
						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view1.findViewById(R.id.list_view);
						Theme_seter.setFont(root, mFont);
					

						final ReportInfo info = getItem(position);
						((TextView) view1.findViewById(R.id.issue))
								.setText(info.message);
						// Parses the server timestamp, then formats it as the full weekday, the
						// month name, a two-digit day and the year; the weekday goes to one view,
						// the month-day part to another, and the year is not shown.
						DateFormat PARSING_PATTERN = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String FORMATTING_PATTERN = "EEEE, MMMM dd, yyyy";
						SimpleDateFormat formatter = new SimpleDateFormat(
								FORMATTING_PATTERN);
						try {
							Date date = PARSING_PATTERN.parse(info.date);
							String outputDate = formatter.format(date);

							// positions of the commas separating weekday, month/day and year
							ArrayList<Integer> al = new ArrayList<Integer>();

							// The formatted text has commas after the weekday and after the day;
							// monthDay keeps the space that follows the first comma.
							int index = outputDate.indexOf(",");

							while (index >= 0) {
								System.out.println(index);
								al.add(index);
								index = outputDate.indexOf(",", index + 1);
							}
							// Both commas must be present; otherwise al.get(1) throws and the
							// catch leaves the two date views unset.
							String weekday = outputDate.substring(0, al.get(0));
							String monthDay = outputDate.substring(al.get(0) + 1,
									al.get(1));
							((TextView) view1.findViewById(R.id.newsTitleTV1))
									.setText(weekday);
							((TextView) view1.findViewById(R.id.newdate))
									.setText(monthDay);

							Log.d("a>>>>>>>>>", "" + weekday);
							Log.d("b>>>>>>>>>", "" + monthDay);
						} catch (Exception e) {
							Log.d("date>>>>>>>>>", "exception>>>");
						}

						return view1;
					}

				});

			}

			catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Notifications could not be loaded.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Builds an option list from R.array.optionsArray; picking an item runs no code beyond closing
	 * the dialog.
	 */
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose option").setItems(R.array.optionsArray,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		return builder.create();

	}

	/**
	 * Holds one notification's fields as the raw strings taken from the JSON.
	 */
	public class ReportInfo {
		String message, date, id;

		public ReportInfo(String message, String date, String id) {
			this.message = message;
			this.date = date;
			this.id = id;

		}

	}

}
