/*
 * Shows a pull-to-refresh list of praise records gathered from two paged endpoints,
 * "/QuanComment/getPraise" and "/QuanReply/getPraise". loadData and a pull-down load page 1, and a
 * pull-up loads the next page. Each page is loaded by two chained requests: the comment-praise
 * request runs first, and only on success does it start the reply-praise request for the same page
 * number. The second callback merges both results, sorts them by create_time with the newest
 * first, and appends them to mDatas, the list the adapter shows. Failures in either step roll back
 * the page number and show a toast or the error view.
 */
package com.elrator.animehead.im.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.im.MengJiongPraiseListAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.http.im.MengQuanCommentListParamInfo;
import com.elrator.animehead.domain.im.MengQuanCommentListInfo;
import com.elrator.animehead.domain.im.MengQuanPraiseListInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：萌囧赞列表
 */
public class MengJiongPraiseListFragment extends BaseFragment {

    /**
     * Built over mDatas, so every change to mDatas must be followed by notifyDataSetChanged for
     * the list to update.
     */
    private MengJiongPraiseListAdapter mAdapter;

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;

    /**
     * Current page, sent to both endpoints. The callbacks read it to decide whether this is page
     * 1, so it must be set before a request starts.
     */
    private int mMengQuanPageNo = 1;
    /**
     * When true, loadData shows the full loading view. A pull-down sets it false because the pull
     * header already shows progress, and an error with an empty list sets it back to true.
     */
    private boolean isShowLoading = true;
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mDatas = new ArrayList<>();
    /**
     * Scratch list that holds one page of merged rows while they are sorted. It is emptied after
     * each merge.
     */
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mTempDatas = new ArrayList<>();
    /**
     * Latest page from "/QuanComment/getPraise", read later by the reply-praise callback when it
     * merges.
     */
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mPraiseListDatas = new ArrayList<>();
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mReplyListDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_praise_list;
    }

    @Override
    protected void initData() {
        x.view().inject(mActivity);
        setLvBaseData();
        loadData();
    }

    private void setLvBaseData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the same mDatas instance that the callbacks clear and append to.
        mAdapter = new MengJiongPraiseListAdapter(mActivity, mDatas, false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // The page is reset before the request so the callbacks see page 1 and clear the old rows
        // instead of appending to them.
        mMengQuanPageNo = 1;
        loadPraiseListData(1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mMengQuanPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request and is lowered again if the request
                // fails, so a failed pull-up retries that page next time.
                mMengQuanPageNo++;
                loadPraiseListData(mMengQuanPageNo);
            }
        });
    }

    /**
     * 加载回复的评论的赞列表
     */
    private void loadReplyPraiseListData(final int pageNo) {
        HttpSignUtils<MengQuanPraiseListInfo> httpSignUtils = new HttpSignUtils<>(MengQuanPraiseListInfo.class);
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/QuanReply/getPraise", pageNo, 3);
        httpSignUtils.doObjectPost("/QuanReply/getPraise", paramInfo, new HttpSignUtils.OnSignListener<MengQuanPraiseListInfo>() {
            @Override
            public void onSuccess(MengQuanPraiseListInfo resultInfo) {
                hideAll();
                mListView.onRefreshComplete();
                // Replaces the previous page's reply rows. Only this page's result takes part in
                // the merge below.
                mReplyListDatas = resultInfo.data;

                // Both endpoints returned nothing for this page. With rows already shown this
                // means paging has ended, so a toast appears; with nothing shown, the empty view
                // appears.
                if (mReplyListDatas.size() == 0 && mPraiseListDatas.size() == 0) {
                    if (mDatas.size() > 0) {
                        ToastUtil.showToast(mActivity, "没有更多数据了");
                    }else {
                        showNoData();
                    }
                } else {
                    // 分页数据
                    if (mMengQuanPageNo == 1) {
                        mDatas.clear();
                    }

                    mTempDatas.addAll(mPraiseListDatas);
                    mTempDatas.addAll(mReplyListDatas);

                    // 集合按时间排序
                    Collections.sort(mTempDatas, new Comparator<MengQuanCommentListInfo.DataBean.MengQuanCommentListData>() {
                        @Override
                        public int compare(MengQuanCommentListInfo.DataBean.MengQuanCommentListData s1, MengQuanCommentListInfo.DataBean.MengQuanCommentListData s2) {
                            return s2.create_time.compareTo(s1.create_time);
                        }
                    });

                    mDatas.addAll(mTempDatas);
                    // Cleared so the next page's merge does not re-add these rows.
                    mTempDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mListView.onRefreshComplete();
                // The page is rolled back only when the failed page is still the current one. For
                // example, a pull-up raises the page to 3, the request fails and the page goes
                // back to 2. If a pull-down has reset the page to 1 in the meantime, the page is
                // left alone.
                if (pageNo > 1 && pageNo == mMengQuanPageNo) {
                    mMengQuanPageNo--;
                }
                if (mDatas.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                }else {
                    hideLoading();
                    showErrorData();
                    isShowLoading = true;
                }
            }
        });
    }

    /**
     * 加载我发表的评论获得的点赞
     */
    private void loadPraiseListData(final int pageNo) {
        HttpSignUtils<MengQuanPraiseListInfo> httpSignUtils = new HttpSignUtils<>(MengQuanPraiseListInfo.class);
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/QuanComment/getPraise", pageNo, 3);
        httpSignUtils.doObjectPost("/QuanComment/getPraise", paramInfo, new HttpSignUtils.OnSignListener<MengQuanPraiseListInfo>() {
            @Override
            public void onSuccess(MengQuanPraiseListInfo resultInfo) {
                mPraiseListDatas = resultInfo.data;

                if (mMengQuanPageNo == 1) {
                    mDatas.clear();
                }

                // Chaining here means the list updates once per page, after both results are in.
                // If this first request fails, the second one is never sent.
                loadReplyPraiseListData(pageNo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The pull header is ended here because the reply-praise callback, which normally
                // ends it, will not run.
                mListView.onRefreshComplete();
                if (pageNo > 1 && pageNo == mMengQuanPageNo) {
                    mMengQuanPageNo--;
                }
                if (mDatas.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                }else {
                    hideLoading();
                    showErrorData();
                    isShowLoading = true;
                }
            }
        });
    }
}
