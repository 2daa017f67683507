/*
 * Shows the adoption list of one user, whose id arrives in the HIM_ID extra, and fetches it once
 * with a signed POST to /Play/userPlayList. The title depends on whether that id equals the stored
 * user_id. The adapter also receives that id and the FROM_MY_LINGYANG flag. Server rows are
 * appended to mDataList, which the adapter shares, and notifyDataSetChanged follows.
 */
package com.elrator.animehead.activity.subscribe;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.HimLingYangAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.DuiZhanPlayListInfo;
import com.elrator.animehead.domain.http.family.DuiZhanPlayListParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//某个用户的领养列表
public class HimLingYangActivity extends SimpleBaseActivity {
    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;
    private HimLingYangAdapter mAdapter;
    private List<DuiZhanPlayListInfo.DataBean> mDataList = new ArrayList<>();
    //被查看用户的id
    private String mUserId;
    /**
     * Decides whether loadData shows the loading view; it is set back to true after an error that
     * leaves the list empty.
     */
    protected boolean isShowLoading = true;
    private boolean isFromMyLingYang;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_him_lingyang;
    }

    @Override
    protected void initData() {
        x.view().inject(this);
        mUserId = getIntent().getStringExtra("HIM_ID");
        isFromMyLingYang = getIntent().getBooleanExtra("FROM_MY_LINGYANG", false);
        String myUserId = (String) SPUtils.get(mActivity, "user_id", "");
        // HIM_ID must be present, since equals is called on it.
        if (mUserId.equals(myUserId))
            setTitle("我的领养");
        else setTitle("TA的领养");
        initBaseListView();
        loadData();
    }

    private void initBaseListView() {
        // Pulling is disabled, so the list loads only through loadData.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new HimLingYangAdapter(mActivity, mDataList, mUserId, isFromMyLingYang);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) showLoading();
        loadListData();
    }

    private void loadListData() {
        HttpSignUtils<DuiZhanPlayListInfo> httpSignUtils = new HttpSignUtils<>(DuiZhanPlayListInfo.class);
        String currentUserId = (String) SPUtils.get(mActivity, "user_id", "");
        // Both the viewed user and the current user are sent. The current id falls back to the
        // SPUtils default when none is stored.
        DuiZhanPlayListParamInfo paramInfo = new DuiZhanPlayListParamInfo("/Play/userPlayList", mUserId, currentUserId);
        httpSignUtils.doObjectPost("/Play/userPlayList", paramInfo, new HttpSignUtils.OnSignListener<DuiZhanPlayListInfo>() {
            @Override
            public void onSuccess(DuiZhanPlayListInfo resultInfo) {
                //防止空指针异常
                HimLingYangActivity.this.hideAll();
                mRefreshListView.onRefreshComplete();
                if (resultInfo != null && resultInfo.data != null)
                    mDataList.addAll(resultInfo.data);
                mAdapter.notifyDataSetChanged();
                // The empty state is shown when the server returns no rows and none are shown yet.
                if (mDataList.size() == 0)
                    showNoData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshListView.onRefreshComplete();
                // With rows already on screen, only a toast reports the failure. With none, the
                // error view replaces the loading view and isShowLoading is reset so a later
                // loadData shows loading again.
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
