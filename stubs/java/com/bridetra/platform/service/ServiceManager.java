/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.service;

import android.content.Context;
import android.content.Intent;

/** Starts the floating-menu service. */
public class ServiceManager {
	private static final ServiceManager instance = new ServiceManager();

	public static ServiceManager getInstance() {
		return instance;
	}

	public void start(Context context) {
		context.startService(new Intent(context, SuspensionService.class));
	}
}
