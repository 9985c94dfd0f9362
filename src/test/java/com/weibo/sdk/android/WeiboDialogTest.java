/*
 * Exercises the Weibo login dialog that the DK container opens. Before each test a fresh process
 * loads the game, SoGameActivity starts and the platform's accountLogin makes it start
 * DKContainerActivity, which is built from that intent. Pressing the Weibo button then opens the
 * WeiboDialog. webView finds the dialog's WebView, and the tests call its WebViewClient directly
 * with redirect URLs, errors and links instead of loading pages, then check the stored token,
 * login state, toasts, started activities and whether the dialog and container stay open.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetra.platform.service.SuspensionService;
import com.bridetra.platform.storage.SdkConfig;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.PreferenceUtil;
import com.evdalin.AppRun;
import com.evdalin.PlatformAndroid;
import com.evdalin.PlatformBase;
import com.td.loader.SoGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Weibo button of the DK login screen, with the Weibo page's answers played through the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WeiboDialogTest {
	private DKContainerActivity sdk;
	private WeiboDialog dialog;
	private WebView web;
	private WebViewClient page;

	@Before
	public void openWeiboFromTheLoginScreen() throws Exception {
		AppRun.freshProcess();
		AppRun.loadGame(Robolectric.buildActivity(Activity.class).setup().get());
		SoGameActivity game = Robolectric.buildActivity(SoGameActivity.class).setup().get();
		PlatformBase platform = PlatformAndroid.sharePlatform();
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		// The container is built from the very intent that SoGameActivity started, so it carries
		// the login request.
		sdk = Robolectric.buildActivity(DKContainerActivity.class, AppRun.nextStarted(game)).setup().get();
		AppRun.press(sdk.getWindow().getDecorView(), "新浪微博");
		dialog = (WeiboDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		web = webView(dialog.getWindow().getDecorView());
		page = shadowOf(web).getWebViewClient();
	}

	@Test
	public void redirectWithTokenLogsTheWeiboUserIn() throws Exception {
		// A fragment redirect that carries access_token, expires_in and uid.
		page.onPageStarted(web, Weibo.REDIRECT_URL + "#access_token=wbtoken&expires_in=3600&uid=5001", null);
		String received = AppRun.received("nativeLogin");

		// The token and uid must land in the weibo_token preferences, the SDK's id type must
		// become 3, and the nativeLogin message must end with "||" plus the SDK token.
		SharedPreferences kept = sdk.getSharedPreferences("weibo_token", 0);
		assertEquals("wbtoken", kept.getString("token", null));
		assertEquals("5001", kept.getString("uid", null));
		assertEquals(3, SdkConfig.getInstance().getIdType());
		assertTrue(received.endsWith("||" + SdkConfig.getInstance().getToken()));
		assertEquals(SuspensionService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(dialog.isShowing());
		// Success closes both the dialog and the container.
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void deniedForgetsTheRememberedLogin() {
		PreferenceUtil.getInstance(sdk).putBoolean("dk_remember_login_state", true);
		// A query-form access_denied redirect clears the remembered-login flag and closes only the
		// dialog, leaving the container open.
		page.onPageStarted(web, Weibo.REDIRECT_URL + "?error=access_denied&error_code=21330", null);
		assertFalse(PreferenceUtil.getInstance(sdk).getBoolean("dk_remember_login_state"));
		assertFalse(dialog.isShowing());
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void pageErrorIsToldToTheListener() {
		// The error's description is shown as a toast and the dialog closes.
		page.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backWalksThePagesThenCloses() {
		String first = web.getUrl();
		// Two history entries let the first back press return to the first page and keep the
		// dialog; with no history left, the second press closes it.
		shadowOf(web).pushEntryToHistory(first);
		shadowOf(web).pushEntryToHistory("https://api.weibo.com/oauth2/authorize/next");
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertEquals(first, web.getUrl());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void smsLinkOpensMessaging() {
		// Returning true keeps the WebView from loading the sms: link; the number after "sms:"
		// becomes the address extra of a messaging intent.
		assertTrue(page.shouldOverrideUrlLoading(web, "sms:10690000"));
		Intent sms = shadowOf(sdk).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("10690000", sms.getStringExtra("address"));
	}

	/**
	 * Searches the view tree depth first and returns the first WebView, or null when the tree has
	 * none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		// The instanceof check in the loop condition skips leaf views, which have no children to
		// visit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
