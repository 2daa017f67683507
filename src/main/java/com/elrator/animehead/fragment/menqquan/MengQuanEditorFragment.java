/*
 * Shows one user's posts as a paged RecyclerView list with pull-down refresh and pull-up
 * load-more. The user id is read from the host activity's data and sent as user_id with every page
 * request. loadData empties the list and asks for page 1, while load-more raises mMengQuanPageNo
 * first and then asks for that page. Each response goes to loadDataSuccess or loadDataFailed,
 * which finish both refresh indicators. On success a page is appended, or replaces the list while
 * the counter is 1. On failure the counter is rolled back and the user sees a toast or an error
 * view.
 */
package com.elrator.animehead.fragment.menqquan;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.mengquan.MengQuanRCAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class MengQuanEditorFragment extends BaseFragment {


    @ViewInject(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.refresh)
    private MaterialRefreshLayout materialRefreshLayout;

    private MengQuanRCAdapter mMengQuanRCAdapter;

    /**
     * Page counter for load-more. It is set to 1 by a pull-down, raised before each load-more
     * request and lowered again on failure. While it is 1, a successful response replaces the rows
     * instead of appending them.
     */
    private int mMengQuanPageNo = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mengquan_editor;
    }

    @Override
    protected void initData() {
        // The adapter must exist before loadData runs, because loadData notifies it straight away.
        setLvBaseData();

        // The cast fails unless the host activity is a MengQuanEditor2Activity. The uid must be
        // set before loadData, because every request sends it as user_id.
        mUserId = ((MengQuanEditor2Activity)getActivity()).mMengQuanData.author.uid;

        loadData();
    }

    private String mUserId;

    private void setLvBaseData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built over mMengQuanDatas, and every later change to that list is
        // followed by notifyDataSetChanged.
        mMengQuanRCAdapter = new MengQuanRCAdapter(mActivity, mMengQuanDatas);
        mRecyclerView.setAdapter(mMengQuanRCAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down already shows its own indicator, so the full-screen loading view is
                // skipped. loadDataFailed turns it back on when the list ends up empty.
                isShowLoading = false;
                // This reset matters because loadDataSuccess clears old rows only while the
                // counter is 1.
                mMengQuanPageNo = 1;
                loadData();
            }

            @Override
            public void onfinish() {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The counter goes up before the request and is rolled back if it fails, so after
                // an empty page the next pull asks for the page after it.
                loadMengQuanData(++mMengQuanPageNo);
            }


        });
    }

    /**
     * Rows behind the adapter. Whether this list is empty decides between a toast and the
     * full-screen no-data or error views.
     */
    List<MengQuanInfo.MengQuanData> mMengQuanDatas = new ArrayList<>();

    @Override
    public void loadData() {
        if (isShowLoading) {
            showLoading();
        }
        // Emptying and notifying first removes the old rows before page 1 arrives.
        mMengQuanDatas.clear();
        mMengQuanRCAdapter.notifyDataSetChanged();
        loadMengQuanData(1);
    }

    public void loadMengQuanData(int pageNo) {
        HttpObjectUtils<MengQuanInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanInfo.class);

        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("page", String.valueOf(pageNo));
        // Each request asks for a fixed 5 rows per page.
        paramMap.put("num", String.valueOf(5));
        paramMap.put("user_id", mUserId);

        httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/getQuan", paramMap, new HttpObjectUtils.OnHttpListener<MengQuanInfo>() {
            @Override
            public void onSuccess(MengQuanInfo resultInfo) {

                // A null result or null data is handled like an error.
                if (resultInfo != null && resultInfo.data != null) {
                    loadDataSuccess(resultInfo);
                } else {
                    loadDataFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadDataFailed();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadDataSuccess(MengQuanInfo mengQuanInfo) {
        // Both indicators are finished, because this one handler serves both pull-down and
        // load-more responses.
        hideAll();
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();

        // When rows are already shown, an empty page means there are no more. With no rows at all,
        // the no-data view appears together with a retry button.
        if (mengQuanInfo.data.size() == 0) {
            if (mMengQuanDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                showNoData();
                Button refreshButton = getRefreshButton();
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new PreventDoubleClickListener() {
                    @Override
                    public void onMyOnClick(View v) {
                        super.onMyOnClick(v);
                        // Retry clears the list and requests page 1 directly, leaving
                        // mMengQuanPageNo untouched.
                        mMengQuanDatas.clear();
                        loadMengQuanData(1);
                    }
                });
            }

        } else {
            // For example, after load-more has raised the counter to 3, a page of 5 rows is added
            // to the 10 already shown, giving 15. With the counter at 1, the list is replaced
            // instead.
            if (mMengQuanPageNo == 1) {
                mMengQuanDatas.clear();
            }
            mMengQuanDatas.addAll(mengQuanInfo.data);
            mMengQuanRCAdapter.notifyDataSetChanged();
        }

    }

    private void loadDataFailed() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        // The guard keeps the counter at 1 or above. A failed load-more of page 3 sets it back to
        // 2, so the next pull asks for page 3 again.
        if (mMengQuanPageNo > 1) {
            mMengQuanPageNo--;
        }
        // With rows shown a failure only toasts; with none the error view offers a retry.
        if (mMengQuanDatas.size() > 0) {
            ToastUtil.showToast(mActivity, "请求数据失败");
        } else {
            hideLoading();
            showErrorData();
            // This turns the full-screen loading view back on for the next load, after a pull-down
            // had turned it off.
            isShowLoading = true;
        }
    }


}
