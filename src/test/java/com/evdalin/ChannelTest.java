package com.evdalin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.anzhi.usercenter.sdk.AnzhiCallback;
import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.nd.commplatform.NdCommplatform;
import com.td.loader.SoGameActivity;
import com.weedong.mobile.WdCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each channel adapter's jobs, called as the game calls them on the game screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private ActivityController<SoGameActivity> game;

	private PlatformBase start(String channel) throws Exception {
		AppRun.freshProcess();
		// The channel has to be set before the library loads and before sharePlatform builds the
		// adapter.
		PlatformAndroid.setPlatform(channel);
		// The loading activity is only created and never started; the game screen is set up
		// afterwards.
		AppRun.loadGame(Robolectric.buildActivity(Activity.class).get());
		game = Robolectric.buildActivity(SoGameActivity.class).setup();
		return PlatformAndroid.sharePlatform();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs the work the click posted, so its reports and dialogs exist when the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in on the login screen the SDK shows. */
	private static void login(String account) {
		((EditText) shadowOf(dialog()).getView()).setText(account);
		// Confirms the login screen; an empty account makes the login fail.
		press(BUTTON_POSITIVE);
	}

	@Test
	public void nd91InitShowsToolbarAndDestroyRecyclesIt() throws Exception {
		PlatformBase platform = start("91");
		ViewGroup content = game.get().findViewById(android.R.id.content);
		int views = content.getChildCount();
		platform.ensureInit("", "", "");
		// Init adds exactly one view, the toolbar, to the content frame, and destroying the
		// activity removes it again.
		assertEquals(views + 1, content.getChildCount());
		game.pause().stop().destroy();
		assertEquals(views, content.getChildCount());
	}

	@Test
	public void nd91LoginReportsUinAndSession() throws Exception {
		start("91").accountLogin("", "", "");
		login("li");
		NdCommplatform sdk = NdCommplatform.getInstance();
		// A successful login reports uin and session joined by two bars.
		assertEquals(sdk.getLoginUin() + "||" + sdk.getSessionId(), AppRun.received("nativeLogin"));
	}

	@Test
	public void nd91CancelledOrFailedLoginReportsNothing() throws Exception {
		PlatformBase platform = start("91");
		platform.accountLogin("", "", "");
		press(BUTTON_NEGATIVE);
		platform.accountLogin("", "", "");
		login("");
		// Neither the cancelled login nor the one with an empty account reports anything.
		assertNull(AppRun.received("nativeLogin"));
	}

	@Test
	public void nd91PaySendsTenTimesAndLeavingReportsPayFinished() throws Exception {
		PlatformBase platform = start("91");
		platform.ensureInit("", "", "");
		platform.pay("o1", 6, "sid:1");
		// The dialog shows 60 for a pay of 6.
		assertTrue(message().startsWith("金额 60\n"));
		press(BUTTON_NEGATIVE);
		// Leaving the pay screen reports the payment as finished.
		assertEquals("true|", AppRun.received("nativeOnPayFinished"));
	}

	@Test
	public void nd91SwitchAccountRestarts() throws Exception {
		PlatformBase platform = start("91");
		platform.ensureInit("", "", "");
		platform.userCenter();
		// Confirming the account switch exits the process.
		assertTrue(AppRun.exits(() -> press(BUTTON_POSITIVE)));
	}

	@Test
	public void nd91BackRunsExitPageAndExits() throws Exception {
		start("91");
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppRun.exits(() -> press(BUTTON_POSITIVE)));
	}

	@Test
	public void nd91FirstResumeFromBackgroundShowsPausePage() throws Exception {
		start("91");
		ActivityManager manager = (ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty process list makes the app look as if it was in the background.
		shadowOf(manager).setProcesses(new ArrayList<>());
		game.pause().stop();
		assertNull(dialog());
		game.restart().start().resume();
		// Nothing is shown on stopping; the pause page comes up on the resume that follows.
		assertEquals("暂停", shadowOf(dialog()).getTitle());
	}

	@Test
	public void wd915UpdateCheckQuitClosesTheActivity() throws Exception {
		PlatformBase platform = start("915");
		platform.ensureInit("", "", "");
		// Confirming the update check keeps the game running; the second check's other button
		// finishes the activity.
		press(BUTTON_POSITIVE);
		assertFalse(game.get().isFinishing());
		platform.ensureInit("", "", "");
		press(BUTTON_NEGATIVE);
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void wd915LoginReportsAccountAndSession() throws Exception {
		PlatformBase platform = start("915");
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		login("wang");
		WdCommplatform sdk = WdCommplatform.getInstance();
		assertEquals(sdk.wdGetAccount(null) + "||" + sdk.wdGetSessionId(null), AppRun.received("nativeLogin"));
	}

	@Test
	public void wd915PayTakesServerIdFromDescriptionOrToastsItsAbsence() throws Exception {
		PlatformBase platform = start("915");
		platform.ensureInit("", "", "");
		platform.pay("o1", 6, "sid:7,name:x");
		// The server id comes from the sid entry of the description, and the amount is not scaled
		// for this channel.
		assertTrue(message().startsWith("金额 6\n服务器 7\n"));
		assertNull(ShadowToast.getTextOfLatestToast());
		platform.pay("o2", 6, "x");
		// A description without a sid shows a toast instead of the pay screen.
		assertEquals("参数不完整", ShadowToast.getTextOfLatestToast());
		Thread gameThread = new Thread(() -> platform.pay("o3", 8, "sid:9"));
		gameThread.start();
		gameThread.join();
		// A pay called off the main thread only shows its screen once the main looper runs, so the
		// adapter posts it there.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(message().startsWith("金额 8\n服务器 9\n"));
	}

	@Test
	public void wd915LogoutFromUserCenterRestarts() throws Exception {
		PlatformBase platform = start("915");
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		login("wang");
		platform.userCenter();
		assertTrue(AppRun.exits(() -> press(BUTTON_POSITIVE)));
	}

	@Test
	public void anZhiLoginReportsUidDescriptionAndSid() throws Exception {
		PlatformBase platform = start("anzhi");
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		login("zhao");
		String uid = AnzhiUserCenter.getInstance().getUserInfo().uid;
		// The report is uid, a status text and a 32-character token joined by bars.
		assertTrue(AppRun.received("nativeLogin").matches(uid + "\\|登录成功\\|\\w{32}"));
	}

	@Test
	public void anZhiFailedLoginOrBadResultReportsNothing() throws Exception {
		PlatformBase platform = start("anzhi");
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		login("");
		Field callback = AnzhiUserCenter.class.getDeclaredField("callback");
		callback.setAccessible(true);
		((AnzhiCallback) callback.get(AnzhiUserCenter.getInstance())).onCallback(null, "not json");
		assertNull(AppRun.received("nativeLogin"));
	}

	@Test
	public void anZhiUserCenterLogsInFirstThenOpensAndLogoutRestarts() throws Exception {
		PlatformBase platform = start("anzhi");
		// With no uid, the user center must ask for a login before it opens.
		AnzhiUserCenter.getInstance().getUserInfo().uid = null;
		platform.ensureInit("", "", "");
		platform.userCenter();
		login("qian");
		assertEquals("用户中心", shadowOf(dialog()).getTitle());
		// A login made this way does not report to the game.
		assertNull(System.getProperty("game.nativeLogin"));
		assertTrue(AppRun.exits(() -> press(BUTTON_POSITIVE)));
	}

	@Test
	public void baoRuanShowsChargeAtCreationAndPaysWithItsOrderInfo() throws Exception {
		PlatformBase platform = start("baoruan");
		// The charge report comes when the game screen is created, before init.
		assertEquals("true", AppRun.received("nativeShowCharge"));
		platform.ensureInit("", "", "");
		platform.pay("o1", 6, "sid:3,name:x");
		// The order info is the description with its separators turned into commas, then a 32-hex
		// value, then the amount 6.
		assertTrue(message().matches("sid,3,name,x\\|\\|[0-9a-f]{32};;6"));
	}

	@Test
	public void baoRuanLoginThenLogoutRestarts() throws Exception {
		PlatformBase platform = start("baoruan");
		platform.ensureInit("", "", "");
		platform.accountLogin("", "", "");
		login("sun");
		WdCommplatform sdk = WdCommplatform.getInstance();
		assertEquals(sdk.wdGetAccount(null) + "||" + sdk.wdGetSessionId(null), AppRun.received("nativeLogin"));
		platform.userCenter();
		assertTrue(AppRun.exits(() -> press(BUTTON_POSITIVE)));
	}
}
