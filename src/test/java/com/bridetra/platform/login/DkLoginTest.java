package com.bridetra.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.evdalin.AppRun.press;
import static com.evdalin.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DkLoginTest {
	private SoGameActivity game;
	private PlatformBase platform;

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
		AppRun.loadGame(Robolectric.buildActivity(Activity.class).setup().get());
		game = Robolectric.buildActivity(SoGameActivity.class).setup().get();
		platform = PlatformAndroid.sharePlatform();
		platform.ensureInit("", "", "");
	}

	private DKContainerActivity openLogin() throws Exception {
		platform.accountLogin("", "", "");
		Intent intent = AppRun.nextStarted(game);
		return Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static void dump(View v, String in) {
		System.out.println(in + v.getClass().getSimpleName() + (v instanceof android.widget.TextView ? " " + ((android.widget.TextView) v).getText() : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + " ");
	}

	@Test
	public void newUserRegistersBindsPhoneThenLogsInAgainWithTheRememberedAccount() throws Exception {
		DKContainerActivity sdk = openLogin();
		press(screen(sdk), "注册账号");
		type(screen(sdk), "账号", "hero");
		type(screen(sdk), "密码", "secret1");
		press(screen(sdk), "注册");
		type(screen(sdk), "手机号", "13800000000");
		press(screen(sdk), "获取验证码");
		type(screen(sdk), "验证码", PreferenceUtil.getInstance(sdk).getString("dk_bind_phone_verifycode"));
		press(screen(sdk), "绑定");
		assertTrue(sdk.isFinishing());
		assertTrue(AppRun.received("nativeLogin").startsWith("10001||"));

		System.clearProperty("game.nativeLogin");
		platform.userCenter();
		final DKContainerActivity account = Robolectric.buildActivity(DKContainerActivity.class, AppRun.nextStarted(game)).setup().get();
		assertTrue(AppRun.exits(new Runnable() {
			public void run() {
				press(screen(account), "注销");
			}
		}));

		DKContainerActivity again = openLogin();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(again.isFinishing());
		System.out.println(AppRun.received("nativeLogin"));
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
