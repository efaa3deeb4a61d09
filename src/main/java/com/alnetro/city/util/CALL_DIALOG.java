/*
 * Asks the user to confirm a phone number in a dialog, and dials it directly when they press Call.
 */
package com.alnetro.city.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Asks before calling: shows the number, Call starts the call intent, Cancel closes. */
public class CALL_DIALOG {

	public void show_calldialog(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("Call").setMessage(phone)
				.setPositiveButton("Call", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call without the dialer's own confirmation, so
						// the app needs the CALL_PHONE permission; context and phone are final
						// because the listener captures them.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
