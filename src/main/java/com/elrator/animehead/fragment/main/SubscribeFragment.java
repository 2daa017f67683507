/*
 * Shows three subscription tabs in a ViewPager and keeps a RadioGroup in step with it. The title
 * bar's right-hand text opens the user's subscription screen, or a login screen if no user is
 * stored. initData registers with the default EventBus, fills the title bar, builds the fragment
 * list and sets the adapter; initEvent then wires the two-way sync between pager and radio
 * buttons. Page indexes 0, 1 and 2 map to the subject, editor and mengzhu buttons in both
 * listeners and in onCommonMsgEvent, so all three places must change together. Incoming messages
 * either continue to the subscription screen after a login or jump to a given tab, and the
 * fragment unregisters in onDestroy.
 */
package com.elrator.animehead.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.MySubscribeActivity;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.fragment.subscribe.EditorFragment;
import com.elrator.animehead.fragment.subscribe.MengzhuFragment;
import com.elrator.animehead.fragment.subscribe.SubjectFragment;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.TitleBarLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 订阅频道页面
 *
 */
public class SubscribeFragment extends BaseFragment {

    /**
     * Created in getHeader rather than injected, so setTitleBarData and initEvent assume getHeader
     * has already run and filled this field.
     */
    private TitleBarLayout mTitleBarLayout;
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

    /**
     * The list order fixes each page index: 0 is subject, 1 is editor and 2 is mengzhu, matching
     * the switch statements in initEvent and onCommonMsgEvent.
     */
    private List<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    public View getHeader() {
        mTitleBarLayout = new TitleBarLayout(mActivity);
        return mTitleBarLayout;
    }

    @Override
    protected void initData() {
        // Pairs with unregister in onDestroy. Both @Subscribe handlers receive every CommonMsg, so
        // each one filters on the message text.
        EventBus.getDefault().register(this);
        
        setTitleBarData();
        // Must run before initViewPager, because the adapter reads mFragments in getItem and
        // getCount.
        initFragmentsData();
        initViewPager();
    }


    /**
     * 设置titlebar的数据
     */
    private void setTitleBarData() {
        mTitleBarLayout.mTvTitle.setVisibility(View.VISIBLE);
        mTitleBarLayout.mTvTitle.setText("订阅频道");
        mTitleBarLayout.mTvRight.setVisibility(View.VISIBLE);
        mTitleBarLayout.mTvRight.setText("我的订阅");
    }


    private void initFragmentsData() {
        mFragments = new ArrayList<>();

        mFragments.add(new SubjectFragment());
        mFragments.add(new EditorFragment());
        mFragments.add(new MengzhuFragment());
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        //设置适配器
        SubscribePagerAdapter subscribePagerAdapter = new SubscribePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(subscribePagerAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mTitleBarLayout.mTvRight.setOnClickListener(mClickListener);
        // The subject button is checked before the RadioGroup listener is attached, so this
        // selection does not call setCurrentItem; it matches the pager's initial page 0.
        mRadioGroup.check(R.id.rb_subject);

        //设置viewpager的切换事件监听器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0..2 leave every button unchanged. For example, selecting page
                // 1 checks rb_editor, which fires onCheckedChanged and calls setCurrentItem(1) on
                // the page already shown.
                switch (position){
                    case 0:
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

        //设置RadioGroup的选中事件监听器
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This is the exact inverse of onPageSelected, and it must stay that way so the
                // two listeners settle on the same index.
                switch (checkedId){
                    case R.id.rb_subject:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_editor:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_mengzhu:
                        mViewPager.setCurrentItem(2);
                        break;
                }

            }
        });

    }

    /**
     * 监听控件的点击事件
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()){
                case R.id.tv_right:
                    // A stored user_id is the only login check here. Without one, the login screen
                    // opens with an extra naming this class, and the subscription screen opens
                    // only after a SUBSCRIBE_LOGIN_SUCCESS message arrives.
                    if(SPUtils.contains(mActivity, "user_id")){
                        GlobalUtil.startActivity(mActivity, MySubscribeActivity.class);
                    }else{
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_SUBSCRIBE_FRAMGNET", SubscribeFragment.class.getSimpleName());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };


    /**
     * 监听登录成功事件
     * @param msg
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // onCommonMsgEvent receives this same CommonMsg too, so each handler acts only on its own
        // texts.
        if (msg.getMsg().equals("SUBSCRIBE_LOGIN_SUCCESS")){
            GlobalUtil.startActivity(mActivity, MySubscribeActivity.class);
        }
    }


    /**
     * 监听从'我的订阅'界面返回
     * @param msg
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void onCommonMsgEvent(CommonMsg msg) {
        // Checking the button already moves the pager through the RadioGroup listener, and the
        // explicit call sets the same index. For example, MY_SUBSCRIBE_TO_MENGZHU lands on page 2.
        if (msg.getMsg().equals("MY_SUBSCRIBE_TO_MENGZHU")) {
            mRadioGroup.check(R.id.rb_mengzhu);
            mViewPager.setCurrentItem(2);
        }else if (msg.getMsg().equals("MY_SUBSCRIBE_TO_SUBJECT")){
            mRadioGroup.check(R.id.rb_subject);
            mViewPager.setCurrentItem(0);
        }else if (msg.getMsg().equals("MY_SUBSCRIBE_TO_EDITOR")){
            mRadioGroup.check(R.id.rb_editor);
            mViewPager.setCurrentItem(1);
        }
    }


    /**
     * viewpager的适配器
     */
    private class SubscribePagerAdapter extends FragmentStatePagerAdapter {
        public SubscribePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt instance from mFragments rather than creating one, so each position
         * always maps to the same fragment object.
         */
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
        // Stops the default EventBus from delivering messages to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
