/*
 * Serves two flows on one screen, phone registration and password reset, selected by the
 * FORGET_PWD intent extra. Requesting a code starts a countdown on the code label and asks the
 * presenter to send a code. In registration mode the presenter first checks whether the number is
 * registered. The returned code is kept in mVerificationCode, and the number it was requested for
 * is kept in mCodePhone. doRegister compares the typed code and number against these two before
 * calling doRegisterUser or WhetherRegistered. All results arrive as EventBus events on the main
 * thread. A PHONE_ALREADY_REGISTER result offers to reopen this activity in reset mode.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.RegisterSuccessInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.register.VerificationCodeInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.CountTimerUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterAndChangePwdActivity extends SimpleBaseActivity {

    @ViewInject(R.id.iv_close)
    private ImageView mIvClose;

    @ViewInject(R.id.et_phone_number)
    private EditText mEtPhoneNumber;
    @ViewInject(R.id.et_verification_code)
    private EditText mEtVerificationCode;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_pwd_confirm)
    private EditText mEtPwdConfirm;

    @ViewInject(R.id.tv_get_verification_code)
    private TextView mTvGetVerificationCode;
    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;
    @ViewInject(R.id.loading)
    private ProgressBar mPbLoading;
    @ViewInject(R.id.ll_protocol)
    private LinearLayout mLlProtocol;
    @ViewInject(R.id.tv_protocol)
    private TextView mTvProtocol;

    /**
     * These flags record whether each field is blank after trimming and only drive the button
     * colour. The phone field's flag keeps the username name.
     */
    private boolean isEtUsernameEmpty = true;
    private boolean isEtPwdEmpty = true;
    private boolean isEtPwdConfirmEmpty = true;
    private boolean isEtVerificationCodeEmpty = true;

    /**
     * Holds the code returned by the server. It stays null until a VerificationCodeInfo with a
     * non-empty code arrives, so before then doRegister rejects any typed code.
     */
    private String mVerificationCode;

    /**
     * A new timer is created on each code request, and resetCountTimer acts on the most recent
     * one.
     */
    private CountTimerUtils mCountTimerUtils;
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener(){

        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()){
                case R.id.tv_protocol:
                    Intent intent = new Intent(mActivity, SimpleWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_NAME", "用户注册服务协议与隐私");
                    intent.putExtra("WEB_VIEW_SIMPLE_URL", "http://www.app-site.example/Index/deal.html");
                    startActivity(intent);
                    break;
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_get_verification_code:
                    // An empty number stops here, before any countdown starts or any request is
                    // sent.
                    String s = mEtPhoneNumber.getText().toString().trim();
                    if(TextUtils.isEmpty(s)){
                        ToastUtil.showToast(mActivity,"请输入电话号码");
                        return;
                    }
                    mCountTimerUtils = new CountTimerUtils(mTvGetVerificationCode, 0xFFF30008, 0xFF969696);
                    mCountTimerUtils.start();
                    // Remembers which number the code was sent to. If the field is changed
                    // afterwards, doRegister rejects the code.
                    mCodePhone = s;
                    // Reset mode asks for a code directly. Registration goes through a check that
                    // can answer PHONE_ALREADY_REGISTER instead.
                    if (isFromForgetPwd) {
                        LoginAndRegisterPresenter.getVerificationCode(mEtPhoneNumber.getText().toString().trim());
                    }else {
                        LoginAndRegisterPresenter.registerAndBindWhetherRegistered(mEtPhoneNumber.getText().toString().trim());
                    }
                    break;
                case R.id.btn_register:
                    doRegister();
                    break;
            }
        }
    };
    /**
     * The mode and the pre-fill number are read from the intent in initData.
     */
    private boolean isFromForgetPwd;
    private String mBundlePhoneNumber;
    /**
     * The phone and password are saved by doRegister because onResetPwdResultEvent logs in with
     * them after a successful reset.
     */
    private String mPhoneNumber;
    private String mPwd;
    private String mCodePhone;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        EventBus.getDefault().register(this);
        hideTitleBar();
        // A missing FORGET_PWD extra defaults to registration mode. PHONE_NUMBER, when present,
        // pre-fills the phone field.
        isFromForgetPwd = getIntent().getBooleanExtra("FORGET_PWD", false);
        mBundlePhoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

        if (!TextUtils.isEmpty(mBundlePhoneNumber)) {
            mEtPhoneNumber.setText(mBundlePhoneNumber);
            // This places the cursor after the pre-filled number.
            mEtPhoneNumber.setSelection(mBundlePhoneNumber.length());
        }
        // In reset mode the button is relabelled and the protocol row is hidden; the same form is
        // reused otherwise.
        mBtnRegister.setText( isFromForgetPwd ? "重置密码" : "注册");
        mLlProtocol.setVisibility(isFromForgetPwd ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvClose.setOnClickListener(mClickListener);

        mEtPhoneNumber.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtUsernameEmpty  = TextUtils.isEmpty(s) || s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });

        mEtVerificationCode.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtVerificationCodeEmpty = TextUtils.isEmpty(s) || s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });
        mEtPwd.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtPwdEmpty  = TextUtils.isEmpty(s) || s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });

        mEtPwdConfirm.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtPwdConfirmEmpty = TextUtils.isEmpty(s) || s.toString().trim().length() <= 0;
                changeRegisterBtnBg();
            }
        });
        mTvGetVerificationCode.setOnClickListener(mClickListener);
        mBtnRegister.setOnClickListener(mClickListener);
        mTvProtocol.setOnClickListener(mClickListener);
    }

    private void changeRegisterBtnBg() {
        // Unlike the older screen, no agreement checkbox takes part in this rule. A grey button
        // still accepts clicks.
        if (isEtUsernameEmpty || isEtPwdEmpty || isEtPwdConfirmEmpty || isEtVerificationCodeEmpty){
            mBtnRegister.setBackgroundResource(R.drawable.corners_gray_bg);
        } else {
            mBtnRegister.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
        }
    }

    private void doRegister() {
        // These are kept in fields rather than locals so the reset-success handler can log in with
        // them.
        mPhoneNumber = mEtPhoneNumber.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        String pwdConfirm = mEtPwdConfirm.getText().toString().trim();
        String verificationCode = mEtVerificationCode.getText().toString().trim();

        if (TextUtils.isEmpty(mPhoneNumber)) {
            ToastUtil.showToast(mActivity,"手机号码不能为空");
        }else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(mActivity,"短信验证码不能为空");
        }else if(!verificationCode.equals(mVerificationCode) || !mPhoneNumber.equals(mCodePhone)){
            ToastUtil.showToast(mActivity,"短信验证码输入错误");
        }else if (TextUtils.isEmpty(mPwd)||TextUtils.isEmpty(pwdConfirm)) {
            ToastUtil.showToast(mActivity,"密码不能为空");
        }else if(mPwd.length()<6){
            // Length is counted after trimming, so six characters is the minimum accepted.
            ToastUtil.showToast(mActivity,"密码长度必须6位以上");
        }else if (!mPwd.equals(pwdConfirm)) {
            ToastUtil.showToast(mActivity,"两次输入的密码不一致");
        } else{
            mBtnRegister.setEnabled(false);
            mPbLoading.setVisibility(View.VISIBLE);
            // Reset mode hands the number and new password to WhetherRegistered with true;
            // registration calls doRegisterUser.
            if (isFromForgetPwd) {
                LoginAndRegisterPresenter.WhetherRegistered(mPhoneNumber, mPwd, true);
            }else {
                LoginAndRegisterPresenter.doRegisterUser(mPhoneNumber, mPwd);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGetVerificationCodeResultEvent(VerificationCodeInfo info) {
        // An empty code counts as failure. The timer is reset so the user can request another
        // code.
        if (!TextUtils.isEmpty(info.data.code)) {
            mVerificationCode = info.data.code;
        }else{
            ToastUtil.showToast(mActivity,"获取短信验证码失败");
            resetCountTimer();
        }
    }

    /**
     * cancel stops the ticks, and calling onFinish directly runs the timer's end-of-countdown
     * handling at once instead of waiting.
     */
    private void resetCountTimer() {
        mCountTimerUtils.cancel();
        mCountTimerUtils.onFinish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRegisterSuccessEvent(RegisterSuccessInfo info) {
        // A non-empty id means the account was created. The returned profile fields are saved as
        // the current login.
        if (!TextUtils.isEmpty(info.data.id)) {

            LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo("", info.data.id, info.data.username,
                    info.data.nickname, info.data.phone, info.data.birthday, info.data.sex, info.data.aboutme,
                    info.data.password, "", "", ""));

            mPbLoading.setVisibility(View.GONE);
            SPUtils.put(this, "is_remember_user", true);
            EventBus.getDefault().post(new CommonMsg("REGISTER_SUCCESS"));
            finish();
        }else{
            // An empty id is reported as the number being taken. The timer and button are restored
            // so the user can try again.
            ToastUtil.showToast(mActivity,"该用户名已被注册");
            mPbLoading.setVisibility(View.GONE);
            resetCountTimer();
            mBtnRegister.setEnabled(true);
        }
    }

    /**
     * This handler and onResetPwdResultEvent both subscribe to CommonMsg, so every message reaches
     * both of them. Each resets the timer first, whatever the text, and ignores texts it does not
     * recognise.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommonErrorEvent(CommonMsg msg) {
        resetCountTimer();
        if (msg.getMsg().equals("REGISTER_ERROR")) {
            ToastUtil.showToast(mActivity, "注册失败...");
            mBtnRegister.setEnabled(true);
            mPbLoading.setVisibility(View.GONE);
        }else if(msg.getMsg().equals("GET_VERIFICATION_CODE_ERROR")){
            ToastUtil.showToast(mActivity, "获取短信验证码失败...");
            mPbLoading.setVisibility(View.GONE);
            resetCountTimer();
        }else if(msg.getMsg().equals("PHONE_ALREADY_REGISTER")) {
            // The dialog lets the user switch to password reset for this number instead of
            // registering it.
            handlePhoneAlreadyRegister();
            resetCountTimer();

        }
    }

    private void handlePhoneAlreadyRegister() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("是否需要取回密码？");
        builder.setTitle("手机号码已注册");
        // The dialog is not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This opens a fresh instance of this activity in reset mode, pre-filled with the
                // current number. Finishing this instance leaves only the reset screen.
                Intent intent = new Intent(mActivity, RegisterAndChangePwdActivity.class);
                intent.putExtra("FORGET_PWD", true);
                intent.putExtra("PHONE_NUMBER", mEtPhoneNumber.getText().toString().trim());
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showToast(mActivity, "请重新输入号码");
                // The number field is cleared, which also sets its emptiness flag and greys the
                // button.
                mEtPhoneNumber.setText("");
                resetCountTimer();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onResetPwdResultEvent(CommonMsg msg) {
        resetCountTimer();
        if (msg.getMsg().equals("CHANGE_PWD_SUCCESS")) {
            ToastUtil.showToast(mActivity, "重置密码成功...");
            mPbLoading.setVisibility(View.GONE);
            // After a reset, the user is logged in with the phone and password saved by
            // doRegister, and the screen closes.
            LoginAndRegisterPresenter.doLogin(mPhoneNumber, mPwd);
            finish();
        }else if (msg.getMsg().equals("CHANGE_PWD_ERROR")) {
            mPbLoading.setVisibility(View.GONE);
            mBtnRegister.setEnabled(true);
            ToastUtil.showToast(mActivity, "重置密码失败...");
        }else if(msg.getMsg().equals("PWD_NOT_MODIFIED")) {
            mPbLoading.setVisibility(View.GONE);
            mBtnRegister.setEnabled(true);
            // PWD_NOT_MODIFIED only restores the form and shows no toast.
            resetCountTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further events from reaching a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
