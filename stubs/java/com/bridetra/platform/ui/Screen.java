/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;

/** One of the SDK's screens in its plainest form: a title, fields and buttons, top to bottom. */
public class Screen extends LinearLayout {
	interface EventHandler {
		void onEvent(EventType type, Object data);
	}

	final ViewType type;
	EventHandler handler;
	Runnable onClose;

	Screen(Context context, ViewType type, String title) {
		super(context);
		this.type = type;
		setOrientation(VERTICAL);
		text(title).setTextSize(20);
	}

	TextView text(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		addView(view);
		return view;
	}

	EditText field(String hint) {
		EditText field = new EditText(getContext());
		field.setHint(hint);
		addView(field);
		return field;
	}

	void button(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		addView(button);
	}

	/** A button that sends the event with the data it reads when pressed. */
	void button(String text, final EventType event, final int via, final Data data) {
		button(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DkPlatform.getControllerMgr().sendEvent(event, data == null ? null : data.read(), via);
			}
		});
	}

	interface Data {
		Object read();
	}
}
