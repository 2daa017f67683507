/*
 * Opens one URL from the intent in a WebView, with JavaScript enabled, a title taken from another
 * extra, and a progress bar that tracks page loading.
 */
package com.elrator.animehead.activity.mine;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 简单网页界面: 标题为WEB_VIEW_NAME, 打开WEB_VIEW_SIMPLE_URL
 */
public class SimpleWebViewActivity extends SimpleBaseActivity {

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_simple_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        x.view().inject(this);
        setTitle(getIntent().getStringExtra("WEB_VIEW_NAME"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //链接在当前WebView中打开
                view.loadUrl(url);
                // Loading the URL in this view and returning true keeps every followed link inside
                // this activity instead of handing it to another app.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible while progress is under 100 and hides at 100; a later
                // navigation shows it again as the progress restarts.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("WEB_VIEW_SIMPLE_URL"));
    }
}
