/*
 * Pager adapter that returns the given fragments by index; the list order decides each page's
 * position, and the list is kept by reference.
 */
package com.elrator.animehead.adapter.mine.collection;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的收藏(及评论/点赞列表)的ViewPager适配器: 页面就是传入的fragment集合, 顺序即页码
 */
public class MyCollectionAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MyCollectionAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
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
