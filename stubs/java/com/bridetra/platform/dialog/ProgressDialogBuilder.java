/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.dialog;

import android.content.Context;

public class ProgressDialogBuilder extends LoginDialogBuilder {
	ProgressDialogBuilder(Context context, String layout, String landscapeLayout, int theme) {
		super(context, layout, landscapeLayout, theme);
	}

	public static ProgressDialogBuilder create(Context context, String layout, String landscapeLayout, int theme) {
		return new ProgressDialogBuilder(context, layout, landscapeLayout, theme);
	}

	@Override
	public LoadingDialog build() {
		return dialog();
	}
}
