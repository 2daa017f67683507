/*
 * Shows the user's collected items as two pages in a ViewPager: articles on page 0 and MengQuan
 * posts on page 1. The two top buttons and a swipe both change the page, and each keeps the button
 * highlight in step with it. isInInformationFragment records the page on screen, so a tap on
 * mTvDelete calls doDelete on that page's fragment only. Each page change also sets the mTvDelete
 * label from the edit state and item count of the fragment now shown.
 */
package com.elrator.animehead.activity.mine.collection;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.mine.collection.MyCollectionAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.fragment.menqquan.InformationCollectionFragment;
import com.elrator.animehead.fragment.menqquan.MengQuanCollectionFragment;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.view.MyOnPageChangeListener;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description:  收藏
 */

public class MyCollectionActivity extends SimpleBaseActivity {

    @ViewInject(R.id.iv_back2)
    private ImageView mIvBack2;
    @ViewInject(R.id.btn_information)
    private Button mBtnInformation;
    @ViewInject(R.id.btn_mengquan)
    private Button mBtnMengQuan;
    @ViewInject(R.id.vp_my_collection)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_delete)
    public TextView mTvDelete;
    /**
     * Starts true because the pager opens on page 0, the article list, which matches the button
     * selected in initVisibility.
     */
    public boolean isInInformationFragment = true;

    private MyCollectionAdapter mCollectionAdapter;
    private InformationCollectionFragment mInformationCollectionFragment;
    private MengQuanCollectionFragment mMengQuanCollectionFragment;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initData() {
        super.initData();
        // Until injection runs, every field marked with ViewInject is null, so it must come before
        // initVisibility and initFragments touch those views.
        x.view().inject(this);
        hideTitleBar();
        // mTvRight comes from the base activity and is made unclickable here; this screen uses
        // mTvDelete for its edit action instead.
        mTvRight.setClickable(false);
        initVisibility();
        initFragments();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBtnInformation.setOnClickListener(mClickListener);
        mBtnMengQuan.setOnClickListener(mClickListener);
        mIvBack2.setOnClickListener(mClickListener);
        mTvDelete.setOnClickListener(mClickListener);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // There are only two pages, so any position other than 0 is the MengQuan page. A
                // button click also arrives here, since setCurrentItem fires onPageSelected when
                // the page actually changes.
                if (position == 0) {
                    selectedInformation();
                    isInInformationFragment = true;
                    // The label shows 取消 only when the fragment now on screen is in edit mode and
                    // holds at least one item. An editable but empty list still shows 编辑.
                    if (mInformationCollectionFragment.isEditable && mInformationCollectionFragment.mCollectionDatas.size() > 0) {
                        mTvDelete.setText("取消");
                    } else {
                        mTvDelete.setText("编辑");
                    }
                } else {
                    selectedMengQuan();
                    isInInformationFragment = false;
                    if (mMengQuanCollectionFragment.isEditable && mMengQuanCollectionFragment.mCollectionDatas.size() > 0) {
                        mTvDelete.setText("取消");
                    } else {
                        mTvDelete.setText("编辑");
                    }
                }
            }
        });
    }

    /**
     * 默认先显示的 文章Fragment
     */
    private void initVisibility() {
        mBtnInformation.setSelected(true);
    }

    private void initFragments() {
        mInformationCollectionFragment = new InformationCollectionFragment();
        mMengQuanCollectionFragment = new MengQuanCollectionFragment();
        // The order of adding sets the page indices: article fragment at 0 and MengQuan fragment
        // at 1. Both the setCurrentItem calls in the click handler and the position check in
        // onPageSelected rely on this order.
        mFragments.add(mInformationCollectionFragment);
        mFragments.add(mMengQuanCollectionFragment);
        mCollectionAdapter = new MyCollectionAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mCollectionAdapter);
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.iv_back2:
                    finish();
                    break;
                case R.id.btn_information:
                    selectedInformation();
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.btn_mengquan:
                    selectedMengQuan();
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.tv_delete:
                    // The action goes only to the fragment of the current page, as last recorded
                    // by onPageSelected.
                    if (isInInformationFragment) {
                        mInformationCollectionFragment.doDelete();
                    } else {
                        mMengQuanCollectionFragment.doDelete();
                    }
                    break;
            }
        }
    };

    /**
     * 选中 文章
     */
    private void selectedInformation() {
        // Passes the article button first and the MengQuan button second; selectedMengQuan passes
        // the same two buttons in the reverse order.
        MySubscribePresenter.setBtnSelected(mBtnInformation, mBtnMengQuan);
    }

    /**
     * 选中 梦圈
     */
    private void selectedMengQuan() {
        MySubscribePresenter.setBtnSelected(mBtnMengQuan, mBtnInformation);
    }

}
