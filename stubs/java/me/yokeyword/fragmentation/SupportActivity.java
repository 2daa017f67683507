/* Replacement for the unserved me.yokeyword fragmentation library: only the members the app calls. */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 基础 Activity: 用 support FragmentManager 管理片段.
 */
public class SupportActivity extends FragmentActivity {

    /**
     * 后退: 回退栈里有片段就弹出一个, 否则关闭 Activity.
     */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 把所有片段加到 containerId 里, 只显示 showPosition 那个.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        Transactions.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /**
     * 显示 showFragment, 隐藏 hideFragment.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        Transactions.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }
}
