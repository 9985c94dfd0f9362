/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.event;

/** The SDK's screens. */
public enum ViewType {
	VT_UserLoginView, VT_UserRegistView, VT_RegLicence, VT_RegBindPhone, VT_UserFindPwdView,
	VT_UserFindPsdHintView, VT_BaiDuLoginView, VT_DeskToolsZQView, VT_DeskToolsCSView,
	VT_DeskToolsAccountView
}
