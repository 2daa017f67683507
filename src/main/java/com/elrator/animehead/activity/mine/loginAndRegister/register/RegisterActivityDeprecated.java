/*
 * Collects a username, password and confirmation, checks them on the device and passes them to
 * LoginAndRegisterPresenter.doRegisterUser. The outcome comes back through EventBus on the main
 * thread. Text watchers on the three fields, plus the agreement checkbox, keep three emptiness
 * flags current, and changeRegisterBtnBg recolours the register button from them. The activity
 * registers with EventBus in initData and unregisters in onDestroy, so result events reach it only
 * while it is alive. On success it saves the login, remembers the user, broadcasts
 * REGISTER_SUCCESS and closes.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.RegisterSuccessInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@Deprecated
public class RegisterActivityDeprecated extends SimpleBaseActivity {


    @ViewInject(R.id.et_username)
    private EditText mEtUsername;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_pwd_confirm)
    private EditText mEtPwdConfirm;

    @ViewInject(R.id.cb_already_read)
    private CheckBox mCbAlreadyRead;
    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;
    @ViewInject(R.id.loading)
    private ProgressBar mPbLoading;
    @ViewInject(R.id.ll_already_read)
    private LinearLayout mLlAlreadyRead;
    @ViewInject(R.id.ll_register_protocol)
    private LinearLayout mLlRegisterProtocol;

    /**
     * These flags record whether each field is blank after trimming. They start true because the
     * fields start empty. They only decide the button colour and never block a click.
     */
    private boolean isEtUsernameEmpty = true;
    private boolean isEtPwdEmpty = true;
    private boolean isEtPwdConfirmEmpty = true;


    /**
     * One listener serves the register button, the agreement row and the protocol row, and
     * dispatches on the clicked view's id.
     */
    private PreventDoubleClickListener mListener = new PreventDoubleClickListener(){

        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()){
                case R.id.btn_register:
                    doRegister();
                    break;
                case R.id.ll_already_read:
                    // Tapping anywhere on the row toggles the checkbox. That fires its change
                    // listener, so the button is recoloured too.
                    mCbAlreadyRead.setChecked(!mCbAlreadyRead.isChecked());
                    break;

                case R.id.ll_register_protocol:
                    Intent intent = new Intent(mActivity, SimpleWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_NAME", "用户注册服务协议与隐私");
                    intent.putExtra("WEB_VIEW_SIMPLE_URL", "http://www.app-site.example/Index/deal.html");
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register_deprecated;
    }

    @Override
    protected void initData() {
        super.initData();
        // This call fills the @ViewInject fields; every later use of those views depends on it
        // having run.
        x.view().inject(this);
        // Registering here is what lets the @Subscribe methods below receive results; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setTitle("注册");
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLlRegisterProtocol.setOnClickListener(mListener);
        mLlAlreadyRead.setOnClickListener(mListener);
        mBtnRegister.setOnClickListener(mListener);

        mEtUsername.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces counts as empty: "   " trims to length 0 and sets the
                // flag to true.
                if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                    isEtUsernameEmpty = true;
                }else{
                    isEtUsernameEmpty = false;
                }
                changeRegisterBtnBg();
            }
        });

        mEtPwd.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                    isEtPwdEmpty = true;
                }else{
                    isEtPwdEmpty = false;
                }
                changeRegisterBtnBg();
            }
        });

        mEtPwdConfirm.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                    isEtPwdConfirmEmpty = true;
                }else{
                    isEtPwdConfirmEmpty = false;
                }
                changeRegisterBtnBg();
            }
        });
        // Agreement is part of the colour rule, so toggling the box must recolour the button as
        // well.
        mCbAlreadyRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeRegisterBtnBg();
            }
        });
    }

    /**
     * 注册
     *
     */
    private void doRegister() {
        // Values are trimmed, so both the checks and the request ignore surrounding spaces.
        String userName = mEtUsername.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String pwdConfirm = mEtPwdConfirm.getText().toString().trim();

        // Checks run in order and only the first failure shows a toast. The agreement checkbox is
        // not consulted here.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mActivity,"用户名不能为空");
        }else if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwdConfirm)) {
            ToastUtil.showToast(mActivity,"密码不能为空");
        }else if(pwd.length()<6){
            ToastUtil.showToast(mActivity,"密码长度必须6位以上");
        }else if (!pwd.equals(pwdConfirm)) {
            ToastUtil.showToast(mActivity,"两次输入的密码不一致");
        }else{
            // The button and protocol row are disabled while the request is outstanding. The
            // username-taken branch below re-enables only the button.
            mBtnRegister.setEnabled(false);
            mLlRegisterProtocol.setEnabled(false);
            mPbLoading.setVisibility(View.VISIBLE);
            LoginAndRegisterPresenter.doRegisterUser(userName, pwd);
        }
    }

    /**
     * 注册结果
     * @param info
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeIconEvent(RegisterSuccessInfo info) {
        // A non-empty id means the account was created; an empty id is reported as the username
        // already being taken.
        if (!TextUtils.isEmpty(info.data.id)) {
            LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(info.data.id, info.data.username));
            mPbLoading.setVisibility(View.GONE);
            // The remember flag and the REGISTER_SUCCESS broadcast are issued before finish, so
            // other screens see both once this one closes.
            SPUtils.put(this, "is_remember_user", true);
            EventBus.getDefault().post(new CommonMsg("REGISTER_SUCCESS"));
            finish();
        }else{
            ToastUtil.showToast(mActivity,"该用户名已被注册");
            mPbLoading.setVisibility(View.GONE);
            mBtnRegister.setEnabled(true);
        }
    }

    /**
     * 注册失败
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserRegisterErrorEvent(CommonMsg msg) {
        // Only REGISTER_ERROR is acted on; every other CommonMsg text passes through unchanged.
        if (msg.getMsg().equals("REGISTER_ERROR")) {
            ToastUtil.showToast(mActivity, "注册失败...");
            mPbLoading.setVisibility(View.GONE);
        }
    }


    private void changeRegisterBtnBg() {
        // The button is grey when any field is blank or agreement is unchecked, and orange
        // otherwise. Only its look changes: doRegister still runs on click and repeats its own
        // checks.
        if (isEtUsernameEmpty || isEtPwdEmpty || isEtPwdConfirmEmpty || !mCbAlreadyRead.isChecked()){
            mBtnRegister.setBackgroundResource(R.drawable.corners_gray_bg);
        } else {
            mBtnRegister.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering stops further events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
