/*
 * Lists families page by page and lets the user filter them by name and open one in
 * FamilyDetailActivity. initData builds the list and calls loadData, which posts page 1 to
 * /Family/getList with the current mFamilyName filter. Pull-down reloads page 1, pull-up requests
 * the next page, and a search from the keyboard or the search button restarts at page 1 with a new
 * filter. The success callback replaces or appends rows depending on mPageNo, and errors roll back
 * a failed page. mFamilyName holds the last searched name, so every page request uses the same
 * filter until a new search or an empty-box refresh changes it.
 */
package com.elrator.animehead.activity.family;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.FamilyListAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.FamilyInfo;
import com.elrator.animehead.domain.http.family.FamilyParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 家族列表
 */
public class FamilyListActivity extends SimpleBaseActivity {

    @ViewInject(R.id.et_input_search)
    private EditText mEtSearch;
    @ViewInject(R.id.tv_search)
    private TextView mTvSearch;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;

    private FamilyListAdapter mAdapter;

    /**
     * Shows the full-screen loading state in loadData only while true. Pull-down clears it, and an
     * error with an empty list sets it again.
     */
    protected boolean isShowLoading = true;

    /**
     * Shared with mAdapter and changed in place, so the field must keep pointing at the same list
     * object.
     */
    private List<FamilyInfo.DataBean> mDataList = new ArrayList<>();
    private int mPageNo = 1;
    /**
     * The filter sent with every request. An empty string asks for the unfiltered list.
     */
    private String mFamilyName = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_family_list;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(FamilyListActivity.this);
        setTitle("家族列表");
        initBaseListView();
        loadData();
    }

    /**
     * 初始化基本listview
     */
    private void initBaseListView() {
        // BOTH enables the pull-down refresh and the pull-up next-page gestures handled in
        // initEvent.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new FamilyListAdapter(mActivity, mDataList);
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
                // The filter is cleared only when the search box is empty. Otherwise the last
                // searched name is kept, not the box text: after searching "abc" and typing "xyz"
                // without searching, a refresh still reloads "abc".
                if (StringUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    mFamilyName = "";
                }
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments the page and keeps the current filter; onError steps the page
                // back if this request fails.
                loadListData(++mPageNo, mFamilyName);
            }
        });

        mRefreshListView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);

                // List positions include one header row ahead of the data, so position - 1 is the
                // index into mDataList.
                FamilyInfo.DataBean dataBean = mDataList.get(position - 1);
                Intent intent = new Intent(mActivity, FamilyDetailActivity.class);
                intent.putExtra("FAMILY_ID", dataBean.id);
                startActivity(intent);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false for other
                // actions lets the default handling proceed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        mTvSearch.setOnClickListener(mClickListener);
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

    private void doSearch() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports being active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
        }

        String content = mEtSearch.getText().toString().trim();
        // A blank query after trimming only shows a toast and sends no request, so the current
        // filter and list are left unchanged.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "搜索内容不能为空");
        } else {
            mFamilyName = content;
            mPageNo = 1;
            // The search calls loadListData directly rather than loadData, so no full-screen
            // loading state is shown.
            loadListData(mPageNo, mFamilyName);
        }
    }


    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        loadListData(1, mFamilyName);
    }

    /**
     * 加载数据
     */
    private void loadListData(final int pageNo, String familyName) {
        HttpSignUtils<FamilyInfo> httpSignUtils = new HttpSignUtils<>(FamilyInfo.class);
        // Asks for 5 families per page matching familyName. The 0 argument is passed unchanged.
        FamilyParamInfo paramInfo = new FamilyParamInfo("/Family/getList", familyName, 0, pageNo, 5);
        httpSignUtils.doObjectPost("/Family/getList", paramInfo, new HttpSignUtils.OnSignListener<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    hideAll();
                    mRefreshListView.onRefreshComplete();
                    if (resultInfo.data.size() == 0) {
                        // An empty first page clears the old rows before the check below, so a
                        // search with no matches shows the no-data state instead of keeping
                        // earlier results.
                        if (mPageNo == 1) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mDataList.size() > 0) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            showNoData();
                        }
                    } else {
                        for (FamilyInfo.DataBean dataBean : resultInfo.data) {
                            // Every received item is tagged with recommendType 1 before it is
                            // added to the list.
                            dataBean.recommendType = 1L;
                        }
                        // Page 1 replaces the rows and later pages append them. For example, with
                        // 5 per page, a second page adds items 6 to 10.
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
                // Rolls a failed pull-up back to the previous page so that the same page is
                // requested again next time. It is skipped when mPageNo has changed since the
                // request.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // With rows on screen, only a toast is shown. An empty list switches to the error
                // state and turns full-screen loading back on for the next attempt.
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
