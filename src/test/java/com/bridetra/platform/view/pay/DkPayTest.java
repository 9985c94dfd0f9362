/*
 * Drives the DK pay center the way the game does: the game activity asks the platform to pay, the
 * test opens the pay center from the intent it started, and presses the on-screen buttons. Picking
 * a pay choice sends an order to the test order server, whose paid flag decides which tip dialog
 * comes back. Closing the tip or pressing back finishes the pay center and reports to the game
 * library through nativeOnPayFinished, read back with AppRun.received. Every test depends on setUp
 * having given it a fresh process, a loaded library and an initialised platform.
 */
package com.bridetra.platform.view.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.dialog.ProgressDialog;
import com.bridetra.platform.net.OrderServer;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.bridetra.platform.util.ResourceUtil;
import com.evdalin.AppRun;
import com.evdalin.PlatformAndroid;
import com.evdalin.PlatformBase;
import com.td.loader.SoGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.evdalin.AppRun.find;
import static com.evdalin.AppRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DkPayTest {
	private SoGameActivity game;
	private PlatformBase platform;

	@Before
	public void setUp() throws Exception {
		// Clears process-wide state first, so the platform singleton and the system properties the
		// library writes do not carry over from an earlier test.
		AppRun.freshProcess();
		// The library is loaded with a throwaway activity as the current one, before the game
		// activity exists.
		AppRun.loadGame(Robolectric.buildActivity(Activity.class).setup().get());
		game = Robolectric.buildActivity(SoGameActivity.class).setup().get();
		platform = PlatformAndroid.sharePlatform();
		platform.ensureInit("", "", "");
	}

	@After
	public void tearDown() {
		// The order server's paid flag is set through a static call, so it is put back to unpaid
		// here; otherwise a paid test would make the next test's order paid.
		OrderServer.setPaid(false);
	}

	private DKPaycenterActivity openPayCenter() throws Exception {
		platform.pay("g42", 6, "礼包");
		// Robolectric does not start the activity itself, so the looper is run until the game
		// activity starts one, and that intent is used to build the pay center.
		return Robolectric.buildActivity(DKPaycenterActivity.class, AppRun.nextStarted(game)).setup().get();
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Picks a pay choice; the tip dialog that tells the order server's answer. */
	private Dialog order(DKPaycenterActivity center) {
		press(screen(center), "支付宝");
		// The order answer is posted to the main looper, and the tip dialog only exists once it
		// has run.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private TextView tipInfo(Dialog tip) {
		// The view id is looked up by resource name at runtime, so it is resolved against the game
		// activity's resources.
		return (TextView) tip.findViewById(ResourceUtil.getViewId(game, "dk_tv_dialog_tip_info"));
	}

	@Test
	public void unpaidOrderTellsTheGameItIsNotPaid() throws Exception {
		DKPaycenterActivity center = openPayCenter();
		Dialog tip = order(center);
		String info = tipInfo(tip).getText().toString();
		// The expected text holds 6, the amount given to pay, and 60.
		assertEquals("订单1未支付：60金币，6元", info);
		// A progress dialog was shown while the order was sent, and it must already be dismissed
		// when the tip appears.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
		press(tip.getWindow().getDecorView(), "确定");
		assertTrue(center.isFinishing());
		// Closing the tip toasts the same text the tip showed.
		assertEquals(info, ShadowToast.getTextOfLatestToast());
		assertEquals("false|", AppRun.received("nativeOnPayFinished"));
	}

	@Test
	public void paidOrderTellsTheGameItIsPaid() throws Exception {
		OrderServer.setPaid(true);
		DKPaycenterActivity center = openPayCenter();
		press(order(center).getWindow().getDecorView(), "确定");
		assertTrue(center.isFinishing());
		assertEquals("退出充值中心,正在查询订单:g42", ShadowToast.getTextOfLatestToast());
		assertEquals("true|", AppRun.received("nativeOnPayFinished"));
	}

	@Test
	public void payCenterDrawnAgainIsBackOnPageOneAndStillPays() throws Exception {
		OrderServer.setPaid(true);
		DKPaycenterActivity center = openPayCenter();
		// Moves off page one, where the pay choice that order() presses is not shown.
		press(screen(center), "下一页");
		Field module = DKPaycenterActivity.class.getDeclaredField("module");
		module.setAccessible(true);
		((PayBaseView) module.get(center)).refreshPaycenter(false, true);
		// Finding this button proves the redraw went back to page one.
		assertNotNull(find(screen(center), "支付宝", Button.class));
		press(order(center).getWindow().getDecorView(), "确定");
		assertEquals("true|", AppRun.received("nativeOnPayFinished"));
	}

	@Test
	public void backLeavesThePayCenterUnpaid() throws Exception {
		DKPaycenterActivity center = openPayCenter();
		center.onBackPressed();
		assertTrue(center.isFinishing());
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("false|", AppRun.received("nativeOnPayFinished"));
		// received returns whatever the property already holds, so it is cleared to make the next
		// check wait for a new report.
		System.clearProperty("game.nativeOnPayFinished");
		platform.pay("g43", 6, "礼包");
		// Feeds the SDK callback a failure response directly, with no pay center open; the game
		// must still be told the order is unpaid.
		DkPlatform.getControllerMgr().getCallback().onResponse("{\"state_code\":-1}");
		assertEquals("false|", AppRun.received("nativeOnPayFinished"));
	}

	@Test
	public void payChoicesShowAPageAtATime() throws Exception {
		View root = screen(openPayCenter());
		assertNotNull(find(root, "话费", Button.class));
		assertNull(find(root, "游戏点卡", Button.class));
		press(root, "下一页");
		assertNotNull(find(root, "游戏点卡", Button.class));
		// The second page no longer shows the choice from page one, and the third page shows it
		// again.
		assertNull(find(root, "支付宝", Button.class));
		press(root, "下一页");
		assertNotNull(find(root, "支付宝", Button.class));
	}

	@Test
	public void tipDialogFollowsTheScreenOrientation() throws Exception {
		Dialog landscape = order(openPayCenter());
		// The default settings are landscape: the tip's text sits in a horizontal row and its
		// width is not limited.
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tipInfo(landscape).getParent()).getOrientation());
		assertEquals("提示", ((TextView) landscape.findViewById(ResourceUtil.getViewId(game, "dk_tv_dialog_tip_title"))).getText());
		assertEquals(Integer.MAX_VALUE, tipInfo(landscape).getMaxWidth());

		DkPlatformSettings settings = new DkPlatformSettings();
		settings.setAppid(DkPlatform.getAppid());
		settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
		// Re-initialises the platform as portrait with the same app id, so the next pay center
		// uses the portrait layout.
		DkPlatform.init(game, settings, new IDKSDKCallBack() {
			public void onResponse(String response) {
			}
		});
		Dialog portrait = order(openPayCenter());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tipInfo(portrait).getParent()).getOrientation());
		// In portrait the tip text is stacked vertically and held narrower than the display.
		assertTrue(tipInfo(portrait).getMaxWidth() < game.getWindowManager().getDefaultDisplay().getWidth());
	}
}
