/*
 * Shows a tabbed pager of information lists, one tab per category fetched from the server. After
 * view injection it reads the article id passed in the intent, shows a loading view, requests the
 * category list, then builds one InformationListFragment per category and selects the tab whose id
 * matches that article id. The inner adapter reads mListFragments and mIndicatorDatas directly, so
 * both lists must be filled before notifyDataSetChanged is called. The tab strip is bound to the
 * pager only after the categories arrive.
 */
package com.elrator.animehead.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.home.InfoListIndicator;
import com.elrator.animehead.fragment.home.InformationListFragment;
import com.elrator.animehead.http.HttpObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 所有资讯列表（萌囧那些事的指示栏）
 */

public class AllInformationListActivity extends SimpleBaseActivity{

    @ViewInject(R.id.sliding_tab)
    private PagerSlidingTabStrip mSlidingTabStrip;
    @ViewInject(R.id.vp_all_information_list)
    private ViewPager mViewPager;
    /**
     * Replaced wholesale in initListFragments; getCount reads its size, so the pager shows zero
     * pages until the category request succeeds.
     */
    private List<InformationListFragment> mListFragments = new ArrayList<>();
    private AllInformationListAdapter mInformationListAdapter;
    //指示栏数据
    private List<InfoListIndicator.InfoListIndicatorData> mIndicatorDatas = new ArrayList<>();
    //由指定Id文章而进入时，要定位到指定的指示栏的位置
    private long mItemId;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_all_information_list;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Every callback is empty; the tab strip forwards pager events to this listener, so page
        // changes trigger no extra work here.
        mSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        showLoading();
        loadIndicatorTitleData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Fills the @ViewInject fields, so every use of the pager and tab strip must come after
        // this call.
        x.view().inject(this);
        setTitle("萌囧资讯");
        // The extra is cast to String, and Long.parseLong throws NumberFormatException if it is
        // not a decimal number.
        String id = (String) getIntent().getExtras().get("home_info_item_id");
        mItemId = Long.parseLong(id);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mInformationListAdapter = new AllInformationListAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mInformationListAdapter);
        loadData();
    }

    //加载指示栏标题栏
    private  void  loadIndicatorTitleData(){
        HttpObjectUtils<InfoListIndicator> loadIndicatorTitleUtil = new HttpObjectUtils<InfoListIndicator>(InfoListIndicator.class);
        loadIndicatorTitleUtil.doOwnUrlObjectGet("http://info.example/index.php?controller=service&action=get_rm_sort", new HttpObjectUtils.OnHttpListener<InfoListIndicator>() {
            @Override
            public void onSuccess(InfoListIndicator resultInfo) {
                // Reads element 0, so this line expects the response to contain at least one
                // category.
                LogUtil.e("指示栏目："+resultInfo.data.get(0).name);
                // Replaces the list reference that the adapter's getPageTitle reads.
                mIndicatorDatas=resultInfo.data;
                initListFragments();
                // Hides the loading view only after the fragments and the selected tab are in
                // place.
                hideAll();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("错误："+ex.getMessage());
                // On failure the pager stays empty and the error view is shown instead.
                showErrorData();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}
        });

    }

    //添加Fragment
    private void initListFragments() {
        mListFragments = new ArrayList<>();
        for (int i = 0; i < mIndicatorDatas.size(); i++) {
            InformationListFragment fragment=new InformationListFragment();
            Bundle bundle=new Bundle();
            // Each fragment receives its own category under the key "INFORMATION_LIST_DATA"; index
            // i here is also tab i.
            bundle.putSerializable("INFORMATION_LIST_DATA",mIndicatorDatas.get(i));
            fragment.setArguments(bundle);
            mListFragments.add(fragment);
        }
        // The strip builds its tabs from the adapter's count and titles, which already reflect the
        // new lists at this point.
        mSlidingTabStrip.setViewPager(mViewPager);
        mInformationListAdapter.notifyDataSetChanged();
        int currentItemPos=0;//当前item
        // Finds the tab whose category id equals mItemId, for example ids [5, 9, 12] with mItemId
        // 9 give position 1. With no match it stays at 0, and with duplicate ids the last match
        // wins.
        for (int i = 0; i < mIndicatorDatas.size(); i++) {
            long id=mIndicatorDatas.get(i).id;
                if (mItemId==id){
                    currentItemPos=i;
                }
        }
        // Passing false jumps to the tab without a scroll animation.
        mViewPager.setCurrentItem(currentItemPos, false);
    }


    /**
     * 所有资讯列表适配器
     */
    private class AllInformationListAdapter extends FragmentStatePagerAdapter {

        public AllInformationListAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and fragments share an index because both come from mIndicatorDatas in the
            // same order.
            return  mIndicatorDatas.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of creating a new fragment for each request.
            return mListFragments.get(position);
        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }
    }

}
