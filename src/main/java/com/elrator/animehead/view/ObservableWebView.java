/*
 * A WebView that reports every scroll change to one optional callback as a delta: after the
 * superclass handles the change, onScrollChanged passes the new offsets minus the old ones.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监听滚动的WebView
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public interface OnScrollChangedCallback {
        // dx, dy: 本次滚动的距离
        void onScroll(int dx, int dy);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Example: t 250 after oldt 300 reports dy -50, which means the view scrolled back
            // toward the top.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }
}
