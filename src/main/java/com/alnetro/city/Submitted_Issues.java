/*
 * Fetches the issues this device has reported for the configured city and shows them as a list
 * sorted by issue type. onCreate sends a single AQuery request whose JSON reply is handed by name
 * to asyncReportIssue. That callback builds ReportInfo rows and binds them with an inline
 * ArrayAdapter. Each row shows a status label, an unread-count badge and a tap target that opens
 * Mesage_conversation. The list built in the callback is also the adapter's backing list, so the
 * row click handler can edit it and redraw.
 */
package com.alnetro.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Submitted_Issues extends Activity implements AdapterView.OnItemClickListener {
	private Activity context;
	private ListView lv;
	private LayoutInflater inflater;
	JSONParser1 jparser;
	private AQuery aq;
	String notifiaction_status = "0";
	String notification_info = "false";
	RelativeLayout titlebar_layout_id;
	ProgressBar mTitleProgressBar;
	Theme_seter_Utility Theme_seter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		aq = new AQuery(context);
		setContentView(R.layout.submitted_issues);
		jparser = new JSONParser1();
		inflater = LayoutInflater.from(this);
		Theme_seter = new Theme_seter_Utility();
		// The font is applied to every view under the root layout before the title text is set.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/baskvl.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.report_issue_main);
		Theme_seter.setFont(root, mFont);
		titlebar_layout_id = (RelativeLayout) findViewById(R.id.titlebar_layout_id);
		titlebar_layout_id.setBackgroundDrawable(Theme_seter
				.getNewColorButton());
		Theme_seter.setupButtonBackgrounds(root, context);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);
		TextView titlebar_textView = (TextView) findViewById(R.id.titlebar_textView);
		titlebar_textView.setText("ISSUES LIST");
		// The request goes out only when a connection is reported; otherwise an alert is shown and
		// the list stays without an adapter.
		if (ApplicationConstants.isOnline(context)) {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = manager.getDeviceId();
			// The query carries the city id, the device id from TelephonyManager and is_read=1.
			String url = ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/registered_issues.php?id=" + ApplicationConstants.CITY_ID + "&device_imei="
					+ imei + "&is_read=1";
			// AQuery finds "asyncReportIssue" on this activity by reflection, so the method's name
			// and its (String, JSONObject, AjaxStatus) signature must stay as they are; the title
			// progress bar shows while the request runs, and 10000 is the expire argument in
			// milliseconds.
			aq.progress(mTitleProgressBar).ajax(url, JSONObject.class,
					10000, this, "asyncReportIssue");
		} else {
			ApplicationConstants.showNetworkAlert(context);
		}
		lv = (ListView) findViewById(R.id.lview1);
		lv.setOnItemClickListener(this);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back arrow is tinted with a half-transparent grey as press feedback before
				// the activity closes.
				titlebar_back.setColorFilter(Color.argb(150, 155, 155, 155));
				Submitted_Issues.this.finish();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/**
	 * Receives the AQuery reply; a null json, as on a failed request, leaves the list without an
	 * adapter.
	 */
	public void asyncReportIssue(String url, JSONObject json, AjaxStatus status) {
		Log.d("Submitted issue url", ">>>>>>" + url);
		Log.d("Submitted issue url", ">>>>>>" + json);
		if (json != null) {
			// This list is sorted in place and then passed to the adapter as its backing list, so
			// the click handler below edits what the list view shows.
			final List<ReportInfo> events = new ArrayList<ReportInfo>();
			try {
				// getString and getJSONArray throw when a key is missing, so one incomplete issue
				// ends the loop; the catch at the bottom then skips setAdapter and no rows are
				// shown.
				JSONArray jA = json.getJSONArray("issues");
				for (int i = 0; i < jA.length(); i++) {
					JSONObject obj = jA.getJSONObject(i);
					
					String bug="";
					String bug_type=obj.getString("bug_type");
					
					// drop the fixed-length prefix of bug_type; keep it whole if it is shorter
					try{
					     // A bug_type of 17 characters or fewer yields an empty string (exactly
					     // 17) or throws and falls back to the whole value, so "abc" stays "abc".
					     bug=bug_type.substring(17);
					}catch(Exception ex){
						bug=obj.getString("bug_type");
					}
					
					// The constructor fills dept_id from department_id and notification_number
					// from chat_count, which becomes the row badge.
					events.add(new ReportInfo(obj.getString("sender_email"),
							obj.getString("optional_email"),
							obj.getString("token_id"),
							bug,
							obj.getString("message"), obj
									.getString("id"), obj
									.getString("is_active"), obj
									.getString("department_id"), obj
									.getString("chat_count")));
				}
				Collections.sort(events, new Comparator<ReportInfo>() {
					@Override
					public int compare(ReportInfo m1, ReportInfo m2) {
						// String.compareTo is case-sensitive, so "Zebra" sorts before "apple"
						// because uppercase letters have lower code points.
						return m1.bug_type.compareTo(m2.bug_type);
					}
				});
				// The layout resource 0 is never used because getView inflates its own row layout.
				lv.setAdapter(new ArrayAdapter<ReportInfo>(context, 0, events) {
					@Override
					public View getView(final int position, View view,
							ViewGroup parent) {
						// Each call inflates a new row and loads the font asset again, and it
						// ignores the recycled view passed in.
						view = Submitted_Issues.this.inflater.inflate(
								R.layout.subissues_row1, null);
						ViewHolder holder = new ViewHolder();
						Typeface mFont = Typeface.createFromAsset(getAssets(),
								"fonts/baskvl.ttf");
						ViewGroup root = (ViewGroup) view
								.findViewById(R.id.list_view);
						Theme_seter.setFont(root, mFont);
						final ReportInfo info = getItem(position);
						holder.btnCustom = (TextView) view
								.findViewById(R.id.button2);
						holder.status_lout = (LinearLayout) view
								.findViewById(R.id.second_lout);
						holder.status = (TextView) view
								.findViewById(R.id.status_icon);
						holder.Issue = (TextView) view.findViewById(R.id.issue);
						holder.Issue.setText(info.bug_type);
						holder.Message = (TextView) view.findViewById(R.id.msg);
						holder.Message.setText(info.message);
						// An empty message hides the message line so the row collapses.
						if (holder.Message.getText().equals("")) {
							holder.Message.setVisibility(View.GONE);
						}
						// Only "Pending", "C" and "Y" pick a background and label; any other
						// is_active value leaves the row's layout defaults.
						if (info.is_active.equals("Pending")) {
							holder.status_lout
									.setBackgroundResource(R.drawable.submitted1);
							holder.status.setText("SENT");
						} else if (info.is_active.equals("C")) {
							holder.status_lout
									.setBackgroundResource(R.drawable.completed1);
							holder.status.setText("COMPLETED");
						} else if (info.is_active.equals("Y")) {
							holder.status_lout
									.setBackgroundResource(R.drawable.processing1);
							holder.status.setText("PROCESSING");
						}
						Log.d("notification_info>>>>",
								">>>>" + notification_info);
						// Any chat count other than "0" is shown as a bold badge, so "3" displays
						// 3; "0" keeps the badge's space but hides it.
						if (!info.notification_number.equals("0")) {
							Typeface tf = Typeface.createFromAsset(
									getAssets(), "fonts/SansSerif.ttf");
							holder.btnCustom.setText(""
									+ info.notification_number);
							holder.btnCustom.setTypeface(tf);
							holder.btnCustom.setTextSize(16);
							holder.btnCustom.setTypeface(tf, Typeface.BOLD);
							holder.btnCustom.setVisibility(View.VISIBLE);
						} else {
							holder.btnCustom.setVisibility(View.INVISIBLE);
						}
						holder.Ticket_id = (TextView) view.findViewById(R.id.Ticket);
						holder.Ticket_id.setText("ticket id : " + info.id);
						holder.sendmessage = (FrameLayout) view
								.findViewById(R.id.framlout_reportanissue);
						holder.sendmessage
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bd = new Bundle();
										bd.putString("issue_id", info.id);
										final String sender_email = info.sender_email;
										final String optional_email = info.optional_email;
										final String token_id = info.token_id;
										final String bug_type = info.bug_type;
										final String message = info.message;
										final String id = info.id;
										final String is_active = info.is_active;
										final String department_id = info.dept_id;
										final String notification_number = info.notification_number;
										// The tapped item is replaced at the same position by a
										// copy whose count is "0", so the badge is gone when the
										// user returns from the conversation.
										events.remove(position);
										ReportInfo readInfo = new ReportInfo(
												sender_email, optional_email,
												token_id, bug_type, message,id, 
												is_active, department_id, "0");
										events.add(position, readInfo);
										notifyDataSetChanged();
										// The issue id travels inside a nested Bundle: the extra
										// "i_id" holds a Bundle whose "issue_id" is info.id.
										startActivity(new Intent(context,
												Mesage_conversation.class)
												.putExtra("i_id", bd));
									}
								});
						return view;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Holds one issue's JSON fields as strings, in the constructor's argument order.
	 */
	public class ReportInfo {
		String sender_email;
		String optional_email;
		String token_id;
		String bug_type;
		String message;
		String id;
		String is_active;
		String dept_id;
		String notification_number;
		public ReportInfo(String sender_email, String optional_email,
				String token_id, String bug_type, String message, String id,
				String is_active, String dept_id, String notification_number) {
			this.sender_email = sender_email;
			this.optional_email = optional_email;
			this.token_id = token_id;
			this.bug_type = bug_type;
			this.message = message;
			this.id = id;
			this.is_active = is_active;
			this.dept_id = dept_id;
			this.notification_number = notification_number;
			this.notification_number = notification_number;
			this.notification_number = notification_number;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose option").setItems(R.array.optionsArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}
	/**
	 * Groups the row views that getView looks up and fills for one row.
	 */
	static class ViewHolder {
		TextView Issue;
		TextView status;
		TextView btnCustom;
		TextView Message;
		TextView Ticket_id;
		TextView Message_btn;
		LinearLayout status_lout;
		FrameLayout sendmessage;
	}
}
