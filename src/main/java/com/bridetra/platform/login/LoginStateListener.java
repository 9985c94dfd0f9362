package com.bridetra.platform.login;

import com.bridetra.platform.protocol.AccountItem;

import java.util.List;

/**
 * Hears the outcome of a login made with LoginController.login: 1021, or 1101-1105.
 */
public interface LoginStateListener {
    /**
     * Receives the state code with the account's name, uid, token and account list.
     */
    void onLoginState(int stateCode, String username, String uid, String accessToken, List<AccountItem> datas);
}
