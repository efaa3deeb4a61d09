/*
 * A dialog whose only state is the address and subject fixed at construction. The typed text is
 * read only when Send is pressed, and both buttons end by dismissing the dialog.
 */
package com.alnetro.city;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alnetro.city.util.ApplicationConstants;

/**
 * Writes a message to a city hall address: Send hands the address, the subject and the text to
 * ApplicationConstants.sendEmail and closes; Cancel closes.
 */
public class Email_Dialog extends Dialog {

	private final String email;
	private final String subject;

	public Email_Dialog(Context context, String email, String subject) {
		super(context);
		this.email = email;
		this.subject = subject;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because a window feature
		// cannot be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_dialog);
		((TextView) findViewById(R.id.email_to)).setText(email);
		final EditText message = (EditText) findViewById(R.id.email_text);
		findViewById(R.id.email_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is read at click time, so an empty box still goes to sendEmail with an
				// empty body.
				ApplicationConstants.sendEmail(getContext(), email, subject, message.getText().toString());
				dismiss();
			}
		});
		findViewById(R.id.email_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
