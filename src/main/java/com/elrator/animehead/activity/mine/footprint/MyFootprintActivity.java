/*
 * Shows the user's browsing history as a paged pull-to-refresh list, with an action in the title
 * bar that clears all of it. Requests go out through static MyFootprintPresenter calls. Results
 * come back as EventBus events handled on the main thread, which is why the activity registers in
 * initData and unregisters in onDestroy. The refresh listener and the result handlers share
 * mLoadDataPageNo. A pull-down resets it to 1 and the next result replaces the list; a pull-up
 * raises it and the result is appended; a failure steps it back. Tapping a row opens the article
 * detail screen with that row's id and title.
 */
package com.elrator.animehead.activity.mine.footprint;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.SubscribeDetailAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.myfootprint.MyFootprintInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.pesenter.mine.MyFootprintPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 我的足迹
 */

public class MyFootprintActivity extends SimpleBaseActivity {

    @ViewInject(R.id.lv)
    private PullToRefreshListView mLvMyFootprint;
    @ViewInject(R.id.pb_loading)
    private ProgressBar mPbLoading;
    /**
     * The adapter holds this same list, and the handlers change it in place before notifying the
     * adapter, so the field must not be reassigned.
     */
    private List<SubscribeDetailInfo.SubscribeDetailData> mSubscribeDetailDatas = new ArrayList<>();
    private SubscribeDetailAdapter mSubscribeDetailAdapter;

    /**
     * Decides whether loadData shows the full loading view or leaves the list's own refresh header
     * visible. It is true for the first load and false once a pull-down triggers a reload.
     */
    private boolean isShowLoading = true;
    /**
     * The success handler reads this value to decide whether a response replaces the list (page 1)
     * or extends it.
     */
    private int mLoadDataPageNo = 1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_footprint;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered before loadData below, so the handlers are already subscribed when its result
        // is posted.
        EventBus.getDefault().register(this);
        x.view().inject(this);
        setTitle("我的足迹");
        setTvRight("清空足迹");
        initBaseLv();
        loadData();
    }

    private void initBaseLv() {
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mLvMyFootprint.setMode(PullToRefreshBase.Mode.BOTH);
        mSubscribeDetailAdapter = new SubscribeDetailAdapter(mActivity, mSubscribeDetailDatas);
        mLvMyFootprint.setAdapter(mSubscribeDetailAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLvMyFootprint.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadDataPageNo = 1;
                isShowLoading = false;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pre-increment asks for the next page directly and skips loadData and its
                // loading view. For example, with pages 1 and 2 shown this requests page 3, and
                // the success handler appends it because the counter is no longer 1.
                MyFootprintPresenter.loadContentItemData(++mLoadDataPageNo);
            }
        });
        /* 传递参数id  启动详情Activity  传递的是文章id */
        mLvMyFootprint.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                // The stored article id is a string and is parsed to a long here. A value that is
                // not numeric throws NumberFormatException. 列表多了下拉刷新头, 所以 position-1
                intent.putExtra("information_id", Long.parseLong(mSubscribeDetailDatas.get(position - 1).article_id));
                intent.putExtra("INFORMATION_TITLE", mSubscribeDetailDatas.get(position - 1).title);
                startActivity(intent);
            }
        });
        mTvRight.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Disabled while the clear request runs, and the progress bar stays visible until
                // a CLEAR_FOOTPRINT result arrives.
                mTvRight.setClickable(false);
                mPbLoading.setVisibility(View.VISIBLE);
                // 发送请求 清空我的足迹
                MyFootprintPresenter.deleteMyFootprint();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Always requests page 1. The pull-down caller has already reset mLoadDataPageNo, and for
        // the first load it still holds its initial value of 1.
        MyFootprintPresenter.loadContentItemData(1);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataSuccessEvent(MyFootprintInfo myFootprintInfo) {
        hideAll();
        mLvMyFootprint.onRefreshComplete();
        // An empty response never clears the list. With rows already shown it means there are no
        // more pages; with none, the no-data view appears.
        if (myFootprintInfo.data.size() == 0) {
            if (mSubscribeDetailDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                showNoData();
            }
        } else {
            // Page 1 replaces the whole list so a pull-down does not duplicate rows; any later
            // page is added to the end.
            if (mLoadDataPageNo == 1) {
                mSubscribeDetailDatas.clear();
                mSubscribeDetailDatas.addAll(myFootprintInfo.data);
            } else {
                mSubscribeDetailDatas.addAll(myFootprintInfo.data);
            }
            mSubscribeDetailAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg commonMsg) {
        // This handler and onClearFootprintResultEvent both receive every CommonMsg event, so each
        // checks the message text and ignores messages meant for the other.
        if (commonMsg.getMsg().equals("MY_FOOTPRINT_LOAD_DATA_ERROR")) {
            mLvMyFootprint.onRefreshComplete();
            // A failed page is requested again on the next pull-up.
            if (mLoadDataPageNo > 1) {
                // The guard keeps the counter at 1 or above, so a failed first page leaves it at
                // 1.
                mLoadDataPageNo--;
            }
            if (mSubscribeDetailDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "请求数据失败");
            } else {
                // With nothing on screen, the error view takes the list's place. isShowLoading is
                // set back to true so a later loadData call shows the full loading view again.
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onClearFootprintResultEvent(CommonMsg msg) {
        if (msg.getMsg().equals("CLEAR_FOOTPRINT_SUCCESS")) {
            // The button stays disabled after a successful clear because there is nothing left to
            // clear.
            mTvRight.setClickable(false);
            mSubscribeDetailDatas.clear();
            mSubscribeDetailAdapter.notifyDataSetChanged();
            mPbLoading.setVisibility(View.GONE);
            showNoData();
        } else if (msg.getMsg().equals("CLEAR_FOOTPRINT_ERROR")) {
            // On failure the rows already shown are left in place and only the progress bar is
            // hidden.
            ToastUtil.showToast(mActivity, "清除足迹失败...");
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
