/*
 * Builds one page view describing a single adoption requirement from a PlayDetailTypeInfo. The
 * constructor inflates view_play, binds its child views and fills them at once, so getRootView
 * returns a ready view. fillData colors the labels from the info's color resource and shows the
 * current count, or the total when current is empty. It then chooses title, description and unit
 * texts by type 1 to 6. isLoginFillData switches between the empty-current layout and the one with
 * progress, where a completion mark appears once current reaches total.
 */
package com.elrator.animehead.view.simple;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.family.PlayDetailTypeInfo;
import com.elrator.animehead.utils.StringUtils;

/**
 * 领养说明页
 */
public class PlayPager {

    private Activity mActivity;

    private final PlayDetailTypeInfo mTypeInfo;

    private View mRootView;//布局对象
    private TextView mTvType;
    private TextView mTvTitle;
    private TextView mTvCurrent;
    private TextView mTvType2;
    private TextView mTvTotalDesc;
    private ImageView mIvComplete;


    //上下文构造方法
    public PlayPager(Activity activity, PlayDetailTypeInfo info) {
        mActivity = activity;
        mTypeInfo = info;
        initView();
    }

    //初始化布局
    private void initView() {
        mRootView = View.inflate(mActivity, R.layout.view_play, null);
        findView(mRootView);
        fillData();
    }

    private void fillData() {

        // mTypeInfo.color is a color resource id, resolved to an actual color here.
        int color = mActivity.getResources().getColor(mTypeInfo.color);
        mTvType.setBackgroundColor(color);
        if (StringUtils.isEmpty(mTypeInfo.current)) {
            mTvCurrent.setText(mTypeInfo.total);
        } else {
            mTvCurrent.setText(mTypeInfo.current);
        }
        mTvTotalDesc.setTextColor(color);
        mTvCurrent.setTextColor(color);

        // 1 评论, 2 点赞, 3 签到, 4 等级, 5 分享萌圈, 6 发布萌圈
        switch (mTypeInfo.type) {
            case 1:

                isLoginFillData("领养该角色需要评论", "您已发表评论",
                        "领养该角色总共需要发表评论" + mTypeInfo.total + "次",
                        "评论", "次");

                break;
            case 2:

                isLoginFillData("领养该角色需要点赞", "您已完成点赞",
                        "领养该角色总共需要点赞" + mTypeInfo.total + "次",
                        "点赞", "次");

                break;

            case 3:

                isLoginFillData("领养该角色需要签到", "您已连续签到",
                        "领养该角色总共需要签到" + mTypeInfo.total + "天",
                        "签到", "天");

                break;
            case 4:

                isLoginFillData("领养该角色需要等级为", "您当前账户等级为",
                        "领养该角色需要的等级为" + mTypeInfo.total + "级",
                        "等级", "级");

                break;
            case 5:

                isLoginFillData("领养该角色需要分享萌圈", "您已分享萌圈",
                        "领养该角色总共需要分享萌圈" + mTypeInfo.total + "次",
                        "分享", "次");

                break;
            case 6:

                isLoginFillData("领养该角色需要发布萌圈", "您已发布萌圈",
                        "领养该角色总共需要发布萌圈" + mTypeInfo.total + "条",
                        "发文", "条");

                break;
        }
    }

    private void isLoginFillData(String titleUnLogin, String titleLogged, String text, String type, String type2) {
        if (StringUtils.isEmpty(mTypeInfo.current)) {
            // INVISIBLE keeps the description's space in the layout, whereas the completion mark
            // is removed with GONE.
            mTvTotalDesc.setVisibility(View.INVISIBLE);
            mTvTitle.setText(titleUnLogin);
            mIvComplete.setVisibility(View.GONE);
        } else {
            mTvTotalDesc.setVisibility(View.VISIBLE);
            mTvTitle.setText(titleLogged);
            mTvTotalDesc.setText(text);
            // Both current and total must be integer strings, or parseInt throws
            // NumberFormatException. For example, current "5" and total "3" show the mark, while
            // "2" and "3" hide it.
            if (Integer.parseInt(mTypeInfo.current) >= Integer.parseInt(mTypeInfo.total)) {
                mIvComplete.setVisibility(View.VISIBLE);
            } else {
                mIvComplete.setVisibility(View.GONE);
            }
        }

        // The unit labels are set in both branches, whether or not current is empty.
        mTvType.setText(type);
        mTvType2.setText(type2);
    }

    //获得布局
    public View getRootView() {
        return mRootView;
    }

    private void findView(View view) {
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvCurrent = (TextView) view.findViewById(R.id.tv_current);
        mTvType2 = (TextView) view.findViewById(R.id.tv_type2);
        mTvTotalDesc = (TextView) view.findViewById(R.id.tv_total_desc);
        mIvComplete = (ImageView) view.findViewById(R.id.iv_complete);
    }
}
