/*
 * Click listener base that drops any click arriving within 600 ms of the last accepted one, for
 * both plain views and adapter items. Subclasses override onMyOnClick instead of onClick. Both
 * kinds of click share one timestamp, so a view click also blocks an item click inside the window.
 */
package com.elrator.animehead.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止重复点击控件
 */
public abstract class PreventDoubleClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final long INTERVAL = 600; // 间隔时间
    private long mLastClickTime = 0; // 点击时间

    public PreventDoubleClickListener() {
    }

    public void onMyOnClick(View v) {
    }

    public void onMyOnClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater: with the last accepted click at 1000, a click at
        // 1600 is dropped and one at 1601 passes.
        if (currentTime - mLastClickTime > INTERVAL) {
            mLastClickTime = currentTime;
            onMyOnClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > INTERVAL) {
            mLastClickTime = currentTime;
            onMyOnClick(parent, view, position, id);
        }
    }

}
