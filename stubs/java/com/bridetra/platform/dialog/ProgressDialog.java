/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message; show(text) sets the message and shows it. */
public class ProgressDialog extends Dialog {
	private final TextView message;

	public ProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		layout.addView(message);
		setContentView(layout);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void show(String text) {
		setMessage(text);
		show();
	}
}
