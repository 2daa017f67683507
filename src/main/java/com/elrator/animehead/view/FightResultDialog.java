/*
 * Full-screen dialog for a battle result: it fills the attacker and defender scores from the
 * result info, spins a background image without stopping, and closes on a tap on the root layout.
 * The result icon, the two avatars and the publish-article text are left to the caller, who
 * reaches them through the getters after the dialog is created. The spin starts in onCreate, stops
 * in onStop and starts again in onStart, so it runs only while the dialog is shown.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.family.DuiZhanResultInfo;
import com.nineoldandroids.animation.ObjectAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @描述:对战结果弹出框
 */
public class FightResultDialog extends Dialog {

    private Activity mActivity;
    private ImageView mIvResultIcon;
    private ImageView mIvIcon;
    private TextView mTvYourPoint;
    private TextView mTvHisPoint;
    private TextView mIvPublishArticle;
    private CircleImageView mCivAttacker;
    private CircleImageView mCivDefender;
    private int mResultType = 1;    //结果类型
    private RelativeLayout mRlRoot;
    /**
     * Must hold non-null data, because initView reads data.attacker_score and data.defender_score
     * during onCreate.
     */
    private final DuiZhanResultInfo mResultInfo;
    private ImageView mIvIconBg;
    private ObjectAnimator mAnim;

    public FightResultDialog(Activity activity, DuiZhanResultInfo resultInfo) {
        super(activity, R.style.Dialog_Fullscreen);
        this.mActivity = activity;
        this.mResultInfo = resultInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

        // One full turn from 0 to 360 degrees every 4000 ms, about 90 degrees a second, with each
        // cycle starting again from 0 so the spin looks continuous.
        ObjectAnimator anim  = ObjectAnimator.ofFloat(mIvIconBg, "rotation", 0f, 360f);

        anim.setDuration(4000);
        anim.setRepeatCount(Animation.INFINITE);  //循环动画次数，-1为重复

        anim.setRepeatMode(Animation.RESTART);
        anim.start();
        mAnim = anim;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first show onCreate has just started the animation, so this is skipped. After
        // onStop cancels it, isStarted is false, and the spin starts again from 0 degrees.
        if (mAnim != null && !mAnim.isStarted()) {
            mAnim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAnim != null) {
            mAnim.cancel();
        }
    }

    private void initEvent() {
        mRlRoot.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                dismiss();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_fight_result2);
        mIvResultIcon = (ImageView) findViewById(R.id.iv_result_icon);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvYourPoint = (TextView) findViewById(R.id.tv_your_point);
        mTvHisPoint = (TextView) findViewById(R.id.tv_his_point);
        mIvPublishArticle = (TextView) findViewById(R.id.iv_publish_article);
        mCivAttacker = (CircleImageView) findViewById(R.id.civ_attacker);
        mCivDefender = (CircleImageView) findViewById(R.id.civ_defender);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mIvIconBg = (ImageView) findViewById(R.id.iv_icon_bg);
        mTvYourPoint.setText(String.valueOf(mResultInfo.data.attacker_score));
        mTvHisPoint.setText(String.valueOf(mResultInfo.data.defender_score));
    }

    /**
     * These getters return null until onCreate has run, because initView looks up the views.
     */
    public TextView getIvPublishArticle() {
        return mIvPublishArticle;
    }

    public CircleImageView getCivAttacker() {
        return mCivAttacker;
    }

    public CircleImageView getCivDefender() {
        return mCivDefender;
    }

    public void setResultType(int type) {
        mResultType = type;
    }

    public ImageView getIvResultIcon() {
        return mIvResultIcon;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

}
