/*
 * Shows a paged ranking from /PlayFight/fightRank in a pull-to-refresh expandable list, and can
 * overlay a one-time guide image. initData hands mDataList to the adapter and then loadData
 * fetches page 1. Pulling down resets mPageNo to 1 and reloads, while pulling up requests the next
 * page. loadListData replaces the rows on page 1 and appends them on later pages, then expands the
 * first groups. A CLICK_DUIZHAN message on EventBus triggers showGuide, and tapping any row opens
 * the editor with that row's group author.
 */
package com.elrator.animehead.fragment.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.family.DuiZhanModelAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.DuiZhanModelInfo;
import com.elrator.animehead.domain.http.family.DuizhanModelParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.StoredData;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.GuideView;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 对战界面
 */
public class DuiZhanFragment extends BaseFragment {
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mRefreshListView;
    /**
     * Built in initBaseListView with mDataList itself, so the list is edited in place and
     * notifyDataSetChanged is called afterwards.
     */
    private DuiZhanModelAdapter mAdapter;
    private List<DuiZhanModelInfo.DataBean> mDataList = new ArrayList<>();
    /**
     * Page most recently requested. onSuccess reads this field to choose between replacing and
     * appending the rows.
     */
    private int mPageNo = 1;
    /**
     * Target of the guide overlay. It is set to GONE once the guide is tapped, which stops
     * showGuide from running again.
     */
    @ViewInject(R.id.view_guide)
    private View mViewGuide;
    private GuideView mGuideView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duizhan;
    }

    @Override
    protected void initData() {
        super.initData();
        initBaseListView();
        loadData();
    }
    private void initBaseListView() {
        // BOTH turns on the pull-down and pull-up callbacks registered in initEvent.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new DuiZhanModelAdapter(mActivity,mDataList);
        ExpandableListView viewList = mRefreshListView.getRefreshableView();
        // A null indicator removes the default expand arrow from group rows.
        viewList.setGroupIndicator(null);
        viewList.setAdapter(mAdapter);
    }

    /**
     * True until a page loads, and set to true again after a failure with an empty list, so only
     * those loads cover the screen with the loading view. Pull-down clears it because the pull
     * header already shows progress.
     */
    protected boolean isShowLoading = true;
    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Always asks for page 1 but does not reset mPageNo. Pull-down resets it before calling,
        // and otherwise it is already 1 or was rolled back on error.
        loadListData(1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The page number is bumped before the request and rolled back on error. After a
                // failed page 3, the next pull-up asks for page 3 again.
                loadListData(++mPageNo);
            }
        });
        mRefreshListView.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                MengQuanInfo.MengQuanData mData = new MengQuanInfo.MengQuanData();

                // The flat position counts headers and expanded child rows, so it is mapped back
                // to its group, which is the mDataList index.
                long packedPosition = mRefreshListView.getRefreshableView().getExpandableListPosition(position);
                // Positions that map to no group or child, such as header or footer rows, are
                // ignored.
                if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                    return;
                }
                DuiZhanModelInfo.DataBean mDataBean = mDataList.get(ExpandableListView.getPackedPositionGroup(packedPosition));
                mData.user_id = mDataBean.user_id;

                // AuthorInfo is a non-static inner class, so it needs an enclosing MengQuanData
                // instance, and a throwaway one is created for that.
                mData.author = new MengQuanInfo.MengQuanData().new AuthorInfo(mDataBean.nickname,mDataBean.username,mDataBean.face,mDataBean.aboutme,mDataBean.user_id);
                Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
                // putExtra with this overload requires MengQuanData to be Serializable or
                // Parcelable, and the editor reads it back under the same key.
                intent.putExtra("MENGQUAN_DATA", mData);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per fragment instance and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onClickDuizhanEvent(CommonMsg msg) {
        // Other CommonMsg texts posted on the bus are ignored by this fragment.
        if (msg.getMsg().equals("CLICK_DUIZHAN")) {
            // 点击了对战页签，加载引导页
            showGuide(mViewGuide);
        }
    }
    /**
     * 显示导航页
     */
    private void showGuide(final View view) {
        // The guide appears only on a new install or an update, and only once: tapping it hides
        // the target view for good.
        int launchMode = StoredData.getThis().getLaunchMode();
        if ((launchMode == StoredData.LMODE_NEW_INSTALL || launchMode == StoredData.LMODE_UPDATE) && view.getVisibility() == View.VISIBLE) {

            ImageView iv_guide = new ImageView(mActivity);
            iv_guide.setImageResource(R.mipmap.guide_duizhan);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iv_guide.setLayoutParams(params);
            // The builder gets no click listener here. Tap handling is attached directly to the
            // custom image after show().
            GuideView.Builder builder = GuideView.Builder.newInstance(mActivity)
                    .setTargetView(view)
                    .setCustomGuideView(iv_guide)
                    .setDirction(GuideView.Direction.LEFT_TOP)//将引导界面的方位设置为左上
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setRadius(DensityUtil.dip2px(UIUtil.getContext(), 80))
                    .setOffset(DensityUtil.dip2px(UIUtil.getContext(), 310), DensityUtil.dip2px(UIUtil.getContext(), 100))
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setCenter(DensityUtil.dip2px(UIUtil.getContext(), 100), DensityUtil.dip2px(UIUtil.getContext(), 370))
                    .setOnclickListener(null);
            // mGuideView is kept in a field so the click listener below can hide the same
            // instance.
            mGuideView = builder.build();
            mGuideView.show();

            mGuideView.customGuideView.setOnClickListener(new PreventDoubleClickListener(){
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    mGuideView.hide();
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadListData(final int pageNo) {
        HttpSignUtils<DuiZhanModelInfo> httpSignUtils = new HttpSignUtils<DuiZhanModelInfo>(DuiZhanModelInfo.class);
        // Requests 8 rows for pageNo. The endpoint path goes both into the parameter object and
        // into doObjectPost.
        DuizhanModelParamInfo paramInfo = new DuizhanModelParamInfo("/PlayFight/fightRank",pageNo,8);
        httpSignUtils.doObjectPost("/PlayFight/fightRank", paramInfo, new HttpSignUtils.OnSignListener<DuiZhanModelInfo>() {
            @Override
            public void onSuccess(DuiZhanModelInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    hideAll();
                    isShowLoading = false;
                    mRefreshListView.onRefreshComplete();

                    // An empty page after earlier rows means paging has reached the end, so only a
                    // toast is shown. An empty first load shows the no-data view.
                    if (resultInfo.data.size() == 0) {
                        // 没有更多数据了
                        if (mDataList.size() > 0) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            showNoData();
                        }
                    } else {
                        // Tests the field, not the pageNo argument. After a pull-down, mPageNo is
                        // 1 and the rows are replaced, and after a pull-up to 2 the new rows are
                        // appended after the existing ones.
                        if (mPageNo == 1) {
                            mDataList.clear();
                            mDataList.addAll(resultInfo.data);
                        } else {
                            mDataList.addAll(resultInfo.data);
                        }
                        mAdapter.notifyDataSetChanged();
                        final int groupCount = mAdapter.getGroupCount();
                        // 展开前三组 (不足三组时只展开已有的)
                        for(int i = 0;i < 3 && i < groupCount; i++){
                            mRefreshListView.getRefreshableView().expandGroup(i);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshListView.onRefreshComplete();
                // Rolls back only if this is still the latest request. If a pull-down reset
                // mPageNo to 1 while page 3 was in flight, 1 != 3 and nothing is decremented.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // When rows are already shown, a failure keeps them and only shows a toast. With
                // no rows, the error view appears and isShowLoading is set to true so the next
                // loadData covers the screen again.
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
