/*
 * Hosts the five main tabs as fragments in one container and switches between them with a bottom
 * RadioGroup. All five fragments come from FragmentFactory and are loaded at once with index 0
 * shown first. mCurrent tracks the visible index, so a tab change shows the new fragment and hides
 * the old one. The publish button in the tab bar opens PublishArticleActivity instead of switching
 * tabs.
 */
package com.elrator.animehead.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.base.BaseFragmentActivity;
import com.elrator.animehead.fragment.FragmentFactory;
import com.elrator.animehead.utils.GlobalUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面：底部五个标签，切换 fragment/main 下的五个页面；标签栏里的"发布"打开发表文章页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    // 标签顺序：首页、订阅、萌圈、家族、我的
    private static final int[] TABS = {FragmentFactory.FRAGMENT_HOME, FragmentFactory.FRAGMENT_SUBSCRIBE,
            FragmentFactory.FRAGMENT_MENGQUAN, FragmentFactory.FRAGMENT_FAMILY, FragmentFactory.FRAGMENT_MINE};
    /**
     * Must keep the same length and order as TABS, because the index of the checked radio id picks
     * mFragments at that index.
     */
    private static final int[] TAB_IDS = {R.id.rb_main_home, R.id.rb_main_subscribe,
            R.id.rb_main_mengquan, R.id.rb_main_family, R.id.rb_main_mine};

    @ViewInject(R.id.rg_main)
    private RadioGroup mRgMain;

    private BaseFragment[] mFragments = new BaseFragment[TABS.length];
    /**
     * Starts at 0 to match the root index passed to loadMultipleRootFragment.
     */
    private int mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < TABS.length; i++) {
            mFragments[i] = FragmentFactory.getFragment(TABS[i]);
        }
        loadMultipleRootFragment(R.id.fl_main, 0, mFragments);
        mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // Checking the tab that is already shown does nothing, and ids not in TAB_IDS
                    // are ignored.
                    if (TAB_IDS[i] == checkedId && i != mCurrent) {
                        showHideFragment(mFragments[i], mFragments[mCurrent]);
                        mCurrent = i;
                    }
                }
            }
        });
        findViewById(R.id.tv_main_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtil.startActivity(MainActivity.this, PublishArticleActivity.class);
            }
        });
    }
}
