/*
 * Abstract base for payment-center screens. It keeps order fields that are set through setters,
 * shows tip dialogs, a loading dialog and a paged item list, and submits orders over HTTP. The
 * constructor binds to the hosting activity and sets up a Handler whose messages are passed to the
 * subclass's handleMessage2. Setters should run before showPayItemList or submitOrder, because
 * those calls read the fields at the moment they run. The view implements ConnectionListener and
 * registers itself as the listener for the order request, so the network result comes back to the
 * concrete subclass.
 */
package com.bridetra.platform.view.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.dialog.ProgressDialog;
import com.bridetra.platform.net.ConnectionListener;
import com.bridetra.platform.net.HttpManager;
import com.bridetra.platform.request.OrderManager;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.bridetra.platform.login.LoginStateListener;
import com.bridetra.platform.ui.common.PaycenterManager;
import com.bridetra.platform.ui.common.ScreenOrientation;
import com.bridetra.platform.util.CallUtil;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;

import java.util.List;

/**
 * 描述 : 统一的模块抽象类
 */
public abstract class PayBaseView implements ConnectionListener
{
    protected Activity activity;
    protected View contentView;
    protected DKPaycenterActivity paycenter;
    protected Handler handler;
    protected LinearLayout container;
    protected LayoutInflater inflater;
    protected boolean cancelable = true;
    protected DialogInterface.OnCancelListener cancelListener;
    protected DialogInterface.OnKeyListener keyListener;
    protected ProgressDialog loadingDialog;
    protected View.OnClickListener itemClickListener;
    protected PayItemList payItemList;
    protected LoginStateListener payListener;
    protected String sign;
    protected String description;
    protected String token;
    protected String orderId;
    protected String productName;
    protected String price;
    protected String channel;
    protected String callbackUrl;
    protected String extra;
    protected PaycenterManager paycenterManager;
    protected int maxItems = 99999;

    public PayBaseView(Activity activity) {
        this.activity = activity;
        paycenterManager = PaycenterManager.getInstance();
        // The cast is unchecked, so constructing this view with any other activity type throws
        // ClassCastException.
        paycenter = (DKPaycenterActivity) activity;
        PaycenterManager.getInstance().init(activity);
        // The no-argument Handler binds to the looper of the constructing thread, so the view must
        // be built on a thread that has a Looper, normally the UI thread. Every message posted to
        // it is handled by handleMessage2 on that thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
        // The default cancel listener does nothing. A subclass may replace it, and showLoading
        // attaches whichever listener is current when its posted runnable runs.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
    }

    /**
     * The number is read from a string resource, looked up by name each time the view is clicked,
     * and passed to CallUtil to place the call.
     */
    protected View.OnClickListener customServiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String customService = activity.getString(ResourceUtil.getStringId(activity, "dk_custom_service_dialnum"));
            CallUtil.callPhone(activity, customService);
        }
    };

    public void setPayListener(LoginStateListener payListener) {
        this.payListener = payListener;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Only null and the empty string count as "no token", so a token made only of spaces still
     * returns true.
     */
    public boolean hasToken() {
        return this.token != null && !"".equals(this.token);
    }

    /**
     * The result comes from the stored "pay_state" preference. Only the exact value "1" means
     * success, and the answer is false whenever there is no paycenter.
     */
    public boolean isPaySuccess() {
        boolean isPaySuccess = false;
        if (paycenter != null) {
            String payState = PreferenceUtil.getInstance(paycenter).getString("pay_state");
            isPaySuccess = "1".equals(payState);
        }
        return isPaySuccess;
    }

    /**
     * Returns -1 when no list has been created yet, which keeps that case apart from a list shown
     * with zero items.
     */
    public int getPayItemCount() {
        return payItemList != null ? payItemList.getCount() : -1;
    }

    /**
     * Receives every message sent to handler, on the handler's thread, so subclasses can touch
     * views here.
     */
    abstract public void handleMessage2(Message msg);

    /**
     * The layout is chosen by the current screen orientation. A null title falls back to the
     * dk_tip string resource, and the caller must show the returned dialog itself.
     */
    protected Dialog createTipDialog(String title, String info, double ratio) {
        Dialog tipDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "payment_dialog_style"));
        tipDialog.setCanceledOnTouchOutside(false);
        if (!ScreenOrientation.getInstance().isLandscape()) {
            tipDialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog"
                    ));

        } else if (ScreenOrientation.getInstance().isLandscape()) {
            tipDialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_landscape"
                    ));

        }
        TextView tvTitle = (TextView) tipDialog.findViewById(
                ResourceUtil.getViewId(activity, "dk_tv_dialog_tip_title"));

        TextView tvInfo = (TextView) tipDialog.findViewById(
                ResourceUtil.getViewId(activity, "dk_tv_dialog_tip_info"));

        if (title == null) {
            tvTitle.setText(ResourceUtil.getStringId(activity, "dk_tip"));
        }
        else {
            tvTitle.setText(title);
        }
        tvInfo.setText(info);
        // The width is set only in portrait, as a fraction of the display width. For example, 720
        // px × 0.8 gives 576 px. In landscape, ratio is ignored.
        if (!ScreenOrientation.getInstance().isLandscape()) {
            tvInfo.setWidth((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * ratio));
        }
        return tipDialog;

    }

    /**
     * Work is posted to handler, so this can be called from a background thread. A failure while
     * building or showing the dialog is printed and swallowed.
     */
    protected void showLoading(final String message, final boolean cancelable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingDialog = new ProgressDialog(activity);
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setOnKeyListener(keyListener);
                    loadingDialog.setOnCancelListener(cancelListener);
                    loadingDialog.setMessage(message);
                    loadingDialog.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs directly rather than through handler, so call it on the UI thread. Because showLoading
     * is asynchronous, a dismiss that runs before the posted runnable finds no dialog and does
     * nothing.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The same PayItemList is reused across calls. Each call pushes the current view state into it
     * before show, and countPerpage becomes its item limit.
     */
    protected void showPayItemList(int countPerpage, String title, List<String> items) {
        if (payItemList == null) {
            payItemList = new PayItemList(activity);
        }
        payItemList.setContentView(contentView);
        payItemList.setPayListener(payListener);
        payItemList.setInflater(inflater);
        payItemList.setContainer(container);
        payItemList.setTitle(title);
        payItemList.setMaxItems(countPerpage);
        payItemList.setOrderId(orderId);
        payItemList.setItems(items);
        payItemList.show();
        if (itemClickListener != null) {
            // The click listener is attached only after show, and only when a subclass has set
            // one.
            payItemList.getListView().setOnClickListener(itemClickListener);
        }
    }

    /**
     * The order is built from the method parameters, not from the fields set through setters, with
     * empty strings for two positional arguments. Request code 32 and this listener go to
     * HttpManager, which reports back through the ConnectionListener callbacks.
     */
    public void submitOrder(Activity context,String buyNumber, String productName, String price,
                            String serverId, String channel, String extra) {
        String data = OrderManager.getInstance().buildOrder(buyNumber, price, productName,
                extra, channel, "", "", serverId);
        Logger.getLogger("DKPayBaseView").d(data);
        HttpManager.getInstance().request("https://gamesdk.m.bridetra.com/gamesdk/gameOrder",
                32, data, this);
    }

    protected void refreshPaycenter(boolean showBalance, boolean forceRefresh) {
        // The instanceof check also acts as a null check, so nothing is refreshed when paycenter
        // is null.
        if (paycenter instanceof DKPaycenterActivity) {
            paycenter.refresh(showBalance, forceRefresh);
        }
    }
}
