/* Replacement for the unserved me.yokeyword fragmentation library: the transactions SupportActivity and SupportFragment share. */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

final class Transactions {

    /**
     * 把所有片段加到 containerId 里 (以类名为 tag), 只显示 showPosition 那个, 其余隐藏.
     */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment fragment = toFragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    /**
     * 显示 showFragment, 隐藏 hideFragment.
     */
    static void showHide(FragmentManager fm, SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        // With a null hideFragment only the show happens; the library instead hides every other
        // fragment in the manager.
        if (hideFragment != null) {
            ft.hide(hideFragment);
        }
        ft.commit();
    }
}
