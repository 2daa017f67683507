/*
 * Links a phone number and password to an account. The user enters a phone number, an SMS code,
 * and the password twice. Requesting a code first asks the presenter whether the number is
 * registered. Only an unregistered number leads to the code request, and the number used is
 * remembered in mCodePhone. When the code arrives by event it is kept in mVerificationCode, and
 * doBindPhone compares the typed code and phone against these before sending anything. If a
 * "THIRD_PARAM_RESULT" extra is present, the flow is third-party: it binds with the quick-register
 * result, and an already-registered number can be redirected to BindAccountActivity. Without that
 * extra it binds by user id from the personal centre. All server results arrive as EventBus events
 * handled on the main thread.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.third;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdParamResultInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdVerificationCodeInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.pesenter.mine.ThirdLoginPresenter;
import com.elrator.animehead.utils.CountTimerUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindPhoneActivity extends SimpleBaseActivity {
    @ViewInject(R.id.et_phone_number)
    private EditText mEtPhoneNumber;
    @ViewInject(R.id.et_verification_code)
    private EditText mEtVerificationCode;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_pwd_confirm)
    private EditText mEtPwdConfirm;
    @ViewInject(R.id.btn_get_verification_code)
    private Button mBtnGetVerificationCode;
    @ViewInject(R.id.tv_protocol)
    private TextView mTvProtocol;
    @ViewInject(R.id.btn_bind)
    private Button mBtnBind;
    @ViewInject(R.id.loading)
    private ProgressBar mLoading;

    private QuickRegisterParamInfo mQuickRegisterParamInfo;
    private QuickRegisterResultInfo mQuickRegisterResultInfo;
    /**
     * Non-null only in the third-party flow; every branch between the two entry paths tests this
     * field.
     */
    private ThirdParamResultInfo mThirdParamResultInfo;

    private String mPhoneNumber;
    private String mPwd;
    /**
     * Code received from the server for the last number sent for a code; null until a code request
     * succeeds.
     */
    private String mVerificationCode;
    /**
     * Phone number the current code was requested for; set only when the number was found
     * unregistered.
     */
    private String mCodePhone;
    /**
     * These four flags start true and are updated by the watchers. changeRegisterBtnBg enables
     * binding only when all four are false.
     */
    private boolean isEtUsernameEmpty = true;
    private boolean isEtPwdEmpty = true;
    private boolean isEtPwdConfirmEmpty = true;
    private boolean isEtVerificationCodeEmpty = true;
    private CountTimerUtils mCountTimerUtils;


    /**
     * Handles the code button, the protocol link and the bind button, dispatched on view id.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                //获取短信验证码
                case R.id.btn_get_verification_code:
                    getVerificationCode();
                    break;

                //协议
                case R.id.tv_protocol:
                    Intent intent = new Intent(mActivity, SimpleWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_NAME", "用户注册服务协议与隐私");
                    intent.putExtra("WEB_VIEW_SIMPLE_URL", "http://www.protocol-site.example/Index/deal.html");
                    startActivity(intent);
                    break;

                //绑定手机
                case R.id.btn_bind:
                    doBindPhone();
                    break;
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        // The two inner objects are unpacked only when the extra exists. In the personal-centre
        // flow both stay null, and binding takes the bindByUserId branch instead.
        super.initData();
        //数据
        mThirdParamResultInfo = (ThirdParamResultInfo) getIntent().getSerializableExtra("THIRD_PARAM_RESULT");

        if (mThirdParamResultInfo != null) {
            //注册结果信息
            mQuickRegisterResultInfo = mThirdParamResultInfo.quickRegisterResultInfo;
            //注册参数信息
            mQuickRegisterParamInfo = mThirdParamResultInfo.quickRegisterParamInfo;
        }
        //xUtils View注解
        x.view().inject(this);
        //EventBus
        EventBus.getDefault().register(this);

        //setTitle
        setTitle("绑定手机号");

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mEtPhoneNumber.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field counts as empty only when it has no characters at all. Whitespace-only
                // input therefore clears the flag and can enable the button, and doBindPhone's
                // trimmed checks then reject it.
                isEtUsernameEmpty = TextUtils.isEmpty(s) && s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });

        mEtVerificationCode.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtVerificationCodeEmpty = TextUtils.isEmpty(s) && s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });

        mEtPwd.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtPwdEmpty = TextUtils.isEmpty(s) && s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });

        mEtPwdConfirm.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtPwdConfirmEmpty = TextUtils.isEmpty(s) && s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });


        mBtnBind.setOnClickListener(mClickListener);
        mBtnGetVerificationCode.setOnClickListener(mClickListener);

        mTvProtocol.setOnClickListener(mClickListener);

    }


    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        String phone = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mActivity, "请输入电话号码");
        } else {
            //按钮不可点
            mBtnBind.setClickable(false);

            //开始获取验证码按钮的倒计时
            mCountTimerUtils = new CountTimerUtils(mBtnGetVerificationCode, -851960, -6908266);
            // The countdown on the code button starts right away and the bind button is blocked.
            // Every later outcome of the request (code received, number rejected, dialog
            // cancelled, bind error) cancels the timer and re-runs its finish step.
            mCountTimerUtils.start();

            //在请求获取验证码前 首先检查该手机号是否已经注册
            LoginAndRegisterPresenter.WhetherRegistered(mEtPhoneNumber.getText().toString().trim(), mPwd, false);
        }
    }

    /**
     * 绑定手机
     */
    private void doBindPhone() {

        // Trimmed values are stored in fields because mPhoneNumber and mPwd are used again when
        // the request is sent.
        mPhoneNumber = mEtPhoneNumber.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
        String verificationCode = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            ToastUtil.showToast(mActivity, "手机号码不能为空");
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(mActivity, "短信验证码不能为空");
        } else if (!verificationCode.equals(mVerificationCode) || !mPhoneNumber.equals(mCodePhone)) {
            ToastUtil.showToast(mActivity, "短信验证码输入错误");
        } else if (TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(pwdConfirm)) {
            ToastUtil.showToast(mActivity, "密码不能为空");
        } else if (mPwd.length() < 6) {
            ToastUtil.showToast(mActivity, "密码长度必须6位以上");
        } else if (!mPwd.equals(pwdConfirm)) {
            ToastUtil.showToast(mActivity, "两次输入的密码不一致");
        } else {
            //按钮不可点
            mBtnBind.setClickable(false);
            //Loading Bar 展示
            mLoading.setVisibility(View.VISIBLE);

            // The entry path decides the request. The third-party flow binds with the
            // quick-register result, and the personal-centre flow binds the current user by id.
            // Each reports through its own message strings.
            if (null != mThirdParamResultInfo) {
                //从第三方登录进来
                ThirdLoginPresenter.doBindPhone(mQuickRegisterResultInfo, mPhoneNumber, mPwd);
            } else {
                //从个人中心进来
                ThirdLoginPresenter.bindByUserId(mPhoneNumber, mPwd);
            }


        }
    }


    /**
     * EventBus接受数据
     */

    /**
     * 接受获取短信验证结果事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetVerificationCodeResultEvent(ThirdVerificationCodeInfo verificationCodeInfo) {
        //按钮恢复点击
        mBtnBind.setClickable(true);
        // The countdown is cancelled and its finish step run directly, so the code button is
        // released as soon as any code result arrives.
        mCountTimerUtils.cancel();
        mCountTimerUtils.onFinish();

        //获取成功
        if (!TextUtils.isEmpty(verificationCodeInfo.data.code)) {
            // Success is judged only by a non-empty code in the response. The stored value is what
            // doBindPhone later compares against.
            mVerificationCode = verificationCodeInfo.data.code;
        } else {//获取失败
            ToastUtil.showToast(mActivity, "获取短信验证码失败");
        }
    }


    /**
     * 检查手机号码是否已经注册 结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCheckPhoneIsRegisterResultEvent(CommonMsg msg) {
        //该手机号码已注册
        if (msg.getMsg().equals("BIND_PHONE_ALREADY_REGISTER")) {
            // Every CommonMsg posted is delivered to all five CommonMsg handlers in this class,
            // and each acts only on its own message strings. For a registered number, the
            // third-party flow asks whether to bind the existing account, while the
            // personal-centre flow clears the number and releases the buttons.
            if (null != mThirdParamResultInfo) {//从第三方登录进来
                handlePhoneAlreadyRegister();
            } else {//从个人中心进来
                ToastUtil.showToast(mActivity, "该手机号已注册，请重新输入新的手机号");
                mEtPhoneNumber.setText("");
                //按钮恢复点击
                mBtnBind.setClickable(true);
                mCountTimerUtils.cancel();
                mCountTimerUtils.onFinish();
            }
        } else if (msg.getMsg().equals("BIND_PHONE_UN_REGISTER")) { //该手机号没有注册 请求获取短信验证
            // The number is recorded at the moment the code is requested, which is what ties a
            // later code check to this exact number.
            mCodePhone = mEtPhoneNumber.getText().toString().trim();
            ThirdLoginPresenter.getVerificationCode(mCodePhone);
        } else if (msg.getMsg().equals("BIND_PHONE_CHECK_ERROR")) {

        }
    }

    /**
     * 绑定手机结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBindPhoneResultEvent(CommonMsg msg) {
        //绑定成功
        if (msg.getMsg().equals("BIND_PHONE_SUCCESS")) {
            //绑定并登录成功后，保存用户信息。
            QuickRegisterResultInfo.QuickRegisterResultData data = mQuickRegisterResultInfo.data;
            // A missing play object is replaced by an empty one so that the three play values can
            // be read without a null check when building the saved login.
            if (data.play == null) {
                data.play = new QuickRegisterResultInfo.QuickRegisterResultData.PlayBean();
            }
            // The saved login is built from the quick-register result held since initData, not
            // from the phone and password just typed.
            SavedLoginInfo login = new SavedLoginInfo(data.face, data.id, data.username, data.nickname, data.phone, data.birthday, data.sex, data.aboutme, data.password, data.play.play_name, data.play.id, data.play.play_cover);
            LoginAndRegisterPresenter.saveLoginInfo(login);

            finish();

        } else if (msg.getMsg().equals("BIND_PHONE_ERROR")) {//绑定失败
            ToastUtil.showToast(mActivity, "绑定手机失败...");
            // On failure the countdown is stopped and the bind button made clickable again so the
            // user can retry.
            mCountTimerUtils.cancel();
            mCountTimerUtils.onFinish();
            mBtnBind.setClickable(true);

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommonErrorEvent(CommonMsg msg) {
        if (msg.getMsg().equals("THIRD_GET_VERIFICATION_CODE_ERROR")) {
            ToastUtil.showToast(mActivity, "获取短信验证码失败...");
        }
    }

    /**
     * 绑定第三方
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBindThirdEvent(CommonMsg msg) {
        // Fires when BindAccountActivity, opened from the dialog below, completes the bind; this
        // screen then closes as well.
        if (msg.getMsg().equals("THIRD_BIND_SUCCESS")) {
            finish();
        }
    }

    /**
     * 个人中心绑定手机 结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserCenterBindPhoneResultEvent(CommonMsg msg) {
        //绑定成功
        if (msg.getMsg().equals("USER_CENTER_BIND_PHONE_SUCCESS")) {
            finish();

        } else if (msg.getMsg().equals("USER_CENTER_BIND_PHONE_ERROR")) {//绑定失败
            ToastUtil.showToast(mActivity, "绑定手机失败");
            // Unlike the third-party error path, this one also hides the loading bar.
            mLoading.setVisibility(View.GONE);
            mBtnBind.setClickable(true);
        }
    }


    /**
     * 处理 手机号已注册 的情况
     */
    private void handlePhoneAlreadyRegister() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so one of its two
        // buttons always runs. "Bind" opens BindAccountActivity with the registration parameters
        // but leaves the code countdown and the blocked bind button as they are. "Cancel" clears
        // the number and releases both.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否绑定已有账号？");
        builder.setTitle("手机号码已注册");
        builder.setCancelable(false);
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mActivity, BindAccountActivity.class);
                intent.putExtra("THIRD_PARAM_INFO", mQuickRegisterParamInfo);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showToast(mActivity, "请重新输入号码");
                mEtPhoneNumber.setText("");

                //按钮恢复点击
                mBtnBind.setClickable(true);
                mCountTimerUtils.cancel();
                mCountTimerUtils.onFinish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 根据输入状态切换绑定按钮的背景和可点击状态
     */
    private void changeRegisterBtnBg() {
        // The button turns orange and clickable only when all four fields are non-empty. Clearing
        // any one of them turns it grey and unclickable again.
        if (!isEtUsernameEmpty && !isEtPwdEmpty && !isEtPwdConfirmEmpty && !isEtVerificationCodeEmpty) {
            mBtnBind.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            mBtnBind.setClickable(true);
        } else {
            mBtnBind.setBackgroundResource(R.drawable.corners_gray_bg);
            mBtnBind.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so that no event reaches this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
