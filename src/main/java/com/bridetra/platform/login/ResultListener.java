package com.bridetra.platform.login;

import com.bridetra.platform.protocol.AccountItem;

import java.util.List;

/**
 * Hears the login tasks' results: a status code with the account's name, id and token (onResult)
 * and the customer-service data's load status (onLoadResult).
 */
public interface ResultListener {
    /**
     * Register results use 2001 and 2002; on 2002 every argument but status and loginType is null.
     */
    void onResult(int status, String username, String uid, String accesstoken, int loginType, List<AccountItem> splist);

    void onLoadResult(int status, int via, Object data);
}
