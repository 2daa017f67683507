/*
 * Hosts three child fragments in R.id.fl_content and switches among them from a radio group,
 * showing one child and hiding the previous one rather than replacing it. On first creation the
 * children are built and loaded together. On recreation the existing children are looked up by
 * class, so none are added twice. Choosing the second or third tab also posts a CommonMsg on
 * EventBus.
 */
package com.elrator.animehead.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.fragment.family.DuiZhanFragment;
import com.elrator.animehead.fragment.family.FamilyFragment;
import com.elrator.animehead.fragment.family.LingYangFragment;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.view.annotation.ViewInject;

public class FamilyDuiZhanFragment extends BaseFragment {

    /**
     * Indexes into mFragments; FIRST is also the child shown at start.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;

    @ViewInject(R.id.rg_family)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.rb_family)
    private RadioButton mRbFamily;
    @ViewInject(R.id.rb_lingyang)
    private RadioButton mRbLingYang;
    @ViewInject(R.id.rb_duizhan)
    private RadioButton mRbDuiZhan;
    private SupportFragment mCurrentFragment;

    /**
     * Holds the three children in tab order, filled in onCreateView before any tab switch can use
     * it.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mFragments[FIRST] = new FamilyFragment();
            mFragments[SECOND] = new LingYangFragment();
            mFragments[THIRD] = new DuiZhanFragment();

            // Adds all three children at once and shows only the one at index FIRST.
            loadMultipleRootFragment(R.id.fl_content, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD]);
        } else {
            // After a restore the children are already attached, so they are found by class
            // instead of being created again.
            mFragments[FIRST] = findChildFragment(FamilyFragment.class);
            mFragments[SECOND] = findChildFragment(LingYangFragment.class);
            mFragments[THIRD] = findChildFragment(DuiZhanFragment.class);
        }
        // The child shown first is always FIRST, matching the rb_family check made in initEvent.
        mCurrentFragment = mFragments[FIRST];
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The tab is checked before the listener is attached, so this first selection neither
        // switches fragments nor posts an event.
        mRadioGroup.check(R.id.rb_family);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_family:
                        onFragmentTabSelected(checkedId);
                        break;
                    case R.id.rb_lingyang:
                        onFragmentTabSelected(checkedId);
                        // Only the second and third tabs announce their selection; choosing
                        // rb_family posts nothing.
                        EventBus.getDefault().post(new CommonMsg("CLICK_LINGYANG"));
                        break;
                    case R.id.rb_duizhan:
                        onFragmentTabSelected(checkedId);
                        EventBus.getDefault().post(new CommonMsg("CLICK_DUIZHAN"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps a radio button id to a child index: rb_family to FIRST, rb_lingyang to SECOND,
     * rb_duizhan to THIRD. Other ids do nothing.
     */
    private void onFragmentTabSelected(int checkedId){
        switch (checkedId){
            case R.id.rb_family:
                switchFragment(FIRST);
                break;
            case R.id.rb_lingyang:
                switchFragment(SECOND);
                break;
            case R.id.rb_duizhan:
                switchFragment(THIRD);
                break;
            default:
                break;
        }
    }

    /**switch Fragment
     */
    private void switchFragment(int frPos){
        // Shows the chosen child and hides the current one, then records the chosen one so the
        // next switch knows what to hide.
        showHideFragment(mFragments[frPos],mCurrentFragment);
        mCurrentFragment = mFragments[frPos];
    }
}
