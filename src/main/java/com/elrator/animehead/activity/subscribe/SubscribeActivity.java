/*
 * Presents the subscription channel: three fragments in a ViewPager kept in step with a
 * three-button RadioGroup, plus a right title-bar text that opens the user's own subscriptions.
 * That text goes straight to MySubscribeActivity when user_id is stored. Otherwise it goes to
 * LoginRegisterActivity, tagged with SubscribeFragment's simple name, and a later
 * SUBSCRIBE_LOGIN_SUCCESS event opens MySubscribeActivity. Other CommonMsg events select a tab
 * from elsewhere. The activity stays registered with EventBus from initData until onDestroy.
 */
package com.elrator.animehead.activity.subscribe;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.elrator.animehead.fragment.subscribe.EditorFragment;
import com.elrator.animehead.fragment.subscribe.MengzhuFragment;
import com.elrator.animehead.fragment.subscribe.SubjectFragment;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//订阅频道
public class SubscribeActivity extends SimpleBaseActivity {
    @ViewInject(R.id.rg_subscribe)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.rb_subject)
    private RadioButton mRbSubject;
    @ViewInject(R.id.rb_editor)
    private RadioButton mRbEditor;
    @ViewInject(R.id.rb_mengzhu)
    private RadioButton mRbMengzhu;
    @ViewInject(R.id.vp_subscribe)
    private ViewPager mViewPager;
    //存储精选、编辑、盟主fragment
    private List<Fragment> mFragments;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected void initData() {
        x.view().inject(this);
        // Registered before the rest of setup so the login and tab events below can reach it.
        EventBus.getDefault().register(this);
        setTitleBarData();
        initFragmentsData();
        initViewPager();
    }

    private void setTitleBarData() {
        setTitle("订阅频道");
        // mTvRight is inherited from the base class and is made visible here to act as the entry
        // to MySubscribeActivity.
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("我的订阅");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvRight.setOnClickListener(mClickListener);
        // Checked before the checked-change listener is set, so it moves no page; the pager is at
        // page 0 by default.
        mRadioGroup.check(R.id.rb_subject);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scroll progress and scroll state need no handling; only onPageSelected matters for
            // keeping the tabs in step.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking a button fires onCheckedChanged, which sets the pager to this
                        // same position.
                        mRbSubject.setChecked(true);
                        break;
                    case 1:
                        mRbEditor.setChecked(true);
                        break;
                    case 2:
                        mRbMengzhu.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //点击精选按钮时
                    case R.id.rb_subject:
                        mViewPager.setCurrentItem(0);
                        break;
                    //点击编辑按钮时
                    case R.id.rb_editor:
                        mViewPager.setCurrentItem(1);
                        break;
                    //点击盟主按钮时
                    case R.id.rb_mengzhu:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_right:
                    // Only the presence of the user_id key decides whether the user counts as
                    // logged in; its value is not read.
                    if (SPUtils.contains(mActivity, "user_id")) {
                        GlobalUtil.startActivity(mActivity, MySubscribeActivity.class);
                    } else {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        // The extra carries SubscribeFragment's simple class name under this key,
                        // identifying this entry point to the login screen.
                        intent.putExtra("FROM_SUBSCRIBE_FRAMGNET", SubscribeFragment.class.getSimpleName());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    //登录成功
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // Both CommonMsg subscribers receive every CommonMsg, and each acts only on its own
        // message text.
        if (msg.getMsg().equals("SUBSCRIBE_LOGIN_SUCCESS")) {
            GlobalUtil.startActivity(mActivity, MySubscribeActivity.class);
        }
    }

    //导航到对应的tab
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommonMsgEvent(CommonMsg msg) {
        if (msg.getMsg().equals("MY_SUBSCRIBE_TO_MENGZHU")) {
            // Checking the button already moves the pager through the checked-change listener, so
            // the explicit setCurrentItem targets the same index.
            mRadioGroup.check(R.id.rb_mengzhu);
            mViewPager.setCurrentItem(2);
        } else if (msg.getMsg().equals("MY_SUBSCRIBE_TO_SUBJECT")) {
            mRadioGroup.check(R.id.rb_subject);
            mViewPager.setCurrentItem(0);
        } else if (msg.getMsg().equals("MY_SUBSCRIBE_TO_EDITOR")) {
            // For example, MY_SUBSCRIBE_TO_EDITOR checks rb_editor, the listener sets item 1, and
            // setCurrentItem(1) repeats it.
            mRadioGroup.check(R.id.rb_editor);
            mViewPager.setCurrentItem(1);
        }
    }

    private void initFragmentsData() {
        // The order defines page indexes 0 to 2, which both listeners and the tab messages use.
        mFragments = new ArrayList<>();
        mFragments.add(new SubjectFragment());
        mFragments.add(new EditorFragment());
        mFragments.add(new MengzhuFragment());
    }

    private void initViewPager() {
        // The cast assumes mActivity is a FragmentActivity, whose support fragment manager the
        // adapter is given.
        SubscribePagerAdapter subscribePagerAdapter = new SubscribePagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager());
        mViewPager.setAdapter(subscribePagerAdapter);
    }

    /**
     * Serves the prebuilt fragment instances from mFragments instead of creating new ones, so
     * getCount returns 3 once initFragmentsData has run.
     */
    private class SubscribePagerAdapter extends FragmentStatePagerAdapter {
        public SubscribePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
