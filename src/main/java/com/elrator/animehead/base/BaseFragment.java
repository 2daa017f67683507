/*
 * Base fragment that wraps each subclass layout in a shared frame with an optional header, a
 * loading indicator and a load-failure view, and drives a simple load cycle. After the activity is
 * created, initData calls loadData, which is empty here. initEvent then makes the failure view's
 * refresh button call loadData again. The show and hide methods toggle the loading and failure
 * views. loadSuccess hides both only once as many successes as mRequestCount have been counted.
 * Page visibility is reported to Umeng under getName().
 */
package com.elrator.animehead.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elrator.animehead.R;
import com.elrator.animehead.view.DataLoadFailureLayout;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.ProgressLayout;
import com.elrator.animehead.view.TipsView;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.x;

public abstract class BaseFragment extends SupportFragment {

    protected Activity mActivity;

    /**
     * Number of requests one load expects; it must be set before they complete, because
     * loadSuccess compares against it for equality. For example, with 2 expected, the first
     * success gives 1 and leaves loading shown; the second gives 2 and hides it.
     */
    protected int mRequestCount = 0;

    protected int mRequestSuccessCount = 0;

    protected boolean isShowLoading = true;

    protected String getName() {
        return this.getClass().getName();
    }

    protected ViewGroup mRootView;

    protected FrameLayout mHeaderContainer;

    protected DataLoadFailureLayout mFailureLayout;

    protected ProgressLayout mLoadingLayout;

    protected TipsView mTipsView;

    protected abstract int getLayoutId();


    @Override
    // 在这个方法中获取activity引用
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored at attach time, which comes before onCreateView, so the inflations there can use
        // it.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout base = (RelativeLayout) View.inflate(mActivity, R.layout.fragment_base, null);
        FrameLayout flContent = (FrameLayout) base.findViewById(R.id.content);
        mHeaderContainer = (FrameLayout) base.findViewById(R.id.header);
        View header = getHeader();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // A null header, which is what getHeader returns by default, leaves the header container
        // empty.
        if (header != null) {
            mHeaderContainer.addView(header, params);
        }
        // The subclass layout is inflated with no parent and added to the content frame. xUtils
        // then binds this fragment's annotated fields to views under decorView, so those fields
        // are ready when initData runs.
        ViewGroup decorView = (ViewGroup) View.inflate(mActivity, getLayoutId(), null);
        flContent.addView(decorView);
        x.view().inject(this, decorView);
        mLoadingLayout = (ProgressLayout) base.findViewById(R.id.loading);
        mFailureLayout = (DataLoadFailureLayout) base.findViewById(R.id.failed);
        return base;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before initEvent, so the first loadData starts before the refresh listener
        // is attached.
        initData();
        initEvent();
    }

    public View getHeader() {
        return null;
    }

    protected void initEvent() {
        mFailureLayout.setRefreshClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                loadData();
            }
        });
    }

    protected void initData() {
        loadData();
    }

    public void loadData() {
    }


    public void showLoading() {
        mLoadingLayout.show();
        mFailureLayout.setVisibility(View.GONE);
    }

    public void hideLoading() {
        mLoadingLayout.hide();
    }

    public void showErrorData() {
        mFailureLayout.setVisibility(View.VISIBLE);
        mFailureLayout.showDataErrorTip();
    }

    public void hideError() {
        mFailureLayout.setVisibility(View.GONE);
    }

    public void hideAll() {
        hideLoading();
        hideError();
    }

    public void showNoData() {
        mFailureLayout.setVisibility(View.VISIBLE);
        mFailureLayout.showNoDataTip();
        // Unlike showErrorData, showNoData also hides the loading indicator.
        hideLoading();
    }

    public void loadSuccess() {
        mRequestSuccessCount++;
        if (mRequestCount == mRequestSuccessCount) {
            mLoadingLayout.hide();
            hideError();
        }
    }


    public Button getRefreshButton() {
        return mFailureLayout.getRefreshButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getName defaults to the fragment's full class name, so each subclass is tracked as its
        // own page unless it overrides getName.
        MobclickAgent.onPageStart(getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getName());
    }

}
