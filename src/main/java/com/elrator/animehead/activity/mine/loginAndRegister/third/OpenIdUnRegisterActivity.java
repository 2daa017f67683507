/*
 * Offers a user whose third-party account has no linked registration two paths: open
 * BindAccountActivity to tie it to an existing account, or quick-register through
 * ThirdLoginPresenter. The profile passed in the intent fills the avatar and name, and it is
 * forwarded to whichever path is chosen. Results come back as EventBus events handled on the main
 * thread. The activity registers in initData and unregisters in onDestroy, and the quick-register
 * button stays unclickable from the request until a result or error event arrives.
 */
package com.elrator.animehead.activity.mine.loginAndRegister.third;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdParamResultInfo;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.pesenter.mine.ThirdLoginPresenter;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//openid 未注册
public class OpenIdUnRegisterActivity extends SimpleBaseActivity {
    @ViewInject(R.id.btn_relate)
    private Button mBtnRelate;
    @ViewInject(R.id.iv_user_icon)
    private CircleImageView mCivUserIcon;
    @ViewInject(R.id.tv_name)
    private TextView mTvName;
    @ViewInject(R.id.btn_quick_register)
    private Button mBtnQuickRegister;

    /**
     * Set once from the launching intent and reused for binding, quick registration and the result
     * handed to the account screen.
     */
    private QuickRegisterParamInfo mQuickRegisterParamInfo;
    /**
     * Stored only when a quick-register result carries a non-empty user id.
     */
    private QuickRegisterResultInfo mQuickRegisterResultInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_openid_un_register;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        // Registration must come before any request so the result events below can reach this
        // instance.
        EventBus.getDefault().register(this);

        setTitle("关联账号");

        // The caller must supply this extra, because the next two lines read its face and nickname
        // without a null check.
        mQuickRegisterParamInfo = (QuickRegisterParamInfo) getIntent().getSerializableExtra("THIRD_PARAM_INFO");
        ImageLoader.getInstance().displayImage(mQuickRegisterParamInfo.face, mCivUserIcon);
        mTvName.setText(mQuickRegisterParamInfo.nickname);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBtnQuickRegister.setOnClickListener(mClickListener);
        mBtnRelate.setOnClickListener(mClickListener);
    }

    PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                //绑定原有账号
                case R.id.btn_relate:
                    Intent intent = new Intent(mActivity, BindAccountActivity.class);
                    intent.putExtra("THIRD_PARAM_INFO", mQuickRegisterParamInfo);
                    startActivity(intent);
                    break;
                //快速注册
                case R.id.btn_quick_register:
                    // Disabled before the request so a second tap cannot start another one;
                    // onQuickRegisterEvent or onQuickRegisterErrorEvent turns it back on.
                    mBtnQuickRegister.setClickable(false);
                    ThirdLoginPresenter.quickReg(mQuickRegisterParamInfo);
                    break;
            }
        }
    };

    //第三方绑定成功后关闭本页面
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onThirdBindSuccessEvent(CommonMsg msg) {
        // Every CommonMsg is delivered to both CommonMsg subscribers here, so each one filters on
        // its own message text and ignores the rest.
        if (msg.getMsg().equals("THIRD_BIND_SUCCESS")) {
            finish();
        }
    }
    //快速注册失败之后，恢复快速注册按钮可点击
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQuickRegisterErrorEvent(CommonMsg msg) {
        if (msg.getMsg().equals("QUICK_REGISTER_ERROR")) {
            mBtnQuickRegister.setClickable(true);
        }
    }

    //第三方快速注册结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQuickRegisterEvent(QuickRegisterResultInfo info) {
        // Re-enabled for any result. When the id is empty nothing else happens and the user stays
        // on this screen.
        mBtnQuickRegister.setClickable(true);
        if (!TextUtils.isEmpty(info.data.id)) {
            mQuickRegisterResultInfo = info;
            QuickRegisterResultInfo.QuickRegisterResultData data = info.data;
            // An empty PlayBean is put in place so the three play fields read below are not taken
            // from a null object.
            if (data.play == null) {
                data.play = new QuickRegisterResultInfo.QuickRegisterResultData.PlayBean();
            }
            //保存登录信息
            LoginAndRegisterPresenter.saveLoginInfo(new SavedLoginInfo(data.face, data.id, data.username, data.nickname,
                    data.phone, data.birthday, data.sex, data.aboutme, data.password, data.play.play_name,
                    data.play.id, data.play.play_cover));
            //第三方快速注册成功
            EventBus.getDefault().post(new CommonMsg("THIRD_QUICK_REGISTER_SUCCESS"));

            // This activity also receives the success message just posted, but neither CommonMsg
            // handler matches its text. The account screen then gets the result together with the
            // original third-party params, and finish removes this screen from the back stack.
            Intent intent = new Intent(mActivity, AccountManageActivity.class);

            ThirdParamResultInfo thirdParamResultInfo = new ThirdParamResultInfo(info, mQuickRegisterParamInfo);

            intent.putExtra("THIRD_PARAM_RESULT", thirdParamResultInfo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
