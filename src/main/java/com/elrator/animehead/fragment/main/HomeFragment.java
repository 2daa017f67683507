package com.elrator.animehead.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.utils.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.AllInformationListActivity;
import com.elrator.animehead.activity.home.search.SearchActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.home.HomeBannerAdapter;
import com.elrator.animehead.adapter.home.HomeFillAdapter;
import com.elrator.animehead.adapter.home.HomeSeparatedAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.eventbus.HomeLoadMoreDataError;
import com.elrator.animehead.domain.home.BannerInfo;
import com.elrator.animehead.domain.home.CategoryListInfo;
import com.elrator.animehead.domain.home.HomeItemInfo;
import com.elrator.animehead.domain.home.HomeItemTop;
import com.elrator.animehead.domain.home.HotKeywordsInfo;
import com.elrator.animehead.domain.home.MoreNewsInfo;
import com.elrator.animehead.domain.http.home.CheckNewMsgParamInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.im.CustomConversationHelper;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.pesenter.home.HomeFragmentPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.GuideView;
import com.elrator.animehead.view.HomeCategoryItemView;
import com.elrator.animehead.view.NetworkImageHolderView;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.TitleBarLayout;
import com.moxun.vbanner.VBAdapter;
import com.moxun.vbanner.VerticalBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment {
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    @ViewInject(R.id.title_bar)
    private TitleBarLayout mTitleBarLayout;
    private Callback.Cancelable mBannerCancelable;
    private Callback.Cancelable mCategoryCancelable;
    private Callback.Cancelable mKeywordsCancelable;
    private HotKeywordsInfo mHotKeywordsInfo;
    @ViewInject(R.id.lv_main_home)
    private PullToRefreshListView mLvHome;
    private ConvenientBanner mConvenientBanner;
    private TextView mTvBannerDesc;
    private TextView mTvSize;
    private RelativeLayout mRlHomeCenter1;
    private RelativeLayout mRlHomeCenter2;
    private RelativeLayout mRlHomeCenter3;
    private RelativeLayout mRlHomeCenter4;
    private SelectableRoundedImageView mSivHomeCenter1;
    private SelectableRoundedImageView mSivHomeCenter2;
    private SelectableRoundedImageView mSivHomeCenter3;
    private SelectableRoundedImageView mSivHomeCenter4;
    private TextView mTvHomeCenter1;
    private TextView mTvHomeCenter2;
    private TextView mTvHomeCenter3;
    private TextView mTvHomeCenter4;
    private HomeSeparatedAdapter mHomeSeparatedAdapter;
    private HomeCategoryItemView mHcivDongMan;
    private HomeCategoryItemView mHcivYouXi;
    private HomeCategoryItemView mHcivZhouBian;
    private HomeCategoryItemView mHcivShengYou;
    private HomeCategoryItemView mHcivManPing;
    private HomeCategoryItemView mHcivBangDan;
    private HomeCategoryItemView mHcivMeiTu;
    private HomeCategoryItemView mHcivEGao;
    private List<HomeItemInfo.HomeItemData> mHomeItemDatas;
    List<HomeItemInfo.HomeItemData> mItemInfos = new ArrayList<>();
    private HashMap<Long, HomeFillAdapter> mAdapters = new LinkedHashMap<>();
    private VerticalBannerView mVerticalBannerView;
    private View mRlHeadlines;
    private List<String> networkImages;
    private GuideView mGuideView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRlHomeCenter1.setOnClickListener(mClickListener);
        mRlHomeCenter2.setOnClickListener(mClickListener);
        mRlHomeCenter3.setOnClickListener(mClickListener);
        mRlHomeCenter4.setOnClickListener(mClickListener);
        mLvHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                loadData();
            }
        });
        mLvHome.setOnScrollToYListener(new PullToRefreshBase.OnHeaderViewHeightChangeListener() {
            @Override
            public void scrollToYChange(int scrollToy) {
                if (scrollToy == 0) {
                    mLvHome.setBackgroundColor(getResources().getColor(R.color.common_orange));
                } else {
                    mLvHome.setBackgroundColor(Color.WHITE);
                }
            }
        });
        mTitleBarLayout.mMIvSearch.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("HOME_HOT_KEY_WORD", mHotKeywordsInfo);
                startActivity(intent);
            }
        });
        mTitleBarLayout.mIvMessageCenter.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                if (SPUtils.contains(mActivity, "user_id")) {
                    if (InitOneKeyHelper.mIMKit != null) {
                        initCustomConversation();
                        Intent intent = InitOneKeyHelper.mIMKit.getConversationActivityIntent();
                        mActivity.startActivity(intent);
                    } else {
                        ToastUtil.showToast(mActivity, "请等待初始化完成");
                    }
                } else {
                    Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                    intent.putExtra("FROM_IV_MESSAGE", "FROM_IV_MESSAGE");
                    startActivity(intent);
                }
            }
        });
        mHcivDongMan.setOnClickListener(mCategoryItemListener);
        mHcivYouXi.setOnClickListener(mCategoryItemListener);
        mHcivZhouBian.setOnClickListener(mCategoryItemListener);
        mHcivShengYou.setOnClickListener(mCategoryItemListener);
        mHcivManPing.setOnClickListener(mCategoryItemListener);
        mHcivBangDan.setOnClickListener(mCategoryItemListener);
        mHcivMeiTu.setOnClickListener(mCategoryItemListener);
        mHcivEGao.setOnClickListener(mCategoryItemListener);
        mLvHome.setOnScrollListener(onScrollListener);
        mRlHeadlines.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mActivity, AllInformationListActivity.class);
                intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(8).id));
                startActivity(intent);
            }
        });
    }

    private void animateBack() {
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning())
            hideAnimatorSet.cancel();
        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(mTitleBarLayout, "translationY", mTitleBarLayout.getTranslationY(), 0);
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mLvHome, "translationY", mLvHome.getTranslationY(), getResources().getDimension(R.dimen.title_height));

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(titleBarAnimator);
            animators.add(listAnimator);

            backAnimatorSet.setDuration(200);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }

    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;

    private void animateHide() {
        if (backAnimatorSet != null && backAnimatorSet.isRunning())
            backAnimatorSet.cancel();
        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(mTitleBarLayout, "translationY", mTitleBarLayout.getTranslationY(), -mTitleBarLayout.getHeight());
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mLvHome, "translationY", mLvHome.getTranslationY(), 0);

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(titleBarAnimator);
            animators.add(listAnimator);
            hideAnimatorSet.setDuration(200);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

    //设置自定义会话
    private void initCustomConversation() {
        CustomConversationHelper.addCustomViewConversation("myConversation", "这个会话的展示布局可以自定义");
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int lastPosition = 0;
        int state = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            state = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                animateBack();
            }
            if (firstVisibleItem > 0) {
                if (firstVisibleItem > lastPosition && state == SCROLL_STATE_FLING) {
                    animateHide();

                }
                if (firstVisibleItem < lastPosition && state == SCROLL_STATE_FLING) {
                    animateBack();
                }
            }

            lastPosition = firstVisibleItem;
        }
    };
    private PreventDoubleClickListener mCategoryItemListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            Intent intent = new Intent(mActivity, AllInformationListActivity.class);
            switch (v.getId()) {
                case R.id.hciv_dongman:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(0).id));
                    break;
                case R.id.hciv_youxi:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(1).id));
                    break;
                case R.id.hciv_zhoubian:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(2).id));
                    break;
                case R.id.hciv_shengyou:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(3).id));
                    break;
                case R.id.hciv_manping:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(4).id));
                    break;
                case R.id.hciv_bangdan:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(5).id));
                    break;
                case R.id.hciv_meitu:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(7).id));
                    break;
                case R.id.hciv_egao:
                    intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(6).id));
                    break;
            }
            startActivity(intent);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        mTitleBarLayout.mMIvTitle.setVisibility(View.VISIBLE);
        mTitleBarLayout.mMIvTitle.setImageResource(R.mipmap.home_title2);
        mTitleBarLayout.mMIvSearch.setVisibility(View.VISIBLE);
        mTitleBarLayout.mIvMessageCenter.setVisibility(View.VISIBLE);

        ViewConfiguration configuration = ViewConfiguration.get(mActivity);
        touchSlop = (int) (configuration.getScaledTouchSlop() * 0.9);
        initHeaderView();
        mLvHome.setDividerPadding(0);
        mHomeSeparatedAdapter = new HomeSeparatedAdapter(mActivity);
        initVerticalBannerView();
    }

    private void initVerticalBannerView() {
        mVerticalBannerView.setVisibleItemCount(2);
        mVerticalBannerView.setAutoScrollDelay(3000);
        mVerticalBannerView.setSwitchMode(1);
        mVerticalBannerView.start();
    }

    private void initHeaderView() {
        View topView = View.inflate(mActivity, R.layout.header_home_view, null);
        findHeaderViewChildren(topView);
        ListView lv = mLvHome.getRefreshableView();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(layoutParams);
        lv.addHeaderView(topView);
    }

    private void findHeaderViewChildren(View view) {
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.home_convenientBanner);
        mTvBannerDesc = (TextView) view.findViewById(R.id.tv_banner_desc);
        mConvenientBanner.setPointViewVisible(false);
        mTvSize = (TextView) view.findViewById(R.id.tv_size);
        mHcivDongMan = (HomeCategoryItemView) view.findViewById(R.id.hciv_dongman);
        mHcivYouXi = (HomeCategoryItemView) view.findViewById(R.id.hciv_youxi);
        mHcivZhouBian = (HomeCategoryItemView) view.findViewById(R.id.hciv_zhoubian);
        mHcivShengYou = (HomeCategoryItemView) view.findViewById(R.id.hciv_shengyou);
        mHcivManPing = (HomeCategoryItemView) view.findViewById(R.id.hciv_manping);
        mHcivBangDan = (HomeCategoryItemView) view.findViewById(R.id.hciv_bangdan);
        mHcivMeiTu = (HomeCategoryItemView) view.findViewById(R.id.hciv_meitu);
        mHcivEGao = (HomeCategoryItemView) view.findViewById(R.id.hciv_egao);

        mRlHomeCenter1 = (RelativeLayout)

                view.

                        findViewById(R.id.rl_home_center_1);

        mRlHomeCenter2 = (RelativeLayout)

                view.

                        findViewById(R.id.rl_home_center_2);

        mRlHomeCenter3 = (RelativeLayout)

                view.

                        findViewById(R.id.rl_home_center_3);

        mRlHomeCenter4 = (RelativeLayout)

                view.

                        findViewById(R.id.rl_home_center_4);

        mSivHomeCenter1 = (SelectableRoundedImageView)

                view.

                        findViewById(R.id.siv_home_center_1);

        mSivHomeCenter2 = (SelectableRoundedImageView)

                view.

                        findViewById(R.id.siv_home_center_2);

        mSivHomeCenter3 = (SelectableRoundedImageView)

                view.

                        findViewById(R.id.siv_home_center_3);

        mSivHomeCenter4 = (SelectableRoundedImageView)

                view.

                        findViewById(R.id.siv_home_center_4);

        mTvHomeCenter1 = (TextView)

                view.

                        findViewById(R.id.tv_home_center_1);

        mTvHomeCenter2 = (TextView)

                view.

                        findViewById(R.id.tv_home_center_2);

        mTvHomeCenter3 = (TextView)

                view.

                        findViewById(R.id.tv_home_center_3);

        mTvHomeCenter4 = (TextView)

                view.

                        findViewById(R.id.tv_home_center_4);

        mRlHeadlines = view.findViewById(R.id.ll_headlines);

        mVerticalBannerView = (VerticalBannerView) view.findViewById(R.id.vertical_banner);

    }

    @Override
    public void loadData() {
        super.loadData();

        if (isShowLoading) {
            showLoading();
        }
        mRequestCount = 0;
        mRequestSuccessCount = 0;

        loadBannerData();

        loadHotKeywordsData();

        loadCategoryList();

    }

    private void loadCategoryList() {

        mRequestCount++;
        HttpObjectUtils<HomeItemInfo> categoryHttpUtils = new HttpObjectUtils<>(HomeItemInfo.class);
        mCategoryCancelable = categoryHttpUtils.doObjectPost("/Index/newCatArticle", new HttpObjectUtils.OnHttpListener<HomeItemInfo>() {
            @Override
            public void onSuccess(HomeItemInfo resultInfo) {
                if (resultInfo == null) {
                    showNoData();
                } else {
                    loadSuccess();
                    mLvHome.onRefreshComplete();
                    fillItemData(resultInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLvHome.onRefreshComplete();
                showErrorData();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void fillItemData(HomeItemInfo itemInfo) {
        mHomeItemDatas = itemInfo.data;
        for (int i = 0; i < mHomeItemDatas.size(); i++) {
            HomeItemInfo.HomeItemData data = mHomeItemDatas.get(i);
            HomeItemTop itemTop = new HomeItemTop(data.name, String.valueOf(data.id));
            HomeFillAdapter homeFillAdapter = new HomeFillAdapter(mActivity, itemInfo.data.get(i));
            mAdapters.put(data.id, homeFillAdapter);
            mHomeSeparatedAdapter.addSection(itemTop, homeFillAdapter);
        }
        mLvHome.setAdapter(mHomeSeparatedAdapter);

        loadVerticalBannerData();

    }

    private void loadVerticalBannerData() {
        HttpObjectUtils<CategoryListInfo> categoryHttpUtils = new HttpObjectUtils<>(CategoryListInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(mHomeItemDatas.get(8).id));
        params.put("page", String.valueOf(1));
        params.put("num", String.valueOf(7));

        categoryHttpUtils.doObjectPost("/Article/getArticleByCatId", params, new HttpObjectUtils.OnHttpListener<CategoryListInfo>() {
            @Override
            public void onSuccess(CategoryListInfo resultInfo) {
                fillVerticalBanner(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void fillVerticalBanner(CategoryListInfo resultInfo) {
        VBAdapter<CategoryListInfo.CategoryListData> adapter = new VBAdapter<CategoryListInfo.CategoryListData>() {
            @NonNull
            @Override
            public List<CategoryListInfo.CategoryListData> getDataSet() {
                return resultInfo.data;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(mActivity, R.layout.adapter_vertical_banner, null);
                return new ItemHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ItemHolder) holder).tv.setText(resultInfo.data.get(position).title);
            }

            @Override
            public int getItemCount() {
                return resultInfo.data.size();
            }

            class ItemHolder extends RecyclerView.ViewHolder {
                TextView tv;

                public ItemHolder(View itemView) {
                    super(itemView);
                    tv = (TextView) itemView.findViewById(R.id.tv_text);

                    itemView.setOnClickListener(new PreventDoubleClickListener() {
                        @Override
                        public void onMyOnClick(View v) {
                            super.onMyOnClick(v);
                            Intent intent = new Intent(mActivity, AllInformationListActivity.class);
                            intent.putExtra("home_info_item_id", String.valueOf(mHomeItemDatas.get(8).id));
                            startActivity(intent);
                        }
                    });

                }
            }
        };
        mVerticalBannerView.setAdapter(adapter);
    }

    //从消息中心去登录，登录成功后打开会话列表
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        if (msg.getMsg().equals("FROM_IV_MESSAGE_LOGIN_SUCCESS")) {
            initCustomConversation();
            mActivity.startActivity(InitOneKeyHelper.mIMKit.getConversationActivityIntent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onHomeItemMoreEvent(HomeItemTop topInfo) {
        HomeFragmentPresenter.loadMoreNewsData(topInfo);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMoreDataSuccessEvent(MoreNewsInfo info) {
        HomeFillAdapter itemAdapter = mAdapters.get(Long.parseLong(info.categoryId));
        List<HomeItemInfo.HomeItemListData> datas = new ArrayList<>();
        for (int i = 0; i < info.data.size(); i++) {
            MoreNewsInfo.MoreNewsData moreNewsData = info.data.get(i);
            HomeItemInfo.HomeItemListData data = new HomeItemInfo().new HomeItemListData();
            data.cover_img = moreNewsData.image;
            data.nickname = moreNewsData.author;
            data.id = Long.parseLong(moreNewsData.id);
            data.title = moreNewsData.title;
            datas.add(data);
        }
        itemAdapter.mItemData.list.addAll(datas);
        handleLoadMoreDataError(info.categoryId);
        itemAdapter.notifyDataSetChanged();
        mHomeSeparatedAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMoreDataErrorEvent(HomeLoadMoreDataError info) {
        handleLoadMoreDataError(info.id);
        mAdapters.get(Long.parseLong(info.id)).mPageNo--;
        ToastUtil.showToast(mActivity, "加载失败");
    }

    public void handleLoadMoreDataError(String categoryId) {
        HomeFillAdapter.MoreDataHolder moreDataHolder = mAdapters.get(Long.parseLong(categoryId)).mMoreDataHolder;
        moreDataHolder.rlMore.setClickable(true);
        moreDataHolder.pbLoading.setVisibility(View.GONE);
    }

    private void loadBannerData() {
        mRequestCount++;
        HttpObjectUtils<BannerInfo> httpObjectUtils = new HttpObjectUtils<>(BannerInfo.class);

        mBannerCancelable = httpObjectUtils.doObjectWithSignMJPost("/Banner/main", new HashMap<String, String>(), new HttpObjectUtils.OnHttpListener<BannerInfo>() {
            @Override
            public void onSuccess(BannerInfo resultInfo) {
                if (resultInfo == null) {
                    showNoData();
                } else {
                    loadSuccess();
                    mLvHome.onRefreshComplete();
                    fillBanner(resultInfo.data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLvHome.onRefreshComplete();
                showErrorData();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mLvHome.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void fillBanner(final List<BannerInfo.BannerData> data) {
        mConvenientBanner.setIndicatorMargin(DensityUtil.dip2px(mActivity, 4f));
        networkImages = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            networkImages.add(data.get(i).img_url);
        }
        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.drawable.home_banner_indicator_normal, R.drawable.home_banner_indicator_check}).setOnItemClickListener(new HomeBannerAdapter(mActivity, data));

        mTvBannerDesc.setText(data.get(0).caption);
        mTvSize.setText("1/" + data.size());
        mConvenientBanner.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String caption = data.get(position).caption;
                if (!TextUtils.isEmpty(caption)) {
                    mTvBannerDesc.setText(caption);
                }
                mTvSize.setText((position + 1) + "/" + data.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void loadHotKeywordsData() {
        mRequestCount++;
        HttpObjectUtils<HotKeywordsInfo> keywordsHttpUtils = new HttpObjectUtils<>(HotKeywordsInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(10));
        mKeywordsCancelable = keywordsHttpUtils.doObjectPost("/KeyWord/getHot", params, new HttpObjectUtils.OnHttpListener<HotKeywordsInfo>() {
            @Override
            public void onSuccess(HotKeywordsInfo resultInfo) {
                mHotKeywordsInfo = resultInfo;
                if (resultInfo == null) {
                    showNoData();
                } else {
                    loadSuccess();
                    fillHotKeywords(resultInfo.data);
                    mLvHome.onRefreshComplete();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLvHome.onRefreshComplete();
                showErrorData();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mLvHome.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void fillHotKeywords(List<HotKeywordsInfo.HotKeyWordsData> data) {
        ImageLoader.getInstance().displayImage("http://www.animesite.example/" + data.get(0).icon, mSivHomeCenter1);
        ImageLoader.getInstance().displayImage("http://www.animesite.example/" + data.get(1).icon, mSivHomeCenter2);
        ImageLoader.getInstance().displayImage("http://www.animesite.example/" + data.get(2).icon, mSivHomeCenter3);
        ImageLoader.getInstance().displayImage("http://www.animesite.example/" + data.get(3).icon, mSivHomeCenter4);
        mTvHomeCenter1.setText(data.get(0).name);
        mTvHomeCenter2.setText(data.get(1).name);
        mTvHomeCenter3.setText(data.get(2).name);
        mTvHomeCenter4.setText(data.get(3).name);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }


    @Override
    public void onStart() {
        super.onStart();
        checkNewMsg();
    }

    private void checkNewMsg() {
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            checkCommentMsg(userId);
        }
    }

    private void checkCommentMsg(String userId) {
        HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
        CheckNewMsgParamInfo paramInfo = new CheckNewMsgParamInfo("/QuanComment/unReadCount", userId);

        httpSignUtils.doObjectPost("/QuanComment/unReadCount", paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (!TextUtils.isEmpty(resultInfo.data)) {
                    int count = Integer.parseInt(resultInfo.data);
                    if (count > 0) {
                        mTitleBarLayout.mRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        mTitleBarLayout.mRedPoint.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mBannerCancelable.cancel();
        mKeywordsCancelable.cancel();
        mCategoryCancelable.cancel();
    }

    int touchSlop = 10;
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            switch (v.getId()) {
                case R.id.rl_home_center_1:
                    enterToKeyWordDetail(0);
                    break;
                case R.id.rl_home_center_2:
                    enterToKeyWordDetail(1);
                    break;
                case R.id.rl_home_center_3:
                    enterToKeyWordDetail(2);
                    break;
                case R.id.rl_home_center_4:
                    enterToKeyWordDetail(3);
                    break;
            }
        }
    };

    private void enterToKeyWordDetail(int position) {
        HotKeywordsInfo.HotKeyWordsData hotKeyWordsData = mHotKeywordsInfo.data.get(position);
        String iconUrl = "http://www.animesite.example/" + hotKeyWordsData.icon;
        EditorAndKeywordData editorAndKeywordData = new EditorAndKeywordData(String.valueOf(hotKeyWordsData.id), hotKeyWordsData.name, iconUrl, false);
        Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
        intent.putExtra("GO_TO_SUBSCRIBE_DETAIL", editorAndKeywordData);
        startActivity(intent);
    }


}
