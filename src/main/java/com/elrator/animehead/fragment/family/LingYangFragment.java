/*
 * Shows a pull-to-refresh list of items waiting for adoption, fetched four per page from
 * "/Play/noAdoptList", under a header of up to four ranked entries fetched from "/Play/adoptRank".
 * initData builds the header and adapter, then loadData fires both requests. A pull-down resets
 * the page to 1 and reloads both, and a pull-up asks for the next list page. mDataList is shared
 * with the adapter and changed in place, and mAdoptInfo keeps the header response so header taps
 * can open a profile. EventBus registration lets a "CLICK_LINGYANG" message show a guide overlay.
 */
package com.elrator.animehead.fragment.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.LingyangRankActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.family.WaitLingyangAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.AdoptInfo;
import com.elrator.animehead.domain.family.WaitLingyangInfo;
import com.elrator.animehead.domain.http.family.AdoptParamInfo;
import com.elrator.animehead.domain.http.family.WaitLingYangPlayParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StoredData;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.GuideView;
import com.elrator.animehead.view.LingYangPlayView;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LingYangFragment extends BaseFragment {
    /**
     * Filled by xUtils view injection from the fragment layout.
     */
    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.view_guide)
    private View mViewGuide;

    /**
     * These header views are found in initBaseListView, so they stay null until it runs, and
     * initEvent needs them set before it attaches listeners.
     */
    private TextView mTvAll;
    private WaitLingyangAdapter mAdapter;
    /**
     * The adapter holds this same instance, so the list is cleared and appended in place rather
     * than replaced, followed by notifyDataSetChanged.
     */
    private List<WaitLingyangInfo.DataBean> mDataList = new ArrayList<>();
    /**
     * One-based page of the latest list request. While it is 1, a non-empty response replaces the
     * list instead of appending to it.
     */
    private int mPageNo = 1;
    /**
     * Last successful header response, or null before one arrives. gotoUserDetail reads it so that
     * a tap maps to the entry shown in that slot.
     */
    private AdoptInfo mAdoptInfo;
    private LingYangPlayView mLpv1;
    private LingYangPlayView mLpv2;
    private LingYangPlayView mLpv3;
    private LingYangPlayView mLpv4;
    private GuideView mGuideView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lingyang;
    }

    @Override
    protected void initData() {
        super.initData();

        initBaseListView();

        // 加载数据
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber stays on the bus for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData() {
        // isShowLoading is cleared by pull-down, because the refresh header already shows
        // progress. It is set again after a failed load that leaves the list empty.
        if (isShowLoading) {
            showLoading();
        }

        loadAdoptData();
        // The success handler decides between replace and append from mPageNo, not from this
        // argument, so callers reset mPageNo first, as onPullDownToRefresh does.
        loadListData(1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, and both fire because
        // initBaseListView sets Mode.BOTH.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is bumped before the request. It is rolled back on error but not
                // on an empty page, so after an empty page the next pull-up asks for the page after that.
                loadListData(++mPageNo);
            }
        });

        mRefreshListView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);

                // 列表前有下拉刷新头和自定义头部两项
                int index = position - 2;
                // For example, position 2 maps to index 0. Taps on the two header rows give a
                // negative index and are ignored, as are positions past the list end.
                if (index < 0 || index >= mDataList.size()) {
                    return;
                }

                Intent intent = new Intent(mActivity, PlayDetailActivity.class);
                // Only the item id is passed, so the detail screen works from the id alone.
                intent.putExtra("PLAY_INFO", mDataList.get(index).id);
                mActivity.startActivity(intent);
            }
        });

        mLpv1.setOnClickListener(mClickListener);
        mLpv2.setOnClickListener(mClickListener);
        mLpv3.setOnClickListener(mClickListener);
        mLpv4.setOnClickListener(mClickListener);
        mTvAll.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves all five header views. The play view ids map to header slots 0 to 3, in
     * the same order fillAdopt fills them.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            switch (v.getId()) {
                case R.id.lpv_1:
                    gotoUserDetail(0);
                    break;
                case R.id.lpv_2:
                    gotoUserDetail(1);
                    break;
                case R.id.lpv_3:
                    gotoUserDetail(2);
                    break;
                case R.id.lpv_4:
                    gotoUserDetail(3);
                    break;
                case R.id.tv_all:
                    // 全部列表
                    GlobalUtil.startActivity(mActivity, LingyangRankActivity.class);
                    break;
            }
        }
    };

    /**
     * 跳转到用户详情
     *
     * @param pos
     */
    private void gotoUserDetail(int pos) {
        MengQuanInfo.MengQuanData data = new MengQuanInfo.MengQuanData();

        // Only entries that mAdoptInfo has loaded can be opened. Before the header
        // request succeeds, mAdoptInfo is null, and fillAdopt hides views whose index is at or
        // past the returned count.
        if (mAdoptInfo == null || mAdoptInfo.data == null || pos >= mAdoptInfo.data.size()) {
            return;
        }
        AdoptInfo.DataBean bean = mAdoptInfo.data.get(pos);

        data.user_id = bean.user_id;
        // AuthorInfo is an inner class, so it needs an enclosing MengQuanData instance, and a
        // throwaway one is created for that.
        data.author = (new MengQuanInfo.MengQuanData()).new AuthorInfo(bean.nickname ,bean.username,bean.face,bean.aboutme,bean.user_id);

        // The author data from the ranking entry is passed under "MENGQUAN_DATA", so the profile
        // screen opens without another request.
        Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
        intent.putExtra("MENGQUAN_DATA", data);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onClickLingyangEvent(CommonMsg msg) {
        // Messages with any other text are ignored.
        if (msg.getMsg().equals("CLICK_LINGYANG")) {
            // 打开引导页
            showGuide(mViewGuide);
        }
    }

    /**
     * 显示引导页
     */
    private void showGuide(final View view) {
        // 是否是新安装或更新
        int mode = StoredData.getThis().getLaunchMode();
        // The guide appears only on the first launch after an install or update, as reported by
        // StoredData, and only once: tapping it hides the target view for good.
        if ((mode == StoredData.LMODE_NEW_INSTALL || mode == StoredData.LMODE_UPDATE) && view.getVisibility() == View.VISIBLE) {
            // The guide picture is built in code with wrap-content size and handed to the builder
            // as the custom guide view.
            ImageView iv = new ImageView(mActivity);
            iv.setImageResource(R.mipmap.guide_progress);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);

            // The radius, offset and centre are given in dp and converted to pixels with dip2px,
            // so the placement scales with screen density.
            mGuideView = GuideView.Builder
                    .newInstance(mActivity)
                    .setTargetView(view)
                    .setCustomGuideView(iv)
                    .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setRadius(DensityUtil.dip2px(UIUtil.getContext(), 20))
                    .setOffset(DensityUtil.dip2px(UIUtil.getContext(), -120), DensityUtil.dip2px(UIUtil.getContext(), -38))
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setCenter(DensityUtil.dip2px(UIUtil.getContext(), 250),DensityUtil.dip2px(UIUtil.getContext(), 370))
                    .setOnclickListener(null)
                    .build();

            mGuideView.show();

            // The listener is added after show, through the built view's customGuideView field.
            mGuideView.customGuideView.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);

                    mGuideView.hide();
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initBaseListView() {
        View headerView = View.inflate(mActivity, R.layout.view_lingyang_header, null);
        // The header is added before setAdapter, as ListView requires on older Android versions.
        // It takes one list position after the refresh header, which is why item clicks subtract
        // 2.
        mRefreshListView.getRefreshableView().addHeaderView(headerView);

        // listview头部
        mLpv1 = ((LingYangPlayView)headerView.findViewById(R.id.lpv_1));
        mLpv2 = ((LingYangPlayView)headerView.findViewById(R.id.lpv_2));;
        mLpv3 = ((LingYangPlayView)headerView.findViewById(R.id.lpv_3));;
        mLpv4 = ((LingYangPlayView)headerView.findViewById(R.id.lpv_4));;
        mTvAll = ((TextView)headerView.findViewById(R.id.tv_all));;

        // BOTH enables pull-down refresh and pull-up paging at once.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new WaitLingyangAdapter(mActivity, mDataList);
        mRefreshListView.setAdapter(mAdapter);
    }

    private void loadAdoptData() {
        // HttpSignUtils is given the result class, so the response arrives already parsed as
        // AdoptInfo.
        HttpSignUtils<AdoptInfo> httpSignUtils = new HttpSignUtils<>(AdoptInfo.class);

        // The endpoint path and the numbers 1 and 4 are passed as they stand. The header has four
        // slots, so fillAdopt shows no more than four entries anyway.
        AdoptParamInfo paramInfo = new AdoptParamInfo("/Play/adoptRank", 1, 4);

        httpSignUtils.doObjectPost("/Play/adoptRank", paramInfo, new HttpSignUtils.OnSignListener<AdoptInfo>() {
            @Override
            public void onSuccess(AdoptInfo resultInfo) {
                // This is stored before the header is filled, so taps and visible slots come from
                // the same response.
                mAdoptInfo = resultInfo;

                fillAdopt(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 填充头部
     *
     * @param resultInfo
     */
    private void fillAdopt(AdoptInfo resultInfo) {
        // For example, two entries fill mLpv1 and mLpv2 and hide mLpv3 and mLpv4.
        List<AdoptInfo.DataBean> data = resultInfo.data;

        // The header shows at most four entries, one per play view, and hides the views with no
        // entry. With an empty list all four views are hidden.
        if (data.size() >= 4) {
            setItem(0, data, mLpv1);
            setItem(1, data, mLpv2);
            setItem(2, data, mLpv3);
            setItem(3, data, mLpv4);
        } else if (data.size() >= 3) {
            setItem(0, data, mLpv1);
            setItem(1, data, mLpv2);
            setItem(2, data, mLpv3);
            mLpv4.setVisibility(View.GONE);
        }  else if (data.size() >= 2) {
            setItem(0, data, mLpv1);
            setItem(1, data, mLpv2);
            mLpv3.setVisibility(View.GONE);
            mLpv4.setVisibility(View.GONE);
        }  else if (data.size() >= 1) {
            setItem(0, data, mLpv1);
            mLpv2.setVisibility(View.GONE);
            mLpv3.setVisibility(View.GONE);
            mLpv4.setVisibility(View.GONE);
        } else {
            mLpv1.setVisibility(View.GONE);
            mLpv2.setVisibility(View.GONE);
            mLpv3.setVisibility(View.GONE);
            mLpv4.setVisibility(View.GONE);
        }
    }

    /**
     * 设置子项
     * @param position
     * @param data
     * @param playView
     */
    private void setItem(int position, List<AdoptInfo.DataBean> data, LingYangPlayView playView) {
        // The caller picks the positions from the list size, so position is always a valid index
        // here.
        AdoptInfo.DataBean bean = data.get(position);

        // The display name falls back to username when nickname is empty.
        if (StringUtils.isEmpty(bean.nickname)) {
            playView.getTvName().setText(bean.username);
        } else {
            playView.getTvName().setText(bean.nickname);
        }
        ImageLoader.getInstance().displayImage(bean.face, playView.getCivIcon());
        playView.getTvCount().setText(bean.play_number);
        // The view is made visible again, because an earlier response with fewer entries may have
        // hidden this slot.
        playView.setVisibility(View.VISIBLE);
    }


    private void loadListData(final int pageNo) {
        HttpSignUtils<WaitLingyangInfo> httpSignUtils = new HttpSignUtils<>(WaitLingyangInfo.class);

        // The stored user id defaults to an empty string when none is saved.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");

        // Each list page asks for four items.
        WaitLingYangPlayParamInfo paramInfo = new WaitLingYangPlayParamInfo("/Play/noAdoptList", userId, pageNo, 4);

        httpSignUtils.doObjectPost("/Play/noAdoptList", paramInfo, new HttpSignUtils.OnSignListener<WaitLingyangInfo>() {
            @Override
            public void onSuccess(WaitLingyangInfo resultInfo) {
                // A null response or data field returns before anything changes, so the list, the
                // overlays and the refresh state stay as they were.
                if (resultInfo == null || resultInfo.data == null) {
                    return;
                }

                hideAll();

                // This ends the pull animation for both refresh directions.
                mRefreshListView.onRefreshComplete();

                // An empty page shows a toast when items are already listed, or the empty state
                // when there are none.
                if (resultInfo.data.size() == 0) {
                    if (mDataList.size() > 0) {
                        ToastUtil.showToast(mActivity, "没有更多数据了");
                    } else {
                        showNoData();
                    }
                } else {
                    // mPageNo is read when the response arrives. A pull-down that reset it in the
                    // meantime makes a later page replace the list.
                    if (mPageNo == 1) {
                        mDataList.clear();
                        mDataList.addAll(resultInfo.data);
                    } else {
                        mDataList.addAll(resultInfo.data);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This rolls back only a failed paging request that is still the newest one. For
                // example, from page 2 a pull-up requests 3 and fails, so mPageNo returns to 2 and
                // the next pull-up retries 3. If a pull-down has since reset mPageNo to 1, it is
                // left alone.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                mRefreshListView.onRefreshComplete();

                // Items that are already loaded stay and only a toast is shown. With none loaded,
                // the error state replaces the loading view, and isShowLoading makes the next
                // loadData show loading again.
                if (mDataList.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                } else {
                    hideLoading();
                    showErrorData();
                    isShowLoading = true;
                }
            }
        });
    }

}
