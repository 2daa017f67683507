/*
 * Abstract base activity that wraps each screen in a shared layout with a title bar, a content
 * frame, a loading overlay and a failure view. onCreate sets that layout and looks up its views.
 * It then inflates the subclass layout from getContentViewLayoutId() into the content frame and
 * runs the initData and initEvent hooks. Subclasses fetch data in loadData, which the failure
 * view's refresh button calls again. They drive the overlays with showLoading, showErrorData,
 * showNoData and loadSuccess, and loadSuccess hides everything once the success count matches
 * mRequestCount.
 */
package com.elrator.animehead.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.view.DataLoadFailureLayout;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.ProgressLayout;

public abstract class SimpleBaseActivity extends BaseActivity {

    /***********************************布局控件******************************************/
    protected Activity mActivity = SimpleBaseActivity.this;

    private FrameLayout mFlContent;
    // 基础布局
    protected RelativeLayout mBaseRoot;
    // 标题栏
    protected RelativeLayout mRlTitleBar;

    protected TextView mTvTitle;
    protected TextView mTvRight;
    protected ImageView mIvBack;
    protected ImageView mIvRight;

    protected ProgressLayout mLoadingLayout;
    protected DataLoadFailureLayout mFailureLayout;

    /***********************************布局控件******************************************/

    //是否在加载中
    protected boolean isShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must be set before initView, because findViewById searches it. init()
        // needs mFlContent from initView, and initEvent needs the back button and the failure
        // view.
        setContentView(R.layout.activity_base_width_title);
        initView();
        init();
        initData();
        initEvent();
    }

    protected void initView() {
        mBaseRoot = (RelativeLayout) findViewById(R.id.base_root);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLoadingLayout = (ProgressLayout) findViewById(R.id.loading);
        mFailureLayout = (DataLoadFailureLayout) findViewById(R.id.failed);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        mRlTitleBar.setVisibility(View.GONE);
    }

    /**
     * 加载配置资源文件方法
     */
    private void init() {
        // getContentView inflates with no parent, so the view is attached here to the content
        // frame.
        mFlContent.addView(getContentView());
    }

    /**
     * 设置内容的UI界面
     */
    protected View getContentView() {
        // A subclass may override this to build its view another way, and then
        // getContentViewLayoutId is not used on this path.
        return View.inflate(this, getContentViewLayoutId(), null);
    }

    /**
     * 初始化布局界面id
     */
    protected abstract int getContentViewLayoutId();

    /**
     * 加载数据的方法
     */
    protected void loadData() {
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        // Calls with a String argument resolve to this overload rather than
        // Activity.setTitle(CharSequence), so the text goes to the custom title view. A null or
        // empty title is ignored and leaves the old text.
        if(!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 设置右边的内容
     */
    public void setTvRight(String title) {
        // The right-hand text stays hidden until a non-empty value is set. A later empty value
        // does not hide it again.
        if(!TextUtils.isEmpty(title)) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(title);
        }
    }


    /**
     * 初始化事件处理
     */
    protected void initEvent() {
        mIvBack.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The current refresh flag chooses the result passed back when the back arrow
                // closes the screen.
                SimpleBaseActivity.this.finish(mNeedRefresh);
            }
        });

        mFailureLayout.setRefreshClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Retry reruns loadData. The base version is empty, so the button only does
                // something in subclasses that override it.
                SimpleBaseActivity.this.loadData();
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    // 请求加载次数
    protected int mRequestCount = 0;
    // 请求成功次数
    protected int mRequestSuccessCount = 0;

    /**
     * 显示加载中...
     */
    public void showLoading() {
        mLoadingLayout.show();
        // Showing the loader clears any earlier failure tip, so the two never show together from
        // this call.
        mFailureLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载中...
     */
    public void hideLoading() {
        mLoadingLayout.hide();
    }

    /**
     * 判断Loading动画是否显示
     */
    public boolean isLoadingVisible() {
        // 等于View.VISIBLE的时候，表示显示
        return mLoadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示数据错误提示
     */
    public void showErrorData() {
        mFailureLayout.setVisibility(View.VISIBLE);
        mFailureLayout.showDataErrorTip();
    }

    /**
     * 隐藏提示
     */
    public void hideError() {
        mFailureLayout.setVisibility(View.GONE);
    }

    /**
     * 显示空数据提示
     */
    public void showNoData() {
        mFailureLayout.setVisibility(View.VISIBLE);
        mFailureLayout.showNoDataTip();
        // Unlike showErrorData, this also hides the loader, so an empty result ends the loading
        // state by itself.
        hideLoading();
    }

    /**
     * 加载成功
     */
    public void loadSuccess() {
        // 所有请求都成功后隐藏Loading
        mRequestSuccessCount += 1;
        // Subclasses set mRequestCount to the number of requests they issue. With it at 2, the
        // first success makes the count 1 and keeps the loader, and the second makes it 2 and
        // hides everything. Only exact equality triggers the hide.
        if (mRequestCount == mRequestSuccessCount) {
            hideAll();
        }
    }

    /**
     * 隐藏所有显示
     */
    public void hideAll() {
        // Hides the loader and the failure view together.
        mLoadingLayout.hide();
        hideError();
    }
}
