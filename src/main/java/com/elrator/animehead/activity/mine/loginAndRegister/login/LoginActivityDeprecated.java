/*
 * Runs an older login screen with the same validation and presenter call as LoginActivity, a
 * title-bar register link, and a remember-password toggle. After a successful login its profile is
 * saved through the presenter and the toggle's state is stored in shared preferences as
 * "is_remember_user". It keeps no list of past accounts, and the text watchers only recolour the
 * login button.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.register.RegisterActivityDeprecated;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.LoginSuccessInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登陆的页面
 */
@Deprecated
public class LoginActivityDeprecated extends SimpleBaseActivity {

    @ViewInject(R.id.et_username)
    private EditText mEtUserName;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.loading)
    private ProgressBar mLoading;
    /**
     * The flag lives in the checkbox's selected state, not its checked state; the surrounding row
     * flips it and the success handler reads it.
     */
    @ViewInject(R.id.cb_remember_pwd)
    private CheckBox mCbRememberPwd;
    @ViewInject(R.id.ll_remember_pwd)
    private LinearLayout mLlRememberPwd;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login_deprecated;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("登录");
        setTvRight("注册");

        // Remembering starts switched on each time the screen opens.
        mCbRememberPwd.setSelected(true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // mTvRight is the title-bar text set by setTvRight("注册") above and opens the deprecated
        // registration screen.
        mTvRight.setOnClickListener(mClickListener);
        mLlRememberPwd.setOnClickListener(mClickListener);
        mBtnLogin.setOnClickListener(mClickListener);
        // Same pairing as in LoginActivity: each watcher checks its own new text and the other
        // field's trimmed text.
        mEtPwd.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeLoginBtnBg(s, mEtUserName.getText().toString().trim());
            }
        });
        mEtUserName.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeLoginBtnBg(s, mEtPwd.getText().toString().trim());
            }
        });

    }

    /**
     * OnCLickListener防止多次点击事件
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.btn_login:
                    doLogin();
                    break;
                case R.id.tv_right:
                    GlobalUtil.startActivity(mActivity, RegisterActivityDeprecated.class);
                    break;
                case R.id.ll_remember_pwd:
                    // Toggles the selected state that onUserLoginSuccessEvent later persists.
                    mCbRememberPwd.setSelected(!mCbRememberPwd.isSelected());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 执行登陆
     */
    private void doLogin() {
        final String userName = mEtUserName.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mActivity, "用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mActivity, "密码不能为空");
        } else {
            // Re-enabled only by the failure branches of the event handlers; on success the
            // activity finishes instead.
            mBtnLogin.setEnabled(false);
            mLoading.setVisibility(View.VISIBLE);
            LoginAndRegisterPresenter.doLogin(userName, pwd);
        }
    }

    /**
     * 用户登陆成功
     *
     * @param loginInfo
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserLoginSuccessEvent(LoginSuccessInfo loginInfo) {
        // Success requires a non-null data object with a non-empty id; any other reply is shown as
        // wrong credentials.
        if (loginInfo.data != null && !TextUtils.isEmpty(loginInfo.data.id)) {
            final LoginSuccessInfo.LoginSuccessData data = loginInfo.data;
            // An empty PlayBean lets the SavedLoginInfo constructor read play fields when the
            // reply has none.
            if (data.play == null) {
                data.play = new LoginSuccessInfo.LoginSuccessData.PlayBean();
            }
            //保存登陆信息
            LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(data.face, data.id, data.username, data.nickname,
                    data.phone, data.birthday, data.sex, data.aboutme, data.password, data.play.play_name,
                    data.play.id, data.play.play_cover));
            // Saved only after a successful login, so toggling the box without logging in changes
            // nothing stored.
            SPUtils.put(this, "is_remember_user", mCbRememberPwd.isSelected());

            // Hides the spinner before closing; the button stays disabled because the screen is
            // about to finish.
            mLoading.setVisibility(View.GONE);
            doLoginSuccess();
            finish();
        } else {
            ToastUtil.showToast(mActivity, "用户名或密码错误");
            mLoading.setVisibility(View.GONE);
            mBtnLogin.setEnabled(true);
        }
    }

    /**
     * 登陆成功
     */
    private void doLoginSuccess() {
    }

    /**
     * 登陆错误
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserLoginErrorEvent(CommonMsg msg) {
        // Every CommonMsg arrives here; only "login_error" resets the button and spinner.
        if (msg.getMsg().equals("login_error")) {
            ToastUtil.showToast(mActivity, "用户名或密码错误");
            mLoading.setVisibility(View.GONE);
            mBtnLogin.setEnabled(true);
        }
    }

    /**
     * 注册成功
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserRegisterSuccessEvent(CommonMsg msg) {
        // A finished registration ends this screen through the same path as a login.
        if (msg.getMsg().equals("REGISTER_SUCCESS")) {
            doLoginSuccess();
            finish();
        }
    }

    /**
     * 改变登陆按钮的背景
     *
     * @param s
     * @param trim
     */
    private void changeLoginBtnBg(CharSequence s, String trim) {
        // Only the colour changes; the button stays clickable in both states, and doLogin rejects
        // empty fields itself.
        if (!TextUtils.isEmpty(trim) && s.length() > 0) {
            mBtnLogin.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.corners_gray_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
