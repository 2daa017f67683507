/*
 * Shows the adoption ranking as a paged pull-to-refresh list, with eight entries per signed POST
 * to /Play/adoptRank. mPageNo and mDataList are shared between the refresh callbacks and
 * loadListData. Pulling down resets to page 1 and replaces the list, and pulling up requests the
 * next page and appends it. Tapping an entry opens MengQuanEditor2Activity with that user's
 * profile wrapped in a MengQuanData.
 */
package com.elrator.animehead.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.family.LingyangRankAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.LingyangRankInfo;
import com.elrator.animehead.domain.http.family.DuizhanModelParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领养排行榜
 */
public class LingyangRankActivity extends SimpleBaseActivity {

    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;

    private LingyangRankAdapter mAdapter;
    private List<LingyangRankInfo.DataBean> mDataList = new ArrayList<>();
    private int mPageNo = 1;
    /**
     * Decides whether loadData shows the full-screen loading view. Pull-down turns it off, and an
     * error on an empty list turns it back on.
     */
    protected boolean isShowLoading = true;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_lingyang_rank;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("领养排行榜");

        initBaseListView();
        loadData();
    }


    private void initBaseListView() {

        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 开启上拉下拉的双向刷新
        mAdapter = new LingyangRankAdapter(mActivity, mDataList);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();  // 显示正在加载
        }
        // Always requests page 1. The list is replaced only if mPageNo is also 1 when the reply
        // arrives, which pull-down ensures by resetting it first.
        loadListData(1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // 设置刷新的监听事件
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request and is rolled back on error, so
                // a failed load-more retries that page on the next pull.
                loadListData(++mPageNo);
            }
        });

        // ListView的条目点击事件
        mRefreshListView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                MengQuanInfo.MengQuanData data = new MengQuanInfo.MengQuanData();
                LingyangRankInfo.DataBean dataBean = mDataList.get(position - 1);  // 因为多了一行头，所以要position-1
                data.user_id = dataBean.user_id;
                // Copies the ranking entry's profile fields into an author record, so the next
                // screen receives a MengQuanData for that user.
                data.author = new MengQuanInfo.MengQuanData().new AuthorInfo(
                        dataBean.nickname,
                        dataBean.username,
                        dataBean.face,
                        dataBean.aboutme,
                        dataBean.user_id
                );
                Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
                intent.putExtra("MENGQUAN_DATA", data);
                startActivity(intent);
            }
        });
    }

    private void loadListData(final int pageNo) {
        HttpSignUtils<LingyangRankInfo> httpSignUtils = new HttpSignUtils<>(LingyangRankInfo.class);
        // Asks for page pageNo with 8 entries.
        DuizhanModelParamInfo paramInfo = new DuizhanModelParamInfo("/Play/adoptRank", pageNo, 8);
        httpSignUtils.doObjectPost("/Play/adoptRank", paramInfo, new HttpSignUtils.OnSignListener<LingyangRankInfo>() {
            @Override
            public void onSuccess(LingyangRankInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null){
                    hideAll();
                    mRefreshListView.onRefreshComplete();  // 当刷新完毕时调用
                    // An empty page ends paging: a toast when rows are already shown, otherwise
                    // the no-data view.
                    if (resultInfo.data.size() == 0) {
                        if (mDataList.size() > 0) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            showNoData();
                        }
                    } else {
                        // Tests the shared mPageNo rather than pageNo, so any reply arriving while
                        // mPageNo is 1 replaces the whole list.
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
                mRefreshListView.onRefreshComplete();  // 当刷新完毕时调用
                // Rolls back only a load-more whose page is still current. Example: the load for
                // page 3 fails, mPageNo drops to 2, and the next pull-up asks for 3 again.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // With rows already shown only a toast appears. An empty list gets the error view,
                // and the next loadData shows the loading view again.
                if (mDataList.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                } else {
                    hideLoading();  // 隐藏正在加载
                    showErrorData();  // 显示加载错误
                    isShowLoading = true;
                }
            }
        });
    }
}
