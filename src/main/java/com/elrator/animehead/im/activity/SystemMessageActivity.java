/*
 * Lists system messages page by page in a pull-to-refresh list and opens MessageDetailActivity for
 * a tapped row. mDatas feeds the adapter and is changed by loadData and by both request callbacks,
 * while mPageNo records the last page asked for. Pulling down resets mPageNo to 1 and reloads
 * through loadData, which empties the list first. Pulling up requests the next page and appends
 * it. Each request is a signed POST to /SystemMessage/getList with the page number and the
 * constant 3.
 */
package com.elrator.animehead.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.im.SystemMessageAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.http.im.SystemMsgListParamInfo;
import com.elrator.animehead.domain.im.SystemMessageInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统消息
 */
public class SystemMessageActivity extends SimpleBaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;

    /**
     * 适配器
     */
    private SystemMessageAdapter mAdapter;
    /**
     * 数据源
     */
    private List<SystemMessageInfo.DataBean> mDatas = new ArrayList<>();
    /**
     * 当前页码
     */
    private int mPageNo = 1;

    /**
     * 是否显示加载动画
     */
    private boolean isShowLoading = true;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("系统消息");
        //设置数据
        setLvBaseData();
        // setLvBaseData must run first, since loadData calls mAdapter.notifyDataSetChanged.
        loadData();
    }

    /**
     * 设置数据
     */
    private void setLvBaseData() {
        // BOTH enables the pull-down and pull-up gestures, which OnRefreshListener2 handles
        // separately below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SystemMessageAdapter(mActivity, mDatas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // isShowLoading starts true. It becomes false on pull-down, so only the refresh header
        // shows progress, and returns to true after an error on an empty list.
        if (isShowLoading) {
            showLoading();
        }
        // Because the list is emptied first, an empty page-1 reply later falls into showNoData
        // rather than the "no more data" toast.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        // Always requests page 1, no matter what mPageNo holds.
        loadSystemMessageListData(1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                //这里，因为刷新，那么就要从第一页开始加载，所以当刷新的时候，就默认为第一页。
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number rises before the request and falls back when it fails; it does
                // not fall back when it comes back empty.
                loadSystemMessageListData(++mPageNo);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有刷新头，位置需减一
                SystemMessageInfo.DataBean data = mDatas.get(position - 1);
                Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                // The whole DataBean travels as a Serializable extra, so MessageDetailActivity
                // fills its views without a request.
                intent.putExtra("MSG_DETAIL", data);
                startActivity(intent);
            }
        });
    }


    /**
     * 加载系统消息列表数据
     */
    private void loadSystemMessageListData(final int pageNo) {
        HttpSignUtils<SystemMessageInfo> httpSignUtils = new HttpSignUtils<>(SystemMessageInfo.class);
        SystemMsgListParamInfo paramInfo = new SystemMsgListParamInfo("/SystemMessage/getList",pageNo, 3);

        httpSignUtils.doObjectPost("/SystemMessage/getList", paramInfo, new HttpSignUtils.OnSignListener<SystemMessageInfo>() {

            @Override
            public void onSuccess(SystemMessageInfo resultInfo) {
                hideAll();
                mListView.onRefreshComplete();
                // An empty reply shows the "no more data" toast when rows are already listed, as
                // after a pull-up past the end, and the no-data view otherwise.
                if (resultInfo.data.size() == 0) {
                    if (mDatas.size() > 0) {
                        ToastUtil.showToast(mActivity, "没有更多数据了");
                    } else {
                        showNoData();
                    }

                } else {
                    // The test reads the field mPageNo, not the pageNo argument: a response
                    // arriving while mPageNo is 1 replaces the list, and later pages append to it.
                    if (mPageNo == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(resultInfo.data);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 结束刷新状态
                mListView.onRefreshComplete();
                // Only a failure of the latest page rolls the counter back. If page 3 fails while
                // mPageNo is 3, it returns to 2, so the next pull-up asks for page 3 again; page 1
                // never rolls back.
                if (pageNo > 1 && pageNo == mPageNo) {
                    mPageNo--;
                }
                // Existing rows stay on screen with a toast; with none, the error view replaces
                // the loader.
                if (mDatas.size() > 0) {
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
