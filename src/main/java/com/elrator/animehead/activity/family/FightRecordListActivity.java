/*
 * Shows the fight records page by page and opens FightDetailActivity with FIGHT_ID for a tapped
 * row. initData builds the list and calls loadData, which posts page 1 to /PlayFight/getRecord.
 * Pull-down reloads page 1 and pull-up requests the next page. The success callback replaces the
 * rows for page 1 and appends them otherwise, while errors roll back a failed page. mPageNo,
 * mDataList and the isShowLoading flag are shared between the refresh listener and the request
 * callbacks.
 */
package com.elrator.animehead.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.FightDetailActivity;
import com.elrator.animehead.adapter.family.FightRecordAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.FightRecordInfo;
import com.elrator.animehead.domain.http.family.FightRecordParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 对战记录列表
 */
public class FightRecordListActivity extends SimpleBaseActivity {

    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;

    private FightRecordAdapter mAdapter;

    /**
     * Shared with mAdapter and changed in place, so the field must keep pointing at the same list
     * object.
     */
    private List<FightRecordInfo.DataBean> mDataList = new ArrayList<>();
    /**
     * Last page requested. A value of 1 makes the next success replace the rows.
     */
    private int mPageNo = 1;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_fight_record;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before initBaseListView, which uses the injected mRefreshListView.
        x.view().inject(FightRecordListActivity.this);
        setTitle("对战记录");
        initBaseListView();
        loadData();
    }

    /**
     * 初始化基本listview
     */
    private void initBaseListView() {
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new FightRecordAdapter(mActivity, mDataList);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator replaces the full-screen loading state for pull-down
                // reloads.
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request; onError steps it back if the page fails.
                loadListData(++mPageNo);
            }
        });

        mRefreshListView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                Intent intent = new Intent(mActivity, FightDetailActivity.class);
                // Subtracts the header row the list places before the data to get the mDataList
                // index.
                intent.putExtra("FIGHT_ID", mDataList.get(position - 1).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loading is shown on the first load and after an error that left the list empty, but not
        // on a pull-down.
        if (isShowLoading) {
            showLoading();
        }
        loadListData(1);
    }

    /**
     * 加载数据
     */
    private void loadListData(final int pageNo) {
        HttpSignUtils<FightRecordInfo> httpSignUtils = new HttpSignUtils<>(FightRecordInfo.class);
        // Asks for 5 records per page with an empty string as the second argument.
        FightRecordParamInfo paramInfo = new FightRecordParamInfo("/PlayFight/getRecord", "", pageNo, 5);
        httpSignUtils.doObjectPost("/PlayFight/getRecord", paramInfo, new HttpSignUtils.OnSignListener<FightRecordInfo>() {
            @Override
            public void onSuccess(FightRecordInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    hideAll();
                    mRefreshListView.onRefreshComplete();
                    // An empty page shows a "no more data" toast when rows exist; otherwise it
                    // shows the no-data state.
                    if (resultInfo.data.size() == 0) {
                        if (mDataList.size() > 0) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            showNoData();
                        }
                    } else {
                        // mPageNo decides between replacing and appending. Page 1 clears old rows
                        // so that a refresh does not duplicate them.
                        if (mPageNo == 1) {
                            mDataList.clear();
                            mDataList.addAll(resultInfo.data);
                        } else {
                            mDataList.addAll(resultInfo.data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshListView.onRefreshComplete();
                // For example, if pull-up moved mPageNo from 1 to 2 and page 2 fails, mPageNo
                // returns to 1 so that the next pull-up retries page 2.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // Existing rows stay visible with a toast. An empty list switches to the error
                // state and re-enables full-screen loading for the retry.
                if (mDataList.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                } else {
                    hideLoading();
                    showErrorData();
                    isShowLoading = true;
                }
            }
        });
    }

}
