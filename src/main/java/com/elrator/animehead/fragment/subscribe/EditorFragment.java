/*
 * Shows editors in a pull-to-refresh grid and opens a detail screen when a cell is tapped.
 * Requests go through SubscribePresenter with a page number. Results come back only as EventBus
 * events on the main thread: an AllEditorInfo for data, or a CommonMsg for an error. The fragment
 * registers on the bus in initData and unregisters in onDestroy. Incoming editors are converted to
 * EditorAndKeywordData, appended, or replace the list while mPageNo is 1. Errors roll mPageNo back
 * and show a toast or an error view.
 */
package com.elrator.animehead.fragment.subscribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.subscribe.SubscribeEidtorAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.AllEditorInfo;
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

public class EditorFragment extends BaseFragment {

    @ViewInject(R.id.gv_editor)
    private PullToRefreshGridView mGridView;

    private SubscribeEidtorAdapter mAdapter;

    /**
     * The last page requested. loadData resets it to 1, load-more raises it before asking and the
     * error handler lowers it.
     */
    private int mPageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edirot;
    }

    @Override
    protected void initData() {
        // Registration comes before the first load, because results only arrive as EventBus
        // events.
        EventBus.getDefault().register(this);
        setGvBaseData();
        loadData();
    }

    private List<EditorAndKeywordData> mListDatas = new ArrayList();

    /**
     * 填充基础数据
     */
    private void setGvBaseData() {
        // BOTH enables pull-down refresh and pull-up load-more, which match the two callbacks set
        // in initEvent.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SubscribeEidtorAdapter(mActivity, mListDatas);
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
                // Increments before asking; the error handler steps it back if the load fails.
                SubscribePresenter.loadEditerData(++mPageNo);
            }
        });

        mGridView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // A position equal to the list size lies past the last data row, so it only shows
                // a toast instead of indexing mListDatas.
                if (position == mListDatas.size()) {
                    ToastUtil.showToast(mActivity, "该功能正在开发中,敬请期待....");
                    return;
                }
                Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
                // The extra must be Serializable, which EditorAndKeywordData is.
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
        // With the counter back at 1, the success handler replaces the rows instead of appending
        // them.
        mPageNo = 1;

        SubscribePresenter.loadEditerData(mPageNo);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetEditorDataSuccessEvent(AllEditorInfo allEditorInfo) {
        // Both pull-down and load-more responses end here, so the grid's refresh state is
        // completed before the data is checked.
        hideAll();
        mGridView.onRefreshComplete();

        // A null response or null data shows the error view and leaves the page counter unchanged.
        if (allEditorInfo == null || allEditorInfo.data == null) {
            showErrorData();
            return;
        }

        List<AllEditorInfo.AllEditorData> datas = allEditorInfo.data;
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

        for (AllEditorInfo.AllEditorData data : datas) {
            // Each editor is wrapped with true as the last argument, where SubjectFragment passes
            // false. username is not a constructor argument, so it is set afterwards.
            EditorAndKeywordData tempData = new EditorAndKeywordData(data.uid, data.nickname, data.face, true);
            tempData.username = data.username;
            mListDatas.add(tempData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg) {
        // CommonMsg events are matched by text, so only the message EditorFragmentLOAD_DATA_ERROR
        // is handled here.
        if (msg.getMsg().equals(EditorFragment.class.getSimpleName() + "LOAD_DATA_ERROR")) {
            mGridView.onRefreshComplete();
            // This undoes load-more's pre-increment without going below 1. For example, a failure
            // at page 2 returns the counter to 1.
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
