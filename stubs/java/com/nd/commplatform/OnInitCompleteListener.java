/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build).
 */
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int flag);

	public void destroy() {
	}
}
