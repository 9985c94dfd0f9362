/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.ControllerManager;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.BindParams;
import com.bridetra.platform.data.CredentialRequest;
import com.bridetra.platform.data.LoginParams;
import com.bridetra.platform.data.SavedAccount;
import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;
import com.bridetra.platform.json.JsonBuilder;
import com.bridetra.platform.net.SignInServer;
import com.bridetra.platform.params.FindHintParams;
import com.bridetra.platform.storage.SdkConfig;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ToastUtil;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialog;
import com.weibo.sdk.android.WeiboDialogError;

import java.math.BigInteger;
import java.security.MessageDigest;

import static com.bridetra.platform.event.EventType.*;

/** Builds each screen a ViewType names, with the buttons whose events the controller handles. */
class Screens {

	static Screen create(final DKContainerActivity activity, ViewType type, final Object data) {
		final ControllerManager manager = DkPlatform.getControllerMgr();
		final Screen s;
		switch (type) {
		case VT_UserLoginView: {
			s = new Screen(activity, type, "登录");
			final EditText name = s.field("账号");
			final EditText password = s.field("密码");
			name.setText(data instanceof String ? (String) data : SdkConfig.getInstance().getSavedAccountName());
			s.button("登录", ET_DoUserLoginAction, 1, new Screen.Data() {
				public Object read() {
					return new LoginParams(text(name), text(password), 1, 0);
				}
			});
			s.button("轻松登录", ET_DoUserLoginAction, 1, new Screen.Data() {
				public Object read() {
					return new LoginParams(text(name), text(password), 0, 0);
				}
			});
			s.button("手机注册", ET_PhoneRegister, 1, null);
			s.button("注册账号", ET_GoUserRegistUI, 1, null);
			s.button("忘记密码", ET_GOForgetPsw, 1, new Screen.Data() {
				public Object read() {
					return text(name);
				}
			});
			s.button("其他账号登录", ET_GoBaiDuLoginView, 2, null);
			s.button("新浪微博", new View.OnClickListener() {
				public void onClick(View v) {
					new WeiboDialog(activity, "https://api.weibo.com/oauth2/authorize?response_type=token&display=mobile&redirect_uri="
							+ Uri.encode(Weibo.REDIRECT_URL), new WeiboAuthListener() {
						public void onError(WeiboDialogError error) {
							ToastUtil.show(activity, error.getMessage());
						}
					}).show();
				}
			});
			s.handler = new Screen.EventHandler() {
				public void onEvent(EventType event, Object eventData) {
					if (event == ET_NeedLogin && eventData != null) name.setText((String) eventData);
				}
			};
			break;
		}
		case VT_UserRegistView: {
			s = new Screen(activity, type, "注册");
			final EditText name = s.field("账号");
			final EditText password = s.field("密码");
			s.button("注册", ET_DOUserRegisterAction, 1, new Screen.Data() {
				public Object read() {
					return new CredentialRequest(text(name), text(password));
				}
			});
			s.button("服务协议", ET_GORegLicence, 1, null);
			s.button("返回登录", ET_GOLoginView, 1, null);
			break;
		}
		case VT_RegLicence:
			s = new Screen(activity, type, "服务协议");
			s.text("注册即表示您同意本游戏的用户服务协议。");
			s.button("返回", new View.OnClickListener() {
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
			break;
		case VT_RegBindPhone: {
			final LoginResult account = (LoginResult) data;
			s = new Screen(activity, type, "绑定手机");
			final EditText phone = s.field("手机号");
			final EditText code = s.field("验证码");
			s.button("获取验证码", new View.OnClickListener() {
				public void onClick(View v) {
					String sent = SignInServer.getInstance().sendBindCode(text(phone));
					PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
					prefs.putString("dk_bind_phone_verifycode", sent);
					prefs.putString("dk_bind_phone_verifycode_last_accesstime", String.valueOf(System.currentTimeMillis()));
					prefs.putString("dk_bind_phone_verifycode_phone_number", text(phone));
					ToastUtil.show(activity, "验证码已发送");
				}
			});
			s.button("绑定", ET_DOBindPhone, 1, new Screen.Data() {
				public Object read() {
					return new BindParams(account.getUserName(), text(code), account.getToken(), text(phone), md5(text(phone)));
				}
			});
			s.button("跳过", new View.OnClickListener() {
				public void onClick(View v) {
					manager.getLoginController().refreshAccountList();
					manager.getLoginController().onSdkResponse(account.getUserName(), account.getUid(), account.getToken());
				}
			});
			// A bound phone closes the screens: the new account's panel shows then.
			s.onClose = new Runnable() {
				public void run() {
					manager.getLoginController().refreshAccountList();
				}
			};
			break;
		}
		case VT_UserFindPwdView: {
			s = new Screen(activity, type, "找回密码");
			final EditText name = s.field("账号");
			name.setText(data instanceof String ? (String) data : "");
			s.button("找回密码", ET_DOFindPsw, 1, new Screen.Data() {
				public Object read() {
					return text(name);
				}
			});
			s.button("返回登录", ET_GOLoginView, 1, null);
			break;
		}
		case VT_UserFindPsdHintView: {
			FindHintParams hint = (FindHintParams) data;
			s = new Screen(activity, type, "找回密码");
			s.text((hint.getType() == 1 ? "密码提示：" : "请致电客服找回密码：") + hint.getHint());
			s.button("返回登录", ET_GOLoginView, 1, null);
			break;
		}
		case VT_BaiDuLoginView: {
			s = new Screen(activity, type, "其他账号登录");
			final EditText name = s.field("账号");
			final EditText password = s.field("密码");
			s.button("登录", ET_DOBdLoginAciton, 2, new Screen.Data() {
				public Object read() {
					return new LoginParams(text(name), text(password), 1, 0);
				}
			});
			s.button("返回登录", ET_GOLoginView, 1, null);
			break;
		}
		case VT_DeskToolsCSView: {
			s = new Screen(activity, type, "客服");
			final TextView status = s.text("正在加载...");
			s.handler = new Screen.EventHandler() {
				public void onEvent(EventType event, Object eventData) {
					if (event == ET_LoginSucess) status.setText(String.valueOf(eventData));
					else if (event.name().startsWith("ET_LoadFailed")) status.setText("加载失败");
				}
			};
			s.post(new Runnable() {
				public void run() {
					manager.sendEvent(ET_LoadCustomerData, null, 4);
				}
			});
			closeButton(s, activity);
			break;
		}
		case VT_DeskToolsAccountView: {
			s = new Screen(activity, type, "账号");
			final SavedAccount current = SdkConfig.getInstance().getAccount(SdkConfig.CURRENT);
			if (current == null) {
				// The session is gone: the game has to log in again.
				manager.getCallback().onResponse(JsonBuilder.getInstance().buildRequest(1004, null, null, null));
				break;
			}
			s.text("当前账号：" + current.getUserName());
			s.button("注销", new View.OnClickListener() {
				public void onClick(View v) {
					manager.getCallback().onResponse(JsonBuilder.getInstance()
							.buildRequest(2005, current.getUserName(), current.getUid(), current.getToken()));
				}
			});
			closeButton(s, activity);
			break;
		}
		default:
			s = new Screen(activity, type, "游戏专区");
			closeButton(s, activity);
			break;
		}
		return s;
	}

	private static void closeButton(Screen s, final DKContainerActivity activity) {
		s.button("返回", new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	static String text(TextView view) {
		return view.getText().toString();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
