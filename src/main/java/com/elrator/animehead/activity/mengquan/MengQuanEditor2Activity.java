/*
 * Shows a profile page for the author of a feed item passed in through the intent extra
 * "MENGQUAN_DATA": avatar, name, signature, gender, rank and two tabbed fragment pages. initData
 * drives everything; it injects views, registers with EventBus, builds the subscribe request data,
 * fires the profile, points and subscription-status requests, then links the tabs to the pager.
 * Subscribe and unsubscribe clicks go through MengQuanEditorPresenter, and the outcome returns as
 * CommonMsg events that reset the button label and re-enable it. The EventBus registration is
 * released in onDestroy.
 */
package com.elrator.animehead.activity.mengquan;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.http.mine.MemberPointsParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mine.MemberPointsResultInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.fragment.menqquan.LingYangEditorFragment;
import com.elrator.animehead.fragment.menqquan.MengQuanEditorFragment;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.pesenter.mengquan.MengQuanEditorPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 萌圈编辑
 */
public class MengQuanEditor2Activity extends SimpleBaseActivity {

    /**
     * Filled from the intent in initData and dereferenced there and in the load methods without
     * null checks, so the extra and its author must both be present.
     */
    public MengQuanInfo.MengQuanData mMengQuanData;
    /**
     * Request payload shared by the subscribe, unsubscribe and status-check calls and by the chat
     * intent; its id is the item's user_id, and its name falls back to username when nickname is
     * empty, matching the name shown by loadUserIconAndName.
     */
    private EditorAndKeywordData mEditorAndKeywordData;

    @ViewInject(R.id.iv_icon)
    private CircleImageView mIvIcon;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tabLayout)
    private TabLayout mTabLayout;

    @ViewInject(R.id.tv_name)
    private TextView mTvName;

    @ViewInject(R.id.tv_about_me)
    private TextView mTvAboutMe;

    @ViewInject(R.id.tv_rank)
    private TextView mTvRank;

    @ViewInject(R.id.iv_gender)
    private ImageView mIvGender;

    @ViewInject(R.id.tv_subscribe)
    private TextView mTvSubscribe;

    @ViewInject(R.id.tv_tiaoxi)
    private TextView mTvTiaoXi;

    /**
     * Indexed by getTabView, so only positions 0 and 1 are valid; the order must match the pages
     * added to the adapter.
     */
    private String[] tabTitles = {"萌圈", "领养"};

    /**
     * Handles both the subscribe and the tease buttons; the super call is kept so the base
     * listener runs before the switch.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_subscribe:
                    // An empty stored user_id means nobody is logged in, so the login screen opens
                    // instead; once login reports success, onLoginSuccessEvent re-runs the
                    // subscription check.
                    String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
                    if (TextUtils.isEmpty(userId)) {
                        Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                        intent.putExtra("FROM_MENGQUAN_EDITOR", MengQuanEditorActivity.class.getSimpleName());
                        startActivity(intent);
                    } else {
                        // The button label is the only subscription state kept here: "+订阅"
                        // subscribes, "退订" unsubscribes, and any other text does nothing. The
                        // button stays unclickable until a result event re-enables it, which
                        // blocks repeat requests while one is pending.
                        if (mTvSubscribe.getText().toString().equals("+订阅")) {
                            MengQuanEditorPresenter.subscribeAuthorOrKeyword(mEditorAndKeywordData, true);
                            mTvSubscribe.setClickable(false);
                        } else if (mTvSubscribe.getText().toString().equals("退订")) {
                            MengQuanEditorPresenter.subscribeAuthorOrKeyword(mEditorAndKeywordData, false);
                            mTvSubscribe.setClickable(false);
                        }
                    }
                    break;
                case R.id.tv_tiaoxi:
                    // The chat opens with the author's id only for a logged-in user; otherwise the
                    // click has no effect.
                    if (GlobalUtil.isLogin()) {
                        Intent intent = InitOneKeyHelper.mIMKit.getChattingActivityIntent(mEditorAndKeywordData.id, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mengquan_editor2;
    }

    @Override
    protected void initData() {
        super.initData();

        // Views must be injected before any field is touched, and registration must come before
        // checkIsSubscribe below so its result events have a receiver.
        x.view().inject(this);
        EventBus.getDefault().register(this);
        hideTitleBar();

        //获取上个界面透传过来的数据
        mMengQuanData = (MengQuanInfo.MengQuanData) getIntent().getSerializableExtra("MENGQUAN_DATA");
        //装网络请求参数,订阅/退订所以需要
        mEditorAndKeywordData = new EditorAndKeywordData(mMengQuanData.user_id, TextUtils.isEmpty(mMengQuanData.author.nickname) ? mMengQuanData.author.username : mMengQuanData.author.nickname, mMengQuanData.author.face, true);
        //加载该用户的头像和名字
        loadUserIconAndName();
        //加载该用户的个人信息
        loadUserInfo();
        //加载该用户的积分
        loadPointsInfo();
        //请求查询该萌圈是否已经订阅
        checkIsSubscribe();

        // Adapter order defines the pages: position 0 is MengQuanEditorFragment and position 1 is
        // LingYangEditorFragment, in step with tabTitles.
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        MengQuanEditorFragment mengQuanEditorFragment = new MengQuanEditorFragment();
        LingYangEditorFragment lingYangEditorFragment = new LingYangEditorFragment();
        viewPagerAdapter.addFragment(mengQuanEditorFragment, "萌圈");
        viewPagerAdapter.addFragment(lingYangEditorFragment, "领养");
        mViewPager.setAdapter(viewPagerAdapter);

        //为Tablayout添加Tab标题
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(0)).setText("萌圈"));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(1)).setText("领养"));
        //Tablayout联动ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        //默认选择第一个Tab
        mTabLayout.getTabAt(0).setCustomView(getTabView(0)).select();
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));

        //订阅
        mTvSubscribe.setOnClickListener(mClickListener);
        //调戏
        mTvTiaoXi.setOnClickListener(mClickListener);

        //Tablayout选择监听
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // A selected tab shows its underline and an orange title and moves the pager to the
            // same position; onTabUnselected reverses both, so exactly one tab looks active.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.view_under).setVisibility(View.VISIBLE);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.common_orange));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.view_under).setVisibility(View.GONE);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.common_text_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //更新默认选择第一个Tab时的UI
        mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.view_under).setVisibility(View.VISIBLE);
        ((TextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.common_orange));
    }

    /**
     * Inflates a new view on every call with no parent; the title comes from tabTitles, so a
     * position above 1 throws ArrayIndexOutOfBoundsException.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.view_tab_mengquan, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(tabTitles[position]);
        return v;
    }

    /**
     * 加载该用户的个人信息
     */
    private void loadUserInfo() {
        // With an empty uid no request is sent, and the signature and gender views keep their
        // layout defaults.
        String userId = mMengQuanData.author.uid;
        if (!TextUtils.isEmpty(userId)) {
            HttpSignUtils<UserTotalInfo> httpSignUtils = new HttpSignUtils<>(UserTotalInfo.class);
            UserIdParamInfo paramInfo = new UserIdParamInfo("/User/getUserInfo", userId);
            httpSignUtils.doObjectPost("/User/getUserInfo", paramInfo, new HttpSignUtils.OnSignListener<UserTotalInfo>() {
                @Override
                public void onSuccess(UserTotalInfo resultInfo) {
                    // A null result or missing data leaves every view unchanged.
                    if (resultInfo != null && resultInfo.data != null) {
                        UserTotalInfo.DataBean data = resultInfo.data;
                        if (!TextUtils.isEmpty(data.aboutme)) {
                            mTvAboutMe.setText(data.aboutme);
                        } else {
                            mTvAboutMe.setText("这家伙很懒,暂时没有签名");
                        }
                        // sex is parsed as an integer: "1" gives the male icon, while "2", "" or
                        // null all give the female icon, because Integer.parseInt throws
                        // NumberFormatException on the last two.
                        boolean isMale;
                        try {
                            isMale = Integer.parseInt(data.sex) == 1;
                        } catch (NumberFormatException e) {
                            isMale = false;
                        }
                        if (isMale) {
                            mIvGender.setImageResource(R.mipmap.gender_man);
                        } else {
                            mIvGender.setImageResource(R.mipmap.gender_woman);
                        }
                    }
                }

                // Failures are ignored, so the page simply keeps whatever the views already show.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }

    /**
     * 加载该用户的积分
     */
    private void loadPointsInfo() {
        String userId = mMengQuanData.author.uid;
        if (!TextUtils.isEmpty(userId)) {
            HttpSignUtils<MemberPointsResultInfo> httpSignUtils = new HttpSignUtils<>(MemberPointsResultInfo.class);
            MemberPointsParamInfo memberPointsInfo = new MemberPointsParamInfo("/Integral/userPoint", userId);
            httpSignUtils.doObjectPost("/Integral/userPoint", memberPointsInfo, new HttpSignUtils.OnSignListener<MemberPointsResultInfo>() {
                @Override
                public void onSuccess(MemberPointsResultInfo resultInfo) {
                    if (resultInfo != null && resultInfo.data != null) {
                        // The rank string from the server is shown as is; a null result or data
                        // leaves the layout text in place.
                        mTvRank.setText(resultInfo.data.rank);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }


    //订阅／退订结果
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSubscribeResultEvent(CommonMsg msg) {
        // All three @Subscribe methods take CommonMsg, so EventBus hands every CommonMsg to each
        // of them, and each ignores the messages it doesn't match. On either error only
        // clickability comes back and the label stays, so the user can retry the same action.
        if (msg.getMsg().equals("MENGQUAN_SUBSCRIBE_SUCCESS")) {
            //订阅成功
            mTvSubscribe.setClickable(true);
            mTvSubscribe.setText("退订");
        } else if (msg.getMsg().equals("MENGQUAN_SUBSCRIBE_ERROR")) {
            //订阅失败
            mTvSubscribe.setClickable(true);
        } else if (msg.getMsg().equals("MENGQUAN_UN_SUBSCRIBE_SUCCESS")) {
            //退订成功
            mTvSubscribe.setClickable(true);
            mTvSubscribe.setText("+订阅");
        } else if (msg.getMsg().equals("MENGQUAN_UN_SUBSCRIBE_ERROR")) {
            //退订失败
            mTvSubscribe.setClickable(true);
        }
    }

    //查询是否订阅过该萌圈
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCheckIsSubscribeResultEvent(CommonMsg msg) {
        // Sets the starting label from the status check started in initData or after login; until
        // one of these arrives, the label is the layout default, and clicks do nothing unless it
        // matches one of the two expected strings.
        if (msg.getMsg().equals("MENGQUAN_AUTHOR_ALREADY_SUBSCRIBE")) {
            //已经订阅过
            mTvSubscribe.setText("退订");
        } else if (msg.getMsg().equals("MENGQUAN_AUTHOR_UN_SUBSCRIBE")) {
            //还没有订阅
            mTvSubscribe.setText("+订阅");
        } else if (msg.getMsg().equals("MENGQUAN_CHECK_SUBSCRIBE_DATA_ERROR")) {
            //检查订阅数据错误
            showErrorData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // Only this login message, posted after the login screen opened from the subscribe button,
        // triggers a fresh status check.
        if (msg.getMsg().equals("PUBLISH_MENGQUAN_EDITOR_LOGIN_SUCCESS")) {
            checkIsSubscribe();
        }
    }

    private void checkIsSubscribe() {
        // The answer arrives asynchronously as a CommonMsg handled by
        // onCheckIsSubscribeResultEvent.
        MengQuanEditorPresenter.isSubscribe(mEditorAndKeywordData);
    }

    //加载用户的头像和名字
    private void loadUserIconAndName() {
        // The avatar is requested only for a non-empty URL; the name uses the same
        // nickname-then-username fallback as mEditorAndKeywordData.
        if (!TextUtils.isEmpty(mMengQuanData.author.face)) {
            ImageLoader.getInstance().displayImage(mMengQuanData.author.face, mIvIcon);
        }
        mTvName.setText(TextUtils.isEmpty(mMengQuanData.author.nickname) ? mMengQuanData.author.username : mMengQuanData.author.nickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so result events no longer reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each describes the same
     * page; getPageTitle supplies the text that setupWithViewPager puts on the tabs.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentsTitles = new ArrayList<>();

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both lists grow together, so the call must happen before setAdapter for the page count
         * and titles to be right.
         */
        public void addFragment(Fragment fragment, String fragmentTitle) {
            mFragments.add(fragment);
            mFragmentsTitles.add(fragmentTitle);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentsTitles.get(position);
        }
    }
}
