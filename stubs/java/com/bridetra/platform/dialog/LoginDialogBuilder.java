/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.util.ResourceUtil;

/** Builds a dialog from a layout, its landscape twin when the game runs landscape. */
public class LoginDialogBuilder {
	final Context context;
	final String layout;
	final String landscapeLayout;
	final int theme;

	LoginDialogBuilder(Context context, String layout, String landscapeLayout, int theme) {
		this.context = context;
		this.layout = layout;
		this.landscapeLayout = landscapeLayout;
		this.theme = theme;
	}

	public static LoginDialogBuilder create(Context context, String layout, String landscapeLayout, int theme) {
		return new LoginDialogBuilder(context, layout, landscapeLayout, theme);
	}

	LoadingDialog dialog() {
		LoadingDialog dialog = new LoadingDialog(context, theme);
		dialog.setContentView(ResourceUtil.getLayoutId(context, DkPlatform.isHorizontalScreen() ? landscapeLayout : layout));
		return dialog;
	}

	public Dialog build() {
		return dialog();
	}
}
