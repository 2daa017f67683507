/* Replacement for the unserved com.cjj MaterialRefreshLayout library: only the members the app calls. */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新/上拉加载布局: 包住一个可滚动的子 View. 子 View 在顶部时下拉超过阈值松手即刷新,
 * 在底部时上拉超过阈值松手即加载更多; 刷新中在顶部 (加载中在底部) 显示一个进度圈.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener mListener;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Plain ProgressBars are the only header and footer, in place of the library's material
        // wave header and circle progress.
        mHeaderProgress = addProgress(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFooterProgress = addProgress(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addProgress(int gravity) {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return progressBar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(GONE);
            if (mListener != null) {
                mListener.onfinish();
            }
        }
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        mFooterProgress.setVisibility(GONE);
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && !content().canScrollVertically(-1))
                        || (dy < -mTouchSlop && !content().canScrollVertically(1))) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore || content() == null) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(dy / 2);//跟手移动一半的距离
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content().setTranslationY(0);
                mDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    if (dy / 2 > mTriggerDistance && !content().canScrollVertically(-1)) {
                        mRefreshing = true;
                        mHeaderProgress.setVisibility(VISIBLE);
                        mListener.onRefresh(this);
                    } else if (-dy / 2 > mTriggerDistance && !content().canScrollVertically(1)) {
                        mLoadingMore = true;
                        mFooterProgress.setVisibility(VISIBLE);
                        mListener.onRefreshLoadMore(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
