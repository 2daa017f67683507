/*
 * Runs a screen that plays one posted video, shows its details and comments, and lets the user
 * comment, reply, collect, subscribe to the author, share and overlay comments as scrolling
 * danmaku. initData either takes a VideoPlayInfo passed in the intent or fetches one by id with
 * laodMengQuanData; both paths then call doLast, which fills the header and starts the dependent
 * requests. Every network method reads the shared mVideoPlayInfo, so it must be set before doLast
 * runs. Actions that need a stored user_id first open the login screen, and onLoginSuccessEvent
 * replays the action when the matching message arrives. The player manager and the danmaku view
 * are driven from the activity lifecycle callbacks.
 */
package com.elrator.animehead.activity.mengquan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.adapter.mengquan.MengQuanCommentAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.CommonInfoResult;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.http.home.MengQuanReplyParamInfo;
import com.elrator.animehead.domain.http.mine.GetQuanAuthorParamInfo;
import com.elrator.animehead.domain.http.mine.GetQuanCommentParamInfo;
import com.elrator.animehead.domain.http.mine.MengQuanCommentParamInfo;
import com.elrator.animehead.domain.http.mine.SubscribeMengZhuParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanAuthorInfo;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;
import com.elrator.animehead.domain.mengquan.MengQuanDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.MengQuanReplyResultInfo;
import com.elrator.animehead.domain.mengquan.MengQuanVideoCommentInfo;
import com.elrator.animehead.domain.mengquan.VideoPlayInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.myextends.MyCommonCallback;
import com.elrator.animehead.myextends.MyTextWatcher;
import com.elrator.animehead.pesenter.mengquan.DanmukuPresenter;
import com.elrator.animehead.pesenter.mengquan.MengQuanPresenter;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.wx.goodview.GoodView;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The comment list lives in a ListView: the author and video details are a header view, and the
 * "more" button is a footer view. The danmaku overlay is filled from the same comment endpoint,
 * but with a separate, much larger page.
 */
public class VideoDetailActivity extends SimpleBaseActivity {
    /**
     * Forwards the activity lifecycle, configuration, key and memory callbacks to the player, and
     * gives the player instance through onInitializationSuccess.
     */
    private YoukuBasePlayerManager mYoukuBasePlayerManager;
    /**
     * Set only in onInitializationSuccess; both playVideo calls read it.
     */
    private YoukuPlayer mYoukuPlayer;
    /**
     * Found in initData and reused by initYouKuPlayer to bind the manager to the view.
     */
    private YoukuPlayerView mYoukuPlayerView;

    /**
     * The video shown on this screen, either from the VIDEO_DETAIL extra or built in
     * laodMengQuanData; it is read by nearly every method here.
     */
    private VideoPlayInfo mVideoPlayInfo;
    private TextView mTvPlayCount;
    private TagFlowLayout mTvlSelected;
    private TextView mTvVideoDesc;
    private CircleImageView mCivUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserDesc;
    private ImageView mIvCollectionCount;
    private TextView mTvCollectCount;
    private ImageView mIvCommentCount;
    private TextView mTvCommentCount;
    /**
     * Backs mAdapter; holds top-level comments and flattened reply rows in display order, and is
     * cleared only when page 1 returns data.
     */
    private List<MengQuanCommentInfo.MengQuanCommentData> mMengQuanCommentList = new ArrayList<>();
    /**
     * Built in initHeaderView over mMengQuanCommentList; the boolean argument is passed as true
     * here.
     */
    private MengQuanCommentAdapter mAdapter;
    @ViewInject(R.id.listView)
    private ListView mListView;
    /**
     * Footer button that loads the next comment page.
     */
    private TextView mTvMore;
    @ViewInject(R.id.et_comment)
    public EditText mEtComment;
    /**
     * Stays true until the first loadCommentData response, so an empty first page shows no "no
     * more comments" toast.
     */
    private boolean isFirstEnter = true;
    /**
     * Page number for the comment list, starting at 1; each tap on tv_more adds one before
     * loading, with a page size of 3.
     */
    private int pageNo = 1;
    /**
     * Its text shows the current subscribe state, and doSubscribe flips it.
     */
    private Button mBtnSubscribe;
    /**
     * Mirrors the server's subscription state; checkSubscribe sets it and doSubscribe inverts it
     * after a successful request.
     */
    private boolean isSubscribe = false;
    public MengQuanCommentInfo.MengQuanCommentData mQuanCommentData;//点击回复的那条数据
    /**
     * Static, and reset to false in initData, then set from the server by checkCollection;
     * doCollection uses it to choose collect or uncollect.
     */
    public static boolean isCollected = false;
    /**
     * Floating "+1"/"-1" animation shown over the collection and comment count icons.
     */
    private GoodView mGoodView;
    /**
     * The information_id extra; used to fetch the video when no VideoPlayInfo was passed, and by
     * doDanmaku when mVideoPlayInfo is still null.
     */
    private String mId;
    @ViewInject(R.id.iv_collection)
    private ImageView mIvCollection;
    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;
    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;
    @ViewInject(R.id.iv_share)
    private ImageView mIvShare;
    @ViewInject(R.id.tv_share)
    private TextView mTvShare;
    @ViewInject(R.id.ll_comment)
    public LinearLayout mLlComment;
    @ViewInject(R.id.ll_collection)
    public LinearLayout mLlCollection;
    @ViewInject(R.id.ll_share)
    public LinearLayout mLlShare;

    /**
     * Layout inflated by the base activity; the injected and found views below come from it.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * View injection must come before initHeaderView and initFooterView, because those add views
     * to the injected mListView. The player manager is created and given onCreate before
     * initYouKuPlayer binds it to the view. The final branch picks which data source sets
     * mVideoPlayInfo.
     */
    @Override
    protected void initData() {
        super.initData();
        // Registers for CommonMsg events so that onLoginSuccessEvent can resume actions after
        // login; onDestroy unregisters.
        EventBus.getDefault().register(this);
        x.view().inject(this);
        mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.youku_player_view);
        initHeaderView();
        initFooterView();
        setTitle("视频详情");
        mGoodView = new GoodView(mActivity);
        mId = getIntent().getStringExtra("information_id");
        // Reset because the field is static and may still hold the state of a screen opened
        // earlier.
        isCollected = false;

        mVideoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("VIDEO_DETAIL");

        // Anonymous manager with only onInitializationSuccess doing work: it adds plugins and
        // stores the player.
        mYoukuBasePlayerManager = new YoukuBasePlayerManager(this) {
            @Override
            public void setPadHorizontalLayout() {

            }

            @Override
            public void onInitializationSuccess(YoukuPlayer youkuPlayer) {
                addPlugins();
                mYoukuPlayer = youkuPlayer;
            }

            @Override
            public void onFullscreenListener() {
            }

            @Override
            public void onSmallscreenListener() {

            }
        };
        mYoukuBasePlayerManager.onCreate();
        initYouKuPlayer();

        // Danmaku config is created up front; doDanmaku later pairs it with a parser built from
        // the comments.
        mDanmakuContext = DanmukuPresenter.initDanmaku();
        // With no passed VideoPlayInfo the screen shows a loading state and waits for
        // laodMengQuanData, which then plays and calls doLast; otherwise it plays and fills in at
        // once.
        if (mVideoPlayInfo == null) {
            showLoading();
            laodMengQuanData();
        } else {
            doLast();
            mYoukuPlayer.playVideo(mVideoPlayInfo.vid);
        }
    }

    /**
     * Fills the header from mVideoPlayInfo and starts the collection check, subscription check,
     * collect count, first comment page and related-play tags; each call reads mVideoPlayInfo, so
     * it must already be set.
     */
    private void doLast() {
        initViewData();
        checkCollection();
        checkSubscribe();
        loadAuthorAndCollectionData();
        loadCommentData();
        initPlayAdapter();
    }

    /**
     * Shows each related play as a tag with cover and name; tapping a tag opens LingYangActivity
     * with that play's id. If play is null, no adapter or listener is set.
     */
    private void initPlayAdapter() {
        if (mVideoPlayInfo.play != null) {
            TagAdapter<MengQuanInfo.MengQuanData.PlayInfo> mSelectedTagAdapter = new TagAdapter<MengQuanInfo.MengQuanData.PlayInfo>(mVideoPlayInfo.play) {

                @Override
                public View getView(FlowLayout parent, int position, MengQuanInfo.MengQuanData.PlayInfo o) {
                    View view = View.inflate(mActivity, R.layout.adapter_flow_play_selected, null);
                    SelectableRoundedImageView sivIcon = (SelectableRoundedImageView) view.findViewById(R.id.siv_icon);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    ImageLoader.getInstance().displayImage(o.play_cover, sivIcon);
                    tvName.setText(o.play_name);
                    return view;
                }
            };
            mTvlSelected.setAdapter(mSelectedTagAdapter);
            mTvlSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tag position indexes the same list the adapter was built from, so it
                    // maps straight to the play entry.
                    MengQuanInfo.MengQuanData.PlayInfo dataBean = mVideoPlayInfo.play.get(position);
                    Intent intent = new Intent(mActivity, LingYangActivity.class);
                    intent.putExtra("PLAY_ID", dataBean.id);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Fetches the video details by mId when no VideoPlayInfo came with the intent, and maps the
     * response into a VideoPlayInfo the rest of the screen uses.
     */
    private void laodMengQuanData() {
        HttpObjectUtils<MengQuanDetailInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanDetailInfo.class);
        Map<String, String> map = new HashMap<>();
        // mId is a String already, so valueOf returns it as is, or "null" if the extra was absent.
        map.put("quan_id", String.valueOf(mId));
        httpObjectUtils.doObjectWithSignMJPost("/Quan/getQuanInfo", map, new HttpObjectUtils.OnHttpListener<MengQuanDetailInfo>() {
            @Override
            public void onSuccess(MengQuanDetailInfo resultInfo) {
                if (resultInfo != null) {
                    MengQuanDetailInfo.DataBean data = resultInfo.data;
                    // Only the first entry of the video list is used; its view, favorite and
                    // comment counts, id, link and thumbnail go into the VideoPlayInfo, and the
                    // outer data supplies the description and quan id.
                    MengQuanInfo.MengQuanData.VideoInfo info = data.video.get(0);
                    VideoPlayInfo playInfo = new VideoPlayInfo(data.desc
                            , info.view_count
                            , info.favorite_count
                            , info.comment_count
                            , info.id
                            , data.id
                            , info.link
                            , info.thumbnail);
                    // The author is copied into VideoPlayInfo's own AuthorInfo type, since the
                    // header, subscribe and editor code read mVideoPlayInfo.authorInfo.
                    MengQuanInfo.MengQuanData.AuthorInfo author = data.author;
                    VideoPlayInfo.AuthorInfo authorInfo = new VideoPlayInfo.AuthorInfo(author.nickname, author.username, author.face, author.aboutme, author.uid);
                    playInfo.authorInfo = authorInfo;
                    playInfo.play = resultInfo.data.play;
                    // Assigned before playVideo and doLast, both of which read it.
                    mVideoPlayInfo = playInfo;
                    hideAll();
                    mYoukuPlayer.playVideo(mVideoPlayInfo.vid);
                    doLast();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the loading state is removed and a toast is shown; mVideoPlayInfo
                // stays null and doLast is not called.
                hideAll();
                ToastUtil.showToast(mActivity, "加载失败");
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
     * Wires the comment box and the bottom and header buttons. Every click goes through the one
     * double-click-guarded listener, which dispatches on view id.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        //输入法点击发送时发表评论
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action publishes; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    publishComment();
                    handled = true;
                }
                return handled;
            }
        });

        mLlComment.setOnClickListener(mPreventDoubleClickListener);
        mLlCollection.setOnClickListener(mPreventDoubleClickListener);
        mIvRight.setOnClickListener(mPreventDoubleClickListener);
        mLlShare.setOnClickListener(mPreventDoubleClickListener);
        // While the box has text the share, collection and comment buttons are hidden, leaving
        // room for typing; clearing the text brings all three back.
        mEtComment.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The colour and icon changes track the same length test as the visibility change
                // below.
                mLlShare.setBackgroundColor(s.length() > 0 ? Color.WHITE : getResources().getColor(R.color.common_orange));
                mIvShare.setImageResource(s.length() > 0 ? R.mipmap.share_gray : R.mipmap.share);
                int color = UIUtil.getColor(R.color.main_bottom_btn_normal);
                mTvShare.setTextColor(s.length() > 0 ? color : Color.WHITE);
                if (s.length() > 0) {
                    mLlShare.setVisibility(View.GONE);
                    mLlCollection.setVisibility(View.GONE);
                    mLlComment.setVisibility(View.GONE);
                } else {
                    mLlShare.setVisibility(View.VISIBLE);
                    mLlCollection.setVisibility(View.VISIBLE);
                    mLlComment.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pressing delete on an already empty box ends reply mode: the hint naming the reply
        // target is cleared, mQuanCommentData is dropped so the next send is a top-level comment,
        // and the keyboard is hidden.
        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEtComment.getText().toString().length() <= 0) {
                        mEtComment.setHint(null);


                        mQuanCommentData = null;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                    }
                }
                // Returns false so the delete key still reaches the EditText's own handling.
                return false;
            }
        });
        mTvMore.setOnClickListener(mPreventDoubleClickListener);
        mBtnSubscribe.setOnClickListener(mPreventDoubleClickListener);
        mCivUserIcon.setOnClickListener(mPreventDoubleClickListener);
    }

    /**
     * Single dispatcher for the guarded clicks. Collection and danmaku need a stored user_id;
     * without one they open the login screen with an extra naming the action, so
     * onLoginSuccessEvent can run it again later.
     */
    public PreventDoubleClickListener mPreventDoubleClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View view) {
            super.onMyOnClick(view);
            switch (view.getId()) {
                //弹幕开关
                case R.id.ll_comment:
                    publishDanmaku();
                    break;
                //收藏
                case R.id.ll_collection:
                    if (SPUtils.contains(mActivity, "user_id")) {
                        doCollection();
                    } else {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_VIDEO_COLLECTION", "FROM_VIDEO_COLLECTION");
                        startActivity(intent);
                    }
                    break;
                //分享
                case R.id.ll_share:
                    doShare();
                    break;
                //显示更多评论
                case R.id.tv_more:
                    // pageNo is raised before loading, so the request asks for the next page; for
                    // example, after the first page, one tap requests page 2 of size 3 and appends
                    // to the list.
                    pageNo++;
                    loadCommentData();
                    break;
                //订阅作者
                case R.id.btn_subscribe:
                    doSubscribe();
                    break;
                //跳转到编辑界面
                case R.id.civ_user_icon:
                    jumpToEditor();
                    break;
            }
        }
    };
    //是否打开弹幕
    private boolean isOpenDanma = false;

    /**
     * Toggles the danmaku overlay for logged-in users. Turning it off stops the view and resets
     * the icon at once; turning it on goes through doDanmaku, which sets isOpenDanma only once
     * comments have loaded.
     */
    private void publishDanmaku() {
        if (SPUtils.contains(mActivity, "user_id")) {
            if (isOpenDanma) {
                mDanmakuView.stop();//关闭弹幕并清空屏幕中的所有弹幕
                isOpenDanma = false;
                mIvComment.setImageResource(R.mipmap.danma_close);
            } else {
                doDanmaku();
            }
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_VIDEO_DANMAKU", "FROM_VIDEO_DANMAKU");
            startActivity(intent);
        }
    }

    /**
     * Opens the author's editor screen by building a MengQuanData that carries the author's uid as
     * user_id and a copy of the author fields from mVideoPlayInfo.
     */
    private void jumpToEditor() {
        MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
        mengQuanData.user_id = mVideoPlayInfo.authorInfo.uid;
        // The inner AuthorInfo is created through a new MengQuanData instance because it is a
        // non-static inner class.
        MengQuanInfo.MengQuanData.AuthorInfo authorInfo = new MengQuanInfo.MengQuanData().new AuthorInfo(mVideoPlayInfo.authorInfo.nickname, mVideoPlayInfo.authorInfo.username, mVideoPlayInfo.authorInfo.face, mVideoPlayInfo.authorInfo.aboutme, mVideoPlayInfo.authorInfo.uid);
        mengQuanData.author = authorInfo;
        Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
        intent.putExtra("MENGQUAN_DATA", mengQuanData);
        startActivity(intent);
    }

    /**
     * Asks the server whether the current user has collected this video and sets isCollected and
     * the icon to match. The request is made only when a non-empty user_id is stored.
     */
    private void checkCollection() {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        if (!TextUtils.isEmpty((String) SPUtils.get(UIUtil.getContext(), "user_id", ""))) {
            Map<String, String> params = new HashMap<>();
            params.put("quan_id", mVideoPlayInfo.quanId);
            params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
            httpObjectUtils.doObjectWithSignMJPost("/QuanCollect/checkCollect", params, new MyCommonCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    CommonInfoResult result = GsonUtils.parseJsonToBean(text, CommonInfoResult.class);
                    Logger.e("检查萌圈是否收藏: " + result.info);
                    // data 0 means not collected and 1 means collected; any other value, or a
                    // failed response code, leaves isCollected and the icon unchanged.
                    if (result.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                        if (result.data == 0) {
                            EventBus.getDefault().post(new CommonMsg("CHECK_MENGQUAN_COLLECTION_COLLECTED"));
                            isCollected = false;
                            mIvCollection.setImageResource(R.mipmap.collect);
                        } else if (result.data == 1) {
                            isCollected = true;
                            mIvCollection.setImageResource(R.mipmap.collected);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    /**
     * 检查是否订阅了作者, 按钮文字和 isSubscribe 以服务器为准
     */
    private void checkSubscribe() {
        // Button text and isSubscribe are both set from the presenter's answer for the author's
        // uid.
        MengQuanPresenter.checkAuthorSubscribe(mVideoPlayInfo.authorInfo.uid, new MengQuanPresenter.OnCheckSubscribeListener() {
            @Override
            public void onChecked(boolean subscribed) {
                isSubscribe = subscribed;
                mBtnSubscribe.setText(isSubscribe ? "取消订阅" : "订阅");
            }
        });
    }

    /**
     * Subscribes to or unsubscribes from the author, with isSubscribe choosing the endpoint.
     * Success is judged only by a non-empty info field; then the toast and button text describe
     * the new state and isSubscribe is inverted.
     */
    private void doSubscribe() {
        HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        String url;
        if (isSubscribe) {
            url = "/QuanAuthor/notoAuthor";
        } else {
            url = "/QuanAuthor/stoAuthor";
        }
        SubscribeMengZhuParamInfo paramInfo = new SubscribeMengZhuParamInfo(url, mVideoPlayInfo.authorInfo.uid);
        httpSignUtils.doObjectPost(url, paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (!TextUtils.isEmpty(resultInfo.info)) {
                    if (isSubscribe) {
                        ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                        mBtnSubscribe.setText("订阅");
                    } else {
                        ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                        mBtnSubscribe.setText("取消订阅");
                    }
                    // Inverted after the text update, because the branch above reads the old value
                    // to choose the message.
                    isSubscribe = !isSubscribe;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Toggles the collection of this video on the server, with the endpoint chosen by isCollected.
     * A call counts as successful only when response_code is SUCCESS and data is 1; the collect
     * count is then reloaded and the icon and animation updated.
     */
    private void doCollection() {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("quan_id", mVideoPlayInfo.quanId);
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));

        String url;
        // isCollected is static, so its value is shared by every instance of this screen; each
        // opening starts it at false until checkCollection sets it.
        if (isCollected) {
            url = "/QuanCollect/uncollect";
        } else {
            url = "/QuanCollect/collect";
        }
        httpObjectUtils.doObjectWithSignJsonMJPost(url, params, new MyCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    int data = jsonObject.getInt("data");
                    // Example: with isCollected false the collect endpoint is called; on success
                    // the icon becomes collected, "+1" floats over the count icon, and isCollected
                    // becomes true.
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS && data == 1) {
                        // The displayed collect count is fetched again from the server rather than
                        // adjusted locally.
                        loadAuthorAndCollectionData();
                        if (isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏成功");
                            mIvCollection.setImageResource(R.mipmap.collect);
                            mGoodView.setText("-1");
                            mGoodView.show(mIvCollectionCount);
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏成功");
                            mIvCollection.setImageResource(R.mipmap.collected);
                            mGoodView.setText("+1");
                            mGoodView.show(mIvCollectionCount);
                        }
                        // Flipped last, so the toast and icon above use the state from before the
                        // request.
                        isCollected = isCollected ? false : true;
                    } else {
                        // The failure toast names the action that was attempted, which isCollected
                        // still reflects, since it is not flipped on failure.
                        if (isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏失败");
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(UIUtil.getContext(), "收藏失败");
            }
        });
    }

    /**
     * Sends the text in the comment box: a reply when mQuanCommentData holds a tapped comment,
     * otherwise a top-level comment. The keyboard is hidden first in every case. Empty or
     * whitespace-only text gives a toast, and a missing user_id opens the login screen.
     */
    public void publishComment() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtComment.getApplicationWindowToken(), 0);
        }

        // Trimmed, so text of only spaces counts as empty.
        String text = mEtComment.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (SPUtils.contains(mActivity, "user_id")) {
                if (mQuanCommentData != null) {
                    doVideoCommentReply(mQuanCommentData);
                } else {
                    doVideoComment(text);
                }
            } else {
                Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                intent.putExtra("FROM_VIDEO_COMMENT", "FROM_VIDEO_COMMENT");
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(mActivity, "评论内容不能为空");
        }
    }

    /**
     * Posts a reply to the tapped comment and, on success, appends the returned reply as a reply
     * row, scrolls to it and clears the box. The returned content is added to the overlay when
     * danmaku is on.
     */
    private void doVideoCommentReply(final MengQuanCommentInfo.MengQuanCommentData data) {
        final String content = mEtComment.getText().toString().trim();
        // Cleared before the request is sent, so the next send is a top-level comment whether or
        // not this one succeeds.
        mQuanCommentData = null;
        HttpSignUtils<MengQuanReplyResultInfo> httpSignUtils = new HttpSignUtils<>(MengQuanReplyResultInfo.class);
        String userId = (String) SPUtils.get(this, "user_id", "");
        MengQuanReplyParamInfo paramInfo = new MengQuanReplyParamInfo("/QuanReply/release",
                data.id,
                userId,
                "",
                data.user_id,
                content);
        httpSignUtils.doObjectPost("/QuanReply/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanReplyResultInfo>() {
            @Override
            public void onSuccess(MengQuanReplyResultInfo resultInfo) {
                Logger.e(resultInfo.info);
                if (resultInfo != null) {
                    MengQuanReplyResultInfo.MengQuanReplyResultData bean = resultInfo.data;
                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(bean.id, bean.to_username
                            , bean.to_nickname, bean.face, bean.nickname, bean.username, bean.user_id, bean.create_time, bean.content, bean.praise_count, bean.id, 0);
                    // Marked as a reply so the adapter can render it as one; the reply id is
                    // passed in both id slots of the constructor, as in loadCommentData.
                    tempData.isReply = true;
                    mMengQuanCommentList.add(tempData);
                    mAdapter.notifyDataSetChanged();
                    // Selecting the adapter count scrolls the list to its end, where the new row
                    // was appended.
                    mListView.setSelection(mAdapter.getCount());
                    ToastUtil.showToast(mActivity, "回复成功");
                    mEtComment.setText("");
                    // Clears the reply hint set for the target comment, matching the end of reply
                    // mode.
                    mEtComment.setHint("");

                    // Only while the overlay is on; addDanmaku needs the parser that doDanmaku
                    // created.
                    if (isOpenDanma) {
                        addDanmaku(resultInfo.data.content);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * Posts a top-level comment on this video. On success it shows the server's info message,
     * updates the comment count from the response, appends the comment as a non-reply row and
     * animates "+1" on the comment icon.
     */
    private void doVideoComment(String text) {
        // Refreshes the collection state from the server each time a comment is sent.
        checkCollection();
        HttpSignUtils<MengQuanVideoCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanVideoCommentInfo.class);
        MengQuanCommentParamInfo paramInfo = new MengQuanCommentParamInfo("/QuanComment/release", mVideoPlayInfo.quanId, text);
        httpSignUtils.doObjectPost("/QuanComment/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanVideoCommentInfo>() {
            @Override
            public void onSuccess(MengQuanVideoCommentInfo resultInfo) {
                // A non-empty info field is the only success check here.
                if (!TextUtils.isEmpty(resultInfo.info)) {
                    ToastUtil.showToast(mActivity, resultInfo.info);
                    mEtComment.setText("");
                    mTvCommentCount.setText(String.valueOf(resultInfo.data.comment_count));
                    MengQuanVideoCommentInfo.MengQuanVideoCommentData bean = resultInfo.data;
                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(bean.id, ""
                            , "", bean.face, bean.nickname, bean.username, bean.user_id, bean.create_time, bean.comment, bean.praise_count, "", 0);
                    tempData.isReply = false;
                    mMengQuanCommentList.add(tempData);
                    mAdapter.notifyDataSetChanged();
                    mGoodView.setText("+1");
                    mGoodView.show(mIvCommentCount);
                    mListView.setSelection(mAdapter.getCount());

                    if (isOpenDanma) {
                        addDanmaku(resultInfo.data.comment);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Adds one danmaku timed at the view's current position, so it appears at once instead of
     * waiting for a later point in the playback.
     */
    private void addDanmaku(String content) {
        BaseDanmaku danmaku = DanmukuPresenter.addDanmaku(mDanmakuContext, content, mDanmakuView.getCurrentTime(), mParser);
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Loads one comment page of size 3 for pageNo and merges it into the list. When a comment
     * carries replies, its replies are added as reply rows in place of the comment itself. The
     * total count label is updated from the response even when the page is empty.
     */
    private void loadCommentData() {
        HttpSignUtils<MengQuanCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        GetQuanCommentParamInfo paramInfo = new GetQuanCommentParamInfo("/QuanComment/getList", userId, mVideoPlayInfo.quanId, pageNo, 3);
        httpSignUtils.doObjectPost("/QuanComment/getList", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
            @Override
            public void onSuccess(MengQuanCommentInfo resultInfo) {
                if (resultInfo != null) {
                    mTvCommentCount.setText(String.valueOf(resultInfo.count));
                    if (resultInfo.data != null && resultInfo.data.size() > 0) {
                        // Only page 1 replaces the list; later pages append. Clearing happens only
                        // when data came back, so an empty page 1 keeps the old rows.
                        if (VideoDetailActivity.this.pageNo == 1) {
                            mMengQuanCommentList.clear();
                        }
                        for (MengQuanCommentInfo.MengQuanCommentData data : resultInfo.data) {
                            if (data.reply == null) {
                                mMengQuanCommentList.add(data);
                            } else {
                                // Each reply becomes a MengQuanCommentData marked isReply, with
                                // the reply's own is_praise value.
                                for (int i = 0; i < data.reply.data.size(); i++) {
                                    MengQuanCommentInfo.MengQuanCommentData.ReplyBean.DataBean bean = data.reply.data.get(i);
                                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(bean.id, bean.to_username
                                            , bean.to_nickname, bean.face, bean.nickname, bean.username, bean.user_id, bean.create_time, bean.content, bean.praise_count, bean.id, bean.is_praise);
                                    tempData.isReply = true;
                                    // contains compares rows with the class's equals, so a reply
                                    // already in the list, such as one appended after posting, is
                                    // not added again.
                                    if (!mMengQuanCommentList.contains(tempData)) {
                                        mMengQuanCommentList.add(tempData);
                                    }
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        Logger.e("isFirstEnter1 --> " + isFirstEnter);
                        // An empty page after the first load means the pages are used up; the
                        // toast is suppressed on the very first load.
                        if (!isFirstEnter) {
                            ToastUtil.showToast(mActivity, "没有更多评论了...");
                        }
                    }
                }
                // Cleared after any non-null or null response, but not on error.
                isFirstEnter = false;
                Logger.e("isFirstEnter2 --> " + isFirstEnter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Fetches the collect count for this video. A null result, null data or an empty
     * collect_number all show 0.
     */
    private void loadAuthorAndCollectionData() {
        HttpSignUtils<MengQuanAuthorInfo> httpSignUtils = new HttpSignUtils<>(MengQuanAuthorInfo.class);
        GetQuanAuthorParamInfo paramInfo = new GetQuanAuthorParamInfo("/Quan/getOtherInfo", mVideoPlayInfo.quanId);
        httpSignUtils.doObjectPost("/Quan/getOtherInfo", paramInfo, new HttpSignUtils.OnSignListener<MengQuanAuthorInfo>() {
            @Override
            public void onSuccess(MengQuanAuthorInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null && !TextUtils.isEmpty(resultInfo.data.collect_number)) {
                    mTvCollectCount.setText(resultInfo.data.collect_number);
                } else {
                    mTvCollectCount.setText(String.valueOf(0));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Delivered on the main thread, so UI work here is allowed. Each message replays the action
     * that sent the user to the login screen; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(final CommonMsg msg) {
        if (msg.getMsg().equals("VIDEO_COMMENT_LOGIN_SUCCESS")) {
            publishComment();
        } else if (msg.getMsg().equals("VIDEO_COLLECTION_LOGIN_SUCCESS")) {
            doCollection();
        } else if (msg.getMsg().equals("VIDEO_DANMAKU_LOGIN_SUCCESS")) {
            publishDanmaku();
        }
    }

    /**
     * Sets the player view's small-screen size to full width with wrapped height and its
     * full-screen size to fill both ways, then binds it to the manager. The else branch finds and
     * configures the view again when the field is null.
     */
    private void initYouKuPlayer() {
        mYoukuPlayerView.setSmallScreenLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mYoukuPlayerView.setFullScreenLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mYoukuPlayerView != null) {// 如果旧的播放UI不为空，则使用旧的播放UI初始化新的ManagerUI
            mYoukuPlayerView.initialize(mYoukuBasePlayerManager);
        } else {// 初始化一个新的播放UI播放
            mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.youku_player_view);
            mYoukuPlayerView.setSmallScreenLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mYoukuPlayerView.setFullScreenLayoutParams(
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mYoukuPlayerView.initialize(mYoukuBasePlayerManager);
        }
    }

    /**
     * 初始化视频数据
     */
    private void initViewData() {
        // Fills the header's text and avatar from mVideoPlayInfo; it must run after mVideoPlayInfo
        // is set.
        mTvPlayCount.setText(String.valueOf(mVideoPlayInfo.viewCount));
        mTvVideoDesc.setText(mVideoPlayInfo.videoDesc);
        ImageLoader.getInstance().displayImage(mVideoPlayInfo.authorInfo.face, mCivUserIcon);
        // Falls back to the username when the nickname is empty.
        mTvUserName.setText(TextUtils.isEmpty(mVideoPlayInfo.authorInfo.nickname) ? mVideoPlayInfo.authorInfo.username : mVideoPlayInfo.authorInfo.nickname);
        // An empty bio is replaced by a fixed placeholder line.
        mTvUserDesc.setText(TextUtils.isEmpty(mVideoPlayInfo.authorInfo.aboutme) ? "这家伙很懒, 连个签名都不写" : mVideoPlayInfo.authorInfo.aboutme);
    }

    /**
     * 初始化头部View
     */
    private void initHeaderView() {
        // Finds every header control in the inflated header, so these fields are set only after
        // this call.
        View headerView = View.inflate(mActivity, R.layout.header_palyer_detail, null);
        mTvlSelected = (TagFlowLayout) headerView.findViewById(R.id.tvl_selected);
        mTvVideoDesc = (TextView) headerView.findViewById(R.id.tv_video_desc);
        mTvPlayCount = (TextView) headerView.findViewById(R.id.tv_play_count);
        mIvCollectionCount = (ImageView) headerView.findViewById(R.id.iv_collection_count);
        mIvCommentCount = (ImageView) headerView.findViewById(R.id.iv_comment_count);
        mTvCommentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
        mTvCollectCount = (TextView) headerView.findViewById(R.id.tv_collect_count);
        mCivUserIcon = (CircleImageView) headerView.findViewById(R.id.civ_user_icon);
        mTvUserName = (TextView) headerView.findViewById(R.id.tv_username);
        mTvUserDesc = (TextView) headerView.findViewById(R.id.tv_user_desc);
        mBtnSubscribe = (Button) headerView.findViewById(R.id.btn_subscribe);
        // The header is added before the adapter is set, which older platform versions require for
        // ListView header views.
        mListView.addHeaderView(headerView);
        mAdapter = new MengQuanCommentAdapter(mActivity, mMengQuanCommentList, true);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化尾部View
     */
    private void initFooterView() {
        View footerView = View.inflate(mActivity, R.layout.footer_player_detail, null);
        mTvMore = (TextView) footerView.findViewById(R.id.tv_more);
        // Tapping the footer's tv_more loads the next comment page.
        mListView.addFooterView(footerView);
    }

    //UM
    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        // Runs the share on the chosen platform with the description as text and title, falling
        // back to a fixed string when it is empty. A null platform comes from the added copy_link
        // button, which instead copies the video link to the clipboard.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {
                new ShareAction(mActivity).setPlatform(share_media)
                        .setCallback(mUMShareListener)
                        .withText(TextUtils.isEmpty(mVideoPlayInfo.videoDesc) ? "萌囧萌圈" : mVideoPlayInfo.videoDesc)
                        .withTitle(TextUtils.isEmpty(mVideoPlayInfo.videoDesc) ? "萌囧萌圈" : mVideoPlayInfo.videoDesc)
                        .withTargetUrl(mVideoPlayInfo.link)
                        .withMedia(new UMImage(mActivity, mVideoPlayInfo.thumbnail)).share();
            } else {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mVideoPlayInfo.link);
                ToastUtil.showToast(mActivity, "已经将链接复制到剪切板");
            }
        }
    };

    /**
     * Share result callbacks; all three are empty, so success, error and cancel give no feedback.
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Opens the share board with six platforms and one custom copy_link button; choices go to
     * mShareBoardlistener.
     */
    private void doShare() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE
                , SHARE_MEDIA.RENREN
                , SHARE_MEDIA.WEIXIN
                , SHARE_MEDIA.WEIXIN_CIRCLE
                , SHARE_MEDIA.SINA};
        new ShareAction(mActivity).setDisplayList(displaylist)
                .addButton("copy_link", "copy_link", "copy", "copy")
                .withText(TextUtils.isEmpty(mVideoPlayInfo.videoDesc) ? "萌囧萌圈" : mVideoPlayInfo.videoDesc)
                .withTitle(TextUtils.isEmpty(mVideoPlayInfo.videoDesc) ? "萌囧萌圈" : mVideoPlayInfo.videoDesc)
                .withTargetUrl(mVideoPlayInfo.link).setListenerList(mUMShareListener)
                .withMedia(new UMImage(mActivity, mVideoPlayInfo.thumbnail))
                .setShareboardclickCallback(mShareBoardlistener).open();
    }


    /**
     * Forwarded so the player can switch between its small and full-screen layouts when the
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mYoukuBasePlayerManager.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the player and the danmaku view and unregisters from EventBus, so no CommonMsg
     * reaches this activity after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mYoukuBasePlayerManager.onDestroy();
        EventBus.getDefault().unregister(this);
        // don't forget release!
        if (mDanmakuView != null) {
            // Nulled after release so that a second release, here or in onBackPressed, is skipped.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * The player handles the key first; the activity's default handling runs only when the manager
     * asks for it, and its result then replaces the player's.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = mYoukuBasePlayerManager.onKeyDown(keyCode, event);
        if (mYoukuBasePlayerManager.shouldCallSuperKeyDown()) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Releases the danmaku view when leaving by back; the field is then null, so onDestroy skips
     * its own release.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mYoukuBasePlayerManager.onLowMemory();
    }

    /**
     * The danmaku view is paused only once prepared, that is, only after doDanmaku has loaded
     * comments.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mYoukuBasePlayerManager.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    /**
     * Resumes only a prepared view that is actually paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mYoukuBasePlayerManager.onResume();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    public boolean onSearchRequested() {
        return mYoukuBasePlayerManager.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mYoukuBasePlayerManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mYoukuBasePlayerManager.onStop();
    }

    //弹幕
    @ViewInject(R.id.danmaku)
    private DanmakuView mDanmakuView;
    /**
     * Created in doDanmaku from the loaded comments and reused by addDanmaku; it is set in the
     * same branch that sets isOpenDanma.
     */
    private BaseDanmakuParser mParser;
    /**
     * Created once in initData and shared by prepare and every added danmaku.
     */
    private DanmakuContext mDanmakuContext;
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    /**
     * Turns the overlay on by loading up to 1000 comments from page 1, converting them to danmaku
     * JSON and preparing the view with a parser over it. The comment button is disabled and a
     * progress bar shown until the view is prepared, the list comes back empty, or the request
     * fails.
     */
    private void doDanmaku() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Disabled so repeated taps cannot start a second load while this one is running.
        mLlComment.setClickable(false);
        HttpSignUtils<MengQuanCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        // Falls back to mId when the video details have not arrived yet.
        String id = mVideoPlayInfo == null ? mId : mVideoPlayInfo.quanId;
        GetQuanCommentParamInfo paramInfo = new GetQuanCommentParamInfo("/QuanComment/getList", userId, id, 1, 1000);
        httpSignUtils.doObjectPost("/QuanComment/getList", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
            @Override
            public void onSuccess(MengQuanCommentInfo resultInfo) {
                // Null data in a non-null result falls into the "no comments" branch.
                if (resultInfo != null && resultInfo.data != null && resultInfo.data.size() > 0) {
                    // Set as soon as data is present, before the view is prepared, so comments
                    // posted meanwhile go to addDanmaku.
                    isOpenDanma = true;
                    mIvComment.setImageResource(R.mipmap.danma_open);
                    String json = DanmukuPresenter.parseDataToJson(resultInfo.data);
                    // The presenter's JSON is turned into a stream for the parser, using the
                    // platform's default charset.
                    InputStream is = new ByteArrayInputStream(json.getBytes());
                    mParser = DanmukuPresenter.createParser(is);
                    // 弹幕准备好后开始播放，播放完后从头循环
                    mDanmakuView.setCallback(new DrawHandler.Callback() {
                        // Playback starts only after preparation, and the button and progress bar
                        // are restored through runOnUiThread.
                        @Override
                        public void prepared() {
                            mDanmakuView.start();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLlComment.setClickable(true);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void updateTimer(DanmakuTimer timer) {

                        }

                        @Override
                        public void danmakuShown(BaseDanmaku danmaku) {
                        }

                        // Seeking back to zero when drawing finishes replays the overlay from the
                        // start, so it loops.
                        @Override
                        public void drawingFinished() {
                            mDanmakuView.seekTo(Long.parseLong("0"));
                        }
                    });
                    mDanmakuView.prepare(mParser, mDanmakuContext);
                    mDanmakuView.showFPS(false);
                    //加强弹幕速度
                    mDanmakuView.enableDanmakuDrawingCache(true);
                } else {
                    // No comments means nothing to show: the button and progress bar are restored,
                    // a toast is shown, and the overlay stays off.
                    mLlComment.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mActivity, "暂无评论");
                    isOpenDanma = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request the button and progress bar are restored; isOpenDanma and
                // the icon stay as they were.
                mLlComment.setClickable(true);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
