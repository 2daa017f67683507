/*
 * Runs the login screen: it checks the typed account and password, hands them to
 * LoginAndRegisterPresenter.doLogin, and waits for the result as EventBus events on the main
 * thread. On success it saves the returned profile through the presenter. It also keeps a JSON
 * list of previously used accounts in shared preferences under "HAVE_LOGIN_SUCCESSFULLY", which
 * the arrow button shows in a dropdown. EventBus registration in initData is paired with
 * unregistration in onDestroy. The login button is enabled only while both fields hold text.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.register.RegisterAndChangePwdActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.AlreadyLoggedInfo;
import com.elrator.animehead.domain.mine.login.LoginSuccessInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登陆的页面
 */
public class LoginActivity extends SimpleBaseActivity {

    /**
     * The annotated views are filled by x.view().inject(this) in initData, so that call must
     * happen before initEvent touches them.
     */
    @ViewInject(R.id.iv_close)
    private ImageView mIvClose;
    @ViewInject(R.id.et_username)
    private EditText mEtUserName;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.loading)
    private ProgressBar mLoading;
    @ViewInject(R.id.tv_forget_pwd)
    private TextView mTvForgetPwd;
    @ViewInject(R.id.tv_register)
    private TextView mTvRegister;
    @ViewInject(R.id.iv_arrow)
    private ImageView mIvArrow;
    /**
     * Dropdown of earlier accounts; it is hidden on a login click, a root or password click, and
     * when the username field loses focus.
     */
    @ViewInject(R.id.ll_already_login)
    private LinearLayout mLlAlreadyLogin;
    @ViewInject(R.id.ll_root)
    private LinearLayout mLlRoot;

    /**
     * Read once in initData and not reloaded after a successful login, since the screen finishes
     * then.
     */
    List<AlreadyLoggedInfo> mAccountDatas = null;
    private Gson mGson = new Gson();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        super.initData();
        // Subscribes this activity to LoginSuccessInfo and CommonMsg events; left registered, a
        // finished activity would keep receiving them, hence the unregister in onDestroy.
        EventBus.getDefault().register(this);
        x.view().inject(this);
        mAccountDatas = LoginAndRegisterPresenter.initLoggedAccounts();
        hideTitleBar();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvClose.setOnClickListener(mClickListener);
        mBtnLogin.setOnClickListener(mClickListener);
        mIvArrow.setOnClickListener(mClickListener);
        // Each watcher passes its own new text untrimmed as s and the other field's text trimmed,
        // so a space typed into the field being edited counts as content here, while doLogin trims
        // it and rejects the input.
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
        mTvForgetPwd.setOnClickListener(mClickListener);
        mTvRegister.setOnClickListener(mClickListener);
        mLlRoot.setOnClickListener(mClickListener);
        mEtUserName.setOnClickListener(mClickListener);
        mEtPwd.setOnClickListener(mClickListener);

        mEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mLlAlreadyLogin.setVisibility(View.GONE);
                }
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
                case R.id.iv_arrow:
                    // The presenter gets the cached account list together with the username field
                    // and the dropdown, which the click then acts on.
                    LoginAndRegisterPresenter.clickShowLoggedAccount(mAccountDatas, mEtUserName,
                            mLlAlreadyLogin);
                    break;
                case R.id.btn_login:
                    mLlAlreadyLogin.setVisibility(View.GONE);
                    doLogin();
                    break;
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_forget_pwd:
                    Intent intent = new Intent(mActivity, RegisterAndChangePwdActivity.class);
                    // RegisterAndChangePwdActivity is started with a boolean FORGET_PWD extra set
                    // to true, while the register link below starts it without that extra.
                    intent.putExtra("FORGET_PWD", true);
                    startActivity(intent);
                    break;
                case R.id.tv_register:
                    GlobalUtil.startActivity(mActivity, RegisterAndChangePwdActivity.class);
                    break;
                // Deliberate fall-through: tapping the background or the password field only
                // closes the account dropdown.
                case R.id.ll_root:
                case R.id.et_pwd:
                    mLlAlreadyLogin.setVisibility(View.GONE);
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
        // Both values are trimmed and the username is checked before the password, so only one
        // toast shows per attempt.
        final String userName = mEtUserName.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mActivity, "用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(mActivity, "密码不能为空");
        } else {
            // The button stays disabled and the spinner visible until a success or error event
            // undoes both, which blocks a second request while the first is pending.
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
        // A reply counts as success only with a non-null data object and a non-empty id; anything
        // else is handled as wrong credentials.
        if (loginInfo.data != null && !TextUtils.isEmpty(loginInfo.data.id)) {
            final com.elrator.animehead.domain.mine.login.LoginSuccessInfo.LoginSuccessData data = loginInfo.data;
            // A missing play block is replaced by an empty one so the SavedLoginInfo constructor
            // below can read its fields.
            if (data.play == null) {
                data.play = new com.elrator.animehead.domain.mine.login.LoginSuccessInfo.LoginSuccessData.PlayBean();
            }
            //保存登陆信息
            LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(data.face, data.id, data.username, data.nickname,
                    data.phone, data.birthday, data.sex, data.aboutme, data.password, data.play.play_name,
                    data.play.id, data.play.play_cover));

            boolean isTheSameAccount = false;

            AlreadyLoggedInfo loggedInfo = new AlreadyLoggedInfo(data.face, data.id);
            boolean isPhone;
            // The typed account is stored as a username only if it equals the returned username;
            // otherwise it is stored as a phone number, e.g. typing a phone number for user
            // "alice" sets phone.
            final String account = mEtUserName.getText().toString().trim();
            if (account.equals(data.username)) {
                loggedInfo.username = account;
                isPhone = false;
            } else {
                loggedInfo.phone = account;
                isPhone = true;
            }
            String loggedAccount = (String) SPUtils.get(UIUtil.getContext(), "HAVE_LOGIN_SUCCESSFULLY", "");
            if (!TextUtils.isEmpty(loggedAccount)) {
                List<AlreadyLoggedInfo> datas = GsonUtils.fromJsonList(loggedAccount, AlreadyLoggedInfo.class);
                // With five or more stored entries, index 0, the oldest, is dropped before
                // matching; e.g. five entries plus a new uid still leaves five.
                if (datas.size() >= 5) {
                    datas.remove(0);
                }
                for (int i = 0; i < datas.size(); i++) {
                    AlreadyLoggedInfo successData = datas.get(i);
                    // Entries are matched by uid: the face is refreshed, and the phone or username
                    // slot is filled only if empty, clearing the other, so an entry saved by
                    // username and now reached by phone switches to the phone.
                    if (successData.uid.equals(data.id)) {
                        isTheSameAccount = true;
                        if (!successData.face.equals(data.face)) {
                            successData.face = data.face;
                        }

                        if (isPhone) {
                            if (TextUtils.isEmpty(successData.phone)) {
                                successData.phone = account;
                                successData.username = "";
                            }
                        } else {
                            if (TextUtils.isEmpty(successData.username)) {
                                successData.username = account;
                                successData.phone = "";
                            }
                        }
                    }
                }
                // New accounts go to the end, which keeps index 0 the oldest for the trim above.
                if (!isTheSameAccount) {
                    datas.add(loggedInfo);
                }
                final String json = mGson.toJson(datas);
                SPUtils.put(UIUtil.getContext(), "HAVE_LOGIN_SUCCESSFULLY", json);
            } else {
                // First successful login: the list starts with a single entry built the same way
                // as loggedInfo.
                List<AlreadyLoggedInfo> datas = new ArrayList<>();
                AlreadyLoggedInfo loggedInfo2 = new AlreadyLoggedInfo(data.face, data.id);
                final String account2 = mEtUserName.getText().toString().trim();
                if (account2.equals(data.username)) {
                    loggedInfo2.username = account;
                } else {
                    loggedInfo2.phone = account;
                }
                datas.add(loggedInfo2);
                final String json = mGson.toJson(datas);
                SPUtils.put(mActivity, "HAVE_LOGIN_SUCCESSFULLY", json);
            }
            // Only after the profile and account list are written does the screen announce success
            // and close.
            mLoading.setVisibility(View.GONE);
            doLoginSuccess();
            finish();
        } else {
            // Failure path returns the button and spinner to their idle state so the user can
            // retry.
            ToastUtil.showToast(mActivity, "用户名或密码错误");
            mLoading.setVisibility(View.GONE);
            mBtnLogin.setEnabled(true);
        }
    }

    /**
     * 登陆成功
     */
    private void doLoginSuccess() {
        // Also reaches this activity's own CommonMsg handlers, which ignore it because they match
        // other texts.
        EventBus.getDefault().post(new CommonMsg("LOGIN_SUCCESS_TO_BEFORE"));
    }

    /**
     * 登陆错误
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserLoginErrorEvent(CommonMsg msg) {
        // Both CommonMsg subscribers get every CommonMsg, so each filters by its text.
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
    public void onUserRegisterEvent(CommonMsg msg) {
        // A finished registration closes this screen as well.
        if (msg.getMsg().equals("REGISTER_SUCCESS")) {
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
        // Orange and enabled only when the other field's trimmed text and this field's new text
        // are both non-empty; otherwise gray and disabled.
        if (!TextUtils.isEmpty(trim) && s.length() > 0) {
            mBtnLogin.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.corners_gray_bg);
            mBtnLogin.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initData.
        EventBus.getDefault().unregister(this);
    }


}
