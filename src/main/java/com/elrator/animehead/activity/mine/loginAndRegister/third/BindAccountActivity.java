/*
 * Binds a third-party sign-in to an existing account by signing in with that account's username
 * and password. The third-party parameters arrive as the "THIRD_PARAM_INFO" intent extra and go,
 * with the typed credentials, to ThirdLoginPresenter.doLogin. The result comes back later as a
 * CommonMsg on the EventBus. The activity registers for events in initData and unregisters in
 * onDestroy. A drop-down of saved accounts can be opened from the arrow next to the account field,
 * and several gestures close it again.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.third;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.AlreadyLoggedInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.pesenter.mine.ThirdLoginPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindAccountActivity extends SimpleBaseActivity {
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.iv_arrow)
    private ImageView mIvArrow;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.loading)
    private ProgressBar mLoading;
    @ViewInject(R.id.ll_already_login)
    private LinearLayout mLlAlreadyLogin;
    @ViewInject(R.id.ll_root)
    private LinearLayout mLlRoot;
    /**
     * Saved accounts read once in initData; the arrow click hands this list to the presenter
     * together with the account field and the drop-down container.
     */
    List<AlreadyLoggedInfo> mAccountDatas = null;
    /**
     * Holds whatever the intent carried under "THIRD_PARAM_INFO" (null if the extra is absent); it
     * is passed on unchanged when signing in.
     */
    private QuickRegisterParamInfo mQuickRegisterParamInfo;

    /**
     * One listener shared by the login button, the password field, the root layout and the arrow,
     * dispatched on view id.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {

                // Tapping anywhere on the background or on the password field closes the
                // saved-account drop-down.
                case R.id.ll_root:
                case R.id.et_pwd:
                    mLlAlreadyLogin.setVisibility(View.GONE);
                    break;

                case R.id.iv_arrow:
                    LoginAndRegisterPresenter.clickShowLoggedAccount(mAccountDatas, mEtAccount, mLlAlreadyLogin);
                    break;
                //登录按钮
                case R.id.btn_login:
                    doLogin();
                    break;
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initData() {
        // View injection must run before anything reads the annotated fields, and registration
        // must come before a result can be posted, or the result event would be missed.
        super.initData();
        //数据
        mQuickRegisterParamInfo = (QuickRegisterParamInfo) getIntent().getSerializableExtra("THIRD_PARAM_INFO");
        //xUtils View注解
        x.view().inject(this);
        //EventBus
        EventBus.getDefault().register(this);
        mAccountDatas = LoginAndRegisterPresenter.initLoggedAccounts();
        //setTitle
        setTitle("绑定账号");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Each watcher passes the text of the field that changed plus the trimmed text of the
        // other field, so the button state always reflects both fields.
        mEtPwd.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeLoginBtnBg(s, mEtAccount.getText().toString().trim());
            }
        });

        mEtAccount.addTextChangedListener(new MyEditTextTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeLoginBtnBg(s, mEtPwd.getText().toString().trim());
            }
        });

        mBtnLogin.setOnClickListener(mClickListener);

        mEtPwd.setOnClickListener(mClickListener);
        mLlRoot.setOnClickListener(mClickListener);

        mIvArrow.setOnClickListener(mClickListener);

        // Leaving the account field also closes the drop-down, so it never stays open over the
        // password field.
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mLlAlreadyLogin.setVisibility(View.GONE);
                }
            }
        });
    }

    private void doLogin() {
        //用户名
        String userName = mEtAccount.getText().toString().trim();
        //密码
        String pwd = mEtPwd.getText().toString().trim();
        // Both values are trimmed first, so an all-space entry counts as empty here and is
        // rejected with a toast before any request.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mActivity, "用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mActivity, "密码不能为空");
        } else {
            //按钮不可点
            mBtnLogin.setEnabled(false);
            //显示Loading
            mLoading.setVisibility(View.VISIBLE);
            //请求登录
            ThirdLoginPresenter.doLogin(mQuickRegisterParamInfo, userName, pwd);
        }
    }

    private void changeLoginBtnBg(CharSequence s, String trim) {
        // The changed field's length is checked untrimmed, the other field trimmed. Example:
        // account "a", password " " gives length 1, so the button turns orange, while doLogin
        // later trims the password and rejects it.
        if (!TextUtils.isEmpty(trim) && s.length() > 0) {
            mBtnLogin.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.corners_gray_bg);
            mBtnLogin.setEnabled(false);
        }
    }

    /**
     * 第三方的EventBus和onDestroy
     */

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdBindResultEvent(CommonMsg msg) {
        //绑定并登录成功
        if (msg.getMsg().equals("THIRD_BIND_SUCCESS")) {
            // BindPhoneActivity also finishes on THIRD_BIND_SUCCESS, so a successful bind closes
            // both screens.
            finish();
        } else if (msg.getMsg().equals("THIRD_BIND_ERROR")) {
            ToastUtil.showToast(mActivity, "绑定失败，请检查用户名和密码是否正确");
            mBtnLogin.setEnabled(true);
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in initData; without it, EventBus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
