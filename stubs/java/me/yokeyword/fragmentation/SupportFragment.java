/* Replacement for the unserved me.yokeyword fragmentation library: only the members the app calls. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 基础 Fragment: 在自己的 childFragmentManager 里加载, 查找, 显示/隐藏子片段.
 */
public class SupportFragment extends Fragment {

    /**
     * 把所有子片段加到 containerId 里 (以类名为 tag), 只显示 showPosition 那个, 其余隐藏.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        Transactions.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /**
     * 按类查找已加载的子片段, 没有返回 null.
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            for (Fragment f : fm.getFragments()) {
                if (fragmentClass.isInstance(f)) {
                    return (T) f;
                }
            }
        }
        return (T) fragment;
    }

    /**
     * 显示 showFragment, 隐藏 hideFragment (两者都是本片段的子片段).
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        Transactions.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }
}
