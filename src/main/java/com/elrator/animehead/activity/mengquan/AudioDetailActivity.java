/*
 * Shows one audio post: its description, author, play tags, a playable voice clip, a paged comment
 * list, and a danmaku overlay built from its comments. initData either takes an AudioDetailInfo
 * passed in the intent or fetches the post by information_id and builds one. doLast then fills the
 * header and starts separate requests for collect state, subscribe state, collect count and the
 * first comment page. Click handlers read the fields isCollected, isSubscribe, pageNo,
 * mQuanCommentData and isOpenDanma, and server callbacks flip them. Actions that need a login open
 * LoginRegisterActivity; onLoginSuccessEvent repeats the action when a matching CommonMsg arrives.
 */
package com.elrator.animehead.activity.mengquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.elrator.animehead.domain.mengquan.AudioDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanAuthorInfo;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;
import com.elrator.animehead.domain.mengquan.MengQuanDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.MengQuanReplyResultInfo;
import com.elrator.animehead.domain.mengquan.MengQuanVideoCommentInfo;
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
import com.elrator.animehead.view.RecordButtonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.wx.goodview.GoodView;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Overrides the SimpleBaseActivity hooks getContentViewLayoutId, initData and initEvent.
 * mActivity, setTitle, showLoading and hideAll are inherited, since this class does not declare
 * them.
 */
public class AudioDetailActivity extends SimpleBaseActivity {

    /**
     * Post id from the information_id extra. It is sent as quan_id when the post must be fetched,
     * and doDanmaku uses it only while mAudioDetailInfo is still null.
     */
    private String mId;
    /**
     * 是否收藏
     */
    public static boolean isCollected = false;

    /**
     * Header flow layout that shows the post's play entries as tags; initPlayAdapter fills it.
     */
    private TagFlowLayout mTvlSelected;
    /**
     * Backing list shared with mAdapter. It holds top-level comments and flattened replies
     * (isReply true). It is cleared only when page 1 returns data; posted comments and replies are
     * appended to it.
     */
    private List<MengQuanCommentInfo.MengQuanCommentData> mMengQuanCommentList = new ArrayList<>();
    private MengQuanCommentAdapter mAdapter;
    /**
     * Suppresses the "no more comments" toast for the first comment response only; loadCommentData
     * sets it to false after every successful response.
     */
    private boolean isFirstEnter = true;
    /**
     * Created once in initData and reused by both mDanmakuView.prepare and addDanmaku, so every
     * danmaku shares one configuration.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Assigned only in doDanmaku, in the same branch that sets isOpenDanma to true. addDanmaku
     * passes it on, so its callers check isOpenDanma first.
     */
    private BaseDanmakuParser mParser;
    /**
     * 页码
     */
    private int pageNo = 1;
    private TextView mTvAudioDesc;
    private TextView mTvCommentCount;
    private TextView mTvCollectCount;
    private CircleImageView mCivUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserDesc;
    private Button mBtnSubscribe;
    /**
     * Local copy of whether the author is subscribed. checkSubscribe sets it from the server, and
     * doSubscribe flips it after a successful request.
     */
    private boolean isSubscribe = false;
    private RelativeLayout mAudioContent;
    /**
     * Comment currently being replied to. While it is non-null, publishComment sends a reply to it
     * instead of a new comment. It is cleared by a delete key on empty input and by
     * doVideoCommentReply.
     */
    public MengQuanCommentInfo.MengQuanCommentData mQuanCommentData;
    private ImageView mIvCommentCount;
    private ImageView mIvCollectionCount;
    /**
     * Floating "+1"/"-1" label shown over the comment and collect count icons after a successful
     * action.
     */
    GoodView mGoodView;
    /**
     * Post being shown. Nearly every method dereferences it, which is why doLast runs only once it
     * is non-null, either from the intent or from loadMengQuanData.
     */
    private AudioDetailInfo mAudioDetailInfo;
    /**
     * 播放器显示图片
     */
    private ImageView mPlayerButton;

    /**
     * 播放时间
     */
    private TextView mPlayerTime;
    private RelativeLayout mRlTweetLayout;
    private TextView mTvPlayTime;
    private TextView mTvMore;
    /**
     * Play animation taken from mPlayerButton's background in initViewData. It stays null when
     * that background is not an AnimationDrawable.
     */
    AnimationDrawable drawable = null;
    /**
     * True only after doDanmaku received at least one comment and prepared the view. It chooses
     * between stop and load in publishDanmaku, and gates live danmaku for new comments and
     * replies.
     */
    private boolean isOpenDanma = false;

    @Override
    protected int getContentViewLayoutId() {
        // The base class inflates this layout. The @ViewInject fields below refer to views in it.
        return R.layout.activity_audio_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        // The header and footer are inflated before any data arrives, because initViewData and the
        // request callbacks write into header views such as mTvCommentCount.
        initHeaderView();
        initFooterView();
        setTitle("音频详情");
        mAudioDetailInfo = (AudioDetailInfo) getIntent().getSerializableExtra("AUDIO_DETAIL");
        mId = getIntent().getStringExtra("information_id");
        // isCollected is static, so a value left over from an earlier screen is reset before
        // checkCollection reports the real state.
        isCollected = false;
        mGoodView = new GoodView(mActivity);
        mDanmakuContext = DanmukuPresenter.initDanmaku();

        // With no AudioDetailInfo in the intent, the post is fetched by mId behind a loading view.
        // Otherwise the screen is filled at once.
        if (mAudioDetailInfo == null) {
            showLoading();
            loadMengQuanData();
        } else {
            doLast();
        }

    }

    /**
     * Fetches the post by quan_id and converts the response into the AudioDetailInfo shape that
     * the rest of the screen reads, then continues with doLast.
     */
    private void loadMengQuanData() {
        HttpObjectUtils<MengQuanDetailInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanDetailInfo.class);
        Map<String, String> map = new HashMap<>();
        map.put("quan_id", String.valueOf(mId));
        httpObjectUtils.doObjectWithSignMJPost("/Quan/getQuanInfo", map, new HttpObjectUtils.OnHttpListener<MengQuanDetailInfo>() {
            @Override
            public void onSuccess(MengQuanDetailInfo detailInfo) {
                // Only a non-null response goes on to build mAudioDetailInfo and call doLast.
                if (detailInfo != null) {
                    // Only the first entry of the sound list is used; its id, quan_id, url,
                    // duration and sort go into the AudioDetailInfo, together with the post
                    // description.
                    MengQuanInfo.MengQuanData.SoundInfo soundInfo = detailInfo.data.sound.get(0);
                    AudioDetailInfo audioDetailInfo = new AudioDetailInfo(soundInfo.id, soundInfo.quan_id, soundInfo.url, soundInfo.duration, soundInfo.sort, detailInfo.data.desc);

                    // The author fields are copied one by one because AudioDetailInfo has its own
                    // AuthorInfo type, separate from the response's author.
                    AudioDetailInfo.AuthorInfo authorInfo = new AudioDetailInfo.AuthorInfo(detailInfo.data.author.nickname, detailInfo.data.author.username,
                            detailInfo.data.author.face, detailInfo.data.author.aboutme, detailInfo.data.author.uid);
                    audioDetailInfo.authorInfo = authorInfo;
                    // The play list is carried over so that initPlayAdapter can show the tags.
                    audioDetailInfo.play = detailInfo.data.play;
                    mAudioDetailInfo = audioDetailInfo;
                    // The loading view is hidden here on success, and in onError on failure.
                    hideAll();
                    doLast();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the loading view is removed and a toast shown. mAudioDetailInfo stays
                // null and doLast is never called.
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
     * initViewData runs first and synchronously. checkCollection, checkSubscribe,
     * loadAuthorAndCollectionData and loadCommentData each start a request whose callback updates
     * different views, so their results may arrive in any order. initPlayAdapter needs no request.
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
     * When play is null, no adapter is set and the tag area stays empty.
     */
    private void initPlayAdapter() {
        if (mAudioDetailInfo.play != null) {
            // The adapter wraps the same list that the click handler indexes, so a tag's position
            // maps straight to its PlayInfo.
            TagAdapter<MengQuanInfo.MengQuanData.PlayInfo> mSelectedTagAdapter = new TagAdapter<MengQuanInfo.MengQuanData.PlayInfo>(mAudioDetailInfo.play) {
                @Override
                public View getView(FlowLayout parent, int position, MengQuanInfo.MengQuanData.PlayInfo info) {
                    View view = View.inflate(mActivity, R.layout.adapter_flow_play_selected, null);
                    SelectableRoundedImageView sivIcon = (SelectableRoundedImageView) view.findViewById(R.id.siv_icon);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    ImageLoader.getInstance().displayImage(info.play_cover, sivIcon);
                    tvName.setText(info.play_name);
                    return view;
                }
            };

            mTvlSelected.setAdapter(mSelectedTagAdapter);
            mTvlSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Example: tapping the third tag gives position 2, so play.get(2).id is passed
                    // as PLAY_ID to LingYangActivity.
                    MengQuanInfo.MengQuanData.PlayInfo dataBean = mAudioDetailInfo.play.get(position);

                    Intent intent = new Intent(mActivity, LingYangActivity.class);
                    intent.putExtra("PLAY_ID", dataBean.id);
                    startActivity(intent);
                    // Returning true consumes the tap, so the flow layout does not treat it as a
                    // selection as well.
                    return true;
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action publishes. Other editor actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    publishComment();
                    handled = true;
                }
                return handled;


            }

        });

        // All these views share one PreventDoubleClickListener, which routes by view id in
        // onMyOnClick.
        mLlComment.setOnClickListener(mPreventDoubleClickListener);
        mLlCollection.setOnClickListener(mPreventDoubleClickListener);
        mIvRight.setOnClickListener(mPreventDoubleClickListener);
        mLlShare.setOnClickListener(mPreventDoubleClickListener);

        // While the input has text, the share, collection and comment buttons are hidden to leave
        // room for typing. When it is empty again they reappear. The share colors and icon switch
        // on the same condition.
        mEtComment.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mLlShare.setBackgroundColor(s.length() > 0 ? Color.WHITE : getResources().getColor(R.color.common_orange));
                mIvShare.setImageResource(s.length() > 0 ? R.mipmap.share_gray : R.mipmap.share);
                int white = UIUtil.getColor(R.color.main_bottom_btn_normal);
                mTvShare.setTextColor(s.length() > 0 ? white : Color.WHITE);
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

        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delete on an already empty input cancels reply mode: the hint and
                // mQuanCommentData are cleared, so the next send becomes a new comment, and the
                // keyboard is hidden.
                if (keyCode == KeyEvent.KEYCODE_DEL && mEtComment.getText().toString().length() <= 0) {
                    mEtComment.setHint(null);

                    mQuanCommentData = null;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);

                }

                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        mTvMore.setOnClickListener(mPreventDoubleClickListener);
        mBtnSubscribe.setOnClickListener(mPreventDoubleClickListener);
        mCivUserIcon.setOnClickListener(mPreventDoubleClickListener);

    }

    private PreventDoubleClickListener mPreventDoubleClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {

                // pageNo is raised before the request. After the initial page 1, the first tap
                // asks for page 2 with a page size of 3.
                case R.id.tv_more:
                    pageNo++;
                    loadCommentData();
                    break;
                // A tap on the author's avatar opens MengQuanEditor2Activity for that author.
                case R.id.civ_user_icon:
                    jumpToEditor();
                    break;

                // The comment button toggles the danmaku overlay; text comments are sent from the
                // keyboard instead.
                case R.id.ll_comment:
                    publishDanmaku();
                    break;
                case R.id.btn_subscribe:
                    doSubscribe();
                    break;
                case R.id.ll_collection:  // 收藏
                    // A user counts as logged in when SPUtils contains a user_id key. Otherwise
                    // the login screen opens with a marker extra naming this action.
                    if (SPUtils.contains(mActivity, "user_id")) {
                        doCollection();
                    } else {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_AUDIO_COLLECTION", "FROM_AUDIO_COLLECTION");
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    /**
     * Acts as a toggle. When open, the view is stopped and the closed icon is shown. When closed,
     * the comments are loaded and played by doDanmaku. Without a login the login screen opens
     * instead.
     */
    private void publishDanmaku() {
        if (SPUtils.contains(mActivity, "user_id")) {
            if (isOpenDanma) {
                mDanmakuView.stop();
                isOpenDanma = false;
                mIvComment.setImageResource(R.mipmap.danma_close);
            } else {
                doDanmaku();
            }
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_AUDIO_DANMAKU", "FROM_AUDIO_DANMAKU");
            startActivity(intent);
        }

    }

    private void doDanmaku() {
        // The progress bar is shown and the button made unclickable so repeated taps cannot start
        // a second load. Every outcome below makes the button clickable again.
        mProgressBar.setVisibility(View.VISIBLE);
        mLlComment.setClickable(false);
        HttpSignUtils<MengQuanCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        String id;
        // The id falls back to mId, the intent id, when no AudioDetailInfo exists.
        if (mAudioDetailInfo == null) {
            id = mId;
        } else {
            id = mAudioDetailInfo.quan_id;
        }
        // Asks for page 1 with a page size of 1000, so one request returns up to 1000 comments for
        // the overlay.
        final GetQuanCommentParamInfo paramInfo = new GetQuanCommentParamInfo("/QuanComment/getList", userId, id, 1, 1000);
        httpSignUtils.doObjectPost("/QuanComment/getList", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
            @Override
            public void onSuccess(MengQuanCommentInfo commentInfo) {

                // An empty or missing list leaves the overlay closed and shows a toast instead.
                if (commentInfo != null && commentInfo.data != null && commentInfo.data.size() > 0) {
                    isOpenDanma = true;
                    mIvComment.setImageResource(R.mipmap.danma_open);
                    // Comments are turned into JSON, wrapped as an in-memory stream and parsed
                    // into the parser that the danmaku view plays. getBytes uses the platform
                    // default charset.
                    String json = DanmukuPresenter.parseDataToJson(commentInfo.data);
                    InputStream is = new ByteArrayInputStream(json.getBytes());
                    mParser = DanmukuPresenter.createParser(is);

                    mDanmakuView.setCallback(new DrawHandler.Callback() {
                        @Override
                        public void updateTimer(DanmakuTimer timer) {
                        }

                        @Override
                        public void danmakuShown(BaseDanmaku danmaku) {
                        }

                        @Override
                        public void drawingFinished() {

                            // Seeks back to time 0 when drawing finishes, so the comment stream
                            // replays.
                            mDanmakuView.seekTo(Long.parseLong("0"));
                        }

                        @Override
                        public void prepared() {
                            // start runs in the callback, after the view reports it is prepared.
                            // The UI reset is posted with runOnUiThread, so it runs on the main
                            // thread whatever thread calls prepared.
                            mDanmakuView.start();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    mLlComment.setClickable(true);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            });

                        }
                    });
                    // prepare uses the parser and the shared context. The prepared callback set
                    // just above then starts playback.
                    mDanmakuView.prepare(mParser, mDanmakuContext);
                    mDanmakuView.showFPS(false);
                    mDanmakuView.enableDanmakuDrawingCache(true);
                } else {
                    mLlComment.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mActivity, "暂无评论");
                    isOpenDanma = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the button is re-enabled, and isOpenDanma keeps its false value.
                mLlComment.setClickable(true);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Repackages the author from AudioDetailInfo.AuthorInfo into the MengQuanData shape that
     * MengQuanEditor2Activity reads from the MENGQUAN_DATA extra.
     */
    private void jumpToEditor() {
        MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
        mengQuanData.user_id = mAudioDetailInfo.authorInfo.uid;
        // AuthorInfo is an inner class, so Java needs an enclosing MengQuanData instance; a fresh
        // one is created for that, separate from mengQuanData.
        MengQuanInfo.MengQuanData.AuthorInfo authorInfo = new MengQuanInfo.MengQuanData().new AuthorInfo(mAudioDetailInfo.authorInfo.nickname, mAudioDetailInfo.authorInfo.username,
                mAudioDetailInfo.authorInfo.face, mAudioDetailInfo.authorInfo.aboutme, mAudioDetailInfo.authorInfo.uid);
        mengQuanData.author = authorInfo;
        Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
        intent.putExtra("MENGQUAN_DATA", mengQuanData);
        startActivity(intent);
    }

    private void checkCollection() {
        // 检查萌圈是否收藏
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        // The check is skipped when the stored user_id is empty, leaving isCollected false and the
        // icon as laid out.
        if (!TextUtils.isEmpty((String) SPUtils.get(UIUtil.getContext(), "user_id", ""))) {
            Map<String, String> params = new HashMap<>();
            params.put("quan_id", mAudioDetailInfo.quan_id);
            params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
            httpObjectUtils.doObjectWithSignMJPost("/QuanCollect/checkCollect", params, new MyCommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    CommonInfoResult infoResult = GsonUtils.parseJsonToBean(result,
                            CommonInfoResult.class);
                    Logger.e("检查萌圈是否收藏: " + infoResult.info);
                    if (infoResult.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                        // A data value of 0 means not collected: the plain icon is set and a
                        // CommonMsg is posted. A value of 1 means collected. Any other value, a
                        // non-SUCCESS code or an error leaves the state unchanged.
                        if (infoResult.data == 0) {
                            EventBus.getDefault().post(new CommonMsg("CHECK_MENGQUAN_COLLECTION_COLLECTED"));
                            isCollected = false;
                            mIvCollection.setImageResource(R.mipmap.collect);
                        } else if (infoResult.data == 1) {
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
        // The answer arrives through onChecked. Until then isSubscribe keeps its false value, so a
        // tap made earlier sends a subscribe request.
        MengQuanPresenter.checkAuthorSubscribe(mAudioDetailInfo.authorInfo.uid, new MengQuanPresenter.OnCheckSubscribeListener() {
            @Override
            public void onChecked(boolean subscribed) {
                isSubscribe = subscribed;
                mBtnSubscribe.setText(isSubscribe ? "取消订阅" : "订阅");
            }
        });
    }

    private void doSubscribe() {
        HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        String url = "";
        // Picks unsubscribe or subscribe from the local isSubscribe, which checkSubscribe loads on
        // open.
        if (isSubscribe) {
            url = "/QuanAuthor/notoAuthor";
        } else {
            url = "/QuanAuthor/stoAuthor";
        }
        // The request carries the chosen url and the author's uid.
        SubscribeMengZhuParamInfo paramInfo = new SubscribeMengZhuParamInfo(url, mAudioDetailInfo.authorInfo.uid);
        httpSignUtils.doObjectPost(url, paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                // Success is judged by a non-empty info string, not a response code. Example: with
                // isSubscribe true, notoAuthor is sent; a non-empty info shows the unsubscribe
                // toast, sets the text to "订阅" and flips isSubscribe to false.
                if (!TextUtils.isEmpty(resultInfo.info)) {
                    if (isSubscribe) {
                        ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                        mBtnSubscribe.setText("订阅");
                    } else {
                        ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                        mBtnSubscribe.setText("取消订阅");
                    }
                    isSubscribe = !isSubscribe;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void doCollection() {

        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("quan_id", mAudioDetailInfo.quan_id);
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        String url;
        // The request is chosen from the current isCollected: uncollect when true, collect when
        // false.
        if (isCollected) {
            url = "/QuanCollect/uncollect";
        } else {
            url = "/QuanCollect/collect";
        }
        httpObjectUtils.doObjectWithSignJsonMJPost(url, params, new MyCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.e("收藏结果：" + result);
                Logger.json(result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    String data = jsonObject.getString("data");
                    // Success needs both the SUCCESS response_code and a data string equal to "1".
                    // Any other result shows a failure toast matching the attempted action.
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS && data.equals("1")) {
                        // The collect count is reloaded from the server rather than adjusted
                        // locally. The "+1"/"-1" label is only a visual cue over the count icon.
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
                        // The flip happens after the branch, which still reads the old value.
                        // Example: false → collect → "+1" and collected icon → isCollected becomes
                        // true.
                        isCollected = !isCollected;
                    } else {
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



    private void publishComment() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, whatever happens next.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtComment.getApplicationWindowToken(), 0);
        }
        // Text is trimmed, so input made only of spaces counts as empty and gets the empty-content
        // toast.
        String text = mEtComment.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Without a login the text stays in the input, and the login screen opens with a
            // marker extra for comments.
            if (SPUtils.contains(mActivity, "user_id")) {

                if (mQuanCommentData != null) {
                    // 对音频回复
                    doVideoCommentReply(mQuanCommentData);

                } else {
                    // 对音频萌圈进行评论
                    doVideoComment(text);
                }
            } else {
                Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                intent.putExtra("FROM_AUDIO_COMMENT", "FROM_AUDIO_COMMENT");
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(mActivity, "评论内容不能为空");
        }

    }

    private void doVideoCommentReply(final MengQuanCommentInfo.MengQuanCommentData quanCommentData) {
        // 获取评论内容
        String content = mEtComment.getText().toString().trim();
        // 清空当前回复的评论
        mQuanCommentData = null;
        HttpSignUtils<MengQuanReplyResultInfo> httpSignUtils = new HttpSignUtils<>(MengQuanReplyResultInfo.class);
        String userId = (String) SPUtils.get(this, "user_id", "");
        // The reply carries the target comment's id, the sender's user_id, an empty string, the
        // target comment's user_id and the content.
        MengQuanReplyParamInfo paramInfo = new MengQuanReplyParamInfo("/QuanReply/release", quanCommentData.id, userId, "", quanCommentData.user_id, content);
        httpSignUtils.doObjectPost("/QuanReply/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanReplyResultInfo>() {
            @Override
            public void onSuccess(MengQuanReplyResultInfo resultInfo) {
                // resultInfo.info is read only after the null check below.
                if (resultInfo != null) {
                    Logger.e(resultInfo.info);
                    MengQuanReplyResultInfo.MengQuanReplyResultData bean = resultInfo.data;
                    // The reply result becomes a list entry. bean.id fills both id slots, and the
                    // final argument is fixed at 0.
                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(bean.id,
                            bean.to_username,
                            bean.to_nickname,
                            bean.face,
                            bean.nickname,
                            bean.username,
                            bean.user_id,
                            bean.create_time,
                            bean.content,
                            bean.praise_count,
                            bean.id,
                            0
                    );
                    tempData.isReply = true;
                    // The entry is appended and the list scrolled to the adapter count.
                    // setSelection takes a ListView position, which also counts the header view.
                    mMengQuanCommentList.add(tempData);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mAdapter.getCount());
                    ToastUtil.showToast(mActivity, "回复成功");
                    mEtComment.setText("");
                    // The hint is cleared together with the text, since mQuanCommentData is
                    // already null.
                    mEtComment.setHint("");

                    // The reply shows as a live danmaku only while the overlay is open, because
                    // addDanmaku needs mParser from doDanmaku.
                    if (isOpenDanma) {
                        // 发送弹幕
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

    private void doVideoComment(String text) {
        // The collect state is re-read from the server alongside the comment post.
        checkCollection();

        // 对萌圈评论
        HttpSignUtils<MengQuanVideoCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanVideoCommentInfo.class);
        // The new comment carries only the post's quan_id and the text.
        MengQuanCommentParamInfo paramInfo = new MengQuanCommentParamInfo("/QuanComment/release", mAudioDetailInfo.quan_id, text);
        httpSignUtils.doObjectPost("/QuanComment/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanVideoCommentInfo>() {
            @Override
            public void onSuccess(MengQuanVideoCommentInfo commentInfo) {
                // Success is judged by a non-empty info string, which is also shown as the toast.
                // The new comment count comes from the response.
                if (!TextUtils.isEmpty(commentInfo.info)) {
                    ToastUtil.showToast(mActivity, commentInfo.info);
                    mEtComment.setText("");
                    mTvCommentCount.setText(String.valueOf(commentInfo.data.comment_count));
                    MengQuanVideoCommentInfo.MengQuanVideoCommentData bean = commentInfo.data;
                    // Fields that only replies use get empty strings, and the final argument is 0.
                    // isReply false marks it as a top-level comment.
                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(
                            bean.id,
                            "",
                            "",
                            bean.face,
                            bean.nickname,
                            bean.username,
                            bean.user_id,
                            bean.create_time,
                            bean.comment,
                            bean.praise_count,
                            "",
                            0
                    );
                    tempData.isReply = false;
                    mMengQuanCommentList.add(tempData);
                    mAdapter.notifyDataSetChanged();
                    mGoodView.setText("+1");
                    mGoodView.show(mIvCommentCount);

                    mListView.setSelection(mAdapter.getCount());
                    if (isOpenDanma) {
                        // 发弹幕
                        addDanmaku(commentInfo.data.comment);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });

    }

    /**
     * The danmaku is timed at the view's current time, so the new comment appears right away
     * instead of waiting for a later pass.
     */
    private void addDanmaku(String content) {
        BaseDanmaku baseDanmaku = DanmukuPresenter.addDanmaku(mDanmakuContext, content, mDanmakuView.getCurrentTime(), mParser);
        mDanmakuView.addDanmaku(baseDanmaku);
    }

    private void loadCommentData() {
        // 加载音频评论
        HttpSignUtils<MengQuanCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        // Each call fetches one page of 3 comments at the current pageNo.
        GetQuanCommentParamInfo paramInfo = new GetQuanCommentParamInfo("/QuanComment/getList", userId, mAudioDetailInfo.quan_id, pageNo, 3);
        httpSignUtils.doObjectPost("/QuanComment/getList", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
            @Override
            public void onSuccess(MengQuanCommentInfo commentInfo) {
                if (commentInfo != null) {

                    // The count shown is the total from the response, not the list size.
                    mTvCommentCount.setText(String.valueOf(commentInfo.count));

                    if (commentInfo.data != null && commentInfo.data.size() > 0) {
                        // The list is cleared only when page 1 returns data, so the initial load
                        // replaces the contents and later pages append.
                        if (pageNo == 1) {
                            mMengQuanCommentList.clear();
                        }
                        for (MengQuanCommentInfo.MengQuanCommentData data : commentInfo.data) {
                            // A comment whose reply field is null is added as is. For a comment
                            // with replies, only its replies are added, each as a separate entry
                            // with isReply true. Example: a page with A (no replies) and B
                            // (replies r1, r2) adds A, r1, r2.
                            if (data.reply == null) {
                                mMengQuanCommentList.add(data);
                            } else {
                                for (int i = 0; i < data.reply.data.size(); i++) {
                                    MengQuanCommentInfo.MengQuanCommentData.ReplyBean.DataBean bean = data.reply.data.get(i);
                                    MengQuanCommentInfo.MengQuanCommentData tempData = new MengQuanCommentInfo.MengQuanCommentData(
                                            bean.id,
                                            bean.to_username,
                                            bean.to_nickname,
                                            bean.face,
                                            bean.nickname,
                                            bean.username,
                                            bean.user_id,
                                            bean.create_time,
                                            bean.content,
                                            bean.praise_count,
                                            bean.id,
                                            bean.is_praise
                                    );
                                    tempData.isReply = true;
                                    // contains relies on MengQuanCommentData's equals, so a reply
                                    // that equals an existing entry is not added twice.
                                    if (!mMengQuanCommentList.contains(tempData)) {
                                        mMengQuanCommentList.add(tempData);
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Logger.e("isFirstEnter1 --> " + isFirstEnter);
                        // An empty page after the first response gives the "no more comments"
                        // toast; on the first response it stays silent.
                        if (!isFirstEnter) {
                            ToastUtil.showToast(mActivity, "没有更多评论了...");
                        }
                    }
                }
                // Set after every successful response, including a null body, so only the very
                // first response is silent.
                isFirstEnter = false;
                Logger.e("isFirstEnter2 --> " + isFirstEnter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Despite the author request, only the collect count is read from the response. A missing or
     * empty collect_number shows 0.
     */
    private void loadAuthorAndCollectionData() {
        HttpSignUtils<MengQuanAuthorInfo> httpSignUtils = new HttpSignUtils<>(MengQuanAuthorInfo.class);
        GetQuanAuthorParamInfo paramInfo = new GetQuanAuthorParamInfo("/Quan/getOtherInfo", mAudioDetailInfo.quan_id);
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
     * Delivered on the main thread. Each message repeats the action that needed a login: sending
     * the comment, collecting or opening danmaku.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        if (msg.getMsg().equals("AUDIO_COMMENT_LOGIN_SUCCESS")) {
            publishComment();
        } else if (msg.getMsg().equals("AUDIO_COLLECTION_LOGIN_SUCCESS")) {
            doCollection();
        } else if (msg.getMsg().equals("AUDIO_DANMAKU_LOGIN_SUCCESS")) {
            publishDanmaku();
        }
    }

    private void initViewData() {
        // The share button starts hidden, and the comment text watcher later shows or hides it.
        mLlShare.setVisibility(View.GONE);

        mTvAudioDesc.setText(mAudioDetailInfo.desc);
        ImageLoader.getInstance().displayImage(mAudioDetailInfo.authorInfo.face, mCivUserIcon);
        // The nickname is shown when present, otherwise the username. An empty aboutme gets a
        // default line.
        mTvUserName.setText(TextUtils.isEmpty(mAudioDetailInfo.authorInfo.nickname) ? mAudioDetailInfo.authorInfo.username : mAudioDetailInfo.authorInfo.nickname);
        mTvUserDesc.setText(TextUtils.isEmpty(mAudioDetailInfo.authorInfo.aboutme) ? "这家伙很懒, 连个签名都不写" : mAudioDetailInfo.authorInfo.aboutme);

        if (mPlayerButton.getBackground() instanceof AnimationDrawable){
            drawable = (AnimationDrawable) mPlayerButton.getBackground();
        }
        // Example: a duration of 12 shows as "12s".
        mPlayerTime.setText(mAudioDetailInfo.duration + "s");
        // One RecordButtonUtil per screen is shared by the tap handler and the play listener, so
        // both see the same playback.
        final RecordButtonUtil util = new RecordButtonUtil();
        mRlTweetLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                String audioUrl = mAudioDetailInfo.url  ;
                // An empty url gives a toast instead of starting playback.
                if(!TextUtils.isEmpty(audioUrl)){
                    util.startPlay(audioUrl, mPlayerTime);
                }else{
                    ToastUtil.showToast(mActivity, "找不到语音,可能已经被主人删除了");
                }
            }
        });

        // While playing, the animation is set as the background and started. On stop it is halted
        // and its first frame shown as a still image.
        util.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {

            @Override
            public void stopPlay() {
                if (drawable !=null){
                    drawable.stop();
                }
                mPlayerButton.setBackgroundDrawable(drawable.getFrame(0));

            }

            @Override
            public void starPlay() {
                mPlayerButton.setBackgroundDrawable(drawable);
                if (drawable !=null){
                    drawable.start();
                }

            }
        });

    }

    /**
     * The header is added before setAdapter, because before Android KitKat addHeaderView must
     * precede setAdapter.
     */
    private void initHeaderView() {
        View headerView = View.inflate(mActivity, R.layout.header_audio_detail, null);
        mTvlSelected = (TagFlowLayout) headerView.findViewById(R.id.tvl_selected);

        mTvAudioDesc = (TextView) headerView.findViewById(R.id.tv_audio_desc);
        mTvCommentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
        mTvCollectCount = (TextView) headerView.findViewById(R.id.tv_collect_count);
        mIvCommentCount = (ImageView) headerView.findViewById(R.id.iv_comment_count);
        mIvCollectionCount = (ImageView) headerView.findViewById(R.id.iv_collection_count);
        mCivUserIcon = (CircleImageView) headerView.findViewById(R.id.civ_user_icon);
        mTvUserName = (TextView) headerView.findViewById(R.id.tv_username);
        mTvUserDesc = (TextView) headerView.findViewById(R.id.tv_user_desc);
        mBtnSubscribe = (Button) headerView.findViewById(R.id.btn_subscribe);
        mAudioContent = (RelativeLayout) headerView.findViewById(R.id.audio_content);
        mRlTweetLayout = (RelativeLayout) headerView.findViewById(R.id.tweet_layout_record);
        mPlayerButton = (ImageView) headerView.findViewById(R.id.tweet_img_volume);
        mPlayerTime = (TextView) headerView.findViewById(R.id.tweet_time_record);
        mTvPlayTime = (TextView) headerView.findViewById(R.id.tv_play_time);
        mListView.addHeaderView(headerView);
        // mAdapter wraps mMengQuanCommentList itself, so later changes to the list show after
        // notifyDataSetChanged.
        mAdapter = new MengQuanCommentAdapter(mActivity, mMengQuanCommentList, false);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The footer holds tv_more, the load-more button; initData calls this after initHeaderView.
     */
    private void initFooterView() {
        View footerView = View.inflate(mActivity, R.layout.footer_player_detail, null);
        mTvMore = (TextView) footerView.findViewById(R.id.tv_more);
        mListView.addFooterView(footerView);
    }

    /**
     * These views come from the activity layout; the list header's views are found by hand in
     * initHeaderView. initEvent, doDanmaku and the callbacks read them.
     */
    @ViewInject(R.id.et_comment)
    public EditText mEtComment;

    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.ll_comment)
    private LinearLayout mLlComment;

    @ViewInject(R.id.ll_collection)
    private LinearLayout mLlCollection;

    @ViewInject(R.id.ll_share)
    private LinearLayout mLlShare;

    @ViewInject(R.id.iv_collection)
    private ImageView mIvCollection;

    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;

    @ViewInject(R.id.iv_share)
    private ImageView mIvShare;

    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;

    @ViewInject(R.id.tv_share)
    private TextView mTvShare;

    /**
     * Set to null once released, and the lifecycle methods check it for null first.
     */
    @ViewInject(R.id.danmaku)
    private DanmakuView mDanmakuView;

    @ViewInject(R.id.listView)
    private ListView mListView;


    /**
     * Releases the danmaku view. When onBackPressed has already released it, the null check skips
     * it here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onBackPressed() {

        // super runs first, then the view is released at once instead of waiting for onDestroy.
        super.onBackPressed();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view is paused only once it is prepared, that is, after doDanmaku loaded comments.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is resumed only when it is prepared and actually paused, which matches what
        // onPause did.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }

    }
}
