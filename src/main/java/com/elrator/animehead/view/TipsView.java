/*
 * Status overlay that inflates a loading layout and a failure layout into itself. Each public
 * method shows loading, a data error, no data, or nothing. Clicks on the failure layout's refresh
 * control are routed through setMyOnClickListener.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrator.animehead.R;

/**
 * 数据显示的状态提示view
 */
public class TipsView extends FrameLayout {
    private Context mContext;
    private ProgressLayout mProgressLayout;
    private DataLoadFailureLayout mFailureLayout;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        // Both shorter constructors end in the three-argument one, so the inflation runs once.
        this(context, attrs, -1);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.view_tips, this);
        mProgressLayout = (ProgressLayout) view.findViewById(R.id.pl_loadding);
        mFailureLayout = (DataLoadFailureLayout) view.findViewById(R.id.dfl_faillure);
    }

    /**
     * 显示loading...
     */
    public void showLoading() {
        mProgressLayout.setVisibility(View.VISIBLE);
        // Each show method sets the visibility of both layouts, so the calls can come in any
        // order.
        mFailureLayout.setVisibility(GONE);
    }

    /**
     * 隐藏全部view
     */
    public void hideAll() {
        mProgressLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
    }

    /**
     * 显示数据错误
     */
    public void showDataError() {
        mProgressLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.VISIBLE);
        // Error and no-data use the same failure layout and differ only in which tip this call
        // asks it to show.
        mFailureLayout.showDataErrorTip();
    }

    /**
     * 显示无数据
     */
    public void showNoData() {
        mProgressLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.VISIBLE);
        mFailureLayout.showNoDataTip();
    }


    public void setMyOnClickListener(OnClickListener l) {
        mFailureLayout.setRefreshClickListener(l);
    }

}
