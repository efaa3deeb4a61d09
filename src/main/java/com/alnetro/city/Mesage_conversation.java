/*
 * Loads the thread in onCreate and shows it through the asyncMessages callback. Sending posts the
 * text, and asyncSent then calls loadMessages again, so the list always reflects the server's
 * copy. issueId, the AQuery instance and the title progress bar are shared by the load and the
 * send requests.
 */
package com.alnetro.city;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.alnetro.city.util.ApplicationConstants;
import com.alnetro.city.util.Theme_seter_Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message thread of one reported issue (the "issue_id" of the "i_id" bundle): the device's
 * and the city's messages, oldest first, and a box to send a new one.
 */
public class Mesage_conversation extends Activity {

	private String issueId;
	private AQuery aq;
	private ProgressBar mTitleProgressBar;
	private EditText messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_conversation);
		aq = new AQuery(this);
		// The intent must carry the "i_id" bundle; without it this line throws before the screen
		// is built.
		issueId = getIntent().getBundleExtra("i_id").getString("issue_id");

		new Theme_seter_Utility().setupTitleBar(this, R.id.message_root, "ticket id : " + issueId);
		mTitleProgressBar = (ProgressBar) findViewById(R.id.progress);

		messageText = (EditText) findViewById(R.id.message_text);
		findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		loadMessages();
	}

	/**
	 * The device id is sent with both the load and the post, so both requests name the same device
	 * for this thread.
	 */
	private String deviceImei() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	private void loadMessages() {
		if (ApplicationConstants.isOnline(this)) {
			// AQuery calls the public method named "asyncMessages" on this activity when the GET
			// answers.
			aq.progress(mTitleProgressBar).ajax(ApplicationConstants.WEB_URL_SUFFIX
					+ "webservices/issue_messages.php?id=" + ApplicationConstants.CITY_ID + "&issue_id="
					+ issueId + "&device_imei=" + deviceImei(), JSONObject.class, this, "asyncMessages");
		} else {
			ApplicationConstants.showNetworkAlert(this);
		}
	}

	/** Lists the thread's messages in the order the server gives them, oldest first. */
	public void asyncMessages(String url, JSONObject json, AjaxStatus status) {
		// A failed request delivers a null object, and the list is then left as it was.
		if (json == null) {
			return;
		}
		final List<JSONObject> messages = new ArrayList<JSONObject>();
		// A missing "messages" array gives an empty list rather than an error.
		JSONArray array = json.optJSONArray("messages");
		for (int i = 0; array != null && i < array.length(); i++) {
			messages.add(array.optJSONObject(i));
		}
		((ListView) findViewById(R.id.message_list)).setAdapter(new ArrayAdapter<JSONObject>(this, 0, messages) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled row is filled again rather than inflated anew.
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.message_row, parent, false);
				}
				JSONObject message = getItem(position);
				((TextView) view.findViewById(R.id.message_sender)).setText(
						"city".equals(message.optString("sender")) ? "City" : "You");
				((TextView) view.findViewById(R.id.message_body)).setText(message.optString("message"));
				((TextView) view.findViewById(R.id.message_date)).setText(message.optString("date"));
				return view;
			}
		});
	}

	/** Posts the box's text as the device's message; an empty box sends nothing. */
	private void send() {
		// Trimming means that a box holding only spaces counts as empty.
		String text = messageText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// AQuery sends these map entries as POST form fields.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city_id", ApplicationConstants.CITY_ID);
		params.put("issue_id", issueId);
		params.put("device_imei", deviceImei());
		params.put("message", text);
		aq.progress(mTitleProgressBar).ajax(ApplicationConstants.WEB_URL_SUFFIX + "webservices/send_message.php",
				params, JSONObject.class, this, "asyncSent");
	}

	/** Empties the box and reloads the thread once the server has the message. */
	public void asyncSent(String url, JSONObject json, AjaxStatus status) {
		// On failure the box keeps its text, so the user can send it again.
		if (json != null) {
			messageText.setText("");
			// Reloading shows the new message as the server stored it, in its place in the thread.
			loadMessages();
		}
	}
}
