/*
 * Shows a paged, pull-to-refresh list of likes built from two endpoints, likes on comments and
 * likes on replies. Each page is fetched in sequence: loadPraiseListData stores page N of comment
 * likes in mPraiseListDatas and then calls loadReplyPraiseListData for the same page, which stores
 * its result in mReplyListDatas. Only that second callback updates the view, merging both lists,
 * sorting them newest first by create_time and appending them to mDatas, the adapter's list.
 * Pull-down resets mPageNo to 1 and reloads, and pull-up advances it and loads the next pair.
 */
package com.elrator.animehead.im.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.im.InfoPraiseListAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.http.im.MengQuanCommentListParamInfo;
import com.elrator.animehead.domain.im.InfoPraiseListInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息模块--点赞列表
 *
 */

public class InfoPraiseListFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    /**
     * Page last requested; while it is 1, the page-1 responses clear mDatas before the new rows
     * are added.
     */
    private int mPageNo = 1;
    private InfoPraiseListAdapter mAdapter;
    private boolean isShowLoading = true;
    private List<InfoPraiseListInfo.DataBean> mDatas = new ArrayList<>();
    /**
     * Scratch list used to merge and sort one page from both sources; it is emptied after each
     * use.
     */
    private List<InfoPraiseListInfo.DataBean> mTempDatas = new ArrayList<>();
    /**
     * Hold only the latest page from each endpoint, since every response replaces them whole.
     */
    private List<InfoPraiseListInfo.DataBean> mPraiseListDatas = new ArrayList<>();
    private List<InfoPraiseListInfo.DataBean> mReplyListDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_praise_list;
    }

    @Override
    protected void initData() {
        x.view().inject(mActivity);
        setLvBaseData();
        loadData();
    }


    /**
     * 设置listView的基本属性
     */
    private void setLvBaseData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new InfoPraiseListAdapter(mActivity, mDatas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The list is not cleared here; the page-1 responses clear mDatas when they arrive.
        if (isShowLoading) {
            showLoading();
        }
        //获取评论点赞数据
        loadPraiseListData(1);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPageNo is raised before the request, and the error callbacks lower it again if
                // this page fails.
                loadPraiseListData(++mPageNo);
            }
        });
    }

    /**
     * 点赞回复数据(获取回复自己数据列表)/ArticleReply/getPraise
     */
    private void loadReplyPraiseListData(final int pageNo) {
        HttpSignUtils<InfoPraiseListInfo> httpSignUtils = new HttpSignUtils<>(InfoPraiseListInfo.class);
        // Three rows per page from each source, so one page adds up to six rows.
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/ArticleReply/getPraise", pageNo, 3);
        httpSignUtils.doObjectPostBan("/ArticleReply/getPraise", paramInfo, new HttpSignUtils.OnSignListener<InfoPraiseListInfo>() {
            @Override
            public void onSuccess(InfoPraiseListInfo resultInfo) {

                hideAll();
                mListView.onRefreshComplete();
                mReplyListDatas = resultInfo.data;

                // The page counts as empty only when both sources returned nothing; it then shows
                // a toast if rows are listed, or the no-data view if none are.
                if (mReplyListDatas.size()==0&&mPraiseListDatas.size()==0){
                    if (mDatas.size()>0){
                        ToastUtil.showToast(mActivity,"没有更多数据了");
                    }else{
                        showNoData();
                    }
                }else{
                    if (mPageNo==1){
                        mDatas.clear();
                    }
                    mTempDatas.addAll(mPraiseListDatas);
                    mTempDatas.addAll(mReplyListDatas);
                    // Sorting covers one page only: page 1 with 3 comment likes and 3 reply likes
                    // gives 6 rows newest first, and page 2's rows are sorted among themselves and
                    // appended after them, not mixed into page 1.
                    Collections.sort(mTempDatas,new Comparator<InfoPraiseListInfo.DataBean>(){
                        @Override
                        public int compare(InfoPraiseListInfo.DataBean s1, InfoPraiseListInfo.DataBean s2) {
                            //按照create_time降序排列
                            return s2.create_time.compareTo(s1.create_time);
                        }
                    });
                    mDatas.addAll(mTempDatas);
                    mTempDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back only when this is the latest pull-up, so the next pull-up retries the
                // same page.
                if (pageNo > 1 && pageNo == mPageNo) {
                    mPageNo--;
                }
                mListView.onRefreshComplete();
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

    /**
     * 评论点赞列表数据/ArticleComment/getPraise
     */
    private void loadPraiseListData(final int pageNo) {
        HttpSignUtils<InfoPraiseListInfo> httpSignUtils = new HttpSignUtils<>(InfoPraiseListInfo.class);
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/ArticleComment/getPraise", pageNo, 3);
        httpSignUtils.doObjectPostBan("/ArticleComment/getPraise", paramInfo, new HttpSignUtils.OnSignListener<InfoPraiseListInfo>() {
            @Override
            public void onSuccess(final InfoPraiseListInfo resultInfo) {
                // Stored, not shown yet: display waits for the reply likes of the same pageNo, so
                // if that request fails this page of comment likes is never listed.
                mPraiseListDatas = resultInfo.data;
                if (mPageNo==1){
                    mDatas.clear();
                }
                loadReplyPraiseListData(pageNo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failing here means the reply-likes request is never made for this page.
                if (pageNo > 1 && pageNo == mPageNo) {
                    mPageNo--;
                }
                mListView.onRefreshComplete();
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
