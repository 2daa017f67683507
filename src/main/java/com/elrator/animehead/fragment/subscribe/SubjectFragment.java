/*
 * Shows hot keywords in a pull-to-refresh grid and opens SubscribeDetailActivity for a tapped
 * cell. Pages are requested through SubscribePresenter. Results come back as EventBus events on
 * the main thread: an AllHotKeywordInfo for data, or a CommonMsg for an error. The fragment
 * registers in initData and unregisters in onDestroy. Each keyword's icon is turned into a full
 * URL and the keyword is wrapped as EditorAndKeywordData. Rows are appended, or replace the list
 * while mPageNo is 1, and errors roll mPageNo back.
 */
package com.elrator.animehead.fragment.subscribe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.subscribe.SubscribeSubjectAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.AllHotKeywordInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.pesenter.subscribe.SubscribePresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SubjectFragment extends BaseFragment {

    @ViewInject(R.id.gv_subject)
    private PullToRefreshGridView mGridView;

    private SubscribeSubjectAdapter mAdapter;

    /**
     * The last page requested. loadData resets it to 1, pull-up raises it and the error handler
     * lowers it.
     */
    private int mPageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    protected void initData() {
        // Registration must come before loadData, because results only come as EventBus events.
        EventBus.getDefault().register(this);
        setGvBaseData();
        loadData();
    }

    private List<EditorAndKeywordData> mListDatas = new ArrayList<>();

    /**
     * 填充基础数据
     */
    private void setGvBaseData() {
        // BOTH enables both the pull-down and pull-up callbacks.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SubscribeSubjectAdapter(mActivity, mListDatas);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The full-screen loading view is skipped during a pull-down. The error handler
                // turns it back on when the list is empty.
                isShowLoading = false;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page advances before the request and is reverted on failure.
                SubscribePresenter.loadSubjectData(++mPageNo);
            }
        });

        mGridView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // There is no past-the-end check here, unlike the other two grids, so every
                // position indexes mListDatas directly.
                Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
                intent.putExtra("GO_TO_SUBSCRIBE_DETAIL", mListDatas.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // With the counter at 1, the success handler replaces the rows.
        mPageNo = 1;
        SubscribePresenter.loadSubjectData(mPageNo);
    }



    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetHotKeywordDataSuccessEvent(AllHotKeywordInfo allHotKeywordInfo) {
        hideAll();
        // Both refresh modes end here, so the grid's refresh state is completed first.
        mGridView.onRefreshComplete();

        // A null response or null data shows the error view and leaves the counter unchanged.
        if (allHotKeywordInfo == null || allHotKeywordInfo.data == null) {
            showErrorData();
            return;
        }

        List<AllHotKeywordInfo.HotKeywordData> datas = allHotKeywordInfo.data;
        // An empty page shows a toast if rows are already shown, and otherwise the no-data view.
        if (datas.size() == 0) {
            if (mListDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                showNoData();
            }
            return;
        }

        if (mPageNo == 1) {
            mListDatas.clear();
        }

        for (AllHotKeywordInfo.HotKeywordData data : datas) {
            if (!TextUtils.isEmpty(data.icon) && !data.icon.startsWith("http")) {
                data.icon = "http://media-host.example/" + data.icon;
            }

            // id is used both as the first constructor argument and as keyWordId. The last
            // argument is false, where EditorFragment passes true.
            EditorAndKeywordData tempData = new EditorAndKeywordData(data.id, data.name, data.icon, false);
            tempData.keyWordId = data.id;
            mListDatas.add(tempData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubLoadDataErrorEvent(CommonMsg msg) {
        // Only the CommonMsg text SubjectFragmentLOAD_DATA_ERROR is handled here.
        if (msg.getMsg().equals(SubjectFragment.class.getSimpleName() + "LOAD_DATA_ERROR")) {
            mGridView.onRefreshComplete();
            // This undoes pull-up's pre-increment without going below 1.
            if (mPageNo > 1) {
                mPageNo--;
            }
            if (mListDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "请求数据失败");
            } else {
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
