/*
 * Account-management screen that shows the signed-in user's profile and lets the user edit the
 * avatar, nickname, signature, gender, birthday and default role, link social accounts, and log
 * out. Profile values come from one of two sources: a quick-register result passed in the intent,
 * or values cached in SharedPreferences through SPUtils. Edits are sent through
 * AccountManagerPresenter, and the results come back as EventBus events to the @Subscribe methods,
 * which update the views and write the new value back to SPUtils. Social linking runs in a fixed
 * order: doOauth, then getPlatformINfo, then AccountManagerPresenter.bindThird, with the result
 * arriving in onBindThirdResultEvent. Events reach this activity only between the register call in
 * initData and the unregister call in onDestroy.
 */
package com.elrator.animehead.activity.mine.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.leaking.slideswitch.SlideSwitch;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.third.BindPhoneActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.constants.ThirdConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.SelectPlayListInfo;
import com.elrator.animehead.domain.http.family.DuiZhanPlayListParamInfo;
import com.elrator.animehead.domain.http.family.SetDefaultPlayParamInfo;
import com.elrator.animehead.domain.http.mine.CleanLoginParamInfo;
import com.elrator.animehead.domain.mine.account.ChangeUserInfo;
import com.elrator.animehead.domain.mine.account.ThirdAlreadyBindInfo;
import com.elrator.animehead.domain.mine.account.ThirdBindResult;
import com.elrator.animehead.domain.mine.login.ChangeIconInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.QQLogin;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdParamResultInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.WeiBoLogin;
import com.elrator.animehead.domain.mine.login.thirdParty.WeiXinLogin;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.pesenter.mine.AccountManagerPresenter;
import com.elrator.animehead.pesenter.mine.MinePresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.Map2JsonUtils;
import com.elrator.animehead.utils.PhotoUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.ChangeGenderDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.UpdatePersonalInformationDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccountManageActivity extends SimpleBaseActivity {

    @ViewInject(R.id.rl_user_icon)
    private RelativeLayout mRlUserIcon;
    @ViewInject(R.id.iv_user_icon)
    private CircleImageView mCivUserIcon;
    @ViewInject(R.id.tv_username)
    private TextView mTvUsername;
    @ViewInject(R.id.tv_nickname)
    private TextView mTvNickname;
    @ViewInject(R.id.tv_bind_phone)
    private TextView mTvBindPhone;
    @ViewInject(R.id.ll_nickname)
    private LinearLayout mLlNickname;
    @ViewInject(R.id.ll_bind_phone)
    private LinearLayout mLlBindPhone;
    @ViewInject(R.id.ll_birthday)
    private LinearLayout mLlBirthday;
    @ViewInject(R.id.tv_birthday)
    private TextView mTvBirthday;
    /**
     * Although it is bound to an id named like an image, this is a TextView. It shows the gender
     * label mapped from the numeric sex code 0, 1 or 2.
     */
    @ViewInject(R.id.iv_gender)
    private TextView mTvGender;
    @ViewInject(R.id.ll_gender)
    private LinearLayout mLlGender;
    @ViewInject(R.id.tv_signature)
    private TextView mTvSignature;
    @ViewInject(R.id.ll_sign)
    private LinearLayout mLlSign;
    @ViewInject(R.id.tv_play_name)
    private TextView mTvPlayName;
    @ViewInject(R.id.ll_set_play)
    private LinearLayout mLlSetPlay;
    @ViewInject(R.id.btn_logout)
    private Button mBtnLogout;
    @ViewInject(R.id.tv_weixin_nickname)
    private TextView mTvWeixinNickname;
    @ViewInject(R.id.slide_weixin)
    private SlideSwitch mSlideWeixin;
    @ViewInject(R.id.tv_weibo_nickname)
    private TextView mTvWeiBoNickname;
    @ViewInject(R.id.slide_weibo)
    private SlideSwitch mSlideWeibo;
    @ViewInject(R.id.tv_qq_nickname)
    private TextView mTvQqNickname;
    @ViewInject(R.id.slide_qq)
    private SlideSwitch mSlideQq;

    /**
     * Shared spinner. It is shown when a bind, edit or birthday request starts and hidden by the
     * matching result or error handler.
     */
    @ViewInject(R.id.account_loading)
    private ProgressBar mLoading;
    /**
     * Built in initPickerTime on both init paths. The birthday row calls show on it, so it must
     * exist before that row is tapped.
     */
    private TimePickerView mPvTime;
    /**
     * Replaced by a new dialog on each showChangeDialog call. doChangeInfo reads its text field
     * and change type, so it must hold the dialog whose confirm button was pressed.
     */
    private UpdatePersonalInformationDialog mUpdateInfoDialog;//修改个人信息对话框
    private QuickRegisterResultInfo mQuickRegisterResultInfo;//快速登录结果
    private QuickRegisterParamInfo mQuickRegisterParamInfo;//快速登录入参
    /**
     * Null when the activity is started without the THIRD_PARAM_RESULT extra. initData uses that
     * null check to choose between the third-party path and the cached-data path.
     */
    private ThirdParamResultInfo mThirdParamResultInfo;//第三方结果入参

    /**
     * Request codes for the gallery, camera and crop steps. onActivityResult switches on them, so
     * the three values must stay distinct.
     */
    public static final int CODE_PHOTO = 100;
    public static final int CODE_CAME = 101;
    public static final int CODE_ZOOM = 102;

    /**
     * Created once per activity instance with a millisecond timestamp as its name. The same file,
     * and the path below, serve as the camera target, the crop source and the crop output for all
     * three photo steps.
     */
    private File file = new File(FileUtil.getCacheDir("mengjiong"), System.currentTimeMillis() + ".jpg");
    private String path = file.getAbsolutePath();

    //修改的用户信息
    public static final int CHANGE_USERNAME = 0x01;//用户名
    /**
     * These codes are passed to AccountManagerPresenter.changeUserInfo and come back in
     * ChangeUserInfo.type. onChangeUserInfoEvent and handleChangeResult switch on them.
     */
    public static final int CHANGE_NICKNAME = 0x02;//昵称
    public static final int CHANGE_GENDER = 0x03;//性别
    public static final int CHANGE_BIRTHDAY = 0x04;//生日
    public static final int CHANGE_SIGN = 0x05;//个性签名

    /**
     * Set by each switch listener just before doOauth. The OAuth completion callback reads it to
     * choose which profile to fetch.
     */
    private SHARE_MEDIA mPlatform;//授权的平台

    //三个开关的状态
    public boolean isWeiXinBind = false;//是否已经绑定微信
    /**
     * These flags become true when the server lists the account as bound or when a bind succeeds.
     * While a flag is true, opening its switch does nothing.
     */
    public boolean isWeiBoBind = false;//是否已经绑定微博
    public boolean isQqBind = false;//是否已经绑定qq

    /**
     * Set only by onBindThirdResultEvent. onStart ORs each of these with the matching bind flag to
     * decide the switch state.
     */
    public boolean isBindWeiXinSuccess = false;//是否从本页绑定成功
    public boolean isBindWeiBoSuccess = false;//是否从本页绑定成功
    public boolean isBindQqSuccess = false;//是否从本页绑定成功
    /**
     * Obtained in initData. It runs the OAuth calls and must also receive onActivityResult so
     * those calls can complete.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_account_manage;
    }

    /**
     * Setup order matters here: inject the views, register for events, request the server's bind
     * list, then fill the profile. The third-party path fills from the intent data, including the
     * avatar URL. The cached path reads SPUtils and then loads the avatar through loadData.
     */
    @Override
    protected void initData() {
        super.initData();
        setTitle("账号管理");
        x.view().inject(this);
        // Registering before the presenter requests below lets this activity receive their result
        // events, such as ThirdAlreadyBindInfo.
        EventBus.getDefault().register(this);

        mShareAPI = UMShareAPI.get(mActivity);

        //获取第三方结果数据
        mThirdParamResultInfo = (ThirdParamResultInfo) getIntent().getSerializableExtra("THIRD_PARAM_RESULT");
        //增加第三方绑定状态的数据拉取
        AccountManagerPresenter.loadThirdBindData();

        if (mThirdParamResultInfo != null) {
            mQuickRegisterResultInfo = mThirdParamResultInfo.quickRegisterResultInfo;
            mQuickRegisterParamInfo = mThirdParamResultInfo.quickRegisterParamInfo;
            // This path does not call loadData; the avatar is set inside initThirdData from
            // data.face instead.
            initThirdData();
        } else {
            initSavedData();
            loadData();
        }

        initPickerTime();
    }

    /**
     * Every profile row shares mClickListener. Each social switch gets its own listener, which
     * starts OAuth only when that account is not yet bound. close() is empty, so sliding a switch
     * off sends no unbind request.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        mRlUserIcon.setOnClickListener(mClickListener);
        mBtnLogout.setOnClickListener(mClickListener);
        mLlBindPhone.setOnClickListener(mClickListener);
        mLlNickname.setOnClickListener(mClickListener);
        mLlSign.setOnClickListener(mClickListener);
        mLlBirthday.setOnClickListener(mClickListener);
        mLlGender.setOnClickListener(mClickListener);
        mLlSetPlay.setOnClickListener(mClickListener);
        //微信
        mSlideWeixin.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (!isWeiXinBind) {//未绑定,绑定
                    // If the WEIXIN client is missing, the switch is put back off without a toast,
                    // unlike the QQ branch below.
                    boolean isWEIXINinstall = mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN);
                    if (isWEIXINinstall) {
                        mLoading.setVisibility(View.VISIBLE);
                        mPlatform = SHARE_MEDIA.WEIXIN;
                        doOauth();
                    } else {
                        mSlideWeixin.setState(false);
                    }

                }

            }

            @Override
            public void close() {
            }
        });
        //微博
        mSlideWeibo.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // There is no install check for SINA, so OAuth starts directly.
                if (!isWeiBoBind) {
                    mLoading.setVisibility(View.VISIBLE);
                    mPlatform = SHARE_MEDIA.SINA;
                    doOauth();
                }
            }

            @Override
            public void close() {
            }
        });
        //qq
        mSlideQq.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (!isQqBind) {
                    boolean isQQinstall = mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ);
                    if (isQQinstall) {
                        mLoading.setVisibility(View.VISIBLE);
                        mPlatform = SHARE_MEDIA.QQ;
                        doOauth();
                    } else {
                        ToastUtil.showToast(mActivity, "请先安装QQ客户端");
                        mSlideQq.setState(false);
                    }

                }

            }

            @Override
            public void close() {
            }
        });
    }

    /*********************  第三方授权操作 ************************/
    //授权
    private void doOauth() {
        // This is the first step of linking. On success it fetches the platform profile. Error and
        // cancel only hide the spinner; the switch is not reset here, and onStart handles that
        // later.
        mShareAPI.doOauthVerify(mActivity, mPlatform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Uses the mPlatform field rather than the callback's share_media argument, so
                // mPlatform must not change while a request is in flight.
                getPlatformINfo(mPlatform);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    //获取第三方信息
    private void getPlatformINfo(final SHARE_MEDIA platform) {
        // Converts the profile map to JSON and parses it into the platform's own bean. It then
        // builds a QuickRegisterParamInfo in the order: partner type, id, nickname, gender,
        // country, province, city, avatar URL. That object goes to bindThird, whose result arrives
        // in onBindThirdResultEvent.
        mShareAPI.getPlatformInfo(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String json = Map2JsonUtils.mapToJson(map);

                if (platform == SHARE_MEDIA.WEIXIN) {
                    WeiXinLogin weiXinLogin = GsonUtils.parseJsonToBean(json, WeiXinLogin.class);
                    QuickRegisterParamInfo info =
                            new QuickRegisterParamInfo(String.valueOf(ThirdConstants.WEI_XIN), weiXinLogin.openid, weiXinLogin.nickname
                                    , String.valueOf(weiXinLogin.sex), weiXinLogin.country, weiXinLogin.province, weiXinLogin.city, weiXinLogin.headimgurl);
                    AccountManagerPresenter.bindThird(info);
                } else if (platform == SHARE_MEDIA.QQ) {
                    QQLogin qqLogin = GsonUtils.parseJsonToBean(json, QQLogin.class);
                    // The QQ gender string is turned into a code: "男" becomes 1 and any other
                    // value becomes 2. Country is sent empty.
                    QuickRegisterParamInfo info = new QuickRegisterParamInfo(String.valueOf(ThirdConstants.QQ), qqLogin.openid, qqLogin.screen_name
                            , String.valueOf(qqLogin.gender.equals("男") ? 1 : 2), "", qqLogin.province, qqLogin.city, qqLogin.profile_image_url);
                    AccountManagerPresenter.bindThird(info);
                } else if (platform == SHARE_MEDIA.SINA) {
                    WeiBoLogin weiBoLogin = GsonUtils.parseJsonToBean(json, WeiBoLogin.class);
                    // Location is split on a single space into province and city. For example, "P
                    // C" gives province P and city C, "P" alone gives province P and an empty
                    // city, and an empty location gives province "" and city "".
                    String[] split = weiBoLogin.location.split(" ");
                    QuickRegisterParamInfo info = new QuickRegisterParamInfo(String.valueOf(ThirdConstants.WEI_BO), weiBoLogin.uid, weiBoLogin.screen_name
                            , String.valueOf(weiBoLogin.gender), "", split.length >= 1 ? split[0] : "", split.length >= 2 ? split[1] : "", weiBoLogin.profile_image_url);
                    AccountManagerPresenter.bindThird(info);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mLoading.setVisibility(View.GONE);
            }
        });
    }
    /*********************  第三方授权操作 ************************/

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        // Maps each clicked row's id to its action. Ids not listed are ignored.
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.rl_user_icon:
                    // Opens the camera or the gallery with the shared file as the capture target.
                    // The outcome returns to onActivityResult under CODE_CAME or CODE_PHOTO.
                    PhotoUtil.getPhotoCustom(mActivity, CODE_CAME, CODE_PHOTO, file);
                    break;
                case R.id.ll_nickname:
                    showChangeDialog("请输入您的昵称", CHANGE_NICKNAME);
                    break;
                case R.id.ll_bind_phone:
                    // The bind screen opens only when no PHONE key is cached. Once a phone is
                    // stored, tapping this row does nothing.
                    if (!SPUtils.contains(mActivity, "PHONE")) {
                        Intent intent = new Intent(mActivity, BindPhoneActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_gender:
                    alertChangGenderDialog();
                    break;
                case R.id.ll_birthday:
                    mPvTime.show();
                    break;
                case R.id.ll_sign:
                    showChangeDialog("请输入您的签名", CHANGE_SIGN);
                    break;
                case R.id.ll_set_play:
                    doSelectPlay();
                    break;
                case R.id.btn_logout:
                    logout();
                    break;
            }
        }
    };
    /**
     * Listener for the edit dialog's buttons. Confirm does not dismiss by itself; doChangeInfo
     * decides whether the dialog closes.
     */
    private PreventDoubleClickListener mDialogClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_cancel:
                    mUpdateInfoDialog.dismiss();
                    break;
                case R.id.tv_confirm:
                    doChangeInfo();
                    break;
            }
        }
    };

    /*****************************  关于绑定第三方  **************************/
    private void initThirdData() {
        // Assumes mQuickRegisterResultInfo and its data are non-null. Here sex 0 shows the
        // "unknown" label, whereas initSavedData shows the "secret" label for 0. A sex value
        // outside 0 to 2 leaves the gender text unchanged.
        QuickRegisterResultInfo.QuickRegisterResultData data = mQuickRegisterResultInfo.data;
        mTvUsername.setText(data.username);
        mTvNickname.setText(data.nickname);
        mTvBindPhone.setText(AccountManagerPresenter.replaceCenterNumberUsingStars(data.phone));
        switch (data.sex) {
            case 0:
                mTvGender.setText("未知");
                break;
            case 1:
                mTvGender.setText("男");
                break;
            case 2:
                mTvGender.setText("女");
                break;
        }
        if (!TextUtils.isEmpty(data.birthday)) {
            mTvBirthday.setText(data.birthday);
        } else {
            mTvBirthday.setText("还未填写生日");
        }
        // The role is optional in the quick-register result. A null play or empty name shows the
        // placeholder instead.
        if (data.play != null && !TextUtils.isEmpty(data.play.play_name)) {
            mTvPlayName.setText(data.play.play_name);
        } else {
            mTvPlayName.setText("暂未设置默认角色");
        }
        mTvSignature.setText(data.aboutme);
        mTvBindPhone.setText(AccountManagerPresenter.replaceCenterNumberUsingStars(data.phone));
        ImageLoader.getInstance().displayImage(data.face, mCivUserIcon);
        mTvSignature.setText("这家伙很懒，什么都没写");
    }

    /**
     * 提示绑定手机号对话框
     */
    private void alertBindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否绑定手机号？");
        builder.setTitle("绑定手机");
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //绑定手机
                Intent intent = new Intent(mActivity, BindPhoneActivity.class);
                intent.putExtra("THIRD_PARAM_RESULT", mThirdParamResultInfo);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //保存数据
                QuickRegisterResultInfo.QuickRegisterResultData data = mQuickRegisterResultInfo.data;
                // SavedLoginInfo reads three fields from data.play, so an empty PlayBean is put in
                // place of null to keep that constructor call from failing.
                if (data.play == null) {
                    data.play = new QuickRegisterResultInfo.QuickRegisterResultData.PlayBean();
                }
                LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(
                        data.face, data.id, data.username, data.nickname, data.phone, data.birthday, data.sex, data.aboutme, data.password,
                        data.play.play_name, data.play.id, data.play.play_cover));
                EventBus.getDefault().post(new CommonMsg("CANCEL_BIND_PHONE"));
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
    /*****************************  关于绑定第三方  **************************/

    private void initSavedData() {
        // Each key has a default: empty string, or 0 for SEX. Empty username and nickname leave
        // the layout's own text. Empty birthday, signature or role name show placeholder text.
        String userName = (String) SPUtils.get(mActivity, "user_name", "");
        String nickName = (String) SPUtils.get(mActivity, "NICKNAME", "");
        String phone = (String) SPUtils.get(mActivity, "PHONE", "");
        // The cast needs SEX to be stored as an int; onChangeUserInfoEvent stores it with
        // Integer.parseInt for that reason.
        int sex = (int) SPUtils.get(mActivity, "SEX", 0);
        String birthday = (String) SPUtils.get(mActivity, "BIRTHDAY", "");
        String sign = (String) SPUtils.get(mActivity, "SIGN", "");
        String playName = (String) SPUtils.get(mActivity, "PLAY_NAME", "");

        if (!TextUtils.isEmpty(userName))
            mTvUsername.setText(userName);
        if (!TextUtils.isEmpty(nickName))
            mTvNickname.setText(nickName);
        mTvBindPhone.setText(AccountManagerPresenter.replaceCenterNumberUsingStars(phone));
        switch (sex) {
            case 0:
                mTvGender.setText("保密");
                break;
            case 1:
                mTvGender.setText("男");
                break;
            case 2:
                mTvGender.setText("女");
                break;
        }
        if (!TextUtils.isEmpty(birthday)) {
            mTvBirthday.setText(birthday);
        } else {
            mTvBirthday.setText("还未填写生日");
        }
        if (!TextUtils.isEmpty(sign)) {
            mTvSignature.setText(sign);
        } else {
            mTvSignature.setText("这家伙很懒，什么手没写");
        }
        if (!TextUtils.isEmpty(playName)) {
            mTvPlayName.setText(playName);
        } else {
            mTvPlayName.setText("暂未设置默认角色");
        }
    }

    //设置角色
    private void doSelectPlay() {
        // Sends the cached user_id, or an empty string if none is stored. Only a non-null response
        // whose data list is non-null reaches doSelectRequestSuccess; anything else is dropped
        // silently.
        HttpSignUtils<SelectPlayListInfo> httpSignUtils = new HttpSignUtils<>(SelectPlayListInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        DuiZhanPlayListParamInfo paramInfo = new DuiZhanPlayListParamInfo("/Play/userPlayList", userId, "");
        httpSignUtils.doObjectPost("/Play/userPlayList", paramInfo, new HttpSignUtils.OnSignListener<SelectPlayListInfo>() {
            @Override
            public void onSuccess(SelectPlayListInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    doSelectRequestSuccess(resultInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(mActivity, "请求失败");
            }
        });
    }

    private void doSelectRequestSuccess(final SelectPlayListInfo resultInfo) {
        // An empty role list shows a toast and no picker. For a non-empty list, the "no role"
        // entry with id "0" is inserted first. For example, [A, B] becomes [none, A, B].
        if (resultInfo.data.size() <= 0) {
            ToastUtil.showToast(mActivity, "您还有没有对应的角色");
        } else {
            //添加一个【不使用角色身份】
            SelectPlayListInfo.DataBean info = new SelectPlayListInfo.DataBean("0", "不使用角色身份");
            // The entry is added to resultInfo.data itself. That is the same list the picker shows
            // and the listener indexes, so picker positions line up with list entries.
            resultInfo.data.add(0, info);
            //显示选择框
            OptionsPickerView<SelectPlayListInfo.DataBean> mPvOptions = new OptionsPickerView<>(mActivity);
            mPvOptions.setPicker(resultInfo.data);//添加数据
            mPvOptions.setCyclic(false);//不循环
            mPvOptions.setSelectOptions(0);//默认选中第一项
            //设置监听
            mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 is an index into the list that includes the inserted entry. Picking
                    // position 0 sends play_id "0", which doSetDefaultPlay treats as clearing the
                    // role.
                    SelectPlayListInfo.DataBean dataBean = resultInfo.data.get(options1);
                    doSetDefaultPlay(dataBean.play_id, dataBean.play_name, dataBean.play_cover);
                }
            });
            mPvOptions.show();
        }

    }

    /**
     * A playId of "0" means clear: on success the label resets and PLAY_NAME and PLAY_CORVER are
     * stored as empty strings. Any other id stores the chosen name and cover. A non-success code
     * gets a toast matched to clear or set, but a network error always shows the set-failure
     * toast.
     */
    private void doSetDefaultPlay(final String playId, final String playName, final String playCover) {
        HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        SetDefaultPlayParamInfo paramInfo = new SetDefaultPlayParamInfo("/User/setPlay", playId);
        httpSignUtils.doObjectPost("/User/setPlay", paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    if (playId.equals("0")) {//取消成功
                        ToastUtil.showToast(mActivity, "取消默认角色成功");
                        mTvPlayName.setText("暂未设置默认角色");
                        SPUtils.put(mActivity, "PLAY_NAME", "");
                        SPUtils.put(mActivity, "PLAY_CORVER", "");
                    } else {//设置成功
                        ToastUtil.showToast(mActivity, "设置默认角色成功");
                        mTvPlayName.setText(playName);
                        SPUtils.put(mActivity, "PLAY_NAME", playName);
                        SPUtils.put(mActivity, "PLAY_CORVER", playCover);
                    }
                } else {
                    if (playId.equals("0")) {//取消失败
                        ToastUtil.showToast(mActivity, "取消默认角色失败");
                    } else {
                        ToastUtil.showToast(mActivity, "设置默认角色失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(mActivity, "设置默认角色失败");
            }
        });
    }

    /**
     * The year range runs from 80 years before the current year up to the current year; for
     * current year Y that is Y−80 to Y. The picker opens on today's date. A chosen date is
     * formatted by getTime and sent as a CHANGE_BIRTHDAY edit, and the spinner stays up until the
     * result event arrives.
     */
    public void initPickerTime() {
        mPvTime = new TimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        mPvTime.setRange(calendar.get(Calendar.YEAR) - 80, calendar.get(Calendar.YEAR));//要设置范围的话，就要在setTime前面,不然会被覆盖
        // 时间设置小于最小时间时候，被设为最小时间 大于最大时间的时候被设为最大时间
        mPvTime.setTime(new Date());
        //设置是否循环
        mPvTime.setCyclic(false);
        //设置是否可以取消
        mPvTime.setCancelable(true);
        //设置选中项监听
        mPvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mLoading.setVisibility(View.VISIBLE);
                AccountManagerPresenter.changeUserInfo(getTime(date), CHANGE_BIRTHDAY);
            }
        });
    }

    /**
     * Formats as zero-padded yyyy-MM-dd in the default time zone. For example, the 5th of March in
     * year Y gives "Y-03-05". A new formatter is made on each call, so no instance is shared.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**********************************     修改个人信息  **************************/
    private void showChangeDialog(String title, int type) {
        // The click listener is attached after show(). The change type given here is kept in the
        // dialog and read back by doChangeInfo.
        mUpdateInfoDialog = new UpdatePersonalInformationDialog(mActivity, title, type);
        mUpdateInfoDialog.show();
        mUpdateInfoDialog.setDialogOnClickListener(mDialogClickListener);
    }

    //修改个人信息
    private void doChangeInfo() {
        // Trimmed input that turns out empty, for example "   ", shows a toast and keeps the
        // dialog open. Only CHANGE_NICKNAME and CHANGE_SIGN send a request; any other type just
        // closes the dialog.
        String content = mUpdateInfoDialog.mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "输入的内容为空");
        } else {
            mUpdateInfoDialog.dismiss();
            switch (mUpdateInfoDialog.mChangeType) {
                case CHANGE_NICKNAME:
                    mLoading.setVisibility(View.VISIBLE);
                    AccountManagerPresenter.changeUserInfo(content, mUpdateInfoDialog.mChangeType);
                    break;
                case CHANGE_SIGN:
                    mLoading.setVisibility(View.VISIBLE);
                    AccountManagerPresenter.changeUserInfo(content, mUpdateInfoDialog.mChangeType);
                    break;
            }
        }
    }

    /**********************************     修改个人信息  **************************/

    @Override
    protected void loadData() {
        // Runs only on the cached-data path of initData.
        super.loadData();
        loadUserIcon();
    }

    //加载头像
    private void loadUserIcon() {
        MinePresenter.loadUserIcon(mCivUserIcon, null, true);
    }

    //修改用户头像
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to UMShareAPI is needed for the doOauth and getPlatformINfo callbacks
        // to fire. Photo results are handled after that.
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the photo chain stops at any step the user
        // backs out of.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //来自相册
                case CODE_PHOTO:
                    Logger.e("path :: " + path);
                    // The picked image goes to the crop step, which writes into path. The crop
                    // returns as CODE_ZOOM.
                    PhotoUtil.onPhotoFromPick(mActivity, CODE_ZOOM, path, data, 500, 500, 1);
                    break;
                //来自相机
                case CODE_CAME:
                    PhotoUtil.onPhotoFromCamera(mActivity, CODE_ZOOM, path, 1000, 1000, 1);
                    break;
                //截图后的操作
                case CODE_ZOOM:
                    // The cropped file is scaled and compressed before upload. The upload result
                    // arrives as a ChangeIconInfo event or as the CHANGE_FACE_ICON_ERROR message.
                    File imagePathZoom = PhotoUtil.onPhotoZoom(path, 100, 100, 80);
                    PhotoUtil.getLocalImage(imagePathZoom, 100, 100);
                    LoginAndRegisterPresenter.uploadIconImgFile(imagePathZoom);
                    break;
            }
        }

    }

    /****************************  EventBus 相关的事件 ***************************/
    //三方账号是否已经绑定过了
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAlreadyBindThirdEvent(ThirdAlreadyBindInfo resultInfo) {
        // Each entry the server returns turns its flag on, sets the switch on and locks it against
        // sliding, and shows the nickname in parentheses. Both QQ_IOS and QQ map to the QQ switch.
        // Flags are only ever set to true here, never cleared.
        List<ThirdAlreadyBindInfo.ThirdAlreadyBindData> list = resultInfo.data;
        for (ThirdAlreadyBindInfo.ThirdAlreadyBindData bindData : list) {
            switch (bindData.partner_type) {
                case ThirdConstants.WEI_BO://微博
                    isWeiBoBind = true;
                    mSlideWeibo.setState(true);
                    mSlideWeibo.setSlideable(false);
                    mTvWeiBoNickname.setText("(" + bindData.nickname + ")");
                    break;
                case ThirdConstants.WEI_XIN://微信
                    isWeiXinBind = true;
                    mSlideWeixin.setState(true);
                    mSlideWeixin.setSlideable(false);
                    mTvWeixinNickname.setText("(" + bindData.nickname + ")");
                    break;
                case ThirdConstants.QQ_IOS://QQ
                case ThirdConstants.QQ://QQ
                    isQqBind = true;
                    mSlideQq.setState(true);
                    mSlideQq.setSlideable(false);
                    mTvQqNickname.setText("(" + bindData.nickname + ")");
                    break;
            }
        }
    }

    //第三方绑定结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBindThirdResultEvent(ThirdBindResult info) {
        // A partner_type of -1 means failure, with the server message in info. In that case only a
        // toast is shown and the switch is left as it is. A success sets both flags for that
        // platform. Only QQ, not QQ_IOS, is matched here.
        mLoading.setVisibility(View.GONE);
        if (info.partner_type == -1) {
            ToastUtil.showToast(mActivity, info.info);
        } else {
            switch (info.partner_type) {
                case ThirdConstants.WEI_BO://微博
                    isBindWeiBoSuccess = true;
                    isWeiBoBind = true;
                    mSlideWeibo.setState(true);
                    mSlideWeibo.setSlideable(false);
                    mTvWeiBoNickname.setText("(" + info.nickname + ")");
                    break;
                case ThirdConstants.WEI_XIN://微信
                    isBindWeiXinSuccess = true;
                    isWeiXinBind = true;
                    mSlideWeixin.setState(true);
                    mSlideWeixin.setSlideable(false);
                    mTvWeixinNickname.setText("(" + info.nickname + ")");
                    break;
                case ThirdConstants.QQ://QQ登录
                    isBindQqSuccess = true;
                    isQqBind = true;
                    mSlideQq.setState(true);
                    mSlideQq.setSlideable(false);
                    mTvQqNickname.setText("(" + info.nickname + ")");
                    break;
            }
        }
    }

    //第三方手机号绑定成功了
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdBindSuccessEvent(CommonMsg msg) {
        // Several methods subscribe to CommonMsg, and EventBus delivers every CommonMsg to all of
        // them. Each one acts only on its own message text.
        if (msg.getMsg().equals("BIND_PHONE_SUCCESS")) {
            String phone = (String) SPUtils.get(mActivity, "PHONE", "");
            mTvBindPhone.setText(AccountManagerPresenter.replaceCenterNumberUsingStars(phone));
        }
    }

    //修改头像结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeIconEvent(ChangeIconInfo info) {
        // On success, the new URL is removed from the memory and disk caches before display, so
        // the image is downloaded again even when the server reuses the same URL. The URL is
        // stored in user_icon so changeIconError and other screens can show it.
        if (info.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
            //清除旧图缓存并保存URL地址
            ImageLoader.getInstance().getMemoryCache().remove(info.data.face);
            ImageLoader.getInstance().getDiskCache().remove(info.data.face);
            SPUtils.put(mActivity, "user_icon", info.data.face);
            ImageLoader.getInstance().displayImage(info.data.face, mCivUserIcon);
            //发送信息通知首页加载图标
            EventBus.getDefault().post(new CommonMsg("CHANGE_FACE_ICON_SUCCESS"));
        } else {//修改失败
            changeIconError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeIconErrorEvent(CommonMsg msg) {
        // Upload failures reported as a CommonMsg take the same path as a non-success response
        // code.
        if (msg.getMsg().equals("CHANGE_FACE_ICON_ERROR")) {
            changeIconError();
        }
    }

    //用户中心绑定手机结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserCenterBindPhoneResultEvent(CommonMsg msg) {
        // Reads PHONE back from SPUtils, so whoever posts this message must store the phone number
        // first.
        if (msg.getMsg().equals("USER_CENTER_BIND_PHONE_SUCCESS")) {
            String phone = (String) SPUtils.get(mActivity, "PHONE", "");
            mTvBindPhone.setText(AccountManagerPresenter.replaceCenterNumberUsingStars(phone));
        }
    }

    //修改用户信息结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeUserInfoEvent(ChangeUserInfo resultInfo) {
        // Each case updates the label and the cached value. A nickname change also posts a message
        // so other screens can refresh. For gender, content is the code as a string; for example,
        // "1" is stored as int 1, matching the cast in initSavedData.
        switch (resultInfo.type) {
            case CHANGE_NICKNAME:
                handleChangeResult(resultInfo, "修改昵称成功", mTvNickname);
                SPUtils.put(mActivity, "NICKNAME", resultInfo.content);
                EventBus.getDefault().post(new CommonMsg("ACCOUNT_MANAGER_CHANGE_NICKNAME_SUCCESS"));
                break;
            case CHANGE_GENDER:
                handleChangeResult(resultInfo, "修改性别成功", mTvGender);
                SPUtils.put(mActivity, "SEX", Integer.parseInt(resultInfo.content));
                break;
            case CHANGE_BIRTHDAY:
                handleChangeResult(resultInfo, "修改生日成功", mTvBirthday);
                SPUtils.put(mActivity, "BIRTHDAY", resultInfo.content);
                break;
            case CHANGE_SIGN:
                handleChangeResult(resultInfo, "修改签名成功", mTvSignature);
                SPUtils.put(mActivity, "SIGN", resultInfo.content);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeUserInfoEvent(CommonMsg msg) {
        // Overloads the method above. EventBus picks the handler by parameter type, so
        // ChangeUserInfo and CommonMsg events each reach only their own method.
        if (msg.getMsg().equals("CHANGE_USER_INFO_ERROR")) {
            mLoading.setVisibility(View.GONE);
            ToastUtil.showToast(mActivity, "修改信息失败");
        }
    }

    //快速登录成功
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQuickRegisterSuccessoEvent(CommonMsg msg) {
        // After a quick register, the bound-account list is requested again, and
        // onAlreadyBindThirdEvent refreshes the switches.
        if (msg.getMsg().equals("THIRD_QUICK_REGISTER_SUCCESS")) {
            AccountManagerPresenter.loadThirdBindData();
        }
    }

    /**
     * Always shows the tip and hides the spinner. Empty content leaves the label unchanged. For
     * gender, the code is mapped to text, so "2" shows the female label; a code outside 0 to 2
     * leaves the label as it was.
     */
    private void handleChangeResult(ChangeUserInfo resultInfo, String tips, TextView tv) {
        ToastUtil.showToast(mActivity, tips);
        mLoading.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(resultInfo.content)) {
            if (resultInfo.type == CHANGE_GENDER) {//性别
                int type = Integer.parseInt(resultInfo.content);
                switch (type) {
                    case 0:
                        tv.setText("保密");
                        break;
                    case 1:
                        tv.setText("男");
                        break;
                    case 2:
                        tv.setText("女");
                        break;
                }
            } else {
                tv.setText(resultInfo.content);
            }
        }
    }

    /**
     * The three choices send "0", "1" and "2". These match the mappings in initSavedData and
     * handleChangeResult. Cancel only dismisses and sends nothing.
     */
    private void alertChangGenderDialog() {
        final ChangeGenderDialog changeGenderDialog = new ChangeGenderDialog(mActivity);
        changeGenderDialog.show();
        changeGenderDialog.setDialogOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                switch (v.getId()) {
                    case R.id.btn_secrecy:
                        AccountManagerPresenter.changeUserInfo(String.valueOf(0), CHANGE_GENDER);
                        changeGenderDialog.dismiss();
                        mLoading.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_man:
                        AccountManagerPresenter.changeUserInfo(String.valueOf(1), CHANGE_GENDER);
                        changeGenderDialog.dismiss();
                        mLoading.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_woman:
                        AccountManagerPresenter.changeUserInfo(String.valueOf(2), CHANGE_GENDER);
                        changeGenderDialog.dismiss();
                        mLoading.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btn_cancel:
                        changeGenderDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Goes back to the last avatar URL stored in user_icon, or an empty string if none was ever
     * saved.
     */
    private void changeIconError() {
        ToastUtil.showToast(mActivity, "更换头像失败...");
        ImageLoader.getInstance().displayImage((String) SPUtils.get(mActivity, "user_icon", ""), mCivUserIcon);
    }

    //退出登录
    private void logout() {
        //通知服务端注销当前设备的推送
        doCleanLogin();

        // doCleanLogin is called first and its request is not awaited. The cached profile keys are
        // then removed one by one. The log_out message is posted only when a user_id was stored,
        // so a second logout without a user_id does not broadcast it.
        if (SPUtils.contains(this, "user_id")) {
            SPUtils.remove(this, "user_id");
            EventBus.getDefault().post(new CommonMsg("log_out"));
        }
        if (SPUtils.contains(this, "user_icon"))
            SPUtils.remove(this, "user_icon");
        if (SPUtils.contains(this, "user_name"))
            SPUtils.remove(this, "user_name");

        if (SPUtils.contains(this, "NICKNAME"))
            SPUtils.remove(this, "NICKNAME");
        if (SPUtils.contains(this, "PHONE"))
            SPUtils.remove(this, "PHONE");
        if (SPUtils.contains(this, "BIRTHDAY"))
            SPUtils.remove(this, "BIRTHDAY");
        if (SPUtils.contains(this, "SEX"))
            SPUtils.remove(this, "SEX");
        if (SPUtils.contains(this, "THIRD_INFO_JSON"))
            SPUtils.remove(this, "THIRD_INFO_JSON");
        if (SPUtils.contains(this, "SIGN"))
            SPUtils.remove(this, "SIGN");

        if (SPUtils.contains(this, "PLAY_ID")) {
            SPUtils.remove(this, "PLAY_ID");
        }
        if (SPUtils.contains(this, "PLAY_NAME")) {
            SPUtils.remove(this, "PLAY_NAME");
        }
        if (SPUtils.contains(this, "PLAY_CORVER")) {
            SPUtils.remove(this, "PLAY_CORVER");
        }

        // The login screen opens before this screen finishes, so the user lands there with no
        // cached profile.
        GlobalUtil.startActivity(mActivity, LoginRegisterActivity.class);
        finish();
    }

    /**
     * Sends this device's push registration ID to the logout endpoint. Success and failure are
     * only logged, so logout continues whatever the outcome.
     */
    private void doCleanLogin() {
        HttpSignUtils<SimpleHttpResponse> httpObjectUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        String registrationID = JPushInterface.getRegistrationID(mActivity);
        CleanLoginParamInfo paramInfo = new CleanLoginParamInfo("/Jpush/logout", registrationID);
        httpObjectUtils.doObjectPost("/Jpush/logout", paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                Logger.e("" + resultInfo.info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * Reapplies the switch states every time the screen becomes visible. After a failed or
     * cancelled OAuth attempt, both flags for that platform are still false when onStart runs, so
     * a switch the user slid on goes back off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mSlideWeixin.setState(isWeiXinBind || isBindWeiXinSuccess);
        mSlideWeibo.setState(isWeiBoBind || isBindWeiBoSuccess);
        mSlideQq.setState(isQqBind || isBindQqSuccess);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initData, so events stop reaching a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
