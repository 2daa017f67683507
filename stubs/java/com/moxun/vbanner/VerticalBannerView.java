/* Replacement for the unserved com.moxun vbanner library: only the members the app calls. */
package com.moxun.vbanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 竖向轮播: 一次显示 visibleItemCount 行适配器的条目, start() 后每隔 autoScrollDelay 毫秒往后切换
 * (switchMode 1 每次前进一条, 其它值每次前进一整屏), 到末尾从头循环; stop() 停止.
 */
public class VerticalBannerView extends LinearLayout {
    private VBAdapter<?> mAdapter;
    private RecyclerView.ViewHolder[] mHolders = new RecyclerView.ViewHolder[0];
    private int mVisibleItemCount = 1;
    private long mAutoScrollDelay = 3000;
    private int mSwitchMode;
    private int mFirstPosition;
    private boolean mRunning;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mFirstPosition = (mFirstPosition + (mSwitchMode == 1 ? 1 : mVisibleItemCount)) % mAdapter.getItemCount();
                bindRows();
            }
            postDelayed(this, mAutoScrollDelay);
        }
    };

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = Math.max(1, count);
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public void setAutoScrollDelay(long delay) {
        mAutoScrollDelay = delay;
    }

    public void setSwitchMode(int switchMode) {
        mSwitchMode = switchMode;
    }

    public void setAdapter(VBAdapter<?> adapter) {
        mAdapter = adapter;
        mFirstPosition = 0;
        removeAllViews();
        int rows = Math.min(mVisibleItemCount, adapter.getItemCount());
        mHolders = new RecyclerView.ViewHolder[rows];
        for (int i = 0; i < rows; i++) {
            mHolders[i] = adapter.onCreateViewHolder(this, 0);
            addView(mHolders[i].itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        bindRows();
    }

    /** 第 i 行显示 mFirstPosition + i 条 */
    private void bindRows() {
        for (int i = 0; i < mHolders.length; i++) {
            mAdapter.onBindViewHolder(mHolders[i], (mFirstPosition + i) % mAdapter.getItemCount());
        }
    }

    public void start() {
        stop();
        mRunning = true;
        postDelayed(mSwitchTask, mAutoScrollDelay);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }
}
