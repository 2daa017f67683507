/*
 * Shows a pull-to-refresh list of comments and replies addressed to the user, and a bottom bar for
 * replying to one of them. Each page is loaded by two chained requests: "/QuanComment/getListTome"
 * first, then "/QuanReply/getListTome" with the same page number. The second callback merges both
 * results, sorts them by create_time with the newest first, and appends them to mDatas, the list
 * the adapter shows. Replying is a fixed sequence: showSoftInput must run first to store the
 * target row and open the bar, then a click on mLlComment sends the text through doReplyComment. A
 * delete key pressed in an empty field clears the target and closes the bar.
 */
package com.elrator.animehead.im.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.im.CommentListAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.http.home.MengQuanReplyParamInfo;
import com.elrator.animehead.domain.http.im.MengQuanCommentListParamInfo;
import com.elrator.animehead.domain.im.MengQuanCommentListInfo;
import com.elrator.animehead.domain.mengquan.MengQuanReplyResultInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：萌囧评论列表
 */
public class MengjiongCommentListFragment extends BaseFragment {

    /**
     * Gets this fragment as well as mDatas, which lets it call back into this fragment, for
     * example through showSoftInput.
     */
    private CommentListAdapter mAdapter;

    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.et_comment)
    private EditText mEtComment;

    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;

    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;

    @ViewInject(R.id.ll_bottom_toolbar)
    private LinearLayout mLlBottom;

    @ViewInject(R.id.ll_comment)
    private LinearLayout mLlComment;

    @ViewInject(R.id.ll_share)
    private LinearLayout mLlShare;

    @ViewInject(R.id.ll_collection)
    private LinearLayout mLlCollection;

    /**
     * Row being replied to. showSoftInput sets it and the delete-key handler clears it, and
     * doReplyComment reads its ids without a null check, so it must be set before a reply is sent.
     */
    private MengQuanCommentListInfo.DataBean.MengQuanCommentListData mMengQuanCommentListData;

    /**
     * Current page, sent to both list endpoints. A pull-down resets it to 1 before calling
     * loadData.
     */
    private int mMengQuanPageNo = 1;
    /**
     * When true, loadData shows the full loading view. A pull-down sets it false, and an error
     * with an empty list sets it back to true.
     */
    private boolean isShowLoading = true;
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mDatas = new ArrayList<>();
    /**
     * Scratch list for merging and sorting one page. It is emptied after each merge.
     */
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mTempDatas = new ArrayList<>();
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mCommentListDatas = new ArrayList<>();
    private List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> mReplyListDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mengjiong_comment_list;
    }

    @Override
    protected void initData() {
        x.view().inject(mActivity);
        initViewData();
        setLvBaseData();
        loadData();
    }

    /**
     * The shared bottom-bar layout is changed into a reply bar: collection and share are hidden,
     * and the comment button becomes an orange "回复" button. The bar stays hidden until
     * showSoftInput opens it.
     */
    private void initViewData() {
        mLlCollection.setVisibility(View.GONE);
        mLlShare.setVisibility(View.GONE);
        mLlComment.setBackgroundColor(getResources().getColor(R.color.common_orange));
        mIvComment.setImageResource(R.mipmap.comment_white);
        mTvComment.setTextColor(Color.WHITE);
        mTvComment.setText("回复");
        mEtComment.setBackgroundResource(R.drawable.box_gray_border_bg);
        mLlBottom.setVisibility(View.GONE);
    }

    private void setLvBaseData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new CommentListAdapter(mActivity, MengjiongCommentListFragment.this, mDatas, true);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Clearing and notifying before the request empties the visible list straight away instead
        // of waiting for the response.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        loadCommentListData(1);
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
                // The page number is raised before the request and is rolled back on failure.
                mMengQuanPageNo++;
                loadCommentListData(mMengQuanPageNo);
            }
        });

        // 回复评论
        mLlComment.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Sends the reply through doReplyComment.
                doReplyComment();
            }
        });

        // 监听输入框事件
        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a delete key on an already empty field closes the reply: the hint and
                // target are cleared, the keyboard is hidden and the bar is hidden.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEtComment.getText().toString().length() <= 0) {
                        mEtComment.setHint(null);
                        mMengQuanCommentListData = null;
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                        mLlBottom.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the EditText handle the key as usual, so deleting text
                // still works.
                return false;
            }
        });
    }

    /**
     * 回复评论
     */
    private void doReplyComment() {
        String content = mEtComment.getText().toString().trim();
        // Content is trimmed first, so whitespace alone counts as empty and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "评论内容不能为空");
        } else {
            HttpSignUtils<MengQuanReplyResultInfo> httpSignUtils = new HttpSignUtils<>(MengQuanReplyResultInfo.class);
            // Current user id from preferences, with "" when none is stored.
            String userId = (String) SPUtils.get(mActivity, "user_id", "");
            // An absent reply_id is sent as "" rather than null.
            String replyId = TextUtils.isEmpty(mMengQuanCommentListData.reply_id) ? "" : mMengQuanCommentListData.reply_id;
            // The row's id is used, or comment_id when id is empty, so the reply points at a
            // comment whether the target row came from the comment list or the reply list.
            String s = TextUtils.isEmpty(mMengQuanCommentListData.id) ? mMengQuanCommentListData.comment_id : mMengQuanCommentListData.id;
            // The target row's user_id is passed along with the sender's userId and the content.
            MengQuanReplyParamInfo paramInfo = new MengQuanReplyParamInfo("/QuanReply/release", s, userId, replyId, mMengQuanCommentListData.user_id, content);
            httpSignUtils.doObjectPost("/QuanReply/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanReplyResultInfo>() {
                @Override
                public void onSuccess(MengQuanReplyResultInfo resultInfo) {
                    ToastUtil.showToast(mActivity, "回复成功");

                    // On success the text and hint are cleared, the bar is hidden and the keyboard
                    // is toggled. The list is not reloaded, and mMengQuanCommentListData keeps
                    // pointing at the old target.
                    mEtComment.setText("");
                    mEtComment.setHint("");
                    mLlBottom.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // A failed reply changes nothing: the text, the bar and the target stay as they
                // were.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    /**
     * 显示输入法
     */
    public void showSoftInput(MengQuanCommentListInfo.DataBean.MengQuanCommentListData data) {
        mMengQuanCommentListData = data;
        // The hint uses nickname, or username when nickname is empty.
        String s = TextUtils.isEmpty(data.nickname) ? data.username : data.nickname;
        mEtComment.setHint("回复: " + s);
        mLlBottom.setVisibility(View.VISIBLE);
        // Focus is made available and requested before showSoftInput, so the keyboard attaches to
        // this field.
        mEtComment.setFocusable(true);
        mEtComment.setFocusableInTouchMode(true);
        mEtComment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEtComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEtComment, 0);
    }

    /**
     * 加载回复我的列表
     */
    private void loadReplyListData(final int pageNo) {
        HttpSignUtils<MengQuanCommentListInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentListInfo.class);
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/QuanReply/getListTome", pageNo, 3);
        httpSignUtils.doObjectPost("/QuanReply/getListTome", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentListInfo>() {
            @Override
            public void onSuccess(MengQuanCommentListInfo resultInfo) {
                hideAll();
                mListView.onRefreshComplete();
                // Replaces the previous page's replies with this response's data.list. Only this
                // page takes part in the merge.
                mReplyListDatas = resultInfo.data.list;

                // Both endpoints are empty for this page. With rows already shown a toast appears
                // because paging has ended; otherwise the empty view appears.
                if (mReplyListDatas.size() == 0 && mCommentListDatas.size() == 0) {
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

                    mTempDatas.addAll(mCommentListDatas);
                    mTempDatas.addAll(mReplyListDatas);

                    // 集合按时间排序
                    Collections.sort(mTempDatas, new Comparator<MengQuanCommentListInfo.DataBean.MengQuanCommentListData>() {
                        @Override
                        public int compare(MengQuanCommentListInfo.DataBean.MengQuanCommentListData s1, MengQuanCommentListInfo.DataBean.MengQuanCommentListData s2) {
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
                mListView.onRefreshComplete();
                // Rolls back only when the failed page is still the current one. For example, a
                // pull-up to page 2 fails and the page goes back to 1, so the next pull-up asks
                // for page 2 again.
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
     * 加载评论我的列表
     */
    private void loadCommentListData(final int pageNo) {
        HttpSignUtils<MengQuanCommentListInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentListInfo.class);
        MengQuanCommentListParamInfo paramInfo = new MengQuanCommentListParamInfo("/QuanComment/getListTome", pageNo, 3);
        httpSignUtils.doObjectPost("/QuanComment/getListTome", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentListInfo>() {
            @Override
            public void onSuccess(MengQuanCommentListInfo resultInfo) {
                mCommentListDatas = resultInfo.data.list;

                if (mMengQuanPageNo == 1) {
                    mDatas.clear();
                }

                // The reply list is requested only after the comment list succeeds, so the list
                // updates once per page, after both results are in.
                loadReplyListData(pageNo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The pull header is ended here because a failure stops the chain before
                // loadReplyListData, which normally ends it.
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
