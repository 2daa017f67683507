/*
 * Pager adapter that returns the given fragments by index; getItem hands back the same instance
 * from the list each time, so a page rebuilt after removal is that same fragment object added
 * again.
 */
package com.elrator.animehead.adapter.subscribe.mySubscribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 我的订阅的ViewPager适配器: 页面就是传入的fragment集合, 顺序即页码;
 * 离开的页面被销毁 (onDestroy 里解注册 EventBus), 回来时重建
 */
public class MySubscribeAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public MySubscribeAdapter(FragmentManager fm, List<Fragment> fragments) {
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
