/*
 * Routes the login screens' UI events to task objects and view changes, turns the tasks' numeric
 * results into controller events or JSON responses for the host callback, and answers account
 * queries from the stored SdkConfig. startFlow must run first: it stores the host callback and
 * sets loginState, and onResult acts only while that state is 1001 and onLoadResult only while it
 * is 4001. A 1021 result from onResult or onLoginState builds the floating menu through
 * showAccountPanel. accountList carries the server's menu entries from a 2001 result to a later
 * refreshAccountList call.
 */
package com.bridetra.platform.login;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.account.AccountService;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.BindParams;
import com.bridetra.platform.data.CredentialRequest;
import com.bridetra.platform.data.LoginParams;
import com.bridetra.platform.data.SavedAccount;
import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;
import com.bridetra.platform.json.JsonBuilder;
import com.bridetra.platform.net.ConnectionListener;
import com.bridetra.platform.net.HttpManager;
import com.bridetra.platform.protocol.AccountItem;
import com.bridetra.platform.protocol.ActiveResponse;
import com.bridetra.platform.protocol.ResponseData;
import com.bridetra.platform.service.ServiceManager;
import com.bridetra.platform.session.UserSession;
import com.bridetra.platform.storage.SdkConfig;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.menu.MenuItem;
import com.bridetra.platform.ui.state.UiStateManager;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.common.SuspensionMenu;
import com.bridetra.platform.view.common.WelcomeDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginController implements AccountService, LoginCallback, ResultListener, LoginStateListener {
    /**
     * Mode code last passed to startFlow. It is 0 until then, so both result handlers ignore
     * everything that arrives before a flow starts.
     */
    private int loginState = 0;
    /**
     * Host callback, set by startFlow or login. It must be set before any result or response
     * method runs, because those methods call it directly.
     */
    private IDKSDKCallBack callBack = null;
    /**
     * Menu entries saved on a 2001 result and reused by refreshAccountList. It stays null until
     * then, which showAccountPanel treats as no server entries.
     */
    private List<AccountItem> accountList;
    /**
     * Created up front so that ET_DoUserLoginAction and startFlow(1001) have an instance.
     * ET_PhoneRegister replaces it, and later login actions then use the new instance.
     */
    private LoginFlow loginFlow = new LoginFlow();
    /**
     * Each of these holds the latest handler of its kind and is replaced with a new instance every
     * time its event arrives.
     */
    private UserRegisterHandler registerTask;
    private LoginRequester loginTask;
    private FindPasswordHandler findPasswordTask;
    private PhoneBindHandler bindPhoneTask;
    private CustomerServiceTask customerTask;

    /**
     * Dispatches on eventType alone, and currentViewType is never read. The runtime type of data
     * depends on the event: LoginParams for both login actions, CredentialRequest for register,
     * String for find-password and BindParams for bind-phone, so a mismatch throws
     * ClassCastException. via is handed to each task unchanged, and unknown events fall to the
     * empty default.
     */
    @Override
    public void onEvent(ViewType currentViewType, EventType eventType, Object data, int via) {
        switch (eventType) {
            case ET_DoUserLoginAction:
                LoginParams login_params = (LoginParams) data;
                loginFlow.loginByType(login_params, this, via);
                break;
            case ET_GOLoginView:
                // Clearing the activity's view stack first means the login view replaces the
                // earlier views instead of stacking on them.
                DkPlatform.getControllerMgr().getActivity().clearViewStack();
                DkPlatform.getControllerMgr().showView(ViewType.VT_UserLoginView, null);
                break;

            case ET_PhoneRegister:
                loginFlow = new LoginFlow();
                loginFlow.startSmsRegister(via, this);
                break;
            case ET_DOUserRegisterAction:
                registerTask = new UserRegisterHandler();
                CredentialRequest req = (CredentialRequest) data;
                registerTask.register(req, this, via);
                break;
            case ET_DOBdLoginAciton:
                loginTask = new LoginRequester();
                LoginParams params = (LoginParams) data;
                loginTask.login(params, this, via);
                break;
            case ET_GORegBindPhone:
                // data is forwarded unchanged. onResult's 2001 branch sends a LoginResult carrying
                // the new user's name, uid and token here.
                DkPlatform.getControllerMgr().showView(ViewType.VT_RegBindPhone, data);
                break;
            case ET_GoBaiDuLoginView:
                DkPlatform.getControllerMgr().showView(ViewType.VT_BaiDuLoginView, null);
                break;

            // 服务协议
            case ET_GORegLicence:
                DkPlatform.getControllerMgr().showView(ViewType.VT_RegLicence, null);
                break;
            case ET_GOForgetPsw:
                DkPlatform.getControllerMgr().showView(ViewType.VT_UserFindPwdView, data);
                break;
            case ET_GOFindHint:
                DkPlatform.getControllerMgr().showView(ViewType.VT_UserFindPsdHintView, data);
                break;

            case ET_DOFindPsw:
                findPasswordTask = new FindPasswordHandler();
                String name = (String) data;
                findPasswordTask.findPassword(name, this, via);
                break;
            case ET_DOBindPhone:
                BindParams bind_params = (BindParams) data;
                bindPhoneTask = new PhoneBindHandler();
                bindPhoneTask.bindPhone(bind_params, this, via);
                break;
            case ET_GoUserRegistUI:
                DkPlatform.getControllerMgr().showView(ViewType.VT_UserRegistView, null);
                break;

            case ET_LoadCustomerData:
                // A new task is created for each load, with this controller as its listener and
                // via passed through.
                customerTask = new CustomerServiceTask();
                customerTask.start(this, via);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a status from a login, register or bind task either to a host response or to a
     * controller event, with loginType forwarded as the event's via value. Statuses not listed
     * here are dropped silently.
     */
    @Override
    public void onResult(int status, String username, String uid, String accesstoken, int loginType, List<AccountItem> splist) {
        
        // only handled while the login flow (mode 1001) is running
        if (loginState != 1001) {
            return;
        }
        
        // On 1021 the floating menu is built from splist with the welcome-back dialog, and then
        // the host receives a JSON response with code 1021. When loginType is nonzero,
        // ET_LoginSucess is sent as well.
        if (status == 1021) {

            showAccountPanel(splist, true);

            String sdkResp = JsonBuilder.getInstance().buildRequest(1021, username, uid, accesstoken);
            if (loginType == 0) {
                callBack.onResponse(sdkResp);
            } else {
                callBack.onResponse(sdkResp);
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoginSucess, null, loginType);
            }

        } else if (status == 1022) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoginFailed, null, loginType);
        } else if (status == 1004) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_NeedLogin, username, loginType);
        } else if (status == 2001) {
            LoginResult result = new LoginResult();
            result.setUserName(username);
            result.setUid(uid);
            result.setToken(accesstoken);
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_GORegBindPhone, result, loginType);
            accountList = splist;
        } else if (status == 2002) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_RegisterFailed, null, loginType);
        } else if (status == 2003) {
            String sdkResp = JsonBuilder.getInstance().buildRequest(1021, username, uid, accesstoken);
            callBack.onResponse(sdkResp);
            DkPlatform.getControllerMgr().getViewManager().closeViews();
            DkPlatform.getControllerMgr().getActivity().finish();
        } else if (status == 2004) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_BindFailed, null, loginType);
        } else if (status == 1012) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_HasBindPhone, null, loginType);
        } else if (status == 1008) {
            DkPlatform.getControllerMgr().sendEvent(EventType.ET_VertifyFailed, null, loginType);
        }
    }

    /**
     * Maps a load status to a failure or success event, passing data and via through. For example,
     * status 504 with via 3 sends ET_LoadFailedByTimeOut with that data and 3, and any unlisted
     * status, such as 500, sends ET_LoadFailedByOther.
     */
    @Override
    public void onLoadResult(int status, int via, Object data) {
        
        // only handled in customer service mode (4001)
        if (loginState != 4001) {
            return;
        }
        
        switch (status) {
            case 0:
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoginSucess, data, via);
                break;
            case 504:
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoadFailedByTimeOut, data, via);
                break;
            case 1001:
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoadFailedByNetwork, data, via);
                break;
            case 1004:
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoadFailedByNeedLogin, data, via);
                break;
            default:
                DkPlatform.getControllerMgr().sendEvent(EventType.ET_LoadFailedByOther, data, via);
                break;
        }
    }

    /**
     * Always reports code 1021 to the host. Unlike onResult, it does not check loginState.
     */
    @Override
    public void onSdkResponse(String username, String uid, String accesstoken) {
        String sdkResp = JsonBuilder.getInstance().buildRequest(1021, username, uid, accesstoken);
        callBack.onResponse(sdkResp);
    }

    /**
     * Assigning inside the switch stores the mode before dispatching, so even an unknown code
     * overwrites loginState and makes both result handlers ignore input. For example, after
     * startFlow(3001, cb) the zone tools view opens, and onResult and onLoadResult then return at
     * once. 5001 is also the function_code that openAccountCenter puts in its intent.
     */
    public void startFlow(int function, IDKSDKCallBack callback) {
        this.callBack = callback;
        switch (loginState = function) {
            case 1001:
                loginFlow.login(this);
                break;
            case 3001:
                DkPlatform.getControllerMgr().showView(ViewType.VT_DeskToolsZQView, null);
                break;
            case 4001:
                DkPlatform.getControllerMgr().showView(ViewType.VT_DeskToolsCSView, null);
                break;
            case 5001:
                DkPlatform.getControllerMgr().showView(ViewType.VT_DeskToolsAccountView, null);
                break;
            default:
                break;
        }
    }

    @Override
    public List<SavedAccount> getAccountList() {
        return SdkConfig.getInstance().getAccounts();
    }

    /**
     * The current account is whatever SdkConfig returns for key 0x2, and getUserName and getUid
     * both read through this method.
     */
    public SavedAccount getCurrentAccount() {
        return SdkConfig.getInstance().getAccount(0x2);
    }

    @Override
    public String getUserName() {
        // Any exception while reading the account becomes null here, while getUid does not catch
        // exceptions.
        try {
            SavedAccount currentAccount = getCurrentAccount();

            return currentAccount == null ? null : currentAccount.getUserName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getAccountState(String name) {
        return SdkConfig.getInstance().getAccountState(name);
    }

    @Override
    public String getUid() {
        SavedAccount currentAccount = getCurrentAccount();
        return currentAccount == null ? null : currentAccount.getUid();
    }

    @Override
    public int getAccountCount() {
        return SdkConfig.getInstance().getAccountCount();
    }

    @Override
    public String getToken() {
        return SdkConfig.getInstance().getToken();
    }

    @Override
    public LoginResult getAccountInfo(String name) {
        return SdkConfig.getInstance().getAccountInfo(name);
    }

    /**
     * Sends code 1106 with all user fields null to the host callback.
     */
    @Override
    public void openCustomerService() {
        String sdkResp = JsonBuilder.getInstance().buildRequest(1106, null, null, null);
        callBack.onResponse(sdkResp);
    }

    @Override
    public SavedAccount getLastAccount() {
        return SdkConfig.getInstance().getLastAccount();
    }

    @Override
    public void removeAccount(String name) {
        SdkConfig.getInstance().removeAccount(name);
    }

    @Override
    public String getAccountSign() {
        return SdkConfig.getInstance().getAccountSign();
    }

    /**
     * Builds a SavedAccount from the stored LoginResult for name, copying only the user name, uid
     * and token. It returns null when nothing is stored for that name.
     */
    @Override
    public SavedAccount getSavedAccount(String name) {
        SavedAccount account = new SavedAccount();
        LoginResult info = SdkConfig.getInstance().getAccountInfo(name);
        if (info == null) {
            account = null;
        } else {
            account.setUserName(name);
            account.setUid(info.getUid());
            account.setToken(info.getToken());
        }
        return account;
    }

    @Override
    public int getLoginCount() {
        return SdkConfig.getInstance().getLoginCount();
    }

    /**
     * Posts the base parameters as request code 100, using the activity current at call time for
     * the preferences. Only the data callback does any work, so after an error or no reply the
     * preferences keep their previous values.
     */
    @Override
    public void reportClientActive() {
        Context context = DkPlatform.getControllerMgr().getActivity();
        String param = JsonBuilder.getInstance().getBaseParams();
        HttpManager.getInstance().request("http://sdk.example/gamesdk/clientActive", 100, param, new ConnectionListener() {

            @Override
            public void onStateChanged(StateEvent event, int requestCode) {
            }

            @Override
            public void onProgress(long current, long total, int requestCode) {
            }

            @Override
            public void onError(int errorCode, int extCode, int requestCode, String data) {
            }

            @Override
            public void onDataReceived(int requestCode, ResponseData data, int id) {
                // The cast relies on HttpManager parsing this request's reply into an
                // ActiveResponse. Each of the six fields is then stored under a preference key of
                // the same name.
                ActiveResponse response = (ActiveResponse) data;

                PreferenceUtil.getInstance(context).putString("cmcc", response.getCmcc());
                PreferenceUtil.getInstance(context).putString("cucc", response.getCucc());
                PreferenceUtil.getInstance(context).putString("ctcc", response.getCtcc());
                PreferenceUtil.getInstance(context).putString("all", response.getAll());
                PreferenceUtil.getInstance(context).putString("strategy", response.getStrategy());

                PreferenceUtil.getInstance(context).putString("format", response.getFormat());
            }
        });
    }

    @Override
    public List<SavedAccount> getAllAccounts() {
        return SdkConfig.getInstance().getAllAccounts();
    }

    /**
     * Rebuilds the menu from the entries saved at status 2001, using the add-account welcome text
     * instead of welcome-back.
     */
    @Override
    public void refreshAccountList() {
        showAccountPanel(accountList, false);
    }

    /**
     * Turns the given entries, plus two fixed ones, into MenuItems whose index is their list
     * position. The icon is chosen by name from six known names, and other names get no icon. For
     * example, a single server entry "论坛" yields index 0 with the forum icon, index 1 "账号" and
     * index 2 "客服".
     */
    @Override
    public void showAccountPanel(List<AccountItem> datas, boolean show) {
       
        ArrayList<MenuItem> menuDatas = new ArrayList<MenuItem>();
        
        /**
         * 手动增加两个硬编码的按钮， 账号 &客服
         */
        AccountItem item_account = new AccountItem();
        // The "账号" and "客服" entries are appended to a copy of the caller's list (none when it is
        // null), so accountList keeps only the server's entries.
        datas = datas == null ? new ArrayList<AccountItem>() : new ArrayList<AccountItem>(datas);
        item_account.setName("账号");
        datas.add(item_account);
        
        AccountItem item_custom = new AccountItem();
        item_custom.setName("客服");
        datas.add(item_custom);

        if (null != datas) {
            for (int i = 0; i < datas.size(); i++) {
                MenuItem aitem = new MenuItem();
                aitem.setIndex(i);
                aitem.setName(datas.get(i).getName());
                aitem.setDescription(datas.get(i).getDescription());

                if (aitem.getName().equals("账号")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_user_account_selector"));
                } else if (aitem.getName().equals("专区")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_prefecture_selector"));
                } else if (aitem.getName().equals("消息")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_message_selector"));
                } else if (aitem.getName().equals("论坛")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_forum_selector"));
                } else if (aitem.getName().equals("客服")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_customer_selector"));
                } else if (aitem.getName().equals("推荐")) {
                    aitem.setIconRes(ResourceUtil.getDrawableId(DkPlatform.getControllerMgr().getContext(), "dk_suspension_recommend_selector"));
                }

                menuDatas.add(aitem);
            }
        }
          // The menu is enabled and its items are set before the service starts.
          UiStateManager.getInstance().setSuspensionEnabled(true);

        SuspensionMenu.menuItems = menuDatas;
        ServiceManager.getInstance().start(DkPlatform.getControllerMgr().getContext());

        // show picks the welcome-back text and false picks the add-account text. Both are prefixed
        // with the session's user name and " , ".
        if (show) {
            WelcomeDialog.show(DkPlatform.getControllerMgr().getContext(), UserSession.getInstance().getUserName() + " , ",
                    DkPlatform.getControllerMgr().getContext().getString(ResourceUtil.getStringId(
                            DkPlatform.getControllerMgr().getContext(), "dk_user_welcome_back_info")));
        } else {
            WelcomeDialog.show(DkPlatform.getControllerMgr().getContext(), UserSession.getInstance().getUserName() + " , ",
                    DkPlatform.getControllerMgr().getContext().getString(ResourceUtil.getStringId(
                            DkPlatform.getControllerMgr().getContext(), "dk_user_welcome_add_info")));
        }
    }

    @Override
    public void openAccountCenter(Context context, IDKSDKCallBack callback) {
        // The container activity receives function code 5001 in its intent, and the callback goes
        // to the controller manager with it.
        Intent intent = new Intent(context, DKContainerActivity.class);
        intent.putExtra("function_code", 5001);
        DkPlatform.getControllerMgr().startContainer(context, intent, callback);
    }

    /**
     * Returns true only when a sign is stored for pid and it is not blank. A null sign or one of "
     * " both give false.
     */
    @Override
    public boolean hasAccount(String pid) {
        String sign = SdkConfig.getInstance().getAccountSign(pid);
        if (sign == null || sign.trim().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the callback and clears every saved account before anything else, even when it falls
     * back to the login view. Only when both username and password are non-empty is the remember
     * flag set and a UserLoginHandler started with this controller as listener.
     */
    public void login(Context context, IDKSDKCallBack callback, String username, String password, boolean autoLogin) {
        this.callBack = callback;
        clearAccounts();
        if (username != null && !username.equals("") && password != null && !password.equals("")) {
            PreferenceUtil.getInstance(context).putBoolean("dk_remember_login_state", true);
            UserLoginHandler loginTask = new UserLoginHandler();
            loginTask.login(context, username, password, this, autoLogin);
        } else {
            DkPlatform.getControllerMgr().showView(ViewType.VT_UserLoginView, null);
        }
    }

    public void clearAccounts() {
        SdkConfig.getInstance().clearAccounts();
    }

    /**
     * Builds the response for any stateCode and always passes it to the host, without checking
     * loginState. On 1021 the floating menu and welcome-back dialog are shown before the host is
     * told.
     */
    @Override
    public void onLoginState(int stateCode, String username, String uid, String accessToken, List<AccountItem> datas) {
        String sdkResp = JsonBuilder.getInstance().buildRequest(stateCode, username, uid, accessToken);
        if (stateCode == 1021) {

            showAccountPanel(datas, true);
            callBack.onResponse(sdkResp);
        } else {
            callBack.onResponse(sdkResp);
        }

    }
}
