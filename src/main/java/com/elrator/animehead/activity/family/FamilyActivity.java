/*
 * Hosts three family tabs in a ViewPager and keeps the pager in step with a RadioGroup. initData
 * injects the views, sets the title and builds the fragment list, whose order gives the page
 * indices: 0 family, 1 lingyang, 2 duizhan. initEvent maps each page to its radio button and each
 * button to its page, so a swipe checks the matching button and a button tap moves the pager.
 */
package com.elrator.animehead.activity.family;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.fragment.family.DuiZhanFragment;
import com.elrator.animehead.fragment.family.FamilyFragment;
import com.elrator.animehead.fragment.family.LingYangFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FamilyActivity extends SimpleBaseActivity {

    @ViewInject(R.id.rg_family)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.rb_family)
    private RadioButton mRbFamily;
    @ViewInject(R.id.rb_lingyang)
    private RadioButton mRbLingYang;
    @ViewInject(R.id.rb_duizhan)
    private RadioButton mRbDuiZhan;

    /**
     * Built once in initFragmentsData; its order must match the index cases in both listeners.
     */
    private List<Fragment> mFragments;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_family;
    }

    @Override
    protected void initData() {
        x.view().inject(this);
        setTitle("家族");
        initFragmentsData();
        initViewPager();
    }

    private void initFragmentsData() {
        mFragments = new ArrayList<>();
        mFragments.add(new FamilyFragment());
        mFragments.add(new LingYangFragment());
        mFragments.add(new DuiZhanFragment());
    }

    private void initViewPager() {
        // FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again later;
        // getItem then returns the same stored instance.
        FamilyPagerAdapter familyPagerAdapter = new FamilyPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager());
        mViewPager.setAdapter(familyPagerAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The button is checked before the listener is attached, so this does not call
        // setCurrentItem; page 0 is already the pager's starting page.
        mRadioGroup.check(R.id.rb_family);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks its button, which fires onCheckedChanged and calls
                // setCurrentItem for the page already shown. That call finds the page already
                // current and returns, so the two listeners do not loop.
                switch (position) {
                    case 0:
                        mRbFamily.setChecked(true);
                        break;
                    case 1:
                        mRbLingYang.setChecked(true);
                        break;
                    case 2:
                        mRbDuiZhan.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cases compare resource ids; an id outside the three leaves the pager where it
                // is.
                switch (checkedId) {
                    case R.id.rb_family:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_lingyang:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_duizhan:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    private class FamilyPagerAdapter extends FragmentStatePagerAdapter {
        public FamilyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment for the position, so each tab keeps one instance for the
            // activity's life.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
