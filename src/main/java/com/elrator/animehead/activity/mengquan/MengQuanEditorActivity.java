/*
 * Shows one author's posts in a pull-to-refresh list, under a header with the author's face, name,
 * about text and a subscribe toggle. The author comes from the serialized MENGQUAN_DATA intent
 * extra. loadData asks the presenter for the subscription state, fills the header and requests
 * five posts per page from /Quan/getQuan. Successful pages go straight to loadDataSuccess.
 * Failures and presenter outcomes come back as CommonMsg events, and several main-thread
 * subscribers each filter them by message string. mLoadDataPageNo is shared by the refresh
 * listeners, the success handler (replace or append) and the error handler (step back).
 */
package com.elrator.animehead.activity.mengquan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.HimLingYangActivity;
import com.elrator.animehead.adapter.mengquan.MengQuanAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.pesenter.mengquan.MengQuanEditorPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Because all four subscriber methods take CommonMsg, EventBus hands every posted CommonMsg to
 * each of them, and each one ignores strings it does not know.
 */
public class MengQuanEditorActivity extends SimpleBaseActivity {

    @ViewInject(R.id.lv_mengquan_editor)
    private PullToRefreshListView mLvEditor;
    @ViewInject(R.id.ll_empty)
    private LinearLayout mLlempty;
    @ViewInject(R.id.rl_chatting)
    private RelativeLayout mRlChatting;
    @ViewInject(R.id.rl_lingyang)
    private RelativeLayout mRlLingYang;

    /**
     * Only the first load and the load after an empty-list failure show the full-screen spinner;
     * pull-down refreshes clear this flag so only the list's own indicator shows.
     */
    private boolean isShowLoading = true;
    private int mLoadDataPageNo = 1;
    private MengQuanInfo.MengQuanData mMengQuanData;
    private List<MengQuanInfo.MengQuanData> mMengQuanEditorDatas = new ArrayList<>();
    private MengQuanAdapter mMengQuanAdapter;
    private SelectableRoundedImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvSubscribe;
    /**
     * Holds the most recent page request, so the error handlers can cancel whichever load is still
     * in flight.
     */
    private org.xutils.common.Callback.Cancelable mMengQuanLoadDataCancelable;
    private TextView mTvAboutMe;
    /**
     * Built once from the intent data and reused for the subscription check, subscribe/unsubscribe
     * and the chat target id.
     */
    private EditorAndKeywordData mEditorAndKeywordData;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mengquan_editor;
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection must come first because initListViewHeader uses mLvEditor, and the header must
        // exist before initBaseDatas writes into mTvAboutMe.
        x.view().inject(this);
        // Registration comes before loadData so that error and subscription events from the first
        // requests are delivered.
        EventBus.getDefault().register(this);

        initListViewHeader();
        initBaseDatas();
        initBaseLv();
        loadData();
    }

    private void initBaseLv() {
        mMengQuanAdapter = new MengQuanAdapter(mActivity, mMengQuanEditorDatas);
        mLvEditor.setAdapter(mMengQuanAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLvEditor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                // Resetting to 1 makes loadDataSuccess clear the list and replace it instead of
                // appending to it.
                mLoadDataPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is incremented before the request and stepped back if it fails,
                // so the next pull-up retries a failed page.
                mMengQuanLoadDataCancelable =  loadContentItemData(++mLoadDataPageNo, mMengQuanData);
            }
        });

        mLvEditor.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // positions 0 and 1 are the list headers
                if (position != 0 && position != 1) {
                    Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                    // The two headers shift the data by two, so list position 2 opens item 0 and
                    // position 5 opens item 3; the item id must be a numeric string for
                    // Long.parseLong.
                    intent.putExtra("information_id", Long.parseLong(mMengQuanEditorDatas.get(position - 2).id));
                    intent.putExtra("INFORMATION_TITLE", mMengQuanEditorDatas.get(position - 2).title);
                    startActivity(intent);
                }
            }
        });

        // mTvSubscribe only exists after initListViewHeader has inflated the header in initData.
        mTvSubscribe.setOnClickListener(mClickListener);
        mRlChatting.setOnClickListener(mClickListener);
        mRlLingYang.setOnClickListener(mClickListener);
    }

    private void initBaseDatas() {
        // Every later step reads this object and its user_id, so the activity must be started with
        // the MENGQUAN_DATA extra.
        mMengQuanData = (MengQuanInfo.MengQuanData) getIntent().getSerializableExtra("MENGQUAN_DATA");
        if (mMengQuanData.author != null) {
            // The title uses the nickname when it has one and otherwise falls back to the
            // username; the header name and the chat data follow the same rule.
            setTitle(TextUtils.isEmpty(mMengQuanData.author.nickname) ? mMengQuanData.author.username : mMengQuanData.author.nickname);
            if (mMengQuanData != null) {
                if (mMengQuanData.author != null) {
                    if(!TextUtils.isEmpty(mMengQuanData.author.aboutme)){
                        mTvAboutMe.setText(mMengQuanData.author.aboutme);
                    }
                }
            }
        } else {
            setTitle("");
        }
        // This runs whether or not author is null; an author-less item gets an empty name and no face.
        mEditorAndKeywordData = new EditorAndKeywordData(mMengQuanData.user_id, mMengQuanData.author == null ? "" : (TextUtils.isEmpty(mMengQuanData.author.nickname) ? mMengQuanData.author.username : mMengQuanData.author.nickname), mMengQuanData.author == null ? null : mMengQuanData.author.face, true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }

        // The subscription check, the header fill and the first page run together; their results
        // arrive independently, some as events and one as a direct call to loadDataSuccess.
        checkIsSubscribe();
        loadUserIconAndName();
        loadContentItemData();
    }

    private void checkIsSubscribe() {
        MengQuanEditorPresenter.isSubscribe(mEditorAndKeywordData);
    }

    private void loadContentItemData() {
        // This always requests page 1, while loadDataSuccess decides between replacing and
        // appending from mLoadDataPageNo, which pull-down has already set to 1.
        mMengQuanLoadDataCancelable =  loadContentItemData(1, mMengQuanData);
    }

    public Callback.Cancelable loadContentItemData(int pageNo, MengQuanInfo.MengQuanData mengQuanData) {
        HttpObjectUtils<MengQuanInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanInfo.class);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("page", String.valueOf(pageNo));
        // Each page asks for five posts, so a pull-up after two full pages sends page 3.
        paramMap.put("num", String.valueOf(5));
        paramMap.put("user_id", mengQuanData.user_id);

        return httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/getQuan", paramMap, new HttpObjectUtils.OnHttpListener<MengQuanInfo>() {
            @Override
            public void onSuccess(MengQuanInfo resultInfo) {
                // A null result is handled as a load error; a missing data list gets replaced by
                // an empty one.
                if (resultInfo == null) {
                    EventBus.getDefault().post(new CommonMsg("MENGQUAN_EDITOR_LOAD_DATA_ERROR"));
                    return;
                }
                if(resultInfo.data == null){
                    resultInfo.data = new ArrayList<>();
                    loadDataSuccess(resultInfo);
                } else {
                    loadDataSuccess(resultInfo);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("MENGQUAN_EDITOR_LOAD_DATA_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs after every successful page: it hides the loading or error views and ends the pull
     * animation before looking at the data.
     */
    public void loadDataSuccess(MengQuanInfo info) {
        hideAll();
        mLvEditor.onRefreshComplete();
        // With an empty page, a list that already has items shows the no-more-data toast, for
        // example after a pull-up past the last page. If nothing has been loaded yet, the empty
        // view is shown instead.
        if (info.data.size() == 0) {
            if (mMengQuanEditorDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                mLlempty.setVisibility(View.VISIBLE);
            }
        } else {
            mLlempty.setVisibility(View.GONE);
            // Page 1 clears the list first so a pull-down refresh replaces the old posts; later
            // pages are appended.
            if (mLoadDataPageNo == 1) {
                mMengQuanEditorDatas.clear();
                mMengQuanEditorDatas.addAll(info.data);
            } else {
                mMengQuanEditorDatas.addAll(info.data);
            }

            mMengQuanAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg) {
        if (msg.getMsg().equals("MENGQUAN_EDITOR_LOAD_DATA_ERROR")) {
            mLvEditor.onRefreshComplete();
            if (mLoadDataPageNo > 1) {
                mLoadDataPageNo--;
            }
            // When items are already shown, only a toast appears and the list stays. With nothing
            // shown, the full error view replaces the spinner and isShowLoading is set again so
            // the next load shows the spinner.
            if (mMengQuanEditorDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "请求数据失败");
            } else {
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        } else if(msg.getMsg().equals("LOAD_EDITOR_DATA_ERROR")){
            // A failure reported by this message cancels the pending page request and switches to
            // the error view.
            mMengQuanLoadDataCancelable.cancel();
            showErrorData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeResultEvent(CommonMsg msg) {
        if (msg.getMsg().equals("MENGQUAN_SUBSCRIBE_SUCCESS")) {
            mTvSubscribe.setClickable(true);
            mTvSubscribe.setText("退订");
        } else if (msg.getMsg().equals("MENGQUAN_SUBSCRIBE_ERROR")) {
            mTvSubscribe.setClickable(true);
        } else if (msg.getMsg().equals("MENGQUAN_UN_SUBSCRIBE_SUCCESS")) {
            mTvSubscribe.setClickable(true);
            mTvSubscribe.setText("+订阅");
        } else if (msg.getMsg().equals("MENGQUAN_UN_SUBSCRIBE_ERROR")) {
            mTvSubscribe.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCheckIsSubscribeResultEvent(CommonMsg msg) {
        if (msg.getMsg().equals("MENGQUAN_AUTHOR_ALREADY_SUBSCRIBE")) {
            mTvSubscribe.setText("退订");
        } else if (msg.getMsg().equals("MENGQUAN_AUTHOR_UN_SUBSCRIBE")) {
            mTvSubscribe.setText("+订阅");
        } else if(msg.getMsg().equals("MENGQUAN_CHECK_SUBSCRIBE_DATA_ERROR")){
            // A failed subscription check also cancels the pending page request and shows the
            // error view, so the page counts as failed.
            mMengQuanLoadDataCancelable.cancel();
            showErrorData();
        }
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_subscribe:
                    // An empty stored user_id means nobody is logged in, so the login screen opens
                    // instead of sending a request.
                    String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
                    if (TextUtils.isEmpty(userId)) {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_MENGQUAN_EDITOR", MengQuanEditorActivity.class.getSimpleName());
                        startActivity(intent);
                    } else {
                        // The label decides the action: "+订阅" subscribes and "退订" unsubscribes.
                        // Any other text, such as the layout's initial text before the check
                        // answers, makes the click do nothing.
                        if (mTvSubscribe.getText().toString().equals("+订阅")) {
                            MengQuanEditorPresenter.subscribeAuthorOrKeyword(mEditorAndKeywordData, true);
                            // The button stays disabled until onSubscribeResultEvent receives one
                            // of the four result messages, which blocks repeated requests.
                            mTvSubscribe.setClickable(false);
                        } else if (mTvSubscribe.getText().toString().equals("退订")) {
                            MengQuanEditorPresenter.subscribeAuthorOrKeyword(mEditorAndKeywordData, false);
                            mTvSubscribe.setClickable(false);
                        }
                    }
                    break;
                case R.id.rl_chatting:
                    // When not logged in, this click does nothing and no login screen opens.
                    if (GlobalUtil.isLogin()) {
                        Intent intent = InitOneKeyHelper.mIMKit.getChattingActivityIntent(mEditorAndKeywordData.id, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_lingyang:
                    Intent intent = new Intent(mActivity, HimLingYangActivity.class);
                    // The list page for this author is keyed by the same user_id that was used for
                    // the post requests.
                    intent.putExtra("HIM_ID", mMengQuanData.user_id);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // Once this login message arrives, the subscription state is checked again so the label
        // matches the logged-in user.
        if (msg.getMsg().equals("PUBLISH_MENGQUAN_EDITOR_LOGIN_SUCCESS")) {
            checkIsSubscribe();
        }
    }

    private void loadUserIconAndName() {
        // Without an author the header keeps its layout defaults.
        if (mMengQuanData.author == null) {
            return;
        }
        if (!TextUtils.isEmpty(mMengQuanData.author.face)) {
            ImageLoader.getInstance().displayImage(mMengQuanData.author.face, mIvIcon);
        }
        mTvName.setText(TextUtils.isEmpty(mMengQuanData.author.nickname) ? mMengQuanData.author.username : mMengQuanData.author.nickname);
    }

    private void initListViewHeader() {
        View headerView = View.inflate(UIUtil.getContext(), R.layout.subscribe_detail_header_view, null);
        mIvIcon = (SelectableRoundedImageView) headerView.findViewById(R.id.iv_icon);
        mTvName = (TextView) headerView.findViewById(R.id.tv_name);
        mTvSubscribe = (TextView) headerView.findViewById(R.id.tv_subscribe);
        mTvAboutMe = (TextView) headerView.findViewById(R.id.tv_about_me);

        // BOTH enables pull-down for onPullDownToRefresh and pull-up for onPullUpToRefresh.
        mLvEditor.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before initBaseLv sets the adapter, which gives the item positions
        // the offset of two that the click handler subtracts.
        mLvEditor.getRefreshableView().addHeaderView(headerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in initData, so later events are not delivered to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
