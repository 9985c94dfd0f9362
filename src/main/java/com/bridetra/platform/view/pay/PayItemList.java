/*
 * Pages a list of strings into buttons inside a container that the caller supplies. setItems
 * resets to the first page. show rebuilds the title, the current page's buttons in one reused
 * vertical LinearLayout, and a next-page button when there are more items than maxItems. A caller
 * learns of a choice by putting its own click listener on getListView. container, title and
 * maxItems must be set before show. With a maxItems of 0 no item is ever shown.
 */
package com.bridetra.platform.view.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.login.LoginStateListener;
import com.bridetra.platform.util.ResourceUtil;

import java.util.List;

/**
 * 描述 : 支付方式列表. Shows one page of at most maxItems items under the title in the container,
 * with a button to the next page (after the last page, the first) when there are more items.
 * Clicking an item puts its text in the list view's tag and clicks the list view.
 */
public class PayItemList
{
    private Activity activity;
    private LinearLayout listView;
    private View contentView;
    private LoginStateListener payListener;
    private LayoutInflater inflater;
    private LinearLayout container;
    private String title;
    private String orderId;
    private List<String> items;
    private int maxItems;
    /**
     * Zero-based page that show renders. It covers the items from page*maxItems up to, but not
     * including, (page+1)*maxItems.
     */
    private int page;

    public PayItemList(Activity activity) {
        this.activity = activity;
        // Built once and reused by every show, so a click listener the caller sets on it survives
        // page changes.
        listView = new LinearLayout(activity);
        listView.setOrientation(LinearLayout.VERTICAL);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setPayListener(LoginStateListener payListener) {
        this.payListener = payListener;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // A new list always starts at its first page, so an old page index cannot point past the
        // end of a shorter list.
        page = 0;
    }

    public View getListView() {
        return listView;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void show() {
        container.removeAllViews();
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        container.addView(titleView);
        listView.removeAllViews();
        // Clamped to the item count on the last page. For example, with 7 items and maxItems 3,
        // page 2 gives end = min(7, 9) = 7, so only index 6 gets a button.
        final int end = Math.min(getCount(), (page + 1) * maxItems);
        for (int i = page * maxItems; i < end; i++) {
            final Button item = new Button(activity);
            item.setText(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener on the list view reads the chosen text from this tag.
                    // The item button itself carries no other result.
                    listView.setTag(item.getText().toString());
                    listView.performClick();
                }
            });
            listView.addView(item);
        }
        // addView throws if the view already has a parent, and this list view is reused across
        // calls, so it is detached from wherever it was before.
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        container.addView(listView);
        if (getCount() > maxItems) {
            Button next = new Button(activity);
            next.setText(ResourceUtil.getStringId(activity, "dk_pay_next_page"));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // end is the value from the show that built this button. For example, with 7
                    // items and maxItems 3, the pages go 0 (end 3), then 1 (end 6), then 2 (end 7,
                    // which is not below 7), then back to 0.
                    page = end < getCount() ? page + 1 : 0;
                    show();
                }
            });
            container.addView(next);
        }
    }
}
