/*
 * Implements the PlatformBase hooks on the NdCommplatform SDK: initialization, login, payment,
 * user center, exit and lifecycle handling. SDK calls are posted to the UI thread of
 * Utils.getActivity(), and results are passed to native code through PlatformUtils. accountLogin
 * calls ensureInit first, so the SDK is set up lazily on the first login, and the init flag
 * prevents a second setup. activityStop and activityResume share isAppForeground to detect a
 * return from the background and call ndPause once per return. activityDestory releases the
 * listener and toolbar that init creates.
 */
package com.evdalin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.util.List;

public class Platform91 extends PlatformBase {

	public static final int appID_91Bean = 0;
	public static final String appKEY_91Bean = "YOUR_91_APP_KEY";

	@Override
	public void ensureInit(String mPartnerID, String mUserID, String mSessionID) {
		// The arguments are ignored. The flag is set as soon as init() has posted its work, before
		// that work runs on the UI thread.
		if (!init) {
			init();
			init = true;
		}
	}

	@Override
	public boolean activityExist() {
    	// Always hands the exit to the SDK and returns true, so MhcqCpp never shows its own quit
    	// dialog. The app exits only when the SDK reports completion.
    	NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(Utils.getActivity()) {
			@Override
			public void onComplete() {
				Utils.exitApplication();
			}
		});
    	return true;
	}

	public void init() {
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Orientation 0 is set before ndInit and set again in the init completion
				// callback.
				NdCommplatform.getInstance().ndSetScreenOrientation(0);

				mOnInitCompleteListener = new OnInitCompleteListener() {
					@Override
					protected void onComplete(int mflag) {
						NdCommplatform.getInstance().ndSetScreenOrientation(0);
					}
				};
				
				NdAppInfo appInfo = new NdAppInfo();
				appInfo.setCtx(Utils.getActivity());
				appInfo.setAppId(appID_91Bean);
				appInfo.setAppKey(appKEY_91Bean);
				NdCommplatform.getInstance().ndInit(Utils.getActivity(), appInfo,
						mOnInitCompleteListener);
				
				NdCommplatform.getInstance().setOnSwitchAccountListener(
						new NdMiscCallbackListener.OnSwitchAccountListener() {
							@Override
							public void onSwitchAccount(int mflag) {
								// Only flag -50 restarts the package; all other switch-account
								// flags are ignored.
								if (mflag == -50) {
									Utils.restartPackage();
								}
							}
						});

				NdCommplatform.getInstance().setOnPlatformBackground(new NdMiscCallbackListener.OnPlatformBackground() {
					@Override
					public void onPlatformBackground() {
						// Each time the platform goes to the background, native code is told a
						// payment finished, with true and an empty string.
						PlatformUtils.nativeOnPayFinishedInOpenGLThread(true,"");
					}
				});
				
				// A failure here is only printed. toolBar then keeps its null value, so
				// activityDestory skips recycling it.
				try {
					toolBar = NdToolBar.create(Utils.getActivity(), 4);
					toolBar.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void login(String partnerID, String userID, String sessionID) {
		accountLogin(partnerID, userID, sessionID);
	}

	public void pay(final String orderId,final int chargeNum,final String description) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The amount sent to the SDK is ten times chargeNum; for example, chargeNum 6
				// becomes 60.
				NdCommplatform.getInstance().ndUniPayForCoin(orderId, 10*chargeNum, description, Utils.getActivity());
			}
		});
	}

	public void userCenter() {
		// 跳91社区（也就是个人中心）
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndEnterAppCenter(0, Utils.getActivity());
			}
		});
	}

	/**
	 * Returns true at once. The real outcome arrives later in finishLoginProcess.
	 */
	public boolean accountLogin(String partnerID, String userID,
			String sessionID) {
		Utils.getActivity().runOnUiThread(new Runnable() {

			public void run() {
				ensureInit("", "", "");
				NdCommplatform.getInstance().ndLogin(Utils.getActivity(),
						new NdMiscCallbackListener.OnLoginProcessListener() {
							@Override
							public void finishLoginProcess(int result) {
								switch (result) {
								// On success, the SDK's login uin and session id go to native
								// code, with an empty string as the middle argument.
								case 0:
									// 登录成功：获取uin和sessionid
									PlatformUtils.nativeLoginInOpenGLThread(NdCommplatform.getInstance().getLoginUin(), "", NdCommplatform.getInstance().getSessionId());
									break;
								// Result -12 is dropped without a message, and every other
								// non-zero result shows a short toast containing the code.
								case -12:
									break;
								default:
									String message = "登录失败，错误代码：" + result;
									Toast.makeText(Utils.getActivity(), message, Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
			}
		});
		return true;
	}
	@Override
	public void activityCreate(Activity activity) {
		super.activityCreate(activity);
	}
	@Override
	public void activityPause(Activity activity) {
		super.activityPause(activity);
	}
	@Override
	public void activityStop(Activity activity) {
		super.activityStop(activity);
		// Marks the app as backgrounded only when no running process with this package name has
		// foreground importance.
		if (!isAppOnForeground())
		{
			isAppForeground = false;
		}
	}
	@Override
	public void activityResume(Activity activity) {
		super.activityResume(activity);

		// After a return from the background, ndPause is called with an empty completion handler
		// and the flag is reset, so this happens once per return.
		if (!isAppForeground)
		{
			NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(activity) {					
				@Override
				public void onComplete() {}
			});
			isAppForeground = true;
		}
	}
	@Override
	public void activityDestory(Activity activity) {
		super.activityDestory(activity);
		if (mOnInitCompleteListener != null)
		{
			mOnInitCompleteListener.destroy();
			mOnInitCompleteListener = null;
		}
		if (toolBar != null)
		{
			toolBar.recycle();
			toolBar = null;
		}
	}
	
    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
         
        ActivityManager activityManager = (ActivityManager) Utils.getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = Utils.getActivity().getApplicationContext().getPackageName();
         
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
         
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
     
        return false;
    }
	
	/**
	 * Starts as true, so the first resume after launch does not call ndPause.
	 */
	private boolean isAppForeground = true; 
	private OnInitCompleteListener mOnInitCompleteListener = null;
	private NdToolBar toolBar = null;
    /**
     * Set by ensureInit once init() has posted the SDK setup.
     */
    public boolean init = false;
}
