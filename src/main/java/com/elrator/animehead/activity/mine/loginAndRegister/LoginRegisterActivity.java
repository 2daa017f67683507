/*
 * Login and registration entry screen. Phone login and phone registration open their own screens,
 * while the QQ, Weibo and WeChat icons run a third-party flow: Umeng OAuth, then a profile fetch,
 * then a QuickRegisterParamInfo handed to LoginAndRegisterPresenter.checkOpenIdIsAlreadyRegister
 * and saved in SPUtils. The outcome comes back as EventBus events. A CheckThirdLoginInfo saves the
 * login and closes the page, and a QuickRegisterParamInfo opens OpenIdUnRegisterActivity. Several
 * CommonMsg texts also close the page, some after doLoginSuccess has broadcast who asked for the
 * login. The bus registration made in initData is removed in onDestroy.
 */
package com.elrator.animehead.activity.mine.loginAndRegister;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.register.RegisterAndChangePwdActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.third.OpenIdUnRegisterActivity;
import com.elrator.animehead.base.BaseApplication;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.constants.ThirdConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.CheckThirdLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.QQLogin;
import com.elrator.animehead.domain.mine.login.thirdParty.WeiBoLogin;
import com.elrator.animehead.domain.mine.login.thirdParty.WeiXinLogin;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.Map2JsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录注册合并页面
 */

public class LoginRegisterActivity extends SimpleBaseActivity {
    /**
     * The view fields stay null until x.view().inject(this) runs in initData, so any code that
     * touches them, initEvent included, must run after that.
     */
    @ViewInject(R.id.loading)
    private ProgressBar mLoading;
    @ViewInject(R.id.iv_close)
    private ImageView mIvClose;
    @ViewInject(R.id.btn_phone_register)
    private Button mBtnPhoneRegister;
    @ViewInject(R.id.iv_qq_login)
    private ImageView ivQqLogin;
    @ViewInject(R.id.iv_weibo_login)
    private ImageView ivWeiBoLogin;
    @ViewInject(R.id.iv_weixin_login)
    private ImageView ivWeiXinLogin;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;

    /**
     * Obtained in initData and used for the OAuth step, the profile fetch and forwarding activity
     * results.
     */
    private UMShareAPI mShareAPI;
    /**
     * Set by the icon click just before doOauth. The OAuth success callback reads this field, not
     * its own platform argument, so it must still hold the tapped platform when authorization
     * finishes.
     */
    private SHARE_MEDIA mPlatform;
    /**
     * Starts empty and is overwritten with the avatar URL of each profile getPlatformINfo parses.
     */
    private String mFace = "";
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void initData() {
        super.initData();

        // Registered first so every @Subscribe method below can receive results; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

        x.view().inject(this);
        hideTitleBar();
        // Needs mActivity, which is already set here because the base class provides it.
        mShareAPI = UMShareAPI.get(mActivity);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // All six views share one PreventDoubleClickListener, which dispatches on the view id.
        ivWeiXinLogin.setOnClickListener(mClickListener);
        ivWeiBoLogin.setOnClickListener(mClickListener);
        ivQqLogin.setOnClickListener(mClickListener);
        mBtnPhoneRegister.setOnClickListener(mClickListener);
        mBtnLogin.setOnClickListener(mClickListener);
        mIvClose.setOnClickListener(mClickListener);
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            // Calling super keeps the base listener's own handling of the click before the id
            // switch runs.
            super.onMyOnClick(v);
            switch (v.getId()){
                case R.id.btn_login://登录
                    GlobalUtil.startActivity(mActivity, LoginActivity.class);
                    break;
                case R.id.iv_close://关闭
                    finish();
                    break;
                case R.id.iv_qq_login://QQ登录
                    // Disables only the tapped icon while authorization is in flight.
                    // setThirdClickable(true) later re-enables all three at once.
                    ivQqLogin.setClickable(false);
                    mPlatform = SHARE_MEDIA.QQ;
                    doOauth();
                    break;
                case R.id.iv_weibo_login://微博登录
                    ivWeiBoLogin.setClickable(false);
                    mPlatform = SHARE_MEDIA.SINA;
                    doOauth();
                    break;
                case R.id.iv_weixin_login://微信登录
                    ivWeiXinLogin.setClickable(false);
                    mPlatform = SHARE_MEDIA.WEIXIN;
                    doOauth();
                    break;
                case R.id.btn_phone_register://手机号注册
                    GlobalUtil.startActivity(mActivity,RegisterAndChangePwdActivity.class);
                    break;
            }
        }
    };
    /**
     * Starts Umeng authorization for mPlatform. On success it shows the spinner and chains to
     * getPlatformINfo. On error or cancel it only re-enables the icons; the spinner was never
     * shown, so there is nothing to hide.
     */
    private void doOauth() {
        mShareAPI.doOauthVerify(mActivity, mPlatform, new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                mLoading.setVisibility(View.VISIBLE);
                getPlatformINfo(mPlatform);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                setThirdClickable(true);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                setThirdClickable(true);
            }
        });
    }

    /**
     * Used on every exit of the third-party flow (error, cancel, registered, unregistered),
     * whichever icon started it.
     */
    private void setThirdClickable(boolean clickable) {
       ivQqLogin.setClickable(clickable);
        ivWeiBoLogin.setClickable(clickable);
        ivWeiXinLogin.setClickable(clickable);

    }

    /**
     * Turns the platform profile map into JSON with Map2JsonUtils and parses it into the
     * platform's bean. It then builds QuickRegisterParamInfo in the order platform code, id,
     * nickname, sex, country, province, city, avatar, and asks the presenter to check whether the
     * id is already registered.
     */
    private void getPlatformINfo(final SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                String json = Map2JsonUtils.mapToJson(map);
                QuickRegisterParamInfo quickRegisterParamInfo = null;
                // WeChat supplies country, province and city directly, and its numeric sex is
                // passed through as text.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    WeiXinLogin weiXinLogin = GsonUtils.parseJsonToBean(json, WeiXinLogin.class);
                    mFace = weiXinLogin.headimgurl;
                    quickRegisterParamInfo =  new QuickRegisterParamInfo(String.valueOf(ThirdConstants.WEI_XIN), weiXinLogin.openid, weiXinLogin.nickname,
                            String.valueOf(weiXinLogin.sex), weiXinLogin.country, weiXinLogin.province,
                            weiXinLogin.city, weiXinLogin.headimgurl);
                    LoginAndRegisterPresenter.checkOpenIdIsAlreadyRegister(quickRegisterParamInfo);
                } else if (platform == SHARE_MEDIA.QQ) {
                    QQLogin qqLogin = GsonUtils.parseJsonToBean(json, QQLogin.class);
                    mFace = qqLogin.profile_image_url;
                    // QQ gender text "男" becomes "1" and any other value becomes "2". QQ has no
                    // country, so an empty string is sent.
                    quickRegisterParamInfo =  new QuickRegisterParamInfo(String.valueOf(ThirdConstants.QQ), qqLogin.openid, qqLogin.screen_name,
                            String.valueOf(qqLogin.gender.equals("男") ? 1 : 2), "", qqLogin.province,
                            qqLogin.city, qqLogin.profile_image_url);
                    LoginAndRegisterPresenter.checkOpenIdIsAlreadyRegister(quickRegisterParamInfo);
                } else if (platform == SHARE_MEDIA.SINA) {
                    WeiBoLogin weiBoQQLogin = GsonUtils.parseJsonToBean(json, WeiBoLogin.class);
                    mFace = weiBoQQLogin.profile_image_url;
                    // Weibo gives one location string. For example "广东 深圳" splits into province
                    // "广东" and city "深圳", while a single token such as "北京" leaves the city empty.
                    String[] split = weiBoQQLogin.location.split(" ");
                    // For Weibo, the uid fills the id slot that openid fills for the other two
                    // platforms.
                    quickRegisterParamInfo =  new QuickRegisterParamInfo(String.valueOf(ThirdConstants.WEI_BO), weiBoQQLogin.uid, weiBoQQLogin.screen_name,
                            String.valueOf(weiBoQQLogin.gender), "", split.length >= 1 ? split[0] : "",
                            split.length >= 2 ? split[1] : "", weiBoQQLogin.profile_image_url);
                    LoginAndRegisterPresenter.checkOpenIdIsAlreadyRegister(quickRegisterParamInfo);
                }
                // Runs after the check request is issued and stores the same parameters as JSON
                // under THIRD_INFO_JSON. For a platform outside the three branches, Gson writes
                // "null".
                Gson gson = new Gson();
                String thirdInfoJson = gson.toJson(quickRegisterParamInfo);
                SPUtils.put(mActivity, "THIRD_INFO_JSON", thirdInfoJson);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Hides the spinner shown by doOauth's success path, since the flow ends here.
                mLoading.setVisibility(View.GONE);
                setThirdClickable(true);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mLoading.setVisibility(View.GONE);
                setThirdClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to Umeng, which needs them to finish authorizations that return through
        // the platform app's screen. Without this call the listeners in doOauth may never fire.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 第三方登录，openID已经注册过了 直接登录
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdLoginAlreadyRegisterEvent(CheckThirdLoginInfo msg){
        // Resets the spinner and icons before leaving, mirroring the error paths.
        mLoading.setVisibility(View.GONE);
        setThirdClickable(true);
        QuickRegisterResultInfo.QuickRegisterResultData data = msg.data;
        // The server data may lack play. An empty PlayBean makes the three play fields read below
        // null instead of throwing.
        if (data.play == null) {
            data.play = new QuickRegisterResultInfo.QuickRegisterResultData.PlayBean();
        }
        // Stores the account fields in the SavedLoginInfo constructor's order, then broadcasts
        // success and closes. Unlike onRegisterOrLoginSuccessEvent, this path does not call
        // InitOneKeyHelper.initYWSDK.
        LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(data.face, data.id, data.username,
                data.nickname,data.phone, data.birthday,data.sex, data.aboutme,data.password,
                data.play.play_name, data.play.id, data.play.play_cover));
        doLoginSuccess();
        finish();
    }
    /**
     * 第三方登录，openID未注册过，先去注册
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdLoginUnRegisterEvent(QuickRegisterParamInfo msg){
        // This page stays open behind OpenIdUnRegisterActivity. It closes later through
        // onThirdBindSuccessEvent or onCancelBindPhoneEvent.
        setThirdClickable(true);
        mLoading.setVisibility(View.GONE);
        Intent intent = new Intent(mActivity, OpenIdUnRegisterActivity.class);
        // The collected profile travels as the extra THIRD_PARAM_INFO, so the next screen can bind
        // or register without fetching it again.
        intent.putExtra("THIRD_PARAM_INFO",msg);
        startActivity(intent);
    }

    /**
     * 接收第三方绑定或注册成功消息  关闭此页面
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdBindSuccessEvent(CommonMsg msg){
        // Every CommonMsg reaches all three CommonMsg subscribers, and each one filters by text.
        // COMMON_LOGIN_SUCCESS, which doLoginSuccess posts, matches none of them.
        if (msg.getMsg().equals("THIRD_BIND_SUCCESS") || msg.getMsg().equals("BIND_PHONE_SUCCESS") || msg.getMsg().equals("THIRD_QUICK_REGISTER_SUCCESS")) {
            finish();
        }
    }

    /**
     * 注册或登录成功后，接收消息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRegisterOrLoginSuccessEvent(CommonMsg msg){
        // These texts come from the phone register, login and password-change screens. Each one
        // counts as a finished login for this page.
        if (msg.getMsg().equals("REGISTER_SUCCESS") || msg.getMsg().equals("LOGIN_SUCCESS_TO_BEFORE") || msg.getMsg().equals("CHANGE_PWD_SUCCESS")) {
            // Initializes the IM SDK with the application object from UIUtil, cast to
            // BaseApplication, before the success broadcast.
            InitOneKeyHelper.initYWSDK((BaseApplication) UIUtil.getContext());
            doLoginSuccess();
            finish();
        }

    }

    /**
     * 取消绑定手机，关闭此页面
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCancelBindPhoneEvent(CommonMsg msg){
        // Backing out of phone binding closes this page too, so the user is not returned to it.
        if (msg.getMsg().equals("CANCEL_BIND_PHONE")) {
            finish();
        }
    }

    /**
     * 登录成功操作
     */
    private void doLoginSuccess() {
        // Always posts COMMON_LOGIN_SUCCESS first, then one extra message for each non-empty
        // marker extra on the launching intent. For example, an intent carrying FROM_PUBLISH="1"
        // posts COMMON_LOGIN_SUCCESS and then PUBLISH_LOGIN_SUCCESS.
        EventBus.getDefault().post(new CommonMsg("COMMON_LOGIN_SUCCESS"));

        // TextUtils.isEmpty treats a missing extra (null) and "" the same way, so callers must set
        // a non-empty value. Keys must be spelled exactly as written, including
        // FROM_SUBSCRIBE_FRAMGNET.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_SUBSCRIBE_FRAMGNET"))) {
            EventBus.getDefault().post(new CommonMsg("SUBSCRIBE_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_SUBSCRIBE_ACTIVITY_DETAIL"))) {
            EventBus.getDefault().post(new CommonMsg("SUBSCRIBE_DETAIL_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_MINE_FOOTPRINT"))) {
            EventBus.getDefault().post(new CommonMsg("MINE_FOOTPRINT_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_MINE_COLLECTION"))) {
            EventBus.getDefault().post(new CommonMsg("MINE_COLLECTION_LOGIN_SUCCESS"));
        }
        // The information-detail markers are independent checks, so an intent carrying several of
        // them posts several messages.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_INFORMATION_DETAIL"))) {
            EventBus.getDefault().post(new CommonMsg("INFORMATION_DETAIL_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_INFORMATION_SUBSCRIBE"))) {
            EventBus.getDefault().post(new CommonMsg("INFORMATION_DETAIL_SUBSCRIBE_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_INFORMATION_SUBSCRIBE_KEYWORD"))) {
            EventBus.getDefault().post(new CommonMsg("INFORMATION_DETAIL_SUBSCRIBE_KEYWORD_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_INFORMATION_COMMENT"))) {
            EventBus.getDefault().post(new CommonMsg("INFORMATION_DETAIL_COMMENT_LOGIN_SUCCESS"));
        }
        // The publish and editor markers post different texts, which lets their listeners resume
        // different actions.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_PUBLISH"))) {
            EventBus.getDefault().post(new CommonMsg("PUBLISH_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_MENGQUAN_EDITOR"))) {
            EventBus.getDefault().post(new CommonMsg("PUBLISH_MENGQUAN_EDITOR_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_MINE_MY_MENGQUAN"))) {
            EventBus.getDefault().post(new CommonMsg("MINE_MY_MENGQUAN_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_GO_TO_REPORT"))) {
            EventBus.getDefault().post(new CommonMsg("GO_TO_REPORT_LOGIN_SUCCESS"));
        }
        // The mine-page markers (footprint, collection, my mengquan, sign) each map to their own
        // text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_MINE_SIGN"))) {
            EventBus.getDefault().post(new CommonMsg("MINE_SIGN_LOGIN_SUCCESS"));
        }
        // Video and audio comment and collection markers follow the same rule: the key's FROM_
        // prefix is dropped and _LOGIN_SUCCESS is appended.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_VIDEO_COMMENT"))) {
            EventBus.getDefault().post(new CommonMsg("VIDEO_COMMENT_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_VIDEO_COLLECTION"))) {
            EventBus.getDefault().post(new CommonMsg("VIDEO_COLLECTION_LOGIN_SUCCESS"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_AUDIO_COMMENT"))) {
            EventBus.getDefault().post(new CommonMsg("AUDIO_COMMENT_LOGIN_SUCCESS"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_AUDIO_COLLECTION"))) {
            EventBus.getDefault().post(new CommonMsg("AUDIO_COLLECTION_LOGIN_SUCCESS"));
        }

        // The two praise markers post texts that begin with INFO_, which is not the key name with
        // FROM_ removed. Listeners must match these exact strings.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_COMMENT_PRAISE"))) {
            EventBus.getDefault().post(new CommonMsg("INFO_COMMENT_PRAISE_LOGIN_SUCCESS"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_REPLY_PRAISE"))) {
            EventBus.getDefault().post(new CommonMsg("INFO_REPLY_PRAISE_LOGIN_SUCCESS"));
        }

        // Each of the three danmaku markers has its own text, so information, video and audio
        // screens resume separately.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_INFORMATION_DANMAKU"))) {
            EventBus.getDefault().post(new CommonMsg("INFORMATION_DANMAKU_LOGIN_SUCCESS"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_VIDEO_DANMAKU"))) {
            EventBus.getDefault().post(new CommonMsg("VIDEO_DANMAKU_LOGIN_SUCCESS"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_AUDIO_DANMAKU"))) {
            EventBus.getDefault().post(new CommonMsg("AUDIO_DANMAKU_LOGIN_SUCCESS"));
        }

        // Here the posted text keeps the FROM_ prefix, giving FROM_IV_MESSAGE_LOGIN_SUCCESS.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_IV_MESSAGE"))) {
            EventBus.getDefault().post(new CommonMsg("FROM_IV_MESSAGE_LOGIN_SUCCESS"));
        }

        // The shop key has no FROM_ prefix, and its text repeats LOGIN to give
        // SHOP_LOGIN_LOGIN_SUCCESS.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("SHOP_LOGIN"))) {
            EventBus.getDefault().post(new CommonMsg("SHOP_LOGIN_LOGIN_SUCCESS"));
        }
        // Article praise uses the regular pattern: FROM_ is dropped and _LOGIN_SUCCESS is
        // appended.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FROM_ARTICLE_PRAISE"))) {
            EventBus.getDefault().post(new CommonMsg("ARTICLE_PRAISE_LOGIN_SUCCESS"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData. Skipping it would leave the destroyed activity on
        // the bus, still receiving events.
        EventBus.getDefault().unregister(this);
    }
}
