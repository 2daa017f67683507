/*
 * Builds the signed-in user's profile screen: a header with avatar, name, signature, gender, rank,
 * coin count, progress bar and the current battle character, plus a three-column grid of nine menu
 * entries. Login state is the presence of the "user_id" preference key, and cached values such as
 * nickname and character cover are read from preferences. Fresh data comes from signed POSTs
 * through HttpSignUtils whose callbacks write straight into the view fields. CommonMsg events
 * arriving over EventBus refresh, clear or redirect the screen, so the fragment must be registered
 * before any login or logout event is posted.
 */
package com.elrator.animehead.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.FightRecordListActivity;
import com.elrator.animehead.activity.home.ShopActivity;
import com.elrator.animehead.activity.mine.GeneralSettingsActivity;
import com.elrator.animehead.activity.mine.MyMengQuanActivity;
import com.elrator.animehead.activity.mine.RegisterDetailActivity;
import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.activity.mine.footprint.MyFootprintActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.HimLingYangActivity;
import com.elrator.animehead.activity.subscribe.SubscribeActivity;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.SelectPlayListInfo;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.http.family.DuiZhanPlayListParamInfo;
import com.elrator.animehead.domain.http.family.SetDefaultPlayParamInfo;
import com.elrator.animehead.domain.http.mine.MemberPointsParamInfo;
import com.elrator.animehead.domain.mine.MemberPointsResultInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.mine.MinePresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.DividerGridItemDecoration;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.RecyclerViewHeaderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment {


    /**
     * Filled through the xUtils view-injection annotation rather than findViewById; it must be
     * bound before initRecyclerView sets its adapter.
     */
    @ViewInject(R.id.recycleview)
    private RecyclerView mScrollViewEx;
    private CircleImageView mIvUserIcon;
    private TextView mTvName;
    private TextView mTvRank;
    private TextView mTvPayPoint;
    private ImageView mZoomImgView;
    private TextView mTvAboutMe;
    private LinearLayout mLlChangeDelegate;
    private ImageView mIvGender;
    private ProgressBar mProgressBar;
    private LinearLayout mLlMengJiongBi;
    private LinearLayout mLlGrade;
    private CircleImageView mIvDelegateIcon;
    /**
     * Menu labels in grid order; a label's index is also its case in the click switch in
     * onBindView, and getCount returns this array's length.
     */
    private String[] mItemNames = {"能量槽", "订阅", "我的发布", "我的领养", "对战记录", "收藏", "足迹", "商城", "设置"};

    /**
     * Icons matching mItemNames index by index, so both arrays must keep the same length and order
     * or onBindView shows the wrong icon or goes out of bounds.
     */
    private int[] mItemIcons = {R.mipmap.mine_register, R.mipmap.mine_subscribe, R.mipmap.mine_public, R.mipmap.mine_lingyang2, R.mipmap.fight_record, R.mipmap.mine_colect, R.mipmap.mine_footstep, R.mipmap.mine_shop, R.mipmap.mine_setting};

    /**
     * Registers for events before inflating; the isRegistered guard matters because the view can
     * be created again for the same fragment instance, and registering one subscriber twice makes
     * EventBus throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1.注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Looks up the header views by id; every network callback and event handler below writes to
     * these fields, so they must be set before any of those run.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvUserIcon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvRank = (TextView) view.findViewById(R.id.tv_rank);
        mTvPayPoint = (TextView) view.findViewById(R.id.tv_pay_point);
        mZoomImgView = (ImageView) view.findViewById(R.id.iv_zoom);
        mTvAboutMe = (TextView) view.findViewById(R.id.tv_about_me);
        mLlChangeDelegate = (LinearLayout) view.findViewById(R.id.ll_change_delegate);
        mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mLlMengJiongBi = (LinearLayout) view.findViewById(R.id.ll_mengjiongbi);
        mLlGrade = (LinearLayout) view.findViewById(R.id.ll_grade);
        // Shows the chosen battle character; loadUserIconAndName and doSetDefaultPlay both change
        // it.
        mIvDelegateIcon = (CircleImageView) view.findViewById(R.id.iv_delegate_icon);//默认动漫人物头像
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Only the avatar and the character row get mListener; menu items get their own listeners in
     * onBindView.
     */
    @Override
    protected void initEvent() {
        mIvUserIcon.setOnClickListener(mListener);
        mLlChangeDelegate.setOnClickListener(mListener);
    }

    /**
     * Shared click handler for the header views, dispatched on the clicked view's id.
     */
    PreventDoubleClickListener mListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.iv_user_icon:
                    // Signed-in users go to account management; anyone without a stored "user_id"
                    // is sent to the login screen instead.
                    if (SPUtils.contains(mActivity, "user_id")) {
                        GlobalUtil.startActivity(mActivity, AccountManageActivity.class);
                    } else {
                        GlobalUtil.startActivity(mActivity, LoginRegisterActivity.class);
                    }
                    break;
                case R.id.ll_change_delegate://选择动漫人物参与对战
                    doSelectPlay();
                    break;
                case R.id.miv_feedback:
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:feedback@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                    startActivity(data);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the menu grid first, then starts the header loads, which fill views asynchronously as
     * each response arrives.
     */
    @Override
    protected void initData() {
        initRecyclerView();
        loadData();
    }

    /**
     * Runs three independent loads: cached name and icons at once, then the points and profile
     * requests, which may finish in any order.
     */
    @Override
    public void loadData() {
        super.loadData();
        loadUserIconAndName();//加载图标和昵称
        loadPointsInfo();
        loadUserInfo();
    }

    /**
     * Refreshes points each time the fragment becomes visible again, so coin and rank changes made
     * on other screens show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadPointsInfo();
    }

    /**
     * 选择动漫人物参与对战,从用户的角色列表中选取
     */
    private void doSelectPlay() {
        // Requests the user's own character list; the empty field string is sent as is with the
        // user id.
        final HttpSignUtils<SelectPlayListInfo> httpSignUtils = new HttpSignUtils<>(SelectPlayListInfo.class);
        // An empty id is sent when no one is signed in; the click path does not check login first.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        String field = "";
        DuiZhanPlayListParamInfo paramInfo = new DuiZhanPlayListParamInfo("/Play/userPlayList", userId, field);
        httpSignUtils.doObjectPost("/Play/userPlayList", paramInfo, new HttpSignUtils.OnSignListener<SelectPlayListInfo>() {
            @Override
            public void onSuccess(SelectPlayListInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    doSelectRequestSuccess(resultInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(mActivity, "请求失败");
            }
        });
    }

    /**
     * 展示可供选择的人物列表
     *
     * @param resultInfo 服务器响应的资料
     */
    private void doSelectRequestSuccess(SelectPlayListInfo resultInfo) {
        // An empty list only shows a hint; no picker is opened.
        if (resultInfo.data.size() <= 0) {
            ToastUtil.showToast(mActivity, "您还有没有对应的角色");
        } else {
            // Puts a "no character" entry with id "0" at index 0 of the server list, so picker
            // indexes line up with the list: if the server sends two characters, index 0 clears
            // the choice and index 2 picks the second one.
            SelectPlayListInfo.DataBean info = new SelectPlayListInfo.DataBean("0", "不使用角色身份");
            resultInfo.data.add(0, info);

            final OptionsPickerView mPvOptions = new OptionsPickerView(mActivity);
            mPvOptions.setPicker(resultInfo.data);//添加数据源
            mPvOptions.setCyclic(false);//是否循环滚动
            // Preselects index 0, the inserted "no character" entry.
            mPvOptions.setSelectOptions(0);//设置默认选中的角色名
            mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes the same list that was given to the picker, including the
                    // inserted entry, so the result maps straight to a DataBean.
                    final SelectPlayListInfo.DataBean dataBean = resultInfo.data.get(options1);
                    doSetDefaultPlay(dataBean);
                }
            });
            mPvOptions.show();
        }
    }

    /**
     * 设置默认的收养角色
     *
     * @param dataBean
     */
    private void doSetDefaultPlay(final SelectPlayListInfo.DataBean dataBean) {
        // Sends the chosen play_id to the server; id "0" means clearing the default character.
        final HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        SetDefaultPlayParamInfo paramInfo = new SetDefaultPlayParamInfo("/User/setPlay", dataBean.play_id);
        httpSignUtils.doObjectPost("/User/setPlay", paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                // The icon and preferences change only when the server reports success, so a
                // failure leaves the previous character shown and stored.
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    // Clearing resets the icon to the login placeholder and stores empty name and
                    // cover values.
                    if (dataBean.play_id.equals("0")) {
                        ToastUtil.showToast(mActivity, "取消默认角色成功");
                        mIvDelegateIcon.setImageResource(R.mipmap.mobile_login);
                        //保存图片路径和名称
                        SPUtils.put(mActivity, "PLAY_NAME", "");
                        // With an empty cover stored, loadUserIconAndName skips loading the
                        // character icon on later refreshes.
                        SPUtils.put(mActivity, "PLAY_CORVER", "");
                    } else {
                        ToastUtil.showToast(mActivity, "设置默认角色成功");
                        ImageLoader.getInstance().displayImage(dataBean.play_cover, mIvDelegateIcon);
                        //保存图片路径和名称
                        SPUtils.put(mActivity, "PLAY_NAME", dataBean.play_name);
                        // Stores the name and cover so the next loadUserIconAndName can redraw the
                        // character without a request.
                        SPUtils.put(mActivity, "PLAY_CORVER", dataBean.play_cover);
                    }

                } else {
                    if (dataBean.play_id.equals("0")) {
                        ToastUtil.showToast(mActivity, "取消默认角色失败");
                    } else {
                        ToastUtil.showToast(mActivity, "设置默认角色失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(mActivity, "设置默认角色失败");
            }
        });
    }

    /**
     * 加载用户的详细信息(包括用户的性别、个性签名)
     */
    private void loadUserInfo() {
        // An absent key yields "", so signed-out users skip the request entirely.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        // Errors are ignored in onError, leaving the signature and gender views as they were.
        if (!TextUtils.isEmpty(userId)) {
            final HttpSignUtils<UserTotalInfo> httpSignUtils = new HttpSignUtils<>(UserTotalInfo.class);
            UserIdParamInfo paramInfo = new UserIdParamInfo("/User/getUserInfo", userId);
            httpSignUtils.doObjectPost("/User/getUserInfo", paramInfo, new HttpSignUtils.OnSignListener<UserTotalInfo>() {
                @Override
                public void onSuccess(UserTotalInfo resultInfo) {
                    if (resultInfo != null && resultInfo.data != null) {
                        UserTotalInfo.DataBean data = resultInfo.data;
                        //1.个性签名数据
                        if (!TextUtils.isEmpty(data.aboutme)) {
                            mTvAboutMe.setVisibility(View.VISIBLE);
                            mTvAboutMe.setText(data.aboutme);
                        } else {
                            // With no signature, the placeholder is set without touching
                            // visibility, so the view stays in whatever visibility state it had
                            // before.
                            mTvAboutMe.setText("这家伙很懒,暂时没有签名");
                        }
                        //2.设置性别
                        mIvGender.setVisibility(View.VISIBLE);
                        // A sex value of 1 shows the male icon and any other number shows the
                        // female one; the string must parse as an integer.
                        if (Integer.parseInt(data.sex) == 1) {
                            mIvGender.setImageResource(R.mipmap.gender_man);
                        } else {
                            mIvGender.setImageResource(R.mipmap.gender_woman);
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    /**
     * 加载等级和萌囧币
     */
    private void loadPointsInfo() {
        // Checks only that the key exists; unlike loadUserInfo, an empty stored id still sends the
        // request.
        if (SPUtils.contains(mActivity, "user_id")) {
            final HttpSignUtils<MemberPointsResultInfo> httpSignUtils = new HttpSignUtils<>(MemberPointsResultInfo.class);
            MemberPointsParamInfo memberPointsInfo = new MemberPointsParamInfo("/Integral/userPoint");
            httpSignUtils.doObjectPost("/Integral/userPoint", memberPointsInfo, new HttpSignUtils.OnSignListener<MemberPointsResultInfo>() {
                @Override
                public void onSuccess(MemberPointsResultInfo resultInfo) {
                    if (resultInfo != null && resultInfo.data != null) {
                        mLlMengJiongBi.setVisibility(View.VISIBLE);
                        mLlGrade.setVisibility(View.VISIBLE);
                        mTvRank.setVisibility(View.VISIBLE);
                        mTvPayPoint.setVisibility(View.VISIBLE);
                        mTvRank.setText(resultInfo.data.rank);
                        mTvPayPoint.setText("萌囧币: " + resultInfo.data.pay_point);
                        // rank_complete is scaled by 100 and truncated, so 0.456 becomes progress
                        // 45.
                        mProgressBar.setProgress((int) (resultInfo.data.rank_complete * 100));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });

        }
    }

    /**
     * 加载用户头像和昵称
     */
    private void loadUserIconAndName() {
        // The avatar and background are loaded by MinePresenter; the text and character icon come
        // from preferences only, with no request.
        MinePresenter.loadUserIcon(mIvUserIcon, mZoomImgView, false);
        String userName = (String) SPUtils.get(mActivity, "user_name", "");
        String nickName = (String) SPUtils.get(mActivity, "NICKNAME", "");
        String playCover = (String) SPUtils.get(mActivity, "PLAY_CORVER", "");

        //设置领养人物图标
        if (!TextUtils.isEmpty(playCover)) {
            // The character row is only made visible here, never hidden; logout and give-up events
            // hide it.
            mLlChangeDelegate.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(playCover, mIvDelegateIcon);
        }

        // Nickname wins over login name; if both are empty the name text is left unchanged.
        if (!TextUtils.isEmpty(nickName)) {
            mTvName.setText(nickName);
        } else if (!TextUtils.isEmpty(userName)) {
            mTvName.setText(userName);
        }
    }

    /**
     * [我的收藏,我的足迹,我的梦圈]跳转到登录界面,登录成功之后返回，直接跳转到对应的页面
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // Each CommonMsg reaches every subscriber method in this class, so each one filters on the
        // message text; these names match the flags sent by myCollection, myFootPrint and
        // myPublish when they open login.
        if (msg.getMsg().equals("MINE_COLLECTION_LOGIN_SUCCESS")) {
            GlobalUtil.startActivity(mActivity, MyCollectionActivity.class);
        } else if (msg.getMsg().equals("MINE_FOOTPRINT_LOGIN_SUCCESS")) {
            GlobalUtil.startActivity(mActivity, MyFootprintActivity.class);
        } else if (msg.getMsg().equals("MINE_MY_MENGQUAN_LOGIN_SUCCESS")) {
            GlobalUtil.startActivity(mActivity, MyMengQuanActivity.class);
        } else if (msg.getMsg().equals("MINE_SIGN_LOGIN_SUCCESS")) {

        } else if (msg.getMsg().equals("COMMON_LOGIN_SUCCESS")) {
            loadPointsInfo();
        }
        // Runs for every CommonMsg after the branches, so the COMMON_LOGIN_SUCCESS case requests
        // points twice and unrelated messages also trigger a refresh.
        loadPointsInfo();
    }

    /**
     * 用户登录成功或修改了用户头像，更新UI
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserLoginReturnMineEvent(CommonMsg msg) {
        // Repeats the same three loads as loadData so the header matches the new account or
        // avatar.
        if (msg.getMsg().equals("login_success") || msg.getMsg().equals("CHANGE_FACE_ICON_SUCCESS")) {
            loadUserIconAndName();
            loadPointsInfo();
            loadUserInfo();
        }
    }

    /**
     * 用户退出登录
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLogoutEvent(CommonMsg msg) {
        // Clears only the on-screen state; the stored preferences are not touched here.
        if (msg.getMsg().equals("log_out")) {
            // Resets the avatar and top background to the signed-out images.
            mIvUserIcon.setImageResource(R.mipmap.mobile_login);
            mTvName.setText("");
            mTvAboutMe.setVisibility(View.GONE);
            mLlMengJiongBi.setVisibility(View.GONE);
            mLlGrade.setVisibility(View.GONE);
            mIvGender.setVisibility(View.GONE);
            mLlChangeDelegate.setVisibility(View.GONE);
            mZoomImgView.setImageResource(R.mipmap.mine_top_bg);
            ToastUtil.showToast(mActivity, "已退出登录...");

            //1.隐藏萌囧币
            mTvRank.setText("");
            mTvPayPoint.setText("");
            mTvRank.setVisibility(View.GONE);
            mTvPayPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 来自账户管理  成功修改了昵称
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeNicknameSuccessEvent(CommonMsg msg) {
        // Reads the nickname from preferences, so the sender must store it before posting this
        // event.
        if (msg.getMsg().equals("ACCOUNT_MANAGER_CHANGE_NICKNAME_SUCCESS")) {
            String nickname = (String) SPUtils.get(mActivity, "NICKNAME", "");
            mTvName.setText(nickname);
        }
    }

    /**
     * 放弃某个领养
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGiveUpAdoptEvent(CommonMsg msg) {
        // Hides the character row when an adoption is given up; the stored cover is not cleared
        // here.
        if (msg.getMsg().equals("GIVE_UP_ADOPTING")) {
            mLlChangeDelegate.setVisibility(View.GONE);
        }
    }

    /**
     * 更换领养人物
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onChangeAdoptEvent(CommonMsg msg) {
        // Shows the row and reloads from preferences, which is where the new cover is read.
        if (msg.getMsg().equals("CHANGE_DELEGATE_SUCCESS")) {
            mLlChangeDelegate.setVisibility(View.VISIBLE);
            loadUserIconAndName();
        }
    }

    /**
     * 初始化RecyclerView,设置间距和点击事件
     */
    private void initRecyclerView() {
        // The adapter and manager are final so the span lookup below can read them.
        final RecyclerViewHeaderAdapter mAdapter = new RecyclerAdapterCustom(mActivity);
        // Three columns; the lookup decides how many columns each position fills.
        final GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        // Positions of view type 0 take all three spans and all others take one, so the nine menu
        // entries fill three rows of three.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型0(头部)占满整行
                return mAdapter.getItemViewType(position) == 0 ? manager.getSpanCount() : 1;
            }
        });
        // Adds a grid divider decoration between cells.
        mScrollViewEx.setAdapter(mAdapter);
        mScrollViewEx.setLayoutManager(manager);
        mScrollViewEx.addItemDecoration(new DividerGridItemDecoration(mActivity));
    }


    /**
     * Unregisters in onDestroy, not onDestroyView, so events can still arrive while the view is
     * gone but the fragment instance lives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //3.解注册EventBus
        EventBus.getDefault().unregister(this);

    }

    /**
     * Adapter for the nine menu cells, built on the header adapter base, which supplies view types
     * and calls onCreateContentView and onBindView.
     */
    public class RecyclerAdapterCustom extends RecyclerViewHeaderAdapter<ViewHolderRecyclerPullToZoom> {

        public RecyclerAdapterCustom(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Cell count follows the label array.
            return mItemNames.length;
        }

        @Override
        public ViewHolderRecyclerPullToZoom onCreateContentView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_mine, parent, false);
            return new ViewHolderRecyclerPullToZoom(view);
        }

        @Override
        public void onBindView(ViewHolderRecyclerPullToZoom view, int position) {
            // position indexes both parallel arrays directly.
            view.ivIcon.setImageResource(mItemIcons[position]);
            view.tvName.setText(mItemNames[position]);
            //设置点击事件
            view.rootView.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    // Each case number is the index of its label in mItemNames, so reordering that
                    // array means reordering these cases.
                    switch (position) {
                        case 0:
                            myRegisterDetail();
                            break;
                        case 1:
                            GlobalUtil.startActivity(mActivity, SubscribeActivity.class);
                            break;
                        case 2:
                            myPublish();
                            break;
                        case 3:
                            myLingYang();
                            break;
                        case 4://对战记录
                            myRecord();
                            break;
                        case 5:
                            myCollection();
                            break;
                        case 6:
                            myFootPrint();
                            break;
                        case 7:
                            GlobalUtil.startActivity(mActivity, ShopActivity.class);
                            break;
                        case 8:
                            GlobalUtil.startActivity(mActivity, GeneralSettingsActivity.class);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 继承ViewHolder
     */
    public static class ViewHolderRecyclerPullToZoom extends RecyclerView.ViewHolder {
        /**
         * Menu label view.
         */
        TextView tvName;
        ImageView ivIcon;
        TextView tvUnRegister;
        /**
         * The whole cell, so a tap anywhere on it fires the click listener.
         */
        View rootView;

        public ViewHolderRecyclerPullToZoom(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvUnRegister = (TextView) itemView.findViewById(R.id.tv_un_register);
            rootView = itemView;
        }
    }


    /**
     * 能量槽(签到详情)
     */
    private void myRegisterDetail() {
        // Signed-out users only get a toast here, unlike the menu entries that open the login
        // screen.
        if (!SPUtils.contains(mActivity, "user_id")) {
            ToastUtil.showToast(mActivity, "请先登录");
        } else {
            GlobalUtil.startActivity(mActivity, RegisterDetailActivity.class);
        }
    }

    /**
     * 我的领养
     */
    private void myLingYang() {
        // Reuses the screen that shows another user's adoptions, passing the current user's own
        // id.
        if (SPUtils.contains(mActivity, "user_id")) {
            Intent lingyangIntent = new Intent(mActivity, HimLingYangActivity.class);
            // FROM_MY_LINGYANG tells that screen it was opened for the current user's own
            // adoptions.
            lingyangIntent.putExtra("HIM_ID", (String) SPUtils.get(mActivity, "user_id", ""));
            lingyangIntent.putExtra("FROM_MY_LINGYANG", true);
            startActivity(lingyangIntent);
        } else {
            ToastUtil.showToast(mActivity, "请先登录");
        }
    }

    /**
     * 我的发布
     */
    public void myPublish() {
        // When signed out, opens login with a flag that pairs with the
        // MINE_MY_MENGQUAN_LOGIN_SUCCESS case in onLoginSuccessEvent.
        if (SPUtils.contains(mActivity, "user_id")) {
            GlobalUtil.startActivity(mActivity, MyMengQuanActivity.class);
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_MINE_MY_MENGQUAN", "FROM_MINE_MY_MENGQUAN");
            startActivity(intent);
        }
    }


    /**
     * 我的收藏
     */
    public void myCollection() {
        // When signed out, the flag pairs with the MINE_COLLECTION_LOGIN_SUCCESS case, which opens
        // the collection after login.
        if (SPUtils.contains(mActivity, "user_id")) {
            GlobalUtil.startActivity(mActivity, MyCollectionActivity.class);
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_MINE_COLLECTION", "FROM_MINE_COLLECTION");
            startActivity(intent);
        }
    }

    /**
     * 我的足迹
     */
    public void myFootPrint() {
        // When signed out, the flag pairs with the MINE_FOOTPRINT_LOGIN_SUCCESS case, which opens
        // footprints after login.
        if (SPUtils.contains(mActivity, "user_id")) {
            GlobalUtil.startActivity(mActivity, MyFootprintActivity.class);
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_MINE_FOOTPRINT", "FROM_MINE_FOOTPRINT");
            startActivity(intent);
        }
    }

    /**
     * 对战记录
     */
    private void myRecord() {
        // Battle records need a signed-in user; otherwise only a toast is shown.
        if (SPUtils.contains(mActivity, "user_id")) {
            GlobalUtil.startActivity(mActivity, FightRecordListActivity.class);
        } else {
            ToastUtil.showToast(mActivity, "请先登录");
        }
    }
}
