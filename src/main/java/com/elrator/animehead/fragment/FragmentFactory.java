/*
 * Builds the main-screen fragments by position and caches each one. Repeated calls for the same
 * position return the same instance. The cache is a static SparseArrayCompat shared by all
 * callers, and it is written only on a miss.
 */
package com.elrator.animehead.fragment;

import android.support.v4.util.SparseArrayCompat;

import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.fragment.main.FamilyDuiZhanFragment;
import com.elrator.animehead.fragment.main.HomeFragment;
import com.elrator.animehead.fragment.main.MengQuanFragment;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.fragment.main.SubscribeFragment;

public class FragmentFactory {
    /**
     * Position keys for getFragment; any other value yields null.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_SUBSCRIBE = 1;
    public static final int FRAGMENT_MINE = 2;
    public static final int FRAGMENT_MENGQUAN = 3;
    public static final int FRAGMENT_FAMILY = 4;

    /**
     * Static, so cached fragments outlive any single caller, and nothing here removes an entry.
     */
    static SparseArrayCompat<BaseFragment> cachesFragment = new SparseArrayCompat<BaseFragment>();

    /**
     * 获取Fragment对象
     */
    public static BaseFragment getFragment(int position) {

        // get returns null for an absent key, which sends the call to the switch below.
        BaseFragment tempFragment = cachesFragment.get(position);
        BaseFragment fragment = null;

        if (tempFragment != null){
            //有
            fragment = tempFragment;
        }else {
            //没有
            switch (position) {
                case FRAGMENT_HOME:
                    fragment = new HomeFragment();
                    break;
                case FRAGMENT_SUBSCRIBE:
                    fragment = new SubscribeFragment();
                    break;
                case FRAGMENT_MINE:
                    fragment = new MineFragment();
                    break;
                case FRAGMENT_MENGQUAN:
                    fragment = new MengQuanFragment();
                    break;
                case FRAGMENT_FAMILY:
                    fragment = new FamilyDuiZhanFragment();
                    break;

                // Unknown positions leave fragment null.
                default:
                    break;
            }
            // A null is stored too, and get reads it back as a miss. So getFragment(7) returns
            // null every time, while a first getFragment(1) creates a SubscribeFragment and later
            // calls return that same object.
            cachesFragment.put(position,fragment);
        }

        return fragment;
    }
}
