/*
 * Dialog that pages through six contribution categories in a ViewPager that appears endless, with
 * a row of dot indicators. The constructor stores the detail data. onCreate then looks up the
 * views, builds one page per category, adds six dots and sets the adapter, and finally registers
 * the listener that moves the enabled dot. This order matters: initData needs the views from
 * initView, and the listener reads the pages and dots that initData creates.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.family.PlayDetailInfo;
import com.elrator.animehead.domain.family.PlayDetailTypeInfo;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.view.simple.PlayPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对战阵营 详情dialog
 */
public class PlayDetailDialog extends Dialog {
    private final PlayDetailInfo mResultInfo;
    private int mClickType = -1;
    /**
     * Holds six pages once initData has run. The adapter and the page listener take positions
     * modulo its size, so it must not be empty when the pager asks for a page.
     */
    private List<PlayPager> mPagers = new ArrayList<>();
    private LinearLayout mLlPointGroup;
    /**
     * Index of the dot that is currently enabled. On each page change this dot is disabled before
     * the new one is enabled.
     */
    private int previousEnabledPosition = 0;
    private ViewPager mViewPager;
    public ProgressBar mProgressBar;
    private PreventDoubleClickListener mListener;
    // 循环滑动, 页面按位置取模复用
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The huge count lets the user keep swiping. Each position maps to a real page by
            // position modulo six; for example, position 13 shows page 13 % 6 = 1, the second
            // category.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page has one root view that is reused for many positions, so removal must use
            // the same modulo as instantiateItem.
            container.removeView(mPagers.get(position % mPagers.size()).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This works only while the pager holds fewer than six positions at once. Two attached
            // positions six apart would need the same view, and a view can have only one parent.
            container.addView(mPagers.get(position % mPagers.size()).getRootView());
            return mPagers.get(position % mPagers.size()).getRootView();
        }
    };
    private Activity mActivity;

    public PlayDetailDialog(Activity activity, PlayDetailInfo info, int clickType) {
        super(activity, R.style.dialog_style);
        mActivity = activity;
        mResultInfo = info;
        mClickType = clickType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }


    private void initData() {
        PlayDetailInfo.DataBean dataBean = mResultInfo.data;
        // contribution may be null, and then every page gets an empty value string. The cd_ fields
        // are read from the data itself, which must be non-null.
        PlayDetailInfo.DataBean.ContributionBean contribution = mResultInfo.data.contribution;

        PlayDetailTypeInfo info1;
        PlayDetailTypeInfo info2;
        PlayDetailTypeInfo info3;
        PlayDetailTypeInfo info4;
        PlayDetailTypeInfo info5;
        PlayDetailTypeInfo info6;

        if (contribution != null) {
            // Each entry gets a color, a type number from 1 to 6, a cd_ field and a contribution
            // value. The type numbers follow the order in which the pages are added.
            info1 = new PlayDetailTypeInfo(R.color.play_comment, 1, dataBean.cd_comment, contribution.comment_value);
            info2 = new PlayDetailTypeInfo(R.color.play_praise, 2, dataBean.cd_praise, contribution.praise_value);
            info3 = new PlayDetailTypeInfo(R.color.play_sign, 3, dataBean.cd_sign, contribution.sign_value);
            info4 = new PlayDetailTypeInfo(R.color.play_grade, 4, dataBean.cd_rank, contribution.rank_value);
            info5 = new PlayDetailTypeInfo(R.color.play_share, 5, dataBean.cd_share, contribution.share_value);
            info6 = new PlayDetailTypeInfo(R.color.play_article, 6, dataBean.cd_quan, contribution.quan_value);
        } else {
            info1 = new PlayDetailTypeInfo(R.color.play_comment, 1, dataBean.cd_comment, "");
            info2 = new PlayDetailTypeInfo(R.color.play_praise, 2, dataBean.cd_praise, "");
            info3 = new PlayDetailTypeInfo(R.color.play_sign, 3, dataBean.cd_sign, "");
            info4 = new PlayDetailTypeInfo(R.color.play_grade, 4, dataBean.cd_rank, "");
            info5 = new PlayDetailTypeInfo(R.color.play_share, 5, dataBean.cd_share, "");
            info6 = new PlayDetailTypeInfo(R.color.play_article, 6, dataBean.cd_quan, "");
        }

        PlayPager playPager1 = new PlayPager(mActivity, info1);
        PlayPager playPager2 = new PlayPager(mActivity, info2);
        PlayPager playPager3 = new PlayPager(mActivity, info3);
        PlayPager playPager4 = new PlayPager(mActivity, info4);
        PlayPager playPager5 = new PlayPager(mActivity, info5);
        PlayPager playPager6 = new PlayPager(mActivity, info6);

        // Insertion order is the page order and matches the dot order, so dot i stands for page i.
        mPagers.add(playPager1);
        mPagers.add(playPager2);
        mPagers.add(playPager3);
        mPagers.add(playPager4);
        mPagers.add(playPager5);
        mPagers.add(playPager6);

        // 添加指示点
        for (int i = 0; i < 6; i++) {
            View view = new View(mActivity);
            view.setBackgroundResource(R.drawable.point_background);

            // Each dot is 10 dp square with a 10 dp left margin, converted to pixels with
            // DensityUtil.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.
                    dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 10));

            params.leftMargin = DensityUtil.dip2px(mActivity, 10);

            // A dot is marked as selected by being enabled. No dot is enabled until the first page
            // change reaches the listener.
            view.setEnabled(false);
            view.setLayoutParams(params);

            mLlPointGroup.addView(view);
        }
        // The adapter is set only after every page exists, because it reads mPagers as soon as the
        // pager lays out pages.
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initEvent() {

        // 设置滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 新的位置
                int newPosition = (position % mPagers.size());
                // 上一个点置为未选中
                mLlPointGroup.getChildAt(previousEnabledPosition).setEnabled(false);

                // 当前的点置为选中
                mLlPointGroup.getChildAt(newPosition).setEnabled(true);

                // 重新赋值
                previousEnabledPosition = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_play_detail);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mLlPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
