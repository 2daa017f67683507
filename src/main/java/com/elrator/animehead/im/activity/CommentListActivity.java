/*
 * Shows comment lists on two pages of a ViewPager: information comments at index 0 and Mengjiong
 * comments at index 1, each in its own fragment. Two tab buttons switch the page and pass their
 * selected look to MySubscribePresenter.setBtnSelected, and the back icon closes the activity. All
 * three share one click listener that dispatches on view id. Views are bound by xUtils injection
 * in initData, which must happen before any @ViewInject field is read.
 */
package com.elrator.animehead.im.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.mine.collection.MyCollectionAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.im.fragment.InfoCommentListFragment;
import com.elrator.animehead.im.fragment.MengjiongCommentListFragment;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论列表界面
 */
public class CommentListActivity extends SimpleBaseActivity {

    /**
     * 返回按钮
     */
    @ViewInject(R.id.iv_back2)
    private ImageView mIvBack2;

    /**
     * 按钮：资讯
     */
    @ViewInject(R.id.btn_information)
    private Button mBtnInformation;

    /**
     * 按钮：萌圈
     */
    @ViewInject(R.id.btn_mengquan)
    private Button mBtnMengQuan;

    /**
     * 选项卡ViewPager
     */
    @ViewInject(R.id.vp_my_collection)
    private ViewPager mViewPager;

    /**
     * 资讯评论的Fragment
     */
    private InfoCommentListFragment mInfoCommentListFragment;

    /**
     * 萌圈评论的Fragment
     */
    private MengjiongCommentListFragment mMengjiongCommentListFragment;

    /**
     * 定义集合装载Fragment
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * 适配器
     */
    private MyCollectionAdapter mCollectionAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection fills the @ViewInject fields; the setSelected and setAdapter calls below would
        // throw NullPointerException if they ran first.
        x.view().inject(this); // 注入所有
        // The layout supplies its own back icon, iv_back2, handled in the click listener.
        hideTitleBar();

        // 默认选中资讯
        mBtnInformation.setSelected(true);

        //选项卡页卡设置
        initFragments();
    }


    /**
     * 选项卡页卡设置
     */
    private void initFragments() {
        // 初始化Fragment
        mInfoCommentListFragment = new InfoCommentListFragment();
        mMengjiongCommentListFragment = new MengjiongCommentListFragment();

        // 加入到集合
        mFragments.add(mInfoCommentListFragment);
        // Add order fixes the page indices: the info fragment is page 0 and Mengjiong is page 1,
        // matching setCurrentItem(0) and setCurrentItem(1) in the listener.
        mFragments.add(mMengjiongCommentListFragment);

        // 设置适配器
        mCollectionAdapter = new MyCollectionAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mCollectionAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 按钮：资讯
        mBtnInformation.setOnClickListener(mClickListener);
        // 按钮：萌圈
        mBtnMengQuan.setOnClickListener(mClickListener);
        // 按钮：返回
        mIvBack2.setOnClickListener(mClickListener);
    }


    /**
     * 初始点击事件
     */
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
                default:
                    break;
            }
        }
    };

    /**
     * 选中资讯
     */
    private void selectedInformation() {
        // Passes the tapped button first and the other one second; selectedMengQuan reverses the
        // order.
        MySubscribePresenter.setBtnSelected(mBtnInformation, mBtnMengQuan);
    }

    /**
     * 选中萌圈
     */
    private void selectedMengQuan() {
        MySubscribePresenter.setBtnSelected(mBtnMengQuan, mBtnInformation);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Only shows the loading view when the inherited isShowLoading flag is set; no request is
        // started here.
        if (isShowLoading) {
            showLoading();
        }

    }
}
