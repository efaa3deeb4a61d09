/*
 * onCreate reads the "report_info" bundle, fills the title and the joined comment prompts, and
 * wires Submit to submit. submit checks the sender email and the network, then posts the form, and
 * asyncSubmit either closes the form or leaves it open for another try.
 */
package com.alnetro.city;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONObject;

/**
 * The report form of one issue type (the "report_info" bundle): shows the type and its comment
 * prompts, takes the sender's email, an optional second email and the message, and posts the
 * report to the city server.
 */
public class ReportDetailActivity extends Activity {

	private Bundle report;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_detail);
		context = this;
		// The intent must carry this bundle; the title and the submit parameters read from it.
		report = getIntent().getBundleExtra("report_info");

		new Theme_seter_Utility().setupTitleBar(this, R.id.report_detail_root, report.getString("type"));

		// Non-blank prompts are joined with newlines, so comment1 "A", comment2 " " and comment3
		// "B" give "A\nB".
		StringBuilder comments = new StringBuilder();
		for (String key : new String[] { "comment1", "comment2", "comment3" }) {
			String comment = report.getString(key);
			if (comment != null && comment.trim().length() > 0) {
				// The separator goes only before the second and later prompts, so the text never
				// starts with a newline.
				comments.append(comments.length() > 0 ? "\n" : "").append(comment);
			}
		}
		((TextView) findViewById(R.id.report_comments)).setText(comments);

		findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String email = ((EditText) findViewById(R.id.report_email)).getText().toString().trim();
		String optionalEmail = ((EditText) findViewById(R.id.report_optional_email)).getText().toString().trim();
		String message = ((EditText) findViewById(R.id.report_message)).getText().toString().trim();
		// Only the sender email is checked; the optional email and the message are posted as
		// typed, even when empty.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(context, "Please enter a valid email address.", Toast.LENGTH_LONG).show();
			return;
		}
		// The email is checked before the network, so an invalid address is reported even when
		// offline.
		if (!ApplicationConstants.isOnline(context)) {
			ApplicationConstants.showNetworkAlert(context);
			return;
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", ApplicationConstants.CITY_ID);
		params.put("type_id", report.getString("id"));
		params.put("type", report.getString("type"));
		params.put("sender_email", email);
		params.put("optional_email", optionalEmail);
		params.put("message", message);
		params.put("device_imei", tm.getDeviceId());
		// The id stored under "REGISTRE_ID" is used; GCM's registration id is only the fallback
		// when nothing is stored.
		params.put("token_id", PreferenceConnector.readString(context, "REGISTRE_ID",
				GCMRegistrar.getRegistrationId(context)));
		new AQuery(this).progress((ProgressBar) findViewById(R.id.progress)).ajax(
				ApplicationConstants.WEB_URL_SUFFIX + "webservices/submit_issue.php", params,
				JSONObject.class, this, "asyncSubmit");
	}

	/** Confirms and closes the form once the server has stored the report. */
	public void asyncSubmit(String url, JSONObject json, AjaxStatus status) {
		// The status has to be exactly "OK"; a missing status reads as an empty string and counts
		// as failure.
		if (json != null && json.optString("status").equals("OK")) {
			Toast.makeText(context, "Thank you, your report was sent.", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The form stays open with its input kept, so the user can submit again.
			Toast.makeText(context, "The report could not be sent. Please try again.", Toast.LENGTH_LONG).show();
		}
	}
}
