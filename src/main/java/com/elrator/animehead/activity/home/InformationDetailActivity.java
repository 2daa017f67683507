/*
 * Shows one article or MengQuan post whose body is a web page in mWebView, with a native bottom
 * bar for commenting, collecting, sharing and switching a danmaku overlay of comments on or off.
 * initData reads the id and mode from the intent and, when no MengQuan data was passed, fetches it
 * first; loadData then starts the presenter requests and loads the page. Presenter results come
 * back as EventBus events, and the @Subscribe methods store them in mImgList,
 * mInformationEditorInfo and mReportTypeInfo and set the collection icon. The page reaches native
 * code through custom URL schemes caught in shouldOverrideUrlLoading and through the imagelistner
 * JavaScript object, and the activity calls page functions by loading javascript: URLs. Actions
 * that need a user first check the user_id preference; otherwise they open the login screen with a
 * marker extra, and onLoginSuccessEvent repeats most of them when a login-success message arrives.
 */
package com.elrator.animehead.activity.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditorActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.InfoCommentListInfo;
import com.elrator.animehead.domain.home.InfoReplyResultInfo;
import com.elrator.animehead.domain.home.InformationEditorInfo;
import com.elrator.animehead.domain.home.ReportTypeInfo;
import com.elrator.animehead.domain.http.home.MengQuanReplyParamInfo;
import com.elrator.animehead.domain.http.mine.GetQuanCommentParamInfo;
import com.elrator.animehead.domain.image.InformationDetailImgList;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;
import com.elrator.animehead.domain.mengquan.MengQuanDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.MengQuanReplyResultInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.myextends.MyImageLoadingListener;
import com.elrator.animehead.myextends.MyTextWatcher;
import com.elrator.animehead.pesenter.home.InformationDetailPresenter;
import com.elrator.animehead.pesenter.mengquan.DanmukuPresenter;
import com.elrator.animehead.utils.BitmapUtils;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.ObservableWebView;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资讯详情 正文由h5网页加载
 */
@SuppressLint("SetJavaScriptEnabled")
public class InformationDetailActivity extends SimpleBaseActivity {

    /**
     * Static, so every instance of this activity shares it, including one stacked on top when an
     * in-page article link opens another detail screen. initData resets it to false for each new
     * instance, and the collection-check events set it.
     */
    public static boolean isCollected = false;

    @ViewInject(R.id.rl_title_bar2)
    protected RelativeLayout mRlTitleBar2;

    @ViewInject(R.id.iv_back2)
    protected ImageView mIvBack2;

    @ViewInject(R.id.iv_right2)
    protected ImageView mIvRight;

    @ViewInject(R.id.tv_title2)
    protected TextView mTvTitle;

    @ViewInject(R.id.ll_collection)
    private LinearLayout mLlCollection;

    @ViewInject(R.id.ll_share)
    private LinearLayout mLlShare;

    @ViewInject(R.id.webView)
    private ObservableWebView mWebView;

    @ViewInject(R.id.et_comment)
    private EditText mEtComment;

    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.iv_collection)
    private ImageView mIvCollection;

    @ViewInject(R.id.ll_comment)
    private LinearLayout mLlComment;

    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;

    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;

    @ViewInject(R.id.danmaku)
    private DanmakuView mDanmakuView;

    @ViewInject(R.id.iv_share)
    private ImageView mIvShare;

    @ViewInject(R.id.tv_right2)
    protected TextView mTvRight;

    @ViewInject(R.id.tv_share)
    private TextView mTvShare;

    /**
     * Editor data for this article, taken from the first InformationEditorInfo event this instance
     * accepts. It supplies the author id for editor subscriptions, both directly and after login.
     */
    private InformationEditorInfo mInformationEditorInfo;

    /**
     * Direction of the pending subscription, set from the page URL just before doSubscribeEditor
     * or doSubscribeKeyword reads it; true means subscribe, false means unsubscribe.
     */
    private boolean isSubscribeEditor;
    private boolean isSubscribeKeyword;
    /**
     * Keyword id cut from the last subscribe or unsubscribe keyword URL. It is sent with the
     * request, used again after login, and inserted into the page's refeshKeyword call when the
     * result event arrives.
     */
    private String mKeywordId;

    /**
     * Danmaku configuration built once in initData and reused for every prepare and for every item
     * added later.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Set in getCommentSuccess from the comment JSON. addDanmaku passes it on, so it only holds a
     * value once comments have been loaded into the overlay.
     */
    private BaseDanmakuParser mParser;

    /**
     * Ids cut from praise URLs and kept so the praise can be retried from onLoginSuccessEvent
     * after the user logs in.
     */
    private String mCommentPraiseId;
    private String mReplyPraiseId;

    /**
     * Stays -1 until initData reads the intent extra. It forms the page URL, the share URLs and
     * most request parameters.
     */
    private long mId = -1;
    private String mTitle;

    /**
     * Image URLs of the page, in page order. They give the share thumbnail, the list passed to the
     * image viewer, and the count of img tags addImageClickListner wires up. For articles the list
     * is filled from the comma-separated field of the image-list event; for MengQuan posts it
     * comes from content_image.
     */
    private ArrayList<CharSequence> mImgUrls = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_information_detail;
    }

    /**
     * Set from the IS_FROM_MENGQUAN extra. It picks the MengQuan or article endpoints, page URLs,
     * share texts and reward type throughout the class.
     */
    private boolean isFromMengQuan;
    private MengQuanInfo.MengQuanData mMengQuanData;

    /**
     * Target of the pending reply, cut from a comment:reply or reply:reply URL in replyComment.
     * mReplyId is null when the reply goes to a comment itself rather than to another reply.
     */
    private String mReplyCommentId;
    private String mReplyCommentAuthorId;
    private String mReplyUser;
    private String mReplyId;

    /**
     * Report categories from the report-type event. They are passed to ReportActivity and stay
     * null until that event arrives.
     */
    private ReportTypeInfo mReportTypeInfo;

    /**
     * isFromCommentReply makes publishComment send a reply instead of a new comment. isOpenDanma
     * records whether the overlay has comments and is on, so the bottom button can switch it.
     */
    private boolean isFromCommentReply = false;
    private boolean isOpenDanma = false;

    /**
     * 图片实体
     */
    private InformationDetailImgList mImgList;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initData() {
        // Order matters here. Injection must fill the @ViewInject fields before any view is
        // touched, and registering with EventBus before the loads start lets the presenter's
        // result events reach this instance.
        super.initData();
        x.view().inject(this);
        EventBus.getDefault().register(this);
        mIvRight.setImageResource(R.mipmap.share_top);
        mIvRight.setVisibility(View.VISIBLE);
        hideTitleBar();
        // The extra is read as Object, cast and unboxed, so the caller must put a long under
        // information_id; a missing extra or an Integer fails here.
        mId = ((long) getIntent().getExtras().get("information_id"));
        // Reset because the static flag may still hold the state of another detail page.
        isCollected = false;

        // The title is taken from the intent only when it is non-empty; otherwise
        // onLoadImgListResultSuccessEvent later fills it from the article's own title.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("INFORMATION_TITLE"))) {
            mTitle = getIntent().getExtras().getString("INFORMATION_TITLE");
        }

        isFromMengQuan = getIntent().getExtras().getBoolean("IS_FROM_MENGQUAN", false);


        // Built before doDanmaku below, which needs it once the comments arrive.
        mDanmakuContext = DanmukuPresenter.initDanmaku();

        // loadData reads mMengQuanData at once, so when no data was passed the post is fetched
        // first and loadData runs from that request's callback.
        if (isFromMengQuan) {
            mMengQuanData = ((MengQuanInfo.MengQuanData) getIntent().getExtras().getSerializable("MENGQUAN_DATA"));
            if (mMengQuanData == null) {
                loadMengQuanData();
            } else {
                loadData();
            }
            mTvTitle.setText("萌圈详情");
        } else {
            loadData();
            mTvTitle.setText("资讯详情");
        }


        // Logged-in users get the overlay started at once. Others can start it only through the
        // bottom button, which leads to login first.
        if (SPUtils.contains(mActivity, "user_id")) {
            //初始化弹幕
            doDanmaku();
        }
    }

    /**
     * 没有传入萌圈数据时从网络获取
     */
    private void loadMengQuanData() {
        // Fetches the post by quan_id with a signed post. Only a non-null result stores the data
        // and continues to loadData; on an error or an empty response the page stays unloaded,
        // because the other callbacks do nothing.
        HttpObjectUtils<MengQuanDetailInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanDetailInfo.class);
        Map<String, String> map = new HashMap<>();
        map.put("quan_id", String.valueOf(mId));
        httpObjectUtils.doObjectWithSignMJPost("/Quan/getQuanInfo", map, new HttpObjectUtils.OnHttpListener<MengQuanDetailInfo>() {
            @Override
            public void onSuccess(MengQuanDetailInfo resultInfo) {
                if (resultInfo != null) {
                    mMengQuanData = resultInfo.data;
                    loadData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The keyboard's send action posts the comment, and returning true consumes it. Any other
        // action returns false and gets the default handling.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    publishComment();
                    flag = true;
                }
                return flag;
            }
        });
        // All title-bar and bottom-bar clicks go through one PreventDoubleClickListener, which
        // dispatches by view id.
        mLlComment.setOnClickListener(mPreventDoubleClickListener);


        mLlCollection.setOnClickListener(mPreventDoubleClickListener);
        mIvRight.setOnClickListener(mPreventDoubleClickListener);
        mLlShare.setOnClickListener(mPreventDoubleClickListener);
        mIvBack2.setOnClickListener(mPreventDoubleClickListener);
        mEtComment.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While text is entered, the share button switches to its gray look and the share,
                // collection and danmaku buttons are hidden so the input can use the bar. Clearing
                // the text restores all three; replySuccessRefresh clears the field, so it also
                // brings them back through this watcher.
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
        mEtComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty field ends reply mode: the reply hint is cleared, the next
                // send becomes a new comment, and the keyboard closes. Returning false lets the
                // EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && mEtComment.getText().toString().length() <= 0) {
                    mEtComment.setHint(null);
                    isFromCommentReply = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * The title-bar animations currently in use. Each animate method checks both, so a fade-in and
     * a fade-out never run at the same time.
     */
    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;


    /**
     * Fades the title bar back to full opacity in 200 ms after cancelling a running hide. When the
     * fade ends, the web view gets a 42 dp top margin so the bar no longer covers the top of the
     * page. A second call while the fade is running does nothing.
     */
    private void animateBack() {
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }

        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            return;

        }

        backAnimatorSet = new AnimatorSet();

        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(mRlTitleBar2, "alpha", 1f);
        ArrayList<Animator> animators = new ArrayList<>();

        animators.add(headerAnimator);
        backAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dip2px(mActivity, 42);
                mWebView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        backAnimatorSet.setDuration(200);
        backAnimatorSet.playTogether(animators);

        backAnimatorSet.start();
    }

    /**
     * Counterpart to animateBack: it cancels a running fade-in, fades the bar to alpha 0 in 200
     * ms, and then sets the web view's top margin to 0 so the page fills the freed space.
     */
    private void animateHide() {
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }

        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            return;

        }

        hideAnimatorSet = new AnimatorSet();

        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(mRlTitleBar2, "alpha", 0f);
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(headerAnimator);
        hideAnimatorSet.setDuration(200);
        hideAnimatorSet.playTogether(animators);
        hideAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.topMargin = 0;
                mWebView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAnimatorSet.start();

    }

    /**
     * 标题栏和底部栏的点击事件
     */
    private PreventDoubleClickListener mPreventDoubleClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            // iv_right2 opens reporting, iv_back2 closes the screen, and ll_comment switches the
            // danmaku overlay rather than opening a comment box.
            switch (v.getId()) {
                case R.id.iv_right2:
                    goToReport();
                    break;
                case R.id.iv_back2:
                    finish();
                    break;
                case R.id.ll_comment:
                    publishDanmaku();
                    break;
                case R.id.ll_collection:
                    // Collecting needs a user; the extra marks the login as coming from this
                    // screen's collection button.
                    if (SPUtils.contains(mActivity, "user_id")) {
                        doCollection();
                    } else {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_INFORMATION_DETAIL", "FROM_INFORMATION_DETAIL");
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_share:
                    doShare();
                    break;
            }

        }


    };
    /**
     * Runs when an entry on the share board is picked. A null platform is handled as the copy_link
     * button added in doShare, and that case copies the page URL to the clipboard instead of
     * sharing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {

                // The SINA platform gets a locally loaded and compressed bitmap through
                // mengQuanShare or infoShare. Other platforms get the first image by URL, or the
                // launcher icon when the page has no image.
                if (share_media.equals(SHARE_MEDIA.SINA)) {
                    if (isFromMengQuan) {
                        mengQuanShare(share_media);
                    } else {
                        infoShare(share_media);
                    }
                } else {
                    if (isFromMengQuan) {
                        new ShareAction(mActivity).setPlatform(share_media)
                                .setCallback(mUMShareListener)
                                .withText(TextUtils.isEmpty(mMengQuanData.desc) ? "萌囧萌圈" : mMengQuanData.desc)
                                .withTitle(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                                .withTargetUrl("http://app.example/Quan/index/id/" + mId)
                                .withMedia(mMengQuanData.content_image.size() > 0 ? new UMImage(mActivity, mMengQuanData.content_image.get(0).toString()) : new UMImage(mActivity, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)))
                                .share();
                    } else {
                        new ShareAction(mActivity).setPlatform(share_media)
                                .setCallback(mUMShareListener)
                                .withTitle(TextUtils.isEmpty(mTitle) ? "萌囧资讯" : mTitle)
                                .withText(TextUtils.isEmpty(mImgList.data.desc) ? "萌囧资讯" : mImgList.data.desc)
                                .withTargetUrl("http://app.example/Article/index/id/" + mId)
                                .withMedia(mImgUrls.size() > 0 ? new UMImage(mActivity, mImgUrls.get(0).toString()) : new UMImage(mActivity, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)))
                                .share();
                    }
                }
            } else {
                if (isFromMengQuan) {
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText("http://app.example/Quan/index/id/" + mId);
                    ToastUtil.showToast(mActivity, "已经将链接复制到剪切板");
                } else {
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText("http://app.example/Article/index/id/" + mId);
                    ToastUtil.showToast(mActivity, "已经将链接复制到剪切板");
                }
            }

        }
    };


    /**
     * 开关弹幕
     */
    private void publishDanmaku() {
        // Switch for the danmaku button: when the overlay is on, it stops the view and shows the
        // closed icon; otherwise it reloads comments through doDanmaku. Without a login it opens
        // the login screen, and the INFORMATION_DANMAKU_LOGIN_SUCCESS message calls back here.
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
            intent.putExtra("FROM_INFORMATION_DANMAKU", "FROM_INFORMATION_DANMAKU");
            startActivity(intent);
        }

    }

    /**
     * Loads the comments, turns their text into danmaku JSON and hands it to getCommentSuccess.
     * The button is made unclickable and the spinner shown until the view is prepared, the list
     * turns out empty, or the request fails, so repeated taps cannot start parallel loads.
     */
    private void doDanmaku() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLlComment.setClickable(false);
        if (isFromMengQuan) {
            final HttpSignUtils<MengQuanCommentInfo> httpSignUtils = new HttpSignUtils<>(MengQuanCommentInfo.class);
            String userId = ((String) SPUtils.get(mActivity, "user_id", ""));
            // Page 1 with 1000 items per page, so comments past the first thousand never reach the
            // overlay.
            GetQuanCommentParamInfo paramInfo = new GetQuanCommentParamInfo("/QuanComment/getList", userId, String.valueOf(mId), 1, 1000);
            httpSignUtils.doObjectPost("/QuanComment/getList", paramInfo, new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
                @Override
                public void onSuccess(MengQuanCommentInfo resultInfo) {
                    // isOpenDanma becomes true as soon as comments exist, before the view is
                    // prepared. An empty list shows a toast, re-enables the button and leaves the
                    // overlay off.
                    if (resultInfo != null && resultInfo.data != null && resultInfo.data.size() > 0) {
                        isOpenDanma = true;
                        mIvComment.setImageResource(R.mipmap.danma_open);
                        String json = DanmukuPresenter.parseDataToJson(resultInfo.data);
                        getCommentSuccess(json);
                    } else {
                        mLlComment.setClickable(true);
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(mActivity, "暂无评论");
                        isOpenDanma = false;
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mLlComment.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            HttpObjectUtils<InfoCommentListInfo> httpUtils = new HttpObjectUtils<>(InfoCommentListInfo.class);
            Map<String, String> params = new HashMap<>();
            params.put("article_id", String.valueOf(mId));
            params.put("user_id", ((String) SPUtils.get(mActivity, "user_id", "")));
            params.put("page", String.valueOf(1));
            params.put("num", String.valueOf(1000));
            httpUtils.doObjectWithSignJsonPost2("/ArticleComment/getList", params, new HttpObjectUtils.OnHttpListener<InfoCommentListInfo>() {
                @Override
                public void onSuccess(InfoCommentListInfo result) {
                    if (result != null && result.data != null && result.data.size() > 0) {
                        isOpenDanma = true;
                        mIvComment.setImageResource(R.mipmap.danma_open);
                        // Only the comment text of each item goes into the article overlay.
                        List<String> datas = new ArrayList<String>();
                        for (InfoCommentListInfo.InfoCommentListData data : result.data) {
                            datas.add(data.comment);
                        }
                        String json = DanmukuPresenter.parseDataToJson2(datas);
                        getCommentSuccess(json);
                    } else {
                        mLlComment.setClickable(true);
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(mActivity, "暂无评论");
                        isOpenDanma = false;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.e("列表请求失败:" + ex.getMessage());
                    mLlComment.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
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
     * Wraps the JSON in a byte stream for the parser, sets the callback and prepares the view. The
     * prepared callback re-enables the button, hides the spinner and starts playback.
     */
    private void getCommentSuccess(String json) {
        InputStream is = new ByteArrayInputStream(json.getBytes());
        mParser = DanmukuPresenter.createParser(is);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // View changes are posted with runOnUiThread so they run on the UI thread
                // whichever thread calls prepared; start is called directly on the danmaku view.
                InformationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlComment.setClickable(true);
                        mProgressBar.setVisibility(View.GONE);

                    }
                });
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {
                // Seeking back to 0 when drawing finishes replays the comments in a loop.
                mDanmakuView.seekTo(Long.parseLong("0"));
            }
        });
        // The callback is set before prepare, so prepared cannot fire without it.
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * 举报
     */
    private void goToReport() {
        // Reporting needs a user; after login the GO_TO_REPORT_LOGIN_SUCCESS message opens the
        // report screen directly.
        if (SPUtils.contains(mActivity, "user_id")) {
            startReprotActivity();
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_GO_TO_REPORT", "FROM_GO_TO_REPORT");
            startActivity(intent);
        }
    }


    private void startReprotActivity() {
        // The report types are null if their event has not arrived yet, and MENGQUAN_DATA is null
        // for articles.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("REPORT_TYPE", mReportTypeInfo);
        intent.putExtra("REPORT_FROM_MENGQUAN", isFromMengQuan);
        intent.putExtra("MENGQUAN_DATA", mMengQuanData);
        intent.putExtra("information_id", mId);
        startActivity(intent);
    }

    /**
     * Opens the share board with six platforms plus a copy_link button. Texts fall back to fixed
     * app titles when the description or title is empty, and the media is the first page image or
     * the launcher icon.
     */
    private void doShare() {
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
        // The ternary picks which data must exist before sharing: mMengQuanData for MengQuan
        // posts, mImgList for articles, since the share texts read from it. Until it exists the
        // tap does nothing.
        if (isFromMengQuan ? mMengQuanData == null : mImgList == null) {
            return;
        }
        if (isFromMengQuan) {
            new ShareAction(mActivity).setDisplayList(displaylist)
                    .addButton("copy_link", "copy_link", "copy", "copy")
                    .withText(TextUtils.isEmpty(mMengQuanData.desc) ? "萌囧萌圈" : mMengQuanData.desc)
                    .withTitle(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                    .withTargetUrl("http://app.example/Quan/index/id/" + mId)
                    .withMedia(mMengQuanData.content_image.size() > 0 ? new UMImage(mActivity, mMengQuanData.content_image.get(0).toString()) : new UMImage(mActivity, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)))
                    .setListenerList(mUMShareListener)
                    .setShareboardclickCallback(shareBoardlistener)
                    .open();

        } else {
            new ShareAction(mActivity).setDisplayList(displaylist)
                    .addButton("copy_link", "copy_link", "copy", "copy")
                    .withText(TextUtils.isEmpty(mImgList.data.desc) ? "萌囧资讯" : mImgList.data.desc)
                    .withTitle(TextUtils.isEmpty(mTitle) ? "萌囧资讯" : mTitle)
                    .withTargetUrl("http://app.example/Article/index/id/" + mId)
                    .withMedia(mImgUrls.size() > 0 ? new UMImage(mActivity, mImgUrls.get(0).toString()) : new UMImage(mActivity, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)))
                    .setListenerList(mUMShareListener)
                    .setShareboardclickCallback(shareBoardlistener)
                    .open();
        }

    }

    /**
     * Hides the keyboard, then sends the text. Empty text only shows a toast. A logged-out user
     * goes to login, and because the text stays in the field the
     * INFORMATION_DETAIL_COMMENT_LOGIN_SUCCESS message can call this again. In reply mode both
     * page kinds go through doMengquanReplyComment, and its doReplyComment picks the MengQuan or
     * article endpoint from isFromMengQuan.
     */
    private void publishComment() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtComment.getApplicationWindowToken(), 0);
        }
        // Trimmed first, so a comment of only spaces counts as empty.
        String text = mEtComment.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (SPUtils.contains(mActivity, "user_id")) {
                if (isFromMengQuan) {
                    if (isFromCommentReply) {
                        doMengquanReplyComment(text);
                    } else {
                        doMengquanComment(text);
                    }

                } else {
                    if (isFromCommentReply) {
                        doMengquanReplyComment(text);
                    } else {
                        doInformationComment(text);
                    }

                }
            } else {
                Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                intent.putExtra("FROM_INFORMATION_COMMENT", "FROM_INFORMATION_COMMENT");
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(mActivity, "评论内容不能为空");
        }
    }

    /**
     * Leaves reply mode before sending, so the next send is a new comment unless another reply
     * link is tapped.
     */
    private void doMengquanReplyComment(String text) {
        isFromCommentReply = false;
        doReplyComment(mReplyCommentId, mReplyCommentAuthorId, mReplyId, text);
    }

    /**
     * Adds one item at the overlay's current time so it shows at once. It relies on mParser and
     * mDanmakuContext from an earlier overlay load.
     */
    public void addDanmaku(String content) {
        BaseDanmaku baseDanmaku = DanmukuPresenter.addDanmaku(mDanmakuContext, content, mDanmakuView.getCurrentTime(), mParser);
        mDanmakuView.addDanmaku(baseDanmaku);
    }

    /**
     * SINA share path for articles. It loads the first image with ImageLoader, compresses it with
     * BitmapUtils.comp and shares the bitmap in onLoadingComplete, the only callback overridden
     * here. Without images it shares the text and link only.
     */
    private void infoShare(final SHARE_MEDIA share_media) {
        if (mImgUrls.size() > 0) {
            ImageLoader.getInstance().loadImage(mImgUrls.get(0).toString(), new MyImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap zoomImage = BitmapUtils.comp(loadedImage);
                    new ShareAction(mActivity).setPlatform(share_media)
                            .setCallback(mUMShareListener)
                            .withText(TextUtils.isEmpty(mImgList.data.desc) ? "萌囧资讯" : mImgList.data.desc)
                            .withTitle(TextUtils.isEmpty(mTitle) ? "萌囧萌囧资讯萌圈" : mTitle)
                            .withTargetUrl("http://app.example/Article/index/id/" + mId)
                            .withMedia(new UMImage(mActivity, zoomImage))
                            .share();

                }
            });
        } else {
            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(mUMShareListener)
                    .withText(TextUtils.isEmpty(mImgList.data.desc) ? "萌囧资讯" : mImgList.data.desc)
                    .withTitle(TextUtils.isEmpty(mTitle) ? "萌囧萌囧资讯萌圈" : mTitle)
                    .withTargetUrl("http://app.example/Article/index/id/" + mId)
                    .share();
        }
    }

    /**
     * Same flow for MengQuan posts; here the post title serves as both the text and the title.
     */
    private void mengQuanShare(final SHARE_MEDIA share_media) {
        if (mMengQuanData.content_image.size() > 0) {
            ImageLoader.getInstance().loadImage(mMengQuanData.content_image.get(0), new MyImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Bitmap zoomImage = BitmapUtils.comp(loadedImage);
                    new ShareAction(mActivity).setPlatform(share_media)
                            .setCallback(mUMShareListener)
                            .withText(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                            .withTitle(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                            .withTargetUrl("http://app.example/Quan/index/id/" + mId)
                            .withMedia(new UMImage(mActivity, zoomImage))
                            .share();

                }
            });
        } else {
            new ShareAction(mActivity).setPlatform(share_media)
                    .setCallback(mUMShareListener)
                    .withText(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                    .withTitle(TextUtils.isEmpty(mMengQuanData.title) ? "萌囧萌圈" : mMengQuanData.title)
                    .withTargetUrl("http://app.example/Quan/index/id/" + mId)
                    .share();
        }
    }

    /**
     * Used by every share in this class. A completed share asks the presenter for a reward with
     * the page id, using type 2 for MengQuan posts and 1 for articles; errors and cancels are only
     * logged.
     */
    UMShareListener mUMShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (isFromMengQuan) {
                InformationDetailPresenter.getReward(2, mId);
            } else {
                InformationDetailPresenter.getReward(1, mId);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.e("错误：：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.e("取消：" + share_media);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so that platforms which return through an
        // activity result can finish and reach mUMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 登录成功调回来了
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // EventBus delivers each CommonMsg to all four CommonMsg subscribers in this class, so
        // each one compares the message text and ignores the rest. After a login, most branches
        // pass the new user to the page and repeat the action that needed the login.
        if (msg.getMsg().equals("INFORMATION_DETAIL_LOGIN_SUCCESS")) {
            // Collection login: the state is checked again, and the item is collected if
            // isCollected is false at this point.
            checkCollection();
            if (!isCollected) {
                doCollection();
            }
            setUserToWebView();
        } else if (msg.getMsg().equals("INFORMATION_DETAIL_SUBSCRIBE_LOGIN_SUCCESS")) {
            // After login the editor subscription always goes in the subscribe direction (true).
            // The id stays unset when editor info has not arrived.
            EditorAndKeywordData data = new EditorAndKeywordData();
            data.isEditor = true;
            if (mInformationEditorInfo != null) {
                data.id = mInformationEditorInfo.data.author.id;
            }
            setUserToWebView();
            InformationDetailPresenter.subscribeAuthorOrKeyword(data, true);

        } else if (msg.getMsg().equals("INFORMATION_DETAIL_SUBSCRIBE_KEYWORD_LOGIN_SUCCESS")) {
            EditorAndKeywordData data = new EditorAndKeywordData();
            data.isEditor = false;
            if (mKeywordId != null) {
                data.id = mKeywordId;
            }
            setUserToWebView();
            InformationDetailPresenter.subscribeAuthorOrKeyword(data, true);

        } else if (msg.getMsg().equals("INFORMATION_DETAIL_COMMENT_LOGIN_SUCCESS")) {
            // The text still in the input field is sent.
            publishComment();

        } else if (msg.getMsg().equals("GO_TO_REPORT_LOGIN_SUCCESS")) {
            startReprotActivity();

        } else if (msg.getMsg().equals("INFO_COMMENT_PRAISE_LOGIN_SUCCESS")) {
            setUserToWebView();
            doCommentPraise();

        } else if (msg.getMsg().equals("INFO_REPLY_PRAISE_LOGIN_SUCCESS")) {
            setUserToWebView();
            doReplyPraise();

        } else if (msg.getMsg().equals("INFORMATION_DANMAKU_LOGIN_SUCCESS")) {
            // Goes through the switch again, so it starts the overlay if it is off.
            publishDanmaku();

        } else if (msg.getMsg().equals("ARTICLE_PRAISE_LOGIN_SUCCESS")) {
            setUserToWebView();

        }
    }


    /**
     * 关注成功刷新网页
     * 1是添加关注,0是取消关注
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeResultEvent(CommonMsg msg) {
        // Tells the page that a subscribe or unsubscribe finished by calling its functions. The
        // argument 1 means subscribed and 0 unsubscribed; keyword calls also pass the id from the
        // last keyword URL, so keyword 17 subscribed becomes refeshKeyword(17,1).
        if (msg.getMsg().equals("INFORMATION_SUBSCRIBE_AUTHOR_SUCCESS")) {
            mWebView.loadUrl("javascript:refeshAuthor(1)");
        } else if (msg.getMsg().equals("INFORMATION_UN_SUBSCRIBE_AUTHOR_SUCCESS")) {
            mWebView.loadUrl("javascript:refeshAuthor(0)");
        } else if (msg.getMsg().equals("INFORMATION_SUBSCRIBE_KEYWORD_SUCCESS")) {
            mWebView.loadUrl("javascript:refeshKeyword(" + mKeywordId + ",1)");
        } else if (msg.getMsg().equals("INFORMATION_UN_SUBSCRIBE_KEYWORD_SUCCESS")) {
            mWebView.loadUrl("javascript:refeshKeyword(" + mKeywordId + ",0)");
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadEditorInfoSuccessEvent(InformationEditorInfo info) {
        // 文中链接打开的另一篇详情的数据也会发到这里: 已有自己的就不收
        if (mInformationEditorInfo != null) {
            return;
        }
        // A null payload counts as a failed load and shows the error view.
        if (info != null) {
            mInformationEditorInfo = info;
        } else {
            showErrorData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadImgListResultSuccessEvent(InformationDetailImgList imgList) {
        // Like the editor handler, this keeps only the first image list this instance receives.
        if (mImgList != null) {
            return;
        }
        // A list without data or without a title counts as a failed load: the loading view is
        // hidden and the error view shown.
        if (imgList.data != null && !TextUtils.isEmpty(imgList.data.title)) {
            hideError();
            mImgList = imgList;
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = imgList.data.title;
            }
            // content_image is a comma-separated string, so 'a.jpg,b.jpg' adds two URLs.
            // StringTokenizer skips empty tokens, so 'a.jpg,,b.jpg' also gives two.
            StringTokenizer st = new StringTokenizer(imgList.data.content_image, ",");
            while (st.hasMoreTokens()) {
                mImgUrls.add(st.nextToken());
            }
        } else {
            hideLoading();
            showErrorData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadImgListErrorEvent(CommonMsg msg) {
        if (msg.getMsg().equals("INFORMATION_DETAIL_LOAD_IMG_LIST_ERROR")) {
            showErrorData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCheckCollectionResultEvent(CommonMsg msg) {
        // Maps the four check-result messages to isCollected and the icon. The article and
        // MengQuan variants set the same values, so the rest of the class does not need to know
        // which kind of page is shown.
        if (msg.getMsg().equals("CHECK_COLLECTION_COLLECTED")) {
            isCollected = false;
            mIvCollection.setImageResource(R.mipmap.collect);
        } else if (msg.getMsg().equals("CHECK_COLLECTION_UN_COLLECTED")) {
            isCollected = true;
            mIvCollection.setImageResource(R.mipmap.collected);
        } else if (msg.getMsg().equals("CHECK_MENGQUAN_COLLECTION_COLLECTED")) {
            isCollected = false;
            mIvCollection.setImageResource(R.mipmap.collect);
        } else if (msg.getMsg().equals("CHECK_MENGQUAN_COLLECTION_UN_COLLECTED")) {
            isCollected = true;
            mIvCollection.setImageResource(R.mipmap.collected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadReportTypeListSuccessEvent(ReportTypeInfo reportTypeInfo) {
        // Empty results are ignored, so any earlier list is kept.
        if (reportTypeInfo != null && reportTypeInfo.data != null) {
            mReportTypeInfo = reportTypeInfo;
        }
    }

    /**
     * 设置用户到网页
     */
    private void setUserToWebView() {
        // Calls the page's setUser with the id inserted as written, without quotes. With no stored
        // id the call becomes setUser().
        String userId = ((String) SPUtils.get(mActivity, "user_id", ""));
        mWebView.loadUrl("javascript:setUser(" + userId + ")");
    }

    /**
     * Starts everything that needs the page id, in this order: report types; editor data and the
     * access record for articles only; the collection check; the image URLs; and finally the web
     * page. MengQuan posts take their image URLs straight from mMengQuanData, so it must be set
     * before this runs, while articles get theirs later from the image-list event.
     */
    @Override
    protected void loadData() {
        super.loadData();

        InformationDetailPresenter.loadReportTypeData();

        if (!isFromMengQuan) {
            loadEditorData();
            insertAccessRecord();
        }

        checkCollection();

        if (isFromMengQuan) {
            // The content_image entries are copied into the CharSequence list that the image
            // viewer and the share code use.
            CharSequence[] charSequences = mMengQuanData.content_image.toArray(new CharSequence[mMengQuanData.content_image.size()]);
            mImgUrls.addAll(Arrays.asList(charSequences));
        } else {
            loadImgsData();
        }

        loadWebView();


    }

    /**
     * 加载编辑数据
     */
    private void loadEditorData() {
        InformationDetailPresenter.loadEditorData(String.valueOf(mId));
    }

    /**
     * 检查收藏
     */
    private void checkCollection() {
        if (isFromMengQuan) {
            // MengQuan collection is checked with the post's own id field, article collection with
            // mId.
            InformationDetailPresenter.checkMengQuanCollection(mMengQuanData.id);
        } else {
            InformationDetailPresenter.checkInformationCollection(mId);
        }
    }

    /**
     * 加载首屏图
     */
    private void loadImgsData() {
        // The loading view stays up until onProgressChanged sees progress above 30 with image URLs
        // known, or the image-list event fails.
        showLoading();
        InformationDetailPresenter.loadImgsData(mId);
    }

    /**
     * 插入记录
     */
    private void insertAccessRecord() {
        InformationDetailPresenter.insertAccessRecord(mId);
    }

    private Callback.Cancelable doInformationComment(final String comment) {
        // Returns the presenter's request handle, which the callers here do not keep. The
        // presenter gets the input field and the web view along with the text.
        return InformationDetailPresenter.doInformationComment(mId, mEtComment, comment, mWebView);

    }

    private Callback.Cancelable doMengquanComment(final String comment) {
        return InformationDetailPresenter.doMengQuanComment(mActivity, mMengQuanData, mEtComment, comment, mWebView);
    }

    /**
     * 收藏
     */
    private void doCollection() {
        if (isFromMengQuan) {
            // The icon view is passed to the presenter together with the id.
            InformationDetailPresenter.doMengQuanCollection(mId, mIvCollection);
        } else {
            InformationDetailPresenter.doCollection(mId, mIvCollection);
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadWebView() {

        // JavaScript must be on both for the page and for the javascript: calls this class makes.
        // The interface is registered under imagelistner, the name called by the script from
        // addImageClickListner.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (isFromMengQuan) {
            mWebView.loadUrl("http://app.example/Quan/index/id/" + mId);
        } else {
            mWebView.loadUrl("http://app.example/Article/index/id/" + mId);
        }


        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation comes through here and true is always returned, so the WebView
                // never navigates on its own. Custom schemes map to native actions, article links
                // open a new detail screen, and any other URL is loaded in this view. The checks
                // run in order and the first match wins.
                if (url.equals("jump:eidtor")) {
                    jumpToEditor();
                } else if (url.equals("subscribe:editors")) {
                    isSubscribeEditor = true;
                    doSubscribeEditor();
                } else if (url.equals("unsubscribe:editors")) {
                    isSubscribeEditor = false;
                    doSubscribeEditor();
                } else if (url.startsWith("subscribe:keywords/")) {
                    isSubscribeKeyword = true;
                    // The id is everything after the first slash, so subscribe:keywords/17 gives
                    // 17.
                    mKeywordId = url.substring(url.indexOf("/") + 1);
                    doSubscribeKeyword();
                } else if (url.startsWith("unsubscribe:keywords/")) {
                    isSubscribeKeyword = false;
                    mKeywordId = url.substring(url.indexOf("/") + 1);
                    doSubscribeKeyword();
                } else if (url.contains("/Article/index/")) {
                    // The last path segment is the article id, so a link ending in
                    // /Article/index/id/42 opens a new detail screen for 42. A non-numeric tail
                    // makes Long.parseLong throw NumberFormatException.
                    String[] split = url.split("/");
                    String articleId = split[split.length - 1];
                    Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                    intent.putExtra("information_id", Long.parseLong(articleId));
                    startActivity(intent);
                } else if (url.contains("comment:praise/")) {
                    // comment:praise/15 splits into two parts, and 15 is kept for the retry after
                    // login.
                    String[] split = url.split("/");
                    mCommentPraiseId = split[split.length - 1];
                    doCommentPraise();
                } else if (url.contains("reply:praise/")) {
                    String[] split = url.split("/");
                    mReplyPraiseId = split[split.length - 1];
                    doReplyPraise();
                } else if (url.contains("comment:reply/")) {
                    replyComment(url);
                } else if (url.contains("reply:reply/")) {
                    replyComment(url);
                } else if (url.contains("article:praise") || url.contains("quan:praise")) {
                    doArticlePraise(url);
                } else if (url.contains("quan:play")) {
                    jumpToPlay(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, its images are wired to the native viewer.
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);

                addImageClickListner();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported many times, so the loading view is hidden once progress
                // passes 30, and setUser may be called several times after 80. Both wait until the
                // image URLs are known.
                if (newProgress > 30 && mImgUrls.size() > 0) {
                    hideLoading();
                }
                if (newProgress > 80 && mImgUrls.size() > 0) {
                    String userId = (String) SPUtils.get(mActivity, "user_id", "");
                    if (!TextUtils.isEmpty(userId)) {
                        mWebView.loadUrl("javascript:setUser(" + userId + ")");
                    }
                }
            }
        });
    }

    private void jumpToPlay(String url) {
        // The id is the second slash-separated part, so quan:play/7 gives 7.
        String[] split = url.split("/");
        Intent intent = new Intent(mActivity, LingYangActivity.class);
        intent.putExtra("PLAY_ID", split[1]);
        startActivity(intent);
    }

    /**
     * The page's articlePraise or quanPraise does the praise; this method only checks for a user
     * first. ARTICLE_PRAISE_LOGIN_SUCCESS only passes the user to the page and does not repeat the
     * praise.
     */
    private void doArticlePraise(String url) {
        if (!SPUtils.contains(mActivity, "user_id")) {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_ARTICLE_PRAISE", "FROM_ARTICLE_PRAISE");
            startActivity(intent);
        } else {
            if (url.contains("article:praise")) {
                mWebView.loadUrl("javascript:articlePraise()");
            } else {
                mWebView.loadUrl("javascript:quanPraise()");
            }
        }
    }

    /**
     * Runs the page's replyPraise with the id from the last reply:praise URL. After login,
     * onLoginSuccessEvent calls this again with the same stored id.
     */
    private void doReplyPraise() {
        if (SPUtils.contains(mActivity, "user_id")) {
            mWebView.loadUrl("javascript:replyPraise(" + mReplyPraiseId + ")");
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_REPLY_PRAISE", "FROM_REPLY_PRAISE");
            startActivity(intent);
        }
    }

    /**
     * Runs the page's commentPraise with the stored comment id, or sends the user to login first.
     */
    private void doCommentPraise() {
        if (SPUtils.contains(mActivity, "user_id")) {
            mWebView.loadUrl("javascript:commentPraise(" + mCommentPraiseId + ")");
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_COMMENT_PRAISE", "FROM_COMMENT_PRAISE");
            startActivity(intent);
        }
    }

    private void replyComment(String url) {
        Logger.e("replyComment......");
        // Puts the input into reply mode and opens the keyboard on it, then reads the target from
        // the URL.
        isFromCommentReply = true;
        mEtComment.setFocusable(true);
        mEtComment.setFocusableInTouchMode(true);
        mEtComment.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEtComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEtComment, 0);

        String[] split = url.split("/");

        // Four parts, as in comment:reply/12/34/name, mean a reply to comment 12 by author 34,
        // with no reply id. More parts, as in a URL ending in name/56, take reply id 56 and the
        // name from the end, while the comment and author ids keep their current values.
        if (split.length == 4) {
            mReplyCommentId = split[1];
            mReplyCommentAuthorId = split[2];
            mReplyUser = split[split.length - 1];
            mReplyId = null;
        } else if (split.length > 4) {
            mReplyId = split[split.length - 1];
            mReplyUser = split[split.length - 2];
        }
        // The name arrives percent-encoded in the URL and is decoded for the hint.
        mEtComment.setHint("  回复" + URLDecoder.decode(mReplyUser));

    }

    /**
     * Sends a reply through the signed post for the matching page kind, with the user id taken
     * from preferences. On success the page gets the new id through replySuccess.
     */
    private void doReplyComment(String commentId, String commentAuthorId, String replyId, final String content) {
        String userId = ((String) SPUtils.get(mActivity, "user_id", ""));

        if (isFromMengQuan) {
            HttpSignUtils<MengQuanReplyResultInfo> httpSignUtils = new HttpSignUtils<>(MengQuanReplyResultInfo.class);
            MengQuanReplyParamInfo paramInfo = new MengQuanReplyParamInfo("/QuanReply/release", commentId, userId, replyId, commentAuthorId, content);
            httpSignUtils.doObjectPost("/QuanReply/release", paramInfo, new HttpSignUtils.OnSignListener<MengQuanReplyResultInfo>() {
                @Override
                public void onSuccess(MengQuanReplyResultInfo resultInfo) {
                    replySuccessRefresh("javascript:replySuccess(" + resultInfo.data.new_id + ")");
                    // MengQuan replies also appear in the overlay at once.
                    addDanmaku(resultInfo.data.content);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        } else {
            HttpObjectUtils<InfoReplyResultInfo> httpObjectUtils = new HttpObjectUtils<>(InfoReplyResultInfo.class);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("user_id", userId);
            paramMap.put("comment_id", commentId);
            // A missing reply id is sent as an empty string, which marks a reply to the comment
            // itself.
            paramMap.put("reply_id", TextUtils.isEmpty(replyId) ? "" : replyId);
            paramMap.put("to_user", commentAuthorId);
            paramMap.put("content", content);
            httpObjectUtils.doObjectWithSignJsonPost2("/ArticleReply/release", paramMap, new HttpObjectUtils.OnHttpListener<InfoReplyResultInfo>() {
                @Override
                public void onSuccess(InfoReplyResultInfo resultInfo) {
                    System.err.println(resultInfo);
                    replySuccessRefresh("javascript:replySuccess(" + resultInfo.data.new_id + ")");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
     * 用户回复成功后需要刷新
     *
     * @param url
     */
    private void replySuccessRefresh(String url) {
        // Clearing the text also runs the TextWatcher, which shows all bottom buttons again.
        ToastUtil.showToast(mActivity, "回复成功");
        mWebView.loadUrl(url);
        mEtComment.setText("");
        mEtComment.setHint("");
        mLlCollection.setVisibility(View.VISIBLE);
        mLlShare.setVisibility(View.VISIBLE);

    }

    /**
     * 点击订阅或者取消订阅
     */
    private void doSubscribeEditor() {
        // MengQuan posts subscribe to the poster's user_id with isFromMengQuan set. Articles use
        // the author id from the editor info, which stays unset if that info has not arrived. The
        // direction comes from isSubscribeEditor.
        if (SPUtils.contains(mActivity, "user_id")) {
            EditorAndKeywordData data = new EditorAndKeywordData();
            if (isFromMengQuan && mMengQuanData != null) {
                data.id = mMengQuanData.user_id;
                data.isFromMengQuan = true;
            } else {
                if (mInformationEditorInfo != null) {
                    data.id = mInformationEditorInfo.data.author.id;
                }
            }

            data.isEditor = true;
            InformationDetailPresenter.subscribeAuthorOrKeyword(data, isSubscribeEditor);
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_INFORMATION_SUBSCRIBE", "FROM_INFORMATION_SUBSCRIBE");
            startActivity(intent);
        }

    }

    private void doSubscribeKeyword() {
        // Subscribes or unsubscribes mKeywordId in the direction of isSubscribeKeyword; the id is
        // only filled in when editor info has arrived.
        if (SPUtils.contains(mActivity, "user_id")) {
            EditorAndKeywordData data = new EditorAndKeywordData();
            if (mInformationEditorInfo != null) {
                data.id = mKeywordId;
            }
            data.isEditor = false;
            InformationDetailPresenter.subscribeAuthorOrKeyword(data, isSubscribeKeyword);
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_INFORMATION_SUBSCRIBE_KEYWORD", "FROM_INFORMATION_SUBSCRIBE_KEYWORD");
            startActivity(intent);
        }

    }

    /**
     * 跳转到编辑详情
     */
    private void jumpToEditor() {
        // MengQuan posts open the poster's screen with the whole post data. Articles open the
        // subscription detail screen with the page id as a string.
        if (isFromMengQuan) {
            Intent intent = new Intent(mActivity, MengQuanEditorActivity.class);
            intent.putExtra("MENGQUAN_DATA", mMengQuanData);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
            intent.putExtra("INFO_GO_TO_DETAIL", String.valueOf(mId));
            startActivity(intent);
        }
    }

    /**
     * 定义图片js接口
     */
    public class JavascriptInterface {

        private Context mContext;

        public JavascriptInterface(Context context) {
            this.mContext = context;
        }

        /**
         * Called from page script with the clicked image's src. The viewer gets that URL, the
         * whole URL list and the page id. The annotation is what exposes this method to JavaScript
         * on current Android versions.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent(mContext, ShowWebImageActivity.class);
            intent.putExtra("CURRENT_IMG_URL", img);
            intent.putCharSequenceArrayListExtra("ALL_IMG_URL", mImgUrls);
            intent.putExtra("information_id", mId);
            mContext.startActivity(intent);
        }
    }

    /**
     * 加入点击事件
     */
    private void addImageClickListner() {


        // The script loops from index 1 up to the number of known URLs. With 3 URLs, i is 4, so
        // img elements 1, 2 and 3 get handlers and element 0 does not. Each handler calls
        // openImage and returns false to stop the page's own click handling.
        int i = mImgUrls.size() + 1;
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=1;i<" + i + ";i++)  {"
                + "    objs[i].onclick=function()  "
                + "    {"
                + "         window.imagelistner.openImage(this.src);  "
                + "return false;"
                + "    }  " + "}" + "})()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happened in initData, so unregistering here stops EventBus from delivering
        // events to this finished activity.
        EventBus.getDefault().unregister(this);
        // Setting the field to null after release lets onBackPressed and onDestroy both run
        // without releasing the view twice.
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a prepared overlay is paused, and onResume resumes it only when it is both prepared
        // and paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

}
