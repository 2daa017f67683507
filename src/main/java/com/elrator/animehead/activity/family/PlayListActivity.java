/*
 * Lists roles in pages of 8, fetched with signed POSTs to /Play/getList3 and optionally filtered
 * by a name from the search box. mPageNo and mPlayName hold the current page and filter shared by
 * pull-down refresh, pull-up paging and search. The request callback reads mPageNo to decide
 * whether to replace or append rows. Pull-down goes back to page 1 and clears the filter only when
 * the box is empty; search sets a new filter and restarts at page 1; pull-up increments the page
 * before requesting.
 */
package com.elrator.animehead.activity.family;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.PlayListAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.PlayListInfo;
import com.elrator.animehead.domain.http.family.PlayParamInfo3;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlayListActivity extends SimpleBaseActivity {

    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.et_input_search)
    private EditText mEtSearch;
    @ViewInject(R.id.tv_search)
    private TextView mTvSearch;

    private PlayListAdapter mAdapter;
    private List<PlayListInfo.DataBean> mDataList = new ArrayList<>();

    /**
     * Page last asked for. The success callback compares this field, not its own pageNo argument,
     * to choose between replacing and appending rows.
     */
    private int mPageNo = 1;
    /**
     * Empty means no filter. Pull-down clears it only when the box is empty. Example: search
     * "abc", then type "xyz" without searching and pull down; the refresh still filters by "abc".
     */
    private String mPlayName = "";
    /**
     * Pull-down turns the loading spinner off; it is turned back on only after a failure that
     * leaves no rows.
     */
    protected boolean isShowLoading = true;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_play_list;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("角色列表");
        initBaseListView();
        loadData();
    }

    private void initBaseListView() {
        // BOTH turns on pull-down refresh and pull-up paging.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new PlayListAdapter(mActivity, mDataList);
        mRefreshListView.setAdapter(mAdapter);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                if (StringUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    mPlayName = "";
                }
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter goes up before the request is sent. It is rolled back on a
                // failed page, but not on an empty one, so later pulls move forward from there.
                loadListData(++mPageNo, mPlayName);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still runs.
                boolean result = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        doSearch();
                        result = true;
                        break;
                }
                return result;
            }
        });
        mTvSearch.setOnClickListener(mClickListener);
    }

    private void doSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before searching so the results are not covered.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken() , 0);
        }
        String content = mEtSearch.getText().toString().trim();
        // An empty query only shows a toast; the filter and page stay unchanged.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "搜索内容不能为空");
        } else {
            mPlayName = content;
            mPageNo = 1;
            loadListData(mPageNo, mPlayName);
        }
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_search:
                    doSearch();
                    break;
            }
        }
    };

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Always asks for page 1. Callers keep mPageNo at 1 before this runs: it starts at 1 and
        // pull-down resets it.
        loadListData(1, mPlayName);
    }

    private void loadListData(final int pageNo, String playName) {
        HttpSignUtils<PlayListInfo> httpSignUtils = new HttpSignUtils<>(PlayListInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        // The final 8 is the page size.
        PlayParamInfo3 paramInfo = new PlayParamInfo3("/Play/getList3", playName, userId, pageNo, 8);
        httpSignUtils.doObjectPost("/Play/getList3", paramInfo, new HttpSignUtils.OnSignListener<PlayListInfo>() {
            @Override
            public void onSuccess(PlayListInfo resultInfo) {
                // When the result or its data is null, the callback leaves every view as it is.
                if (null != resultInfo && null != resultInfo.data) {
                    hideAll();
                    mRefreshListView.onRefreshComplete();
                    // An empty later page after rows are already shown means the end was reached.
                    // An empty first page means the search found nothing, so the old rows go.
                    if (resultInfo.data.size() == 0) {
                        if (mDataList.size() > 0 && mPageNo != 1) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            showNoData();
                        }
                    } else {
                        // Page 1 replaces the rows and later pages append. Example: page 1 gives 8
                        // rows, then a pull-up for page 2 gives 3 rows, leaving 11 rows.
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
                // Rolls back only a failed later page that is still the latest request. Example:
                // pull-up raises mPageNo from 2 to 3, the request fails, and mPageNo returns to 2,
                // so the next pull-up asks for page 3 again.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // With rows on screen, a toast keeps them visible; with none, the error view
                // replaces the spinner and the next loadData shows the spinner again.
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
