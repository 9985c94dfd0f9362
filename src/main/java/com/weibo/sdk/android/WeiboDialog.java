/*
 * Full-screen translucent dialog that loads an OAuth authorization page in a WebView and turns the
 * redirect into a game-platform login. AuthWebViewClient checks each page start, and a URL
 * beginning with Weibo.REDIRECT_URL is handed to handleRedirectUrl instead of being loaded. On
 * success a valid token is stored and loginWithToken is sent with type 3; a successful login
 * updates the DkPlatform login controller, dismisses this dialog and finishes the platform's
 * activity. Denial or an error clears the remembered-login preference. progressDialog is shown
 * while pages load and is dismissed when a page finishes, a request fails or the dialog closes.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.protocol.AccountItem;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.util.Utility;

import java.util.ArrayList;

/**
 * 新浪微博认证对话框
 * 
 */
public class WeiboDialog extends Dialog {

	/**
	 * Passed to the Dialog constructor, which makes the window translucent, untitled and full
	 * screen.
	 */
	private static int themeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

	private String authUrl;
	private WeiboAuthListener listener;
	private Activity activity;
	private WebView webView;
	private RelativeLayout rootLayout;
	private RelativeLayout webContainer;

	/**
	 * Set when the redirect URL is caught, so the matching onPageFinished skips dismissing the
	 * progress dialog once and leaves it up during login.
	 */
	private boolean callbackReceived = false;
	private Oauth2AccessToken accessToken;
	private com.bridetra.platform.dialog.ProgressDialog progressDialog;
	protected com.bridetra.platform.net.HttpClient authController;

	static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public WeiboDialog(Context context, String url, WeiboAuthListener listener) {
		super(context, themeId);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		authUrl = url;
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setupViews starts loading the page, because closeAuth and the progress
		// dialog's cancel listener both call it.
		authController = com.bridetra.platform.net.LoginClientProvider.getInstance();

		// Window features are requested before addContentView, as Android requires them to be set
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		rootLayout = new RelativeLayout(getContext());
		setupViews();
		this.addContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Exceptions from cancelling or destroying the WebView are swallowed, so dismiss is always
	 * reached.
	 */
	protected void closeAuth() {
		try {
			authController.cancel();
			dismissProgressDialog();
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		} catch (Exception e) {

		}
		dismiss();
	}

	private void setupViews() {
		webContainer = new RelativeLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.loadUrl(authUrl);

		webView.setLayoutParams(fullScreenParams);
		// The WebView stays invisible until onPageFinished first makes it visible.
		webView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams containParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		rootLayout.setBackgroundColor(Color.TRANSPARENT);

		// 放置WebView
		webContainer.addView(webView, webViewLayoutParams);

		webContainer.setGravity(Gravity.CENTER);
		// Margins around the web container, in pixels: 20 on the left and right, with 10 on top
		// and bottom in landscape or 30 in portrait.
		if (DkPlatform.isHorizontalScreen()) {
			containParam.leftMargin = 20;
			containParam.topMargin = 10;
			containParam.rightMargin = 20;
			containParam.bottomMargin = 10;

		} else {
			containParam.leftMargin = 20;
			containParam.topMargin = 30;
			containParam.rightMargin = 20;
			containParam.bottomMargin = 30;
		}
		rootLayout.addView(webContainer, containParam);
	}

	/** 处理重定向地址，用来回去Access Token和错误信息。 */
	private void handleRedirectUrl(WebView view, String url) {
		// With no error and no error_code the redirect is a success, and error access_denied means
		// the user denied access. Any other error uses code 0 when error_code is missing; for
		// example, error_code=5 gives a WeiboException with code 5. A non-numeric error_code makes
		// parseInt throw NumberFormatException.
		Bundle values = Utility.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		
		if (error == null && error_code == null) {
			handleAuthSuccess(values);
		} else if ("access_denied".equals(error)) {
			onAuthDenied();
		} else if (error_code == null) {
			onAuthError(new WeiboException(error, 0));
		} else {
			onAuthError(new WeiboException(error, Integer.parseInt(error_code)));
		}
	}

	/** 显示进度条 */
	protected void showProgressDialog(String text) {
		// A new progress dialog is built only when none is showing, so repeated page starts do not
		// stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new com.bridetra.platform.dialog.ProgressDialog(getContext());
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// 处理硬件返回键
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only back closes the auth. Returning false lets the dialog handle the key as
					// well.
					if (keyCode == KeyEvent.KEYCODE_BACK) closeAuth();
					return false;
				}
			});
			// 添加取消回调事件
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog only cancels the pending request and leaves
					// this dialog open.
					authController.cancel();
				}
			});
			progressDialog.show(text);
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void requestLogin(String userId, String accessToken, int loginType) {
		authController.loginWithToken(userId, accessToken, loginType,
				new LoginCallback() {

					@Override
					public void onSuccess(int code, Object loginUserInfo) {
						// The callback result is cast to LoginResult, so any other type throws
						// ClassCastException here.
						LoginResult curLoginUserInfo = (LoginResult) loginUserInfo;
						String uid = curLoginUserInfo.getUid();
						String token = curLoginUserInfo.getToken();
						String nickname = curLoginUserInfo.getUserName();
						ArrayList<AccountItem> accountList = curLoginUserInfo.getUserInfo();

						/** 记录最后登陆的用户 */
						DkPlatform.getControllerMgr().getLoginController().showAccountPanel(accountList, true);

						DkPlatform.getControllerMgr().getLoginController().onSdkResponse(uid, nickname, token);

						/** 隐藏正在登录的对话框 */
						dismissProgressDialog();
						/** 关闭应用登录 */
						WeiboDialog.this.dismiss();

						/** 隐藏老的登录界面 */
						DkPlatform.getControllerMgr().getActivity().finish();

					}

					@Override
					public void onFailure(int code, int operatorType,
							String responseMsg) {
						// On login failure only the progress dialog is dismissed, and this dialog
						// and the WebView stay up.
						dismissProgressDialog();
					}
				});
	}

	private void handleAuthSuccess(Bundle values) {
		String access_token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");

		// expires_in is passed as the raw string taken from the redirect URL.
		accessToken = new Oauth2AccessToken(access_token, expires_in);
		// The token is persisted only when isSessionValid() returns true, but the login request below is sent
		// either way.
		if (accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(getContext(), accessToken);
			AccessTokenKeeper.keepUid(getContext(), uid);
		}

		// 开启登陆逻辑
		requestLogin(uid, access_token, 3);

	}

	private void onAuthDenied() {
		dismissProgressDialog();
		dismiss();
		/** 清楚登陆状态 */
		clearLoginState();
	}

	private void onAuthError(WeiboException exception) {
		dismissProgressDialog();
		clearLoginState();
	}

	/** 清楚登陆状态 */
	private void clearLoginState() {
		PreferenceUtil.getInstance(getContext()).putBoolean(
				"dk_remember_login_state", false);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history. Only on the first page does it count as a denial.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			onAuthDenied();
			dismiss();
		}
	}

	private class AuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// sms: links open the messaging app with the text after the prefix as the address
			// extra, and the WebView does not load them; for example, sms:12345 gives the address
			// 12345.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(sendIntent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error is reported to the listener and closes the dialog. This is the only
			// place the listener is used.
			listener.onError(new WeiboDialogError(description, errorCode, failingUrl));
			dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Checked before super and showProgressDialog, so the redirect page is never loaded
			// and no new progress dialog is opened for it.
			if (url.startsWith(Weibo.REDIRECT_URL)) {
				callbackReceived = true;
				handleRedirectUrl(view, url);
				view.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
			showProgressDialog(getContext().getResources().getString(
					ResourceUtil.getStringId(getContext(),
							"dk_xinlang_weibo_progress_info")));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (callbackReceived) {
				callbackReceived = false;
			} else {
				dismissProgressDialog();
			}
			// Every finished page sets the WebView visible, including the first one.
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
}
