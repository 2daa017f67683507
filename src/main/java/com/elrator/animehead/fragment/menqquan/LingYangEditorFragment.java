/*
 * Loads one user's play list from /Play/userPlayList and shows it in a vertical RecyclerView. The
 * user whose list is shown comes from the hosting MengQuanEditor2Activity's data. The current
 * user's id is read from stored preferences and sent alongside it. initData reads that id, sets up
 * the list and starts the load, and the signed POST's callbacks update mDataList and the loading,
 * empty and error views.
 */
package com.elrator.animehead.fragment.menqquan;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.family.HimLingYangRCAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.family.DuiZhanPlayListInfo;
import com.elrator.animehead.domain.http.family.DuiZhanPlayListParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 门泉――领养――发布
 */
public class LingYangEditorFragment extends BaseFragment {

    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private HimLingYangRCAdapter mAdapter;
    /**
     * Shared by reference with HimLingYangRCAdapter, so additions here appear after
     * notifyDataSetChanged.
     */
    private List<DuiZhanPlayListInfo.DataBean> mDataList = new ArrayList<>();
    private String mUserId;
    /**
     * Stays true after a failure so the next loadData shows the loading view; no code here sets it
     * to false.
     */
    protected boolean isShowLoading = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_him_lingyang;
    }


    @Override
    protected void initData() {

        // Must run before loadData because loadListData sends mUserId. The cast assumes
        // MengQuanEditor2Activity hosts this fragment.
        mUserId = ((MengQuanEditor2Activity) getActivity()).mMengQuanData.author.uid;

        initBaseListView();
        loadData();
    }

    /**
     * 设置列表属性
     */
    private void initBaseListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new HimLingYangRCAdapter(mActivity, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity));
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        loadListData();
    }


    /**
     * 加载列表数据
     */
    private void loadListData() {
        HttpSignUtils<DuiZhanPlayListInfo> httpSignUtils = new HttpSignUtils<>(DuiZhanPlayListInfo.class);
        // Falls back to an empty string when no user_id is stored, so the request is still sent
        // for a viewer who is not logged in.
        String currentUserId = (String) SPUtils.get(mActivity, "user_id", "");
        DuiZhanPlayListParamInfo paramInfo = new DuiZhanPlayListParamInfo("/Play/userPlayList", mUserId, currentUserId);

        httpSignUtils.doObjectPost("/Play/userPlayList", paramInfo, new HttpSignUtils.OnSignListener<DuiZhanPlayListInfo>() {
            @Override
            public void onSuccess(DuiZhanPlayListInfo resultInfo) {
                // A null result or null data leaves every view as it was, including a loading view
                // already shown.
                if (resultInfo != null && resultInfo.data != null) {
                    hideAll();
                    // Results are appended, not replaced, and the empty view appears only while
                    // the total stays at zero.
                    mDataList.addAll(resultInfo.data);
                    mAdapter.notifyDataSetChanged();
                    if (mDataList.size() == 0) {
                        showNoData();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With rows already shown, a failure only shows a toast; otherwise the loading
                // view is swapped for the error view.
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
