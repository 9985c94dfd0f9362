/*
 * Issues one customer-service request through the shared HttpManager, with request code 101 and
 * the base parameters, and passes the answer to the ResultListener given to start. start must run
 * before any callback, because both result callbacks read the listener and via that it stores. The
 * via value is only echoed back, so the caller can tell its entry points apart.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.json.JsonBuilder;
import com.bridetra.platform.net.ConnectionListener;
import com.bridetra.platform.net.HttpManager;
import com.bridetra.platform.protocol.ResponseData;

/**
 * Loads the customer-service data and reports it to the listener: status 0 with the data, or the
 * request's error code with none.
 */
public class CustomerServiceTask implements ConnectionListener {
    private ResultListener listener;
    /**
     * Returned unchanged in every onLoadResult call. This task never interprets it.
     */
    private int via;

    public void start(ResultListener listener, int via) {
        this.listener = listener;
        this.via = via;
        HttpManager.getInstance().request("http://sdk.example/gamesdk/customerService", 101,
                JsonBuilder.getInstance().getBaseParams(), this);
    }

    @Override
    public void onStateChanged(StateEvent event, int requestCode) {
    }

    @Override
    public void onProgress(long current, long total, int requestCode) {
    }

    @Override
    public void onError(int requestCode, int errorCode, int id, String message) {
        listener.onLoadResult(errorCode, via, null);
    }

    @Override
    public void onDataReceived(int requestCode, ResponseData data, int id) {
        listener.onLoadResult(0, via, data);
    }
}
