/*
 * Shows the detail page of a subscribed author or keyword: a header with icon, name, about text
 * and a subscribe toggle sits above a pull-to-refresh list of articles. The page opens either with
 * a passed EditorAndKeywordData or, without one, with an article id whose author must be fetched
 * first. Requests go through SubscribeDetailPresenter, and their results return as EventBus events
 * handled on the main thread. mData, mLoadDataPageNo and mSubscribeDetailDatas are shared by the
 * refresh listeners, the event handlers and the click handler.
 */
package com.elrator.animehead.activity.subscribe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.SubscribeDetailAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.domain.subscribe.detail.EditorInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.pesenter.subscribe.SubscribeDetailPresenter;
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
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订阅详细界面
 */
public class SubscribeDetailActivity extends SimpleBaseActivity {

    @ViewInject(R.id.lv_subscribe_detail)
    private PullToRefreshListView mLvDetail;
    /**
     * When true, loadData shows the full-screen loading view; pull-down sets it false so only the
     * list's own refresh indicator shows, and an error on an empty list sets it true again.
     */
    private boolean isShowLoading = true;
    /**
     * Last requested page. Pull-up pre-increments it, and an empty or failed page steps it back,
     * so if page 3 comes back empty it returns to 2 and the next pull-up asks for 3 again.
     */
    private int mLoadDataPageNo = 1;
    private TextView mTvSubscribe;
    @ViewInject(R.id.rl_chatting)
    private RelativeLayout mRlChatting;
    @ViewInject(R.id.rl_lingyang)
    private RelativeLayout mRlLingYang;
    private SelectableRoundedImageView mIvIcon;
    private TextView mTvName;
    private List<SubscribeDetailInfo.SubscribeDetailData> mSubscribeDetailDatas = new ArrayList<SubscribeDetailInfo.SubscribeDetailData>();//订阅正文列表
    private SubscribeDetailAdapter mSubscribeDetailAdapter;//订阅正文列表适配器
    /**
     * Null until the author data arrives when the page was opened with an article id only.
     */
    private EditorAndKeywordData mData;//传递过来的数据对象
    private TextView mTvAboutMe;
    /**
     * Set only when no EditorAndKeywordData was passed; it is used to fetch the author.
     */
    private String mArticleId;
    /**
     * Holds only the first-page content request; pull-up requests are not kept here. It is
     * cancelled when the author load or the subscription check fails.
     */
    private Callback.Cancelable mContentDataCancelable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_subscribe_detail;
    }


    @Override
    protected void initData() {
        super.initData();

        // Injection must run first because initListViewHeader and initBaseLv use mLvDetail.
        x.view().inject(this);

        // Registering before loadData makes sure the presenter's result events have a receiver.
        EventBus.getDefault().register(this);

        //初始化PullToRefreshListView头部
        initListViewHeader();

        //初始化基础数据
        initBaseDatas();

        //设置lv的适配器
        initBaseLv();

        //加载数据
        loadData();
    }

    private void initBaseLv() {
        // The adapter shares the same list instance, so clearing or appending to
        // mSubscribeDetailDatas and then calling notifyDataSetChanged is enough to redraw.
        mSubscribeDetailAdapter = new SubscribeDetailAdapter(mActivity, mSubscribeDetailDatas);
        mLvDetail.setAdapter(mSubscribeDetailAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mLvDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and reruns loadData, which also rechecks the
                // subscription state and reloads the header.
                isShowLoading = false;
                mLoadDataPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The result arrives in onLoadDataSuccessEvent, which appends it because the page
                // number is now above 1.
                SubscribeDetailPresenter.loadContentItemData(++mLoadDataPageNo, mData);
            }
        });

        mLvDetail.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);

                // Two rows come before the data rows, so position 2 maps to list index 0; a tap on
                // either leading row does nothing.
                if (position == 0 || position == 1) return;

                //跳转到资讯详情
                Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                // The article id is stored as a string and parsed here; a non-numeric id would
                // throw NumberFormatException.
                intent.putExtra("information_id", Long.parseLong(mSubscribeDetailDatas.get(position - 2).id));
                intent.putExtra("INFORMATION_TITLE", mSubscribeDetailDatas.get(position - 2).title);
                startActivity(intent);
            }
        });

        //订阅，退订事件
        mTvSubscribe.setOnClickListener(mClickListener);

        mRlChatting.setOnClickListener(mClickListener);
        mRlLingYang.setOnClickListener(mClickListener);
    }

    //初始化基础数据
    private void initBaseDatas() {

        //取出传递过来的数据
        mData = (EditorAndKeywordData) getIntent().getSerializableExtra("GO_TO_SUBSCRIBE_DETAIL");

        // A passed object means the author or keyword is already known; otherwise only the article
        // id is available.
        if (mData != null) {
            setTitle(mData.name);
        } else {
            setTitle("");
            mArticleId = getIntent().getStringExtra("INFO_GO_TO_DETAIL");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }

        // With mData, the subscription check, header and first page are requested at once; without
        // it, the author is fetched first and onLoadEditorDataSuccessEvent then starts the same
        // three steps.
        if (mData != null) {
            checkIsSubscribe();
            loadUserIconAndName();
            loadContentItemData();

        } else {
            //加载作者数据
            loadEditorData();
        }
    }

    //加载作者数据
    private void loadEditorData() {

        SubscribeDetailPresenter.loadEditorData(mArticleId);
    }

    //检测该订阅的用户是否已经被该用户订阅
    private void checkIsSubscribe() {
        SubscribeDetailPresenter.isSubscribe(mData);
    }

    //加载正文数据
    private void loadContentItemData() {
        // Always asks for page 1, so the success handler replaces the list when mLoadDataPageNo is
        // also 1.
        mContentDataCancelable = SubscribeDetailPresenter.loadContentItemData(1, mData);
    }

    //加载正文数据成功
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataSuccessEvent(SubscribeDetailInfo info){
        hideAll();

        mLvDetail.onRefreshComplete();

        //加载正文数据成功
        if (info.data.size() == 0) {
            //没有正文数据
            if (mLoadDataPageNo > 1) mLoadDataPageNo--;
            // After an empty page, a list that already has items only gets a toast, while an empty
            // list switches to the no-data view.
            if (mSubscribeDetailDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                //显示没有数据
                showNoData();
            }
        } else {
            //有正文数据
            if (mLoadDataPageNo == 1) {
                // Page 1 replaces the list so a pull-down refresh does not duplicate rows.
                mSubscribeDetailDatas.clear();
                mSubscribeDetailDatas.addAll(info.data);
            } else {
                mSubscribeDetailDatas.addAll(info.data);
            }
            mSubscribeDetailAdapter.notifyDataSetChanged();
        }
    }

    //加载正文数据错误
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg){

        // Every CommonMsg event reaches all CommonMsg handlers in this class, so each handler acts
        // only on its own message strings.
        if (msg.getMsg().equals("SUBSCRIBE_LOAD_DATA_ERROR")){
            //加载正文数据错误
            mLvDetail.onRefreshComplete();
            if (mLoadDataPageNo > 1) mLoadDataPageNo--;

            if (mSubscribeDetailDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "请求数据失败");
            } else {
                hideLoading();
                showErrorData();
                // Restores the full loading view for the next load, since nothing is on screen.
                isShowLoading = true;
            }
        }else if (msg.getMsg().equals("LOAD_EDITOR_DATA_ERROR")){

            // When the author load fails, the content request may not have started yet, so the
            // handle can still be null.
            if (mContentDataCancelable != null) {
                mContentDataCancelable.cancel();//停止请求的网络数据
            }

            //请求作者数据错误
            showErrorData();
        }
    }

    //订阅，退订作者或者关键字最终结果反馈
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeResultEvent(CommonMsg msg){


        if (msg.getMsg().equals("SUBSCRIBE_AUTHOR_OR_KEYWORD_SUCCESS")){

            // The button was made unclickable when tapped; each outcome makes it clickable again,
            // and only a success changes the label the click handler reads.
            mTvSubscribe.setClickable(true);
            //订阅成功
            mTvSubscribe.setText("退订");

        }else if (msg.getMsg().equals("SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR")){

            mTvSubscribe.setClickable(true);
            //订阅失败
        }else if (msg.getMsg().equals("UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_SUCCESS")){

            mTvSubscribe.setClickable(true);
            //退订成功
            mTvSubscribe.setText("+订阅");
        }else if (msg.getMsg().equals("UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR")){

            mTvSubscribe.setClickable(true);
            //退订失败
        }
    }

    //该用户是否订阅过此作者/关键字(事件)
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCheckIsSubscribeResultEvent(CommonMsg msg){

        // The label set here decides which request the click handler sends next.
        if (msg.getMsg().equals("AUTHOR_OR_KEYWORD_ALREADY_SUBSCRIBE")){
            //作者/关键字已经被订阅
            mTvSubscribe.setText("退订");

        }else if (msg.getMsg().equals("AUTHOR_OR_KEYWORD_UN_SUBSCRIBE")){

            //作者/关键字没有订阅
            mTvSubscribe.setText("+订阅");
        }else if (msg.getMsg().equals("CHECK_SUBSCRIBE_DATA_ERROR")){

            // Stops the pending first-page request so its result does not replace the error view.
            mContentDataCancelable.cancel();//停止请求的网络数据

            //加载检测是否订阅数据错误
            showErrorData();
        }
    }

    //登录成功了
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg){

        // Raised after the login page started from this screen succeeds, so the button's state
        // reflects the newly logged-in user.
        if (msg.getMsg().equals("SUBSCRIBE_DETAIL_LOGIN_SUCCESS")){

            checkIsSubscribe();
        }
    }

    //加载作者数据成功
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadEditorDataSuccessEvent(EditorInfo info){
        if (info != null) {
            EditorInfo.AuthorData authorData = info.data.author;
            // Once mData is built, a later pull-down takes the mData branch of loadData instead of
            // fetching the author again.
            mData = new EditorAndKeywordData(authorData.id, authorData.nickname, authorData.face, true);

            mData.aboutMe = authorData.aboutme;
            if (!TextUtils.isEmpty(authorData.aboutme)) {
                mTvAboutMe.setText(authorData.aboutme);
            }

            mData.username = authorData.username;

            //检测该订阅的用户是否已经被该用户订阅
            checkIsSubscribe();

            // Fills the header with the fetched author's icon and name and sets the title to that
            // name.
            loadUserIconAndName();


            loadContentItemData();
        } else {

            //加载作者数据失败
            showErrorData();

            if (mContentDataCancelable != null) {
                mContentDataCancelable.cancel();//停止请求的网络数据
            }

        }
    }

    //加载用户的头像和名称
    private void loadUserIconAndName() {

        //用户头像
        if (!TextUtils.isEmpty(mData.icon)) {
            ImageLoader.getInstance().displayImage(mData.icon, mIvIcon);
        }

        //用户名称
        if (!TextUtils.isEmpty(mData.name)) {
            mTvName.setText(mData.name);
            setTitle(mData.name);
        }
    }

    //初始化PullToRefreshListView头部
    private void initListViewHeader() {

        // The header holds the author's views and sits above the article rows in the list.
        View headView = View.inflate(UIUtil.getContext(), R.layout.subscribe_detail_header_view, null);

        //找到相关控件
        mIvIcon = (SelectableRoundedImageView) headView.findViewById(R.id.iv_icon);
        mTvName = (TextView) headView.findViewById(R.id.tv_name);
        mTvSubscribe = (TextView) headView.findViewById(R.id.tv_subscribe);
        mTvAboutMe = (TextView) headView.findViewById(R.id.tv_about_me);

        //给PullToRefreshListView设置支持那种方向刷新
        mLvDetail.setMode(PullToRefreshBase.Mode.BOTH);

        //给PullToRefreshListView设置头部
        mLvDetail.getRefreshableView().addHeaderView(headView);
    }

    /**
     * One double-click-guarded listener serves the subscribe button and both layouts and branches
     * on the view id; rl_lingyang has no case, so its clicks fall through.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {

        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            switch (v.getId()) {
                case R.id.tv_subscribe:

                    // An empty stored user id means nobody is logged in, so the login page opens
                    // with an extra naming this class.
                    String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
                    if (TextUtils.isEmpty(user_id)) {
                        //需要先登录
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_SUBSCRIBE_ACTIVITY_DETAIL", SubscribeDetailActivity.class.getSimpleName());
                        startActivity(intent);
                        return;
                    }

                    // The subscription state is read from the label text; any other label sends no
                    // request.
                    if (mTvSubscribe.getText().toString().equals("+订阅")) {
                        SubscribeDetailPresenter.subscribeAuthorOrKeyword(mData, true);
                        // Disabled until the result event arrives, so a second tap cannot send a
                        // duplicate request.
                        mTvSubscribe.setClickable(false);

                    } else if (mTvSubscribe.getText().toString().equals("退订")) {
                        SubscribeDetailPresenter.subscribeAuthorOrKeyword(mData, false);
                        mTvSubscribe.setClickable(false);
                    }

                    break;

                // The chat intent targets mData.id and is only started when GlobalUtil reports a
                // login.
                case R.id.rl_chatting:
                    //交流

                    if (GlobalUtil.isLogin()) {
                        //登录了

                        Intent intent = InitOneKeyHelper.mIMKit.getChattingActivityIntent(mData.id, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }

                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops result events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
