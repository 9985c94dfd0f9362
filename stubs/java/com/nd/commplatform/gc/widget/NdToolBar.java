/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build). The toolbar is a button over the game screen that opens the platform screen.
 */
package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.commplatform.NdCommplatform;

public class NdToolBar {
	private final Activity activity;
	private final Button button;

	private NdToolBar(final Activity activity) {
		this.activity = activity;
		button = new Button(activity);
		button.setText("平台");
		button.setOnClickListener(v -> NdCommplatform.getInstance().ndEnterAppCenter(0, activity));
	}

	public static NdToolBar create(Activity activity, int place) {
		return new NdToolBar(activity);
	}

	public void show() {
		if (button.getParent() == null) {
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(button,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void recycle() {
		if (button.getParent() != null) ((ViewGroup) button.getParent()).removeView(button);
	}
}
