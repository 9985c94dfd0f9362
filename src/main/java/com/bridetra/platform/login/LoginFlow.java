/*
 * Runs the SDK's sign-in flows and reports each outcome to a ResultListener through onResult: 1021
 * for success, 1022 for failure, and 1004 passed through from the server. An account-center login
 * is used when that source supplies complete data; otherwise the remembered account is auto-logged
 * in after a 2 s countdown dialog that the user can cancel. Callers can also log in explicitly by
 * type, or register by SMS, which sends a text and then polls the server until a result or a 60 s
 * budget. The preference "dk_remember_login_state" decides whether auto-login is tried and whether
 * SMS polling goes on. The `elapsed` counter is shared by the timer thread, the send-status
 * receiver and the polling. `callback` must be set by login, loginByType or startSmsRegister
 * before any network callback fires.
 */
package com.bridetra.platform.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.AccountInfo;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.storage.SdkConfig;
import com.bridetra.platform.dialog.LoadingDialog;
import com.bridetra.platform.dialog.LoginDialogBuilder;
import com.bridetra.platform.dialog.ProgressDialog;
import com.bridetra.platform.dialog.ProgressDialogBuilder;
import com.bridetra.platform.data.LoginParams;
import com.bridetra.platform.data.SavedAccount;
import com.bridetra.platform.net.ConnectionListener;
import com.bridetra.platform.net.NetworkChecker;
import com.bridetra.platform.protocol.ResponseData;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.statistics.Statistics;
import com.bridetra.platform.event.ViewType;
import com.bridetra.platform.util.AccountCenterUtil;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.RandomUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;

/**
 * 完成登陆、自动登陆以及短信注册流程的业务类
 */
public class LoginFlow implements ConnectionListener {
	/**
	 * All four ConnectionListener methods do nothing here; every flow below gets its results
	 * through its own LoginCallback instead.
	 */
	@Override
	public void onError(int reqType, int errorCode, int useId, String msg) {
	}

	@Override
	public void onProgress(long total, long current, int useId) {
	}

	@Override
	public void onStateChanged(ConnectionListener.StateEvent state, int useId) {
	}

	@Override
	public void onDataReceived(int reqType, ResponseData data, int useId) {
	}

	/**请求数据层封装*/
	private HttpClient loginClient;
	/**登陆界面交互监听实例*/
	private ResultListener callback;
	/**默认账号*/
	private SavedAccount account;
	/**需要自动登陆的账号*/
	private String savedUsername = null;
	/**需要自动登陆的密码*/
	private String savedPassword = null;
	/**自动登陆标识*/
	private boolean autoLoginOpen = true;
	/*短信发送应答递送标识*/
	private volatile boolean delivering = true;
	/**流逝的毫秒数*/
	private volatile int elapsed = 0;
	/**短信功能开启标识*/
	private boolean smsOpen = true;
	/**短信接收者接口实例开关*/
	private boolean smsReceiverOpen = true;
	/**短信发送超时标识*/
	private boolean smsTimedOut = false;
	/**默认账号状态*/
	private int accountStatus = -1;
	/**消息处理Handler*/
	private Handler handler = new Handler();
	/**进度条（正在进入...）*/
	private LoadingDialog progressDialog;
	/**默认登陆账号*/
	private String username;
	/**可定制登陆对话框*/
	private Dialog loginDialog;
	/**登陆界面默认账号显示文本*/
	private TextView usernameView;
	/**登陆界面返回键*/
	private Button returnButton;
	/**登陆界面注册键*/
	private Button registerButton;
	/**自动登陆对话框按钮*/
	private View autoLoginButton;
	/**短信验证操作类实例*/
	private SmsVerifier smsVerifier;
	/**短信发送进度条*/
	private ProgressDialog loadingDialog;
	/**登陆方式标识*/
	private int loginMode;
	/**从账号中心登陆的标识*/
	private boolean fromAccountCenter = false;
	/**账号中心账号的登陆方式*/
	private int accountCenterIdType;
	/**账号中心账号的名称*/
	private String accountCenterName = "";
	/**注册短信内容*/
	private String smsContent;
	/**短信消息接收监听broadcastreceiver实例*/
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		// Handles the SMS send-status broadcast that startSmsRegister registered for and that
		// sendVerificationSms's PendingIntents fire.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both PendingIntents carry the same action, so this broadcast can arrive more than
			// once. The flag lets the body run once per attempt, and the receiver is unregistered
			// on that first run.
			if (smsReceiverOpen) {
				smsReceiverOpen = false;
				DkPlatform.getControllerMgr().getActivity().unregisterReceiver(smsReceiver);
				// Ends the timer thread's loop in SmsVerifier.start, so the 60 s send watchdog
				// stops once a send result is known.
				delivering = false;
				/*判断短信发送是否超时（超过60s=超时）*/
				if (elapsed < 60000) {
					// Only RESULT_OK counts as a sent SMS. Any other result code takes the same
					// path as a device that cannot send SMS.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// A login remembered before this SMS was sent is not its result: polling
						// stops on 1013 only once this registration has logged in.
						PreferenceUtil.getInstance(DkPlatform.getSDKContext()).putBoolean("dk_remember_login_state", false);
						/*延迟3s后查询短信注册结果*/
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The verifier normally exists already, because startSmsRegister
								// creates it; this check only guards the delayed run.
								if (smsVerifier == null) {
									smsVerifier = new SmsVerifier();
								}
								smsVerifier.verify();
							}
						}, 3000);
						// Charges the 3 s wait to the shared 60 s budget. For example, a send
						// confirmed at 5000 ms starts polling with elapsed at 8000.
						elapsed += 3000;
						break;
					default:
						smsUnsupported();
						break;
					}
				} else {
					smsUnsupported();
				}
			}
		}
	};
	/**登陆交互监听器*/
	private LoginCallback loginCallback = new LoginCallback() {
		// Callback for the account-center login started in login().
		@Override
		public void onSuccess(int action, Object result) {
			LoginResult loginResult = (LoginResult) result;
			dismissProgress();
			String select = loginResult.getSelectKey();
			String digest = loginResult.getDigest();
			// Unlike quick login, the user name reported here comes from the server result, not
			// from the account manager.
			String username = loginResult.getUserName();
			// The account-center path always reports login mode 0.
			callback.onResult(1021, select, username,
					digest, 0, loginResult.getUserInfo());
		}

		@Override
		public void onFailure(int action, int statuscode, String errorMsg) {
			// On failure the remembered flag is set to true and the manual login view is shown, so
			// the user can still sign in.
			dismissProgress();
			PreferenceUtil
					.getInstance(DkPlatform.getSDKContext())
					.putBoolean("dk_remember_login_state",
							true);
			DkPlatform.getControllerMgr().showView(ViewType.VT_UserLoginView, null);
		}
	};

	/**
	 * 默认账号登陆流程
	 */
	public void tryAutoLogin() {
		// Cleared so that showAutoLoginDialog shows the saved account's alias and id type rather
		// than the account-center values.
		fromAccountCenter = false;
		/*检查默认账号保存状态*/
		boolean hasSavedAccount = PreferenceUtil
				.getInstance(DkPlatform.getSDKContext()).getBoolean(
						"dk_remember_login_state");
		// When "changePassword" is set, the default account is removed before the remembered
		// account is looked up. The flag is cleared right after, so the removal happens only once.
		if (PreferenceUtil.getInstance(DkPlatform.getSDKContext()).getBoolean(
				"changePassword")) {
			if (DkPlatform.getControllerMgr().getAccountManager().getDefaultAccount() != null) {
				String username = DkPlatform.getControllerMgr().getAccountManager().getDefaultAccount().getAccountName();
				DkPlatform.getControllerMgr().getAccountManager().removeAccount(username);
			}
		}
		PreferenceUtil
				.getInstance(DkPlatform.getSDKContext())
				.putBoolean("changePassword", false);
		// Auto-login is tried only when a login has been remembered. Every other branch falls back
		// to the manual login view.
		if (hasSavedAccount) {
			autoLoginOpen = true;
			/*获取现在保存的账户名*/
			String username = DkPlatform.getControllerMgr().getAccountManager().getSavedAccountName();
			/*查询保存的默认账户*/
			SavedAccount account = DkPlatform.getControllerMgr().getAccountManager()
					.findAccount(username);
			if (account != null) {
				savedUsername = account.getAccountName();
				savedPassword = account.getPassword();
				// Both the name and the password are needed to log in without user input.
				if ((savedUsername != null) && (savedPassword != null)) {
					/*显示默认账户登陆状态进度条*/
					showAutoLoginDialog();
					/*2s后自动登陆*/
					handler.postDelayed(new Runnable() {
						// Runs 2 s after the dialog is posted. The dialog's button is disabled
						// first, so a click can't race the login.
						@Override
						public void run() {
							autoLoginButton.setEnabled(false);
							// dismissProgress clears autoLoginOpen if the dialog was closed during
							// the wait. In that case this run skips the login and restores the
							// flag for the next attempt.
							if (!autoLoginOpen) {
								autoLoginOpen = true;
							} else {
								// A remembered login always uses mode 0.
								loginWithBridetraAccount(savedUsername,
										savedPassword, 0);
							}
						}
					}, 2000);
				} else {
					DkPlatform.getControllerMgr().showView(
							ViewType.VT_UserLoginView, null);
				}
			} else if (account == null) {
				// The remembered name has no stored account, so the flag is cleared; the next call
				// then goes straight to the manual view.
				PreferenceUtil
						.getInstance(DkPlatform.getSDKContext())
						.putBoolean("dk_remember_login_state",
								false);
				DkPlatform.getControllerMgr().showView(ViewType.VT_UserLoginView, null);
			}
		} else {
			DkPlatform.getControllerMgr().showView(ViewType.VT_UserLoginView, null);
		}
	}
	
	/**
	 * 优先使用账号中心的账号登陆，否则走默认账号登陆流程
	 * @param result 登陆响应实例
	 */
	public void login(ResultListener result) {
		// Stored first, because every path below, including the tryAutoLogin fallbacks, reports
		// through this listener.
		callback = result;
		loginClient = LoginClientProvider.getInstance();
		Context context = DkPlatform.getSDKContext();
		// The account center is used only if the config switch is on, the util reports it
		// available, the info is non-null and all six fields are non-null. Any miss falls back to
		// tryAutoLogin.
		if (SdkConfig.getInstance().isAccountCenterOn()) {
			if (AccountCenterUtil.isAvailable()) {
				AccountInfo accountInfo = AccountCenterUtil.getAccountInfo();
				if (accountInfo != null) {
					String uid = accountInfo.getUid();
					String appidorsession = accountInfo.getSession();
					String bdusn = accountInfo.getBdusn();
					String bdss = accountInfo.getBdss();
					String bduid = accountInfo.getUserName();
					String idtypeStr = accountInfo.getIdType();
					accountCenterName = bduid;
					if (idtypeStr != null) {
						// Integer.parseInt throws NumberFormatException if the id type string is
						// not numeric.
						accountCenterIdType = Integer.parseInt(idtypeStr);
					}
					if ((uid == null) || (appidorsession == null)
							|| (bdusn == null) || (bdss == null)
							|| (bduid == null) || (idtypeStr == null)) {
						tryAutoLogin();
					} else {
						// The login is marked as remembered before the request is sent; the
						// failure callback also leaves it true.
						PreferenceUtil
								.getInstance(context)
								.putBoolean("dk_remember_login_state",
										true);
						// Must be set before showAutoLoginDialog, whose posted Runnable reads it
						// to choose between account-center and saved-account labels.
						fromAccountCenter = true;
						showAutoLoginDialog();
						LoginClientProvider.getInstance().loginWithAccountInfo(accountInfo.getUid(),
								accountInfo.getSession(), accountInfo.getUserName(),
								accountInfo.getBdusn(), accountInfo.getBdss(),
								accountInfo.getIdType(), loginCallback);
					}
				} else {
					tryAutoLogin();
				}
			} else {
				tryAutoLogin();
			}
		} else {
			tryAutoLogin();
		}
	}

	/**
	 * 根据登陆类型登陆
	 */
	public void loginByType(LoginParams loginParams, ResultListener result,
			int loginMode) {
		// Sets loginClient, which loginWithPassword needs. Type 0 takes the quick-login path and
		// type 1 the password path. Any other type returns without ever calling the listener.
		loginClient = LoginClientProvider.getInstance();
		callback = result;
		String username = loginParams.getUserName();
		String password = loginParams.getPassword();

		switch (loginParams.getLoginType()) {
		case 0:
			loginWithBridetraAccount(username, password, loginMode);
			break;
		case 1:
			loginWithPassword(username, password, loginMode);
			break;
		default:
			break;
		}
	}

	/**
	 * 轻松登陆实现流程
	 */
	public void loginWithBridetraAccount(String username, String password,
			final int loginMode) {
		// Quick login through the provider singleton. On success the reported name is the account
		// manager's alias, not the name sent.
		com.bridetra.platform.net.LoginClientProvider.getInstance().quickLogin(new LoginCallback() {
			@Override
			public void onSuccess(int action, Object result) {
				LoginResult data = (LoginResult) result;
				String selectKey = data.getSelectKey();
				String digest = data.getDigest();
				String userAliasName = DkPlatform.getControllerMgr().getAccountManager()
						.getAliasName();
				dismissProgress();
				callback.onResult(1021,
						selectKey, userAliasName, digest, loginMode,
						data.getUserInfo());
			}

			@Override
			public void onFailure(int action, int statuscode, String errorMsg) {
				// Every branch dismisses the progress dialog and reports once. 504, 1000 and 1001
				// show fixed texts, 1004 is forwarded so the listener can ask for a new login, and
				// any other code maps to 1022 with a resource message.
				switch (statuscode) {
				case 504:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"网络请求超时，请稍候重试！");
					dismissProgress();
					callback.onResult(1022, null,
							null, null, loginMode, null);
					break;
				case 1000:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"服务异常，请稍候重试！");
					dismissProgress();
					callback.onResult(1022, null,
							null, null, loginMode, null);
					break;
				case 1001:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"网络异常，请稍候重试！");
					dismissProgress();
					callback.onResult(1022, null,
							null, null, loginMode, null);
					break;
				case 1004:
					dismissProgress();
					ToastUtil.show(DkPlatform.getSDKContext(), DkPlatform
							.getSDKContext().getString(
									ResourceUtil.getStringId(DkPlatform.getSDKContext(),
											"dk_need_relogin")));
					callback.onResult(1004,
							null, null, null, loginMode, null);
					break;
				default:
					dismissProgress();
					ToastUtil.show(DkPlatform.getSDKContext(), DkPlatform
							.getSDKContext().getString(
									ResourceUtil.getStringId(DkPlatform.getSDKContext(),
											"dk_net_error")));
					callback.onResult(1022, null,
							null, null, loginMode, null);
					break;
				}
			}
		}, username, password);
	}

	/**
	 * 默认普通登录实现流程
	 */
	public void loginWithPassword(final String username,
			final String password, final int loginType) {
		// Uses the loginClient field, so login or loginByType must have run first. The trailing
		// arguments are passed as 1 and four empty strings.
		loginClient.login(new LoginCallback() {
			@Override
			public void onSuccess(int action, Object result) {
				LoginResult lr = (LoginResult) result;
				String selectKey = lr.getSelectKey();
				String digest = lr.getDigest();
				// The listener gets select key, user name and digest in that order, matching the
				// other success paths.
				String userName = lr.getUserName();
				callback.onResult(1021, selectKey,
						userName, digest, loginType, lr.getUserInfo());
			}

			@Override
			public void onFailure(int action, int statuscode, String errorMsg) {
				// Any failure clears the remembered flag, so the next tryAutoLogin shows the
				// manual view instead of retrying these credentials.
				PreferenceUtil
						.getInstance(DkPlatform.getSDKContext())
						.putBoolean("dk_remember_login_state",
								false);
				// 504, 1000 and 1001 share one network message, and 1003 and 1011 share the
				// wrong-credentials message.
				switch (statuscode) {
				case 504:
				case 1000:
				case 1001:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"网络异常，请稍候重试！");
					break;
				case 1003:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"用户名或密码错误，请重试！");
					break;
				case 1011:
					ToastUtil.show(DkPlatform.getSDKContext(),
							"用户名或密码错误，请重试！");
					break;
				default:
					ToastUtil
							.show(DkPlatform.getSDKContext(), "登录失败，请稍候重试");
					break;
				}
				// Whatever the toast, the listener always gets 1022 with null data.
				callback.onResult(1022, null,
						null, null, loginType, null);
			}
		}, username, password, 1,
				"", "", "", "");
	}

	/**
	 * 开始短信注册
	 */
	public void startSmsRegister(int loginMode, ResultListener result) {
		// The mode is kept in a field because verify reports it when polling succeeds.
		this.loginMode = loginMode;
		callback = result;
		/*注册短信接受监听实例*/
		DkPlatform
				.getControllerMgr()
				.getActivity()
				.registerReceiver(smsReceiver,
						new IntentFilter("SENT_SMS_ACTION"));
		/*对话框*/
		loadingDialog = new ProgressDialog(DkPlatform.getControllerMgr().getActivity());
		// Must exist before resetSmsStatus, which calls smsVerifier.reset().
		if (smsVerifier == null) {
			smsVerifier = new SmsVerifier();
		}
		/*重置短信发送状态*/
		resetSmsStatus();
		smsTimedOut = false;
		/*获取默认账号状态*/
		accountStatus = DkPlatform.getControllerMgr().getAccountManager().getAccountStatus();
		account = DkPlatform.getControllerMgr().getAccountManager().getDefaultAccount();
		/*检测网络状态*/
		if (!NetworkChecker.isNetworkAvailable()) {
			Toast.makeText(DkPlatform.getSDKContext(),
					ResourceUtil.getStringId(DkPlatform.getSDKContext(),"dk_phone_send_msg_noNetwork"), Toast.LENGTH_LONG)
					.show();
			// The receiver was registered above, so each early return unregisters it.
			DkPlatform.getControllerMgr().getActivity().unregisterReceiver(smsReceiver);
			return;
		} else if (!com.bridetra.platform.util.DeviceUtil.canSendSms()) {
			/*不支持发送短信*/
			DkPlatform.getControllerMgr().getActivity().unregisterReceiver(smsReceiver);
			smsUnsupported();
			return;
		} else if (accountStatus == 2) {
			Statistics.getInstance().addStatistic("22");
			Statistics.getInstance().onEvent(DkPlatform.getSDKContext(),
					"cp_phone_ask_statistic");
			// The saved user name is shown in the confirmation dialog; the SMS is sent only if the
			// user taps register.
			username = account.getUserName();
			loginDialog = LoginDialogBuilder
					.create(DkPlatform.getControllerMgr().getActivity(),
							"dk_user_login_dialog", "dk_user_login_dialog_landscape",ResourceUtil.getStyleId(DkPlatform.getSDKContext(), "payment_dialog_style"))
					.build();
			usernameView = (TextView) loginDialog
					.findViewById(ResourceUtil.getViewId(DkPlatform.getSDKContext(),
							"dk_login_dialog_username"));
			usernameView.setText(username);
			loginDialog.show();
			returnButton = (Button) loginDialog
					.findViewById(ResourceUtil.getViewId(DkPlatform.getSDKContext(),
							"dk_login_dialog_return"));
			registerButton = (Button) loginDialog
					.findViewById(ResourceUtil.getViewId(DkPlatform.getSDKContext(),
							"dk_login_dialog_regist"));
			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
				}
			});
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					loadingDialog.show("账号创建中...");
					/*发送注册短信并启动计时*/
					smsVerifier.sendVerificationSms();
					smsVerifier.start();
				}
			});
		} else if ((accountStatus != 1)
				&& (accountStatus != 3)) {
			// For status 4, loginAfterSms falls back to sending the SMS itself if the quick login
			// fails.
			if (accountStatus == 4) {
				smsVerifier.loginAfterSms(account.getAccountName(), account.getPassword(), loginMode);
			} else {
				loadingDialog.show("账号创建中...");
				smsVerifier.sendVerificationSms();
				smsVerifier.start();
			}
		} else {
			loadingDialog.show("账号创建中...");
			smsVerifier.sendVerificationSms();
			smsVerifier.start();
		}
	}

	/**
	 * 短信发送无应答操作处理。
	 */
	private void smsUnsupported() {
		// Shared exit for every SMS failure (no send result, a failed send, no device support or a
		// timeout): it closes the dialog, shows a toast and switches to the register view.
		loadingDialog.dismiss();
		Toast.makeText(DkPlatform.getSDKContext(),
				ResourceUtil.getStringId(DkPlatform.getSDKContext(),"dk_phone_send_msg_cannotsendsms"), Toast.LENGTH_SHORT)
				.show();
		DkPlatform.getControllerMgr().getActivity()
				.switchView(ViewType.VT_UserRegistView, null);
	}

	/**
	 * 重置短信发送相关状态标识。
	 */
	private void resetSmsStatus() {
		// Restores the values a new attempt needs: a zero budget, an open receiver gate, a running
		// timer loop and polling enabled.
		elapsed = 0;
		smsReceiverOpen = true;
		delivering = true;
		smsOpen = true;
		smsVerifier.reset();
	}

	/**
	 * 短信验证器
	 */
	class SmsVerifier {
		/**
		 * These bracket each poll request, so a failed poll adds its real round-trip time to
		 * elapsed.
		 */
		private long lastMillis;
		private long curMillis;
		private Thread timer;

		private void reset() {
			lastMillis = 0;
			curMillis = 0;
		}

		/**
		 * The watchdog thread adds 1000 to elapsed about once a second while delivering is true.
		 * Starting from 0, elapsed reaches 60000 after 60 passes, and the 61st check gives up.
		 */
		private void start() {
			/*短信计时器(每秒1次）*/
			timer = new Thread(new Runnable() {
				@Override
				public void run() {
					while (delivering) {
						/*发送60s延迟，不响应短信发送反馈，设定为短信功能不可使*/
						if (elapsed >= 60000) {
							/*放弃短信监听，进行上述设定*/
							DkPlatform.getControllerMgr().getActivity()
									.unregisterReceiver(smsReceiver);
							smsTimedOut = true;
							delivering = false;
							DkPlatform
									.getControllerMgr()
									.getActivity()
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The thread is not the UI thread, so dialog and view
											// changes are posted with runOnUiThread.
											loadingDialog.dismiss();
											smsUnsupported();
										}
									});
						}
						// After a timeout, this increment and one more sleep still run; the loop
						// then ends because delivering is now false.
						elapsed += 1000;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			timer.start();
		}

		/**
		 * 短信注册默认登陆申请
		 */
		private void loginAfterSms(String username, String password,
				final int loginMode) {
			// On success it reports 1021 with mode 0, remembers the login and finishes the host
			// activity.
			loadingDialog.show("正在登录...");
			LoginClientProvider.getInstance().quickLogin(new LoginCallback() {
				@Override
				public void onSuccess(int action, Object result) {
					loadingDialog.dismiss();
					LoginResult data = (LoginResult) result;
					String selectKey = data.getSelectKey();
					String digest = data.getDigest();
					String userAliasName = DkPlatform.getControllerMgr()
							.getAccountManager().getAliasName();
					callback.onResult(1021,
							selectKey, userAliasName, digest, 0, data.getUserInfo());
					PreferenceUtil
							.getInstance(DkPlatform.getSDKContext())
							.putBoolean("dk_remember_login_state",
									true);
					DkPlatform.getControllerMgr().getActivity().finish();
				}

				@Override
				public void onFailure(int action, int statuscode,
						String errorMsg) {
					// Only 1004 is forwarded to the listener. Every failure, including 1004, then
					// sends the registration SMS and starts the watchdog.
					switch (statuscode) {
					case 1004:
						callback.onResult(1004,
								null, null, null, loginMode, null);
						break;
					default:
						break;
					}
					sendVerificationSms();
					start();
				}
			}, username, password);
		}

		/**
		 * 发送短信操作相关
		 */
		private void sendVerificationSms() {
			// The destination number comes from preferences. When strategy is "0", the key is
			// chosen by operator: "1" cmcc, "2" cucc, "3" ctcc, otherwise "all". Any other
			// strategy uses "all".
			Statistics.getInstance().addStatistic("19");
			Statistics.getInstance().onEvent(DkPlatform.getSDKContext(),
					"cp_phone_statistic");
			String strategy = PreferenceUtil.getInstance(DkPlatform.getSDKContext())
					.getString("strategy");
			String strategyValue = "";
			if ("0".equals(strategy)) {
				if ("1".equals(com.bridetra.platform.util.DeviceUtil.getOperator())) {
					strategyValue = PreferenceUtil
							.getInstance(DkPlatform.getSDKContext())
							.getString("cmcc");
				} else if ("2".equals(com.bridetra.platform.util.DeviceUtil.getOperator())) {
					strategyValue = PreferenceUtil
							.getInstance(DkPlatform.getSDKContext())
							.getString("cucc");
				} else if ("3".equals(com.bridetra.platform.util.DeviceUtil.getOperator())) {
					strategyValue = PreferenceUtil
							.getInstance(DkPlatform.getSDKContext())
							.getString("ctcc");
				} else {
					strategyValue = PreferenceUtil
							.getInstance(DkPlatform.getSDKContext())
							.getString("all");
				}
			} else {
				strategyValue = PreferenceUtil
						.getInstance(DkPlatform.getSDKContext()).getString(
								"all");
			}
			String BRIDETRA_SDK_CHANNEL = com.bridetra.platform.util.DeviceUtil
					.getMetaData("DUOKUSDK_CHANNEL");
			// The channel is cut to at most 7 characters and the random part to at most 12. These
			// lengths are substituted into the stored "format" string.
			String random = RandomUtil.randomString(12);
			if (BRIDETRA_SDK_CHANNEL.length() > 7) {
				BRIDETRA_SDK_CHANNEL = BRIDETRA_SDK_CHANNEL
						.substring(0, 7);
			}
			if (random.length() > 12) {
				random = random.substring(0, 12);
			}
			String appid = DkPlatform.getAppid();
			// Kept in a field because verify sends this exact text to checkSmsRegister to match
			// the registration.
			smsContent = String
					.format(PreferenceUtil.getInstance(DkPlatform.getSDKContext())
							.getString("format"), appid,
							BRIDETRA_SDK_CHANNEL, random);
			SmsManager smsManager = SmsManager.getDefault();
			// Both intents use the action the receiver listens for. They share request code 0, so
			// Android resolves them to the same PendingIntent.
			Intent it = new Intent("SENT_SMS_ACTION");
			PendingIntent backIntent = PendingIntent.getBroadcast(
					DkPlatform.getControllerMgr().getActivity(), 0, it, 0);
			Intent dit = new Intent("SENT_SMS_ACTION");
			PendingIntent dbackIntent = PendingIntent
					.getBroadcast(DkPlatform.getControllerMgr().getActivity(), 0,
							dit, PendingIntent.FLAG_UPDATE_CURRENT);
			// 发送短信
			smsManager.sendTextMessage(strategyValue, null, smsContent,
					backIntent, dbackIntent);
		}

		/**
		 * 短信轮询获取操作相关
		 */
		private void verify() {
			/*短信功能开启标识*/
			if (smsOpen) {
				/*记录本次查询开始时间*/
				curMillis = System.currentTimeMillis();
				// Each poll asks the server whether the SMS with this content has produced an
				// account.
				LoginClientProvider.getInstance().checkSmsRegister(smsContent,
						new LoginCallback() {
							@Override
							public void onSuccess(int action, Object result) {
								// Reports 1021 with the server's user name and the mode saved by
								// startSmsRegister, then remembers the login and closes the
								// dialog.
								LoginResult smsResponse = (LoginResult) result;
								String selectKey = smsResponse.getSelectKey();
								String digest = smsResponse.getDigest();
								String userAliasName = smsResponse
										.getUserName();
								callback.onResult(
										1021,
										selectKey, userAliasName, digest,
										loginMode, smsResponse.getUserInfo());
								PreferenceUtil
										.getInstance(DkPlatform
												.getSDKContext())
										.putBoolean("dk_remember_login_state",
												true);
								/*短信验证流程后进度条消失*/
								loadingDialog.dismiss();
							}

							@Override
							public void onFailure(int action, int statuscode,
									String errorMsg) {
								/*累计本次查询耗时*/
								lastMillis = curMillis;
								curMillis = System
										.currentTimeMillis();
								elapsed += (curMillis - lastMillis);
								/*操作返回状态码*/
								switch (statuscode) {
								/*未有结果*/
								case 1013:
									// Polling continues only while no login has been recorded as
									// remembered since the SMS was sent (its send result clears the
									// flag).
									if (!PreferenceUtil
											.getInstance(DkPlatform
													.getSDKContext())
											.getBoolean("dk_remember_login_state")) {
										// Over 60000 ends as unsupported. Otherwise 100 more is
										// charged and another poll is posted after 100 ms, so each
										// retry costs its round trip plus 100.
										if (elapsed > 60000) {
											/*超时后，按短信不可用处理*/
											smsUnsupported();
											loadingDialog.dismiss();
										} else {
											/*未超时，100ms后再次查询*/
											elapsed += 100;
											handler.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	verify();
																}
															}, 100);
										}
									}
									break;
								// Network and server errors stop polling after a message. Any
								// other code stops it silently.
								case 504:
									/*网络请求超时，提示用户*/
									loadingDialog.dismiss();
									ToastUtil
											.show(DkPlatform
															.getSDKContext(),
													"网络请求超时，请稍候重试！");
									break;
								case 1000:
									/*服务异常，提示用户*/
									loadingDialog.dismiss();
									ToastUtil
											.show(DkPlatform
															.getSDKContext(),
													"服务异常，请稍候重试！");
									break;
								case 1001:
									/*网络异常，提示用户*/
									loadingDialog.dismiss();
									ToastUtil.show(DkPlatform
											.getSDKContext(),
											DkPlatform.getSDKContext().getResources()
													.getString(ResourceUtil.getStringId(DkPlatform.getSDKContext(),
															"dk_user_requesterror_net_dead")));
									break;
								default:
									loadingDialog.dismiss();
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * 关闭自动登陆对话框
	 */
	public void dismissProgress() {
		// Posted to the handler. autoLoginOpen is cleared only if the dialog was showing, which
		// makes a pending 2 s auto-login skip its request.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					autoLoginOpen = false;
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 自动登陆对话框（正在进入）。
	 */
	public void showAutoLoginDialog() {
		// Posted to the handler. A new dialog is built only when none is showing, so repeated
		// calls don't stack dialogs.
		handler.post(new Runnable() {
			private int idType;

			@Override
			public void run() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialogBuilder
							.create(DkPlatform.getSDKContext(),
									"dk_user_auto_login_dialog_progress",
									"dk_user_auto_login_dialog_progress",ResourceUtil.getStyleId(DkPlatform.getSDKContext(), "payment_dialog_style"))
							.build();
					TextView dialogText = (TextView) progressDialog
							.findViewById(ResourceUtil.getViewId(
									DkPlatform.getSDKContext(),
									"dk_user_auto_login_id_type"));
					String name;
					if (fromAccountCenter) {
						name = accountCenterName;
						idType = accountCenterIdType;
					} else {
						name = DkPlatform.getControllerMgr().getAccountManager().getAliasName();
						idType = DkPlatform.getControllerMgr().getAccountManager().getIdType();
					}
					// Id types 2 and 3 get their own text and a name passed through
					// StringUtil.formatName. Type 1 and any other value use the default text and
					// the raw name.
					if (idType == 1) {
						dialogText
								.setText(ResourceUtil
										.getStringId(DkPlatform.getSDKContext(),
												"dk_user_auto_login_dialog_msg_bridetra"));
					} else if (idType == 2) {
						dialogText
								.setText(ResourceUtil
										.getStringId(DkPlatform.getSDKContext(),
												"dk_user_auto_login_dialog_msg_baidu"));
						name = com.bridetra.platform.util.StringUtil.formatName(name);
					} else if (idType == 3) {
						dialogText
								.setText(ResourceUtil
										.getStringId(DkPlatform.getSDKContext(),
												"dk_user_auto_login_dialog_msg_sina"));
						name = com.bridetra.platform.util.StringUtil.formatName(name);
					} else {
						dialogText
								.setText(ResourceUtil
										.getStringId(DkPlatform.getSDKContext(),
												"dk_user_auto_login_dialog_msg_bridetra"));
					}
					TextView usernameView = (TextView) progressDialog
							.findViewById(ResourceUtil.getViewId(
									DkPlatform.getSDKContext(),
									"dk_user_auto_login_name"));
					usernameView.setText(name);
					autoLoginButton = progressDialog.findViewById(ResourceUtil
							.getViewId(DkPlatform.getSDKContext(),
									"dk_user_auto_login_btn"));
					// Re-enabled on every new dialog, because the pending auto-login Runnable
					// disables it.
					autoLoginButton.setEnabled(true);
					// Relaunches the host app's launch activity with FLAG_ACTIVITY_CLEAR_TOP.
					// Dismissing the dialog then cancels the pending auto-login, and the manual
					// login view is shown.
					autoLoginButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Statistics.getInstance().addStatistic("23");
							Statistics.getInstance().onEvent(DkPlatform.getSDKContext(),
									"cp_auto_login_logout");
							Intent intent = DkPlatform
									.getSDKContext()
									.getPackageManager()
									.getLaunchIntentForPackage(
											DkPlatform.getSDKContext()
													.getPackageName());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							DkPlatform.getSDKContext().startActivity(intent);
							dismissProgress();
							DkPlatform.getControllerMgr().showView(
									ViewType.VT_UserLoginView, null);
						}
					});

					progressDialog.show();
				}
			}
		});
	}

}
