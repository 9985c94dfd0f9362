package com.bridetra.platform.login;

import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;

/**
 * What the SDK's controller manager and screens tell the login controller: the events of the
 * screens, and a login to report to the game as it is.
 */
public interface LoginCallback {
    /**
     * Called for each screen event; currentViewType names the screen the event came from.
     */
    void onEvent(ViewType currentViewType, EventType eventType, Object data, int via);

    void onSdkResponse(String username, String uid, String accesstoken);
}
