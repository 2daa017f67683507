/*
 * Shows a paged, pull-to-refresh list of replies addressed to the current user and lets the user
 * answer one of them from a bottom toolbar. initData injects the views, turns the toolbar into a
 * single reply button, builds the adapter over the shared mDatas list and requests page 1.
 * Pull-down resets mPageNo to 1 and reloads, and pull-up requests the next page and appends it.
 * The adapter is given this fragment, and the public showSoftInput takes a row, stores it in
 * mInfoCommentListData, reveals the toolbar and opens the keyboard. doReplyComment then posts the
 * typed text using that row's ids, and pressing delete on an empty field drops the row and hides
 * the toolbar again.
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
import com.elrator.animehead.adapter.im.InfoCommentListAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.home.InfoReplyResultInfo;
import com.elrator.animehead.domain.http.im.InfoCommentListParamInfo;
import com.elrator.animehead.domain.im.InfoCommentListInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息模块--评论列表
 *
 */

public class InfoCommentListFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    private PullToRefreshListView mListView;
    /**
     * Page last requested; while it is 1, an arriving page replaces mDatas instead of being
     * appended to it.
     */
    private int mPageNo = 1;
    private InfoCommentListAdapter mAdapter;
    /**
     * Decides whether loadData shows the full loading view; pull-down turns it off, and an error
     * on an empty list turns it back on.
     */
    private boolean isShowLoading = true;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so this same instance must stay in use.
     */
    private List<InfoCommentListInfo.DataBean> mDatas = new ArrayList<>();

    @ViewInject(R.id.ll_bottom_toolbar)
    private LinearLayout mLlBottom;//回复评论底部布局

    @ViewInject(R.id.ll_collection)
    private LinearLayout mLlCollection;

    @ViewInject(R.id.ll_share)
    private LinearLayout mLlShare;

    @ViewInject(R.id.ll_comment)
    private LinearLayout mLlComment;

    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;

    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;

    @ViewInject(R.id.et_comment)
    private EditText mEtComment;
    /**
     * Row being answered: set by showSoftInput, cleared by delete on an empty field, and read by
     * doReplyComment for the ids it posts.
     */
    private InfoCommentListInfo.DataBean mInfoCommentListData;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_comment_list;
    }

    @Override
    protected void initData() {
        // Fills the @ViewInject fields from the host activity's views; this must run before any of
        // them is used below.
        x.view().inject(mActivity);
        initViewData();
        setLvBaseData();
        loadData();
    }

    private void initViewData() {
        // Collection and share are hidden, and the comment button is restyled as an orange reply
        // button with a white icon and text; the toolbar stays hidden until a row is chosen.
        mLlCollection.setVisibility(View.GONE);
        mLlShare.setVisibility(View.GONE);
        mLlComment.setBackgroundColor(getResources().getColor(R.color.common_orange));
        mIvComment.setImageResource(R.mipmap.comment_white);
        mTvComment.setTextColor(Color.WHITE);
        mTvComment.setText("回复");
        mEtComment.setBackgroundResource(R.drawable.box_gray_border_bg);
        mLlBottom.setVisibility(View.GONE);
    }

    /**
     * 设置listView的基本属性
     */
    private void setLvBaseData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new InfoCommentListAdapter(mActivity,this, mDatas,true);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Empties the visible list at once; the request always asks for page 1, so mPageNo must
        // already be 1 or onSuccess would append instead of replacing.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        //获取评论列表数据
        loadReplyCommentListData(1);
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
                // The page is incremented before the request and is rolled back on error but not on
                // an empty page, so after an empty page a later pull-up asks for the page after it.
                loadReplyCommentListData(++mPageNo);
            }
        });

        mLlComment.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                doReplyComment();
            }
        });

        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The key listener runs before the EditText handles the key, so an empty field
                // here means delete was pressed with nothing left to delete, which cancels the
                // reply.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEtComment.getText().toString().length()<=0){
                        mEtComment.setHint(null);
                        mInfoCommentListData =null;
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                        mLlBottom.setVisibility(View.GONE);
                    }
                }

                // Returning false leaves the key unconsumed, so normal deletion still takes place.
                return false;
            }
        });
    }

    //回复评论提交
    private void doReplyComment() {
        // Trimmed first, so input made only of spaces is rejected by the toast below.
        String content = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "评论内容不能为空");
        } else {
            HttpObjectUtils<InfoReplyResultInfo> httpObjectUtils = new HttpObjectUtils<>(InfoReplyResultInfo.class);
            Map<String, String> paramMap = new HashMap<>();
            // Sender and recipient swap relative to the row: the row's to_user, the current user,
            // becomes user_id, and the row's author becomes to_user, while comment_id and reply_id
            // keep the new reply in the same thread.
            paramMap.put("user_id", mInfoCommentListData.to_user);//用户id（回复我的列表，to_user 就是我）
            paramMap.put("comment_id", mInfoCommentListData.comment_id);//评论id
            paramMap.put("reply_id", mInfoCommentListData.reply_id);//上一级回复id
            paramMap.put("to_user", mInfoCommentListData.user_id);//给谁回复
            paramMap.put("content", content);//评论内容
            httpObjectUtils.doObjectWithSignJsonPost2("/ArticleReply/release", paramMap, new HttpObjectUtils.OnHttpListener<InfoReplyResultInfo>() {
                @Override
                public void onSuccess(InfoReplyResultInfo resultInfo) {
                    ToastUtil.showToast(mActivity, "回复成功");
                    // The input, hint and toolbar are reset, but mInfoCommentListData stays set
                    // and the list is not reloaded.
                    mEtComment.setText("");
                    mEtComment.setHint("");
                    mLlBottom.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, 
                    InputMethodManager.HIDE_NOT_ALWAYS);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged, so the typed text and the open toolbar stay as they
                    // are and the user can send again.
                    Logger.e("错误:::" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    /**
     * 显示输入法
     */
    public void showSoftInput(InfoCommentListInfo.DataBean data) {
        mInfoCommentListData = data;
        //评论人的昵称
        String userNameText = TextUtils.isEmpty(data.nickname) ? data.username : data.nickname;
        mEtComment.setHint("回复: "+userNameText);
        mLlBottom.setVisibility(View.VISIBLE);
        // The field is made focusable and focused first, because the input method opens only for a
        // focused view.
        mEtComment.setFocusable(true);
        mEtComment.setFocusableInTouchMode(true);
        mEtComment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEtComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEtComment, 0);
    }


    /**
     * 评论列表回复数据(获取回复自己数据列表)/ArticleReply/getListTome
     */
    private void loadReplyCommentListData(final int pageNo) {
        HttpSignUtils<InfoCommentListInfo> httpSignUtils = new HttpSignUtils<>(InfoCommentListInfo.class);
        // Five rows are requested per page.
        InfoCommentListParamInfo paramInfo = new InfoCommentListParamInfo("/ArticleReply/getListTome",pageNo, 5);
        httpSignUtils.doObjectPostBan("/ArticleReply/getListTome", paramInfo, new HttpSignUtils.OnSignListener<InfoCommentListInfo>() {
            @Override
            public void onSuccess(InfoCommentListInfo resultInfo) {
                hideAll();
                mListView.onRefreshComplete();
                // An empty page shows a toast if rows are already listed and the no-data view
                // otherwise; a non-empty page replaces the list when mPageNo is 1 and is appended
                // otherwise, e.g. 5 shown rows plus a 3-row page 2 give 8.
                if (resultInfo.data.size()==0){
                    if (mDatas.size()>0){
                        ToastUtil.showToast(mActivity,"没有更多数据了");
                    }else{
                        showNoData();
                    }
                }else{
                    // The check reads the field mPageNo, not the pageNo argument of this request.
                    if (mPageNo==1){
                        mDatas.clear();
                        mDatas.addAll(resultInfo.data);
                    }else{
                        mDatas.addAll(resultInfo.data);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mListView.onRefreshComplete();
                // Rolls back only when this failed request is the latest pull-up: mPageNo goes
                // from 2 to 3, page 3 fails, and mPageNo returns to 2 so the next pull-up asks for
                // 3 again; a failed page 1 never changes it.
                if (pageNo > 1 && pageNo == mPageNo) {
                    mPageNo--;
                }
                // With rows shown, a toast keeps the list in place; with none, the error view
                // replaces it and isShowLoading is set again so the next loadData shows the full
                // loading view.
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
