/*
 * Drives the login SDK end to end under Robolectric. Each test starts from a fresh process with
 * the game loaded and opens SDK screens in DKContainerActivity, either through the channel
 * platform or through DkPlatform. It presses and types into views by their visible text. It then
 * checks the toasts, the current view type, stored preferences, and what reached the game library
 * through AppRun.received. The tests also call SignInServer directly to seed accounts, bind phones
 * and deliver SMS. Every IDKSDKCallBack response passed to record collects in answers.
 */
package com.bridetra.platform.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.bean.AccountInfo;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.BindParams;
import com.bridetra.platform.event.ViewType;
import com.bridetra.platform.net.SignInServer;
import com.bridetra.platform.protocol.AccountItem;
import com.bridetra.platform.service.SuspensionService;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.menu.MenuItem;
import com.bridetra.platform.util.AccountCenterUtil;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.common.SuspensionMenu;
import com.evdalin.AppRun;
import com.evdalin.GameActivity;
import com.evdalin.PlatformAndroid;
import com.evdalin.PlatformBase;
import com.evdalin.PlatformDK;
import com.td.loader.SoGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evdalin.AppRun.press;
import static com.evdalin.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DkLoginTest {
	/**
	 * The activity that SDK screens are started from. Each container is built from an intent that
	 * this activity started.
	 */
	private SoGameActivity game;
	private PlatformBase platform;
	/**
	 * Filled in order by record, so tests can check both the count and the position of each SDK
	 * response.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final IDKSDKCallBack record = new IDKSDKCallBack() {
		public void onResponse(String response) {
			answers.add(response);
		}
	};

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
		AppRun.loadGame(Robolectric.buildActivity(Activity.class).setup().get());
		game = Robolectric.buildActivity(SoGameActivity.class).setup().get();
		platform = PlatformAndroid.sharePlatform();
		// Empty keys are enough to initialise the platform before any login. The SIM is set ready
		// so SMS registration can proceed, unless a test sets it otherwise.
		platform.ensureInit("", "", "");
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private DKContainerActivity container() throws Exception {
		// Must follow the call that opened a screen, because the container is built from the next
		// intent that the game activity started.
		return Robolectric.buildActivity(DKContainerActivity.class, AppRun.nextStarted(game)).setup().get();
	}

	private DKContainerActivity openLogin() throws Exception {
		platform.accountLogin("", "", "");
		return container();
	}

	private DKContainerActivity open(int function) throws Exception {
		// function_code selects which SDK screen the container opens. Any response from that
		// screen goes to record.
		DkPlatform.invokeActivity(game, new Intent(game, DKContainerActivity.class).putExtra("function_code", function), record);
		return container();
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String shown(DKContainerActivity sdk) {
		// Asks the controller manager rather than sdk, so the result names the current view even
		// after another container has opened. String.valueOf turns a missing view into "null".
		return String.valueOf(DkPlatform.getControllerMgr().getViewManager().current());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean remembered() {
		return PreferenceUtil.getInstance(game).getBoolean("dk_remember_login_state");
	}

	private void network(boolean up) {
		ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the SDK see no connection. The connected Wi-Fi info restores
		// it.
		shadowOf(manager).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	private static void idle(long millis) {
		// Runs the main-looper tasks due within millis. Tests use this to pass the SDK's timed
		// steps, such as code expiry and the SMS wait.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static LoginResult serverAccount(String name, String password) {
		// Creates the account straight on the sign-in server, without the screens, and returns its
		// login result for the token.
		return (LoginResult) SignInServer.getInstance().register(name, password).result;
	}

	@Test
	public void newUserRegistersBindsPhoneThenLogsOutAndInAgainWithTheRememberedAccount() throws Exception {
		DKContainerActivity sdk = openLogin();
		press(screen(sdk), "注册账号");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "注册");
		// Registering leads to the phone-binding step rather than finishing at once.
		assertEquals("VT_RegBindPhone", shown(sdk));
		type(screen(sdk), "手机号", "13800000000");
		press(screen(sdk), "获取验证码");
		// The SDK keeps the code it requested in preferences, so the test types that stored value
		// instead of reading an SMS.
		type(screen(sdk), "验证码", PreferenceUtil.getInstance(sdk).getString("dk_bind_phone_verifycode"));
		press(screen(sdk), "绑定");
		// A successful bind closes the container. Only after that is the login reported to the
		// game.
		assertTrue(sdk.isFinishing());
		// 2003: the account's uid, and the bound phone's MD5 as the session.
		assertTrue(AppRun.received("nativeLogin").matches("10001\\|\\|[0-9a-f]{32}"));
		// The panel of the new account: the server's menu, then 账号 and 客服 with their icons.
		assertEquals("hero , 欢迎加入", toast());
		// Six menu entries. Index 4 is checked below because it is the first entry after the
		// server's menu.
		assertEquals(6, SuspensionMenu.menuItems.size());
		MenuItem account = SuspensionMenu.menuItems.get(4);
		assertEquals("账号", account.getName());
		assertEquals(ResourceUtil.getDrawableId(game, "dk_suspension_user_account_selector"), account.getIconRes());
		// Logging in also starts the floating menu service.
		assertEquals(SuspensionService.class.getName(),
				shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());

		// Cleared so that the next received value can only come from the later re-login.
		System.clearProperty("game.nativeLogin");
		platform.userCenter();
		final DKContainerActivity accountScreen = container();
		// AppRun.exits reports whether the action ended the app. Logging out from the account
		// screen is expected to do so.
		assertTrue(AppRun.exits(new Runnable() {
			public void run() {
				press(screen(accountScreen), "注销");
			}
		}));

		DKContainerActivity again = openLogin();
		// Two seconds let the remembered account log in on its own. This time the report carries
		// the name rather than the uid.
		idle(2000);
		assertTrue(again.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("hero||"));
	}

	@Test
	public void loginScreenFailuresToastClearTheRememberedStateAndStay() throws Exception {
		serverAccount("hero", "secret1");
		DKContainerActivity sdk = openLogin();
		// Set first so the test can see a failed login clear it.
		PreferenceUtil.getInstance(game).putBoolean("dk_remember_login_state", true);
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "wrong");
		press(screen(sdk), "登录");
		assertEquals("用户名或密码错误，请重试！", toast());
		// A wrong password both shows the toast and drops the remembered state.
		assertFalse(remembered());
		type(screen(sdk), "账号", "nobody");
		press(screen(sdk), "登录");
		assertEquals("用户名或密码错误，请重试！", toast());
		type(screen(sdk), "账号", "hero");
		press(screen(sdk), "轻松登录");
		assertEquals("登录已失效，请重新登录", toast());
		// With the network down, the same details give a network toast, and the view stays on the
		// login screen.
		network(false);
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "登录");
		assertEquals("网络异常，请稍候重试！", toast());
		assertEquals("VT_UserLoginView", shown(sdk));
		assertFalse(sdk.isFinishing());

		network(true);
		press(screen(sdk), "注册账号");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "another");
		press(screen(sdk), "注册");
		// A taken name keeps the registration view open, so the user can go back and log in
		// instead.
		assertEquals("用户名已被注册！", toast());
		assertEquals("VT_UserRegistView", shown(sdk));
		press(screen(sdk), "返回登录");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "登录");
		assertTrue(sdk.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("hero||"));
		// A login made on the screen also sets the flag that lets the user center open.
		assertTrue(PlatformDK.isEnterUserCenter);
	}

	@Test
	public void bindPhoneRejectsUnknownStaleAndTakenCodes() throws Exception {
		LoginResult other = serverAccount("other", "pw");
		// Binds this phone to another account on the server, so the later attempt to bind it to
		// hero is refused as taken.
		SignInServer.getInstance().bindPhone("other", SignInServer.getInstance().sendBindCode("13900000000"), other.getToken());
		DKContainerActivity sdk = openLogin();
		press(screen(sdk), "注册账号");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "注册");
		type(screen(sdk), "手机号", "13800000000");
		// A code that was never requested fails with the general bind-failure toast.
		type(screen(sdk), "验证码", "000000");
		press(screen(sdk), "绑定");
		assertEquals("手机绑定失败，请稍候重试!", toast());
		press(screen(sdk), "获取验证码");
		type(screen(sdk), "验证码", PreferenceUtil.getInstance(sdk).getString("dk_bind_phone_verifycode"));
		// Six minutes pass, so the stored code is stale even though it matches.
		idle(6 * 60 * 1000);
		press(screen(sdk), "绑定");
		assertEquals("手机验证码已过期!", toast());
		type(screen(sdk), "手机号", "13900000000");
		press(screen(sdk), "获取验证码");
		type(screen(sdk), "验证码", PreferenceUtil.getInstance(sdk).getString("dk_bind_phone_verifycode"));
		press(screen(sdk), "绑定");
		assertEquals("该手机号已绑定其他账号", toast());
		assertEquals("VT_RegBindPhone", shown(sdk));
		// No login reaches the game while binding keeps failing.
		assertNull(System.getProperty("game.nativeLogin"));

		network(false);
		final List<Integer> results = new ArrayList<Integer>();
		// Calls the bind handler directly with the network down. Its listener gets status 2004
		// after one idle.
		new PhoneBindHandler().bindPhone(new BindParams("hero", "1", "", "", ""), new ResultListener() {
			public void onResult(int status, String username, String uid, String token, int type, List<AccountItem> list) {
				results.add(status);
			}

			public void onLoadResult(int status, int via, Object data) {
			}
		}, 1);
		idle(0);
		assertEquals("[2004]", results.toString());
		network(true);

		// Skipping the bind still logs the registered account in, and the report starts with its
		// name.
		press(screen(sdk), "跳过");
		assertTrue(sdk.isFinishing());
		assertEquals("hero||", AppRun.received("nativeLogin").substring(0, 6));
	}

	@Test
	public void findPasswordShowsTheHintThePhoneOrStays() throws Exception {
		LoginResult hero = serverAccount("hero", "secret1");
		DKContainerActivity sdk = openLogin();
		type(screen(sdk), "账号", "hero");
		press(screen(sdk), "忘记密码");
		press(screen(sdk), "找回密码");
		// Without a bound phone, the find-password screen shows a masked hint of the password.
		assertTrue(AppRun.find(screen(sdk), "密码提示：s****1", TextView.class) != null);
		press(screen(sdk), "返回登录");
		SignInServer.getInstance().bindPhone("hero", SignInServer.getInstance().sendBindCode("13800000000"), hero.getToken());
		type(screen(sdk), "账号", "hero");
		press(screen(sdk), "忘记密码");
		press(screen(sdk), "找回密码");
		// Once a phone is bound, the screen shows a customer-service message instead of the hint.
		assertTrue(AppRun.find(screen(sdk), "请致电客服找回密码：0000-000-000", TextView.class) != null);
		press(screen(sdk), "返回登录");
		type(screen(sdk), "账号", "nobody");
		press(screen(sdk), "忘记密码");
		press(screen(sdk), "找回密码");
		assertEquals("用户名不存在,请重新输入！", toast());
		// An unknown name only toasts and leaves the find-password view open.
		assertEquals("VT_UserFindPwdView", shown(sdk));
	}

	@Test
	public void otherAccountLoginReportsTheSignedInUid() throws Exception {
		serverAccount("traveller", "pw");
		DKContainerActivity sdk = openLogin();
		press(screen(sdk), "其他账号登录");
		type(screen(sdk), "账号", "traveller");
		type(screen(sdk), "密码", "pw");
		press(screen(sdk), "登录");
		assertTrue(sdk.isFinishing());
		// The report starts with the server uid 10001, not the typed name.
		assertTrue(AppRun.received("nativeLogin").startsWith("10001||"));
	}

	private ShadowSmsManager.TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** The radio reports the SMS sent. */
	private void sent(ShadowSmsManager.TextSmsParams sms) throws Exception {
		// Fires the sent intent with RESULT_OK, as the radio would. Idling then lets the SDK's
		// receiver run.
		sms.getSentIntent().send(game, Activity.RESULT_OK, null);
		idle(0);
	}

	@Test
	public void smsRegistrationSendsTheConfiguredSmsAndLogsInOnceTheServerHasIt() throws Exception {
		DKContainerActivity sdk = openLogin();
		// Opening the login screen stores the configured SMS number and message format in
		// preferences.
		assertEquals("1065800810001", PreferenceUtil.getInstance(sdk).getString("cmcc"));
		assertEquals("ZC#%s#%s#%s", PreferenceUtil.getInstance(sdk).getString("format"));
		// Set so the test can check that an SMS login leaves it set.
		PreferenceUtil.getInstance(game).putBoolean("dk_remember_login_state", true);
		press(screen(sdk), "手机注册");
		ShadowSmsManager.TextSmsParams sms = sms();
		assertEquals("1069000010001", sms.getDestinationAddress());
		// The sent text is the stored format filled with the app id, the channel and a
		// 12-character generated value.
		assertTrue(sms.getText().matches("ZC#YOUR_APP_ID#tfjh_dk#[a-z0-9]{12}"));
		sent(sms);
		idle(3500);
		// The SMS has been sent, but the server has not received it, so 3.5 seconds of waiting
		// keep the screen open.
		assertFalse(sdk.isFinishing());
		SignInServer.getInstance().receiveSms(sms.getText());
		idle(200);
		// Once the server holds the text, the next check logs in the new account, whose uid starts
		// with dk.
		assertTrue(sdk.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("dk10001||"));
		assertTrue(remembered());
	}

	@Test
	public void smsRegistrationChecksNetworkSimDefaultAccountAndItsSixtySeconds() throws Exception {
		DKContainerActivity sdk = openLogin();
		network(false);
		press(screen(sdk), "手机注册");
		// The network is checked first, so no SMS is attempted while offline.
		assertEquals("网络不可用，无法手机注册", toast());
		network(true);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// With no SIM, SMS registration falls back to the account registration view.
		press(screen(sdk), "手机注册");
		assertEquals("无法发送短信，请使用账号注册", toast());
		assertEquals("VT_UserRegistView", shown(sdk));

		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		press(screen(sdk), "返回登录");
		press(screen(sdk), "手机注册");
		sent(sms());
		// After 61 seconds with nothing on the server, the wait ends with the same toast and the
		// registration view.
		idle(61000);
		assertEquals("无法发送短信，请使用账号注册", toast());
		assertEquals("VT_UserRegistView", shown(sdk));
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void smsRegistrationAsksAboutADefaultAccountOrLogsInTheSmsOneFirst() throws Exception {
		serverAccount("hero", "secret1");
		DKContainerActivity sdk = openLogin();
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "登录");
		// Cleared so the next opening shows the login screen instead of logging hero in on its
		// own.
		PreferenceUtil.getInstance(game).putBoolean("dk_remember_login_state", false);
		sdk = openLogin();
		press(screen(sdk), "手机注册");
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("hero", ((TextView) ask.findViewById(ResourceUtil.getViewId(game, "dk_login_dialog_username"))).getText());
		// While an account is saved, pressing phone registration first asks in a dialog. No SMS is
		// sent until the user chooses.
		assertNull(sms());
		ask.findViewById(ResourceUtil.getViewId(game, "dk_login_dialog_regist")).performClick();
		sent(sms());
		SignInServer.getInstance().receiveSms(sms().getText());
		idle(3500);
		// Choosing to register sends the SMS anyway, and the account it creates is reported as
		// dk10002.
		assertTrue(AppRun.received("nativeLogin").startsWith("dk10002||"));

		System.clearProperty("game.nativeLogin");
		PreferenceUtil.getInstance(game).putBoolean("dk_remember_login_state", false);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		sdk = openLogin();
		press(screen(sdk), "手机注册");
		// Now that an SMS-registered account is saved, phone registration logs it straight in
		// without sending anything.
		assertTrue(sdk.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("dk10002||"));
		assertNull(sms());
	}

	@Test
	public void loginFlowTakesTheAccountCenterOrDropsAChangedPasswordOrSwitchesAccount() throws Exception {
		// With the account center on and an account set in it, opening login reports that account
		// at once.
		game.getSharedPreferences("dk_accounts", 0).edit().putBoolean("account_center_on", true).commit();
		AccountCenterUtil.setAccountInfo(new AccountInfo("bd1", "session", "bduser", "usn", "ss", "2"));
		DKContainerActivity sdk = openLogin();
		assertTrue(sdk.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("bduser||"));

		AccountCenterUtil.setAccountInfo(null);
		// A changed password forces the login view and clears the remembered state.
		PreferenceUtil.getInstance(game).putBoolean("changePassword", true);
		sdk = openLogin();
		assertEquals("VT_UserLoginView", shown(sdk));
		assertFalse(remembered());

		serverAccount("hero", "secret1");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "登录");
		System.clearProperty("game.nativeLogin");
		PreferenceUtil.getInstance(game).putBoolean("dk_remember_login_state", true);
		sdk = openLogin();
		// With the state remembered, opening login shows the auto-login dialog for the saved name.
		android.app.Dialog auto = ShadowDialog.getLatestDialog();
		assertEquals("hero", ((TextView) auto.findViewById(ResourceUtil.getViewId(game, "dk_user_auto_login_name"))).getText());
		auto.findViewById(ResourceUtil.getViewId(game, "dk_user_auto_login_btn")).performClick();
		idle(2500);
		// Pressing the dialog button starts GameActivity. The login view stays open and nothing is
		// reported to the game.
		assertEquals(GameActivity.class.getName(), shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("VT_UserLoginView", shown(sdk));
		assertNull(System.getProperty("game.nativeLogin"));
	}

	private static String texts(View view) {
		// Collects the text of each TextView in the tree, depth first, each followed by a newline,
		// so tests can search a whole screen.
		String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			all += texts(((android.view.ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	@Test
	public void modesOpenCustomerServiceWithItsDataAndTheZone() throws Exception {
		// 4001 opens customer service. One idle lets its data request answer, and the returned
		// data appears on screen.
		DKContainerActivity sdk = open(4001);
		idle(0);
		assertTrue(texts(screen(sdk)).contains("4000-000-000"));
		network(false);
		sdk = open(4001);
		idle(0);
		// Offline, the same screen shows its load-failure text.
		assertTrue(texts(screen(sdk)).contains("加载失败"));
		assertEquals("VT_DeskToolsZQView", shown(open(3001)));
		// Neither screen sends anything to record.
		assertTrue(answers.isEmpty());
	}

	@Test
	public void platformDkLogsInBeforeTheUserCenterAndRestartsOnlyAfterALogin() throws Exception {
		platform.userCenter();
		final DKContainerActivity sdk = container();
		// Without a login, the user center opens the login view first.
		assertEquals("VT_UserLoginView", shown(sdk));
		sdk.onBackPressed();
		assertTrue(sdk.isFinishing());
		assertEquals("用户取消登录", toast());
		// Pressing back cancels the login. The account manager then only closes its container and
		// does not end the app.
		assertFalse(AppRun.exits(new Runnable() {
			public void run() {
				DkPlatform.dkAccountManager();
				try {
					assertTrue(container().isFinishing());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}));
		assertFalse(PlatformDK.isEnterUserCenter);
	}

	@Test
	public void accountServiceLoginAnswersFromTheServerAndTheSavedAccounts() throws Exception {
		serverAccount("hero", "secret1");
		LoginController controller = DkPlatform.getControllerMgr().getLoginController();
		// Three logins go through record: a wrong password, then the right one offline, then the
		// right one online.
		controller.login(game, record, "hero", "wrong", false);
		network(false);
		controller.login(game, record, "hero", "secret1", true);
		network(true);
		controller.login(game, record, "hero", "secret1", true);
		// The answers are checked only after the main looper idles.
		idle(0);
		assertEquals(3, answers.size());
		assertTrue(answers.get(0).contains("1101"));
		assertTrue(answers.get(1).contains("1102"));
		// Codes 1101 and 1102 report the two failures. The last answer carries code 1021 and the
		// user id.
		assertTrue(answers.get(2).contains("\"user_id\":\"hero\"") && answers.get(2).contains("1021"));
		assertEquals("hero", controller.getUserName());
		assertEquals("10001", controller.getSavedAccount("hero").getUid());
		assertNull(controller.getSavedAccount("nobody"));
		// Saved accounts are keyed by app id, so an unknown app has none.
		assertTrue(controller.hasAccount(DkPlatform.getAppid()));
		assertFalse(controller.hasAccount("another app"));
		assertEquals(1, controller.getLoginCount());
		controller.refreshAccountList();
		// Refreshing rebuilds the floating menu from the saved accounts, giving two entries here.
		assertEquals(2, SuspensionMenu.menuItems.size());
		controller.removeAccount("hero");
		assertEquals(0, controller.getAccountCount());

		// An empty password opens the login view instead of calling the server. A login made there
		// is reported through record as the fourth answer.
		controller.login(game, record, "hero", "", false);
		DKContainerActivity sdk = container();
		assertEquals("VT_UserLoginView", shown(sdk));
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "登录");
		assertTrue(sdk.isFinishing());
		assertEquals(4, answers.size());
		assertTrue(answers.get(3).contains("\"user_id\":\"hero\"") && answers.get(3).contains("1021"));
	}
}
