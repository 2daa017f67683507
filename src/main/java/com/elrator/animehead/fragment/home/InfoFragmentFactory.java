/*
 * Hands out the list fragment for an indicator, keeping one fragment per indicator id in a static
 * cache. A cached instance is reused; either way its arguments are replaced by a bundle holding
 * the indicator data under "INFORMATION_LIST_DATA", the key InformationListFragment reads in
 * initData.
 */
package com.elrator.animehead.fragment.home;

import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;

import com.elrator.animehead.domain.home.InfoListIndicator;

public class InfoFragmentFactory {

    static SparseArrayCompat<InformationListFragment> cachesFragment = new SparseArrayCompat<>();

    public static InformationListFragment getFragment(InfoListIndicator.InfoListIndicatorData infoListIndicatorData) {
        InformationListFragment fragment;
        InformationListFragment tmpFragment = cachesFragment.get((int) infoListIndicatorData.id);
        if (tmpFragment != null){
            fragment = tmpFragment;
        }else {
            fragment = new InformationListFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFORMATION_LIST_DATA",infoListIndicatorData);
        fragment.setArguments(bundle);

        cachesFragment.put((int) infoListIndicatorData.id, fragment);
        return fragment;
    }
}
