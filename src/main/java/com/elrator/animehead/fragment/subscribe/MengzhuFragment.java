/*
 * Shows users in a pull-to-refresh grid and opens that user's page in MengQuanEditor2Activity when
 * a cell is tapped. Pages are requested through SubscribePresenter. Results arrive as EventBus
 * events on the main thread: an AllMengZhuInfo for data, or a CommonMsg for an error. The fragment
 * registers in initData and unregisters in onDestroy. Received items are stored as they are,
 * either appended or replacing the list while mPageNo is 1. Both a null response and an error
 * message roll mPageNo back.
 */
package com.elrator.animehead.fragment.subscribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.subscribe.SubscribeMengZhuAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.subscribe.AllMengZhuInfo;
import com.elrator.animehead.pesenter.subscribe.SubscribePresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MengzhuFragment extends BaseFragment {

    @ViewInject(R.id.gv_mengzhu)
    private PullToRefreshGridView mGridView;

    private SubscribeMengZhuAdapter mAdapter;

    /**
     * The last page requested. loadData resets it to 1, pull-up raises it before asking and
     * failures lower it.
     */
    private int mPageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mengzhu;
    }

    @Override
    protected void initData() {
        // Registration must come before loadData, because the results arrive only as EventBus
        // events.
        EventBus.getDefault().register(this);
        setGvBaseData();
        loadData();
    }

    private List<AllMengZhuInfo.AllMengZhuData> mListDatas = new ArrayList<>();

    /**
     * 填充基础数据
     */
    private void setGvBaseData() {
        // BOTH enables the pull-down and pull-up callbacks set in initEvent.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SubscribeMengZhuAdapter(mActivity, mListDatas);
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
                // Pre-increments the page; a failed request undoes it, so that page is
                // requested again later.
                SubscribePresenter.loadMengZhuData(++mPageNo);
            }
        });

        mGridView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // A position equal to the list size is past the last data row, so it only shows a
                // toast.
                if (position == mListDatas.size()) {
                    ToastUtil.showToast(mActivity, "该功能正在开发中,敬请期待");
                    return;
                }
                AllMengZhuInfo.AllMengZhuData data = mListDatas.get(position);

                //将数据全部转换成MengQuanInfo.MengQuanData 跳转
                MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
                // Only user_id and the author fields are filled, and the other MengQuanData fields
                // keep their defaults. The editor fragment in the target activity reads author.uid
                // from that activity's mMengQuanData.
                mengQuanData.user_id = data.uid;
                // AuthorInfo is an inner class, so it needs an enclosing MengQuanData instance,
                // and a throwaway one is created for that.
                MengQuanInfo.MengQuanData.AuthorInfo authorInfo = (new MengQuanInfo.MengQuanData()).new AuthorInfo();

                authorInfo.aboutme = data.aboutme;
                authorInfo.face = data.face;
                authorInfo.nickname = data.nickname;
                authorInfo.uid = data.uid;
                authorInfo.username = data.username;

                mengQuanData.author = authorInfo;

                Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
                // For putExtra to accept it, MengQuanData must be Serializable or Parcelable.
                intent.putExtra("MENGQUAN_DATA", mengQuanData);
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
        // With the counter at 1, the success handler replaces the grid's rows.
        mPageNo = 1;
        SubscribePresenter.loadMengZhuData(mPageNo);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetEditorDataSuccessEvent(AllMengZhuInfo allMengZhuInfo) {
        hideAll();
        // Both refresh modes end here, so the grid's refresh state is completed before the data is
        // checked.
        mGridView.onRefreshComplete();

        // Unlike the other two grids, a null response here also rolls the counter back, for
        // example from 3 to 2, before showing the error view.
        if (allMengZhuInfo == null || allMengZhuInfo.data == null) {
            if (mPageNo > 1) {
                mPageNo--;
            }
            showErrorData();
            return;
        }

        List<AllMengZhuInfo.AllMengZhuData> datas = allMengZhuInfo.data;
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

        // Items are stored as received, with no conversion.
        mListDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg) {
        // Only the CommonMsg text MengzhuFragmentLOAD_DATA_ERROR is handled here.
        if (msg.getMsg().equals(MengzhuFragment.class.getSimpleName() + "LOAD_DATA_ERROR")) {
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
