/*
 * Shows the fight between the logged-in user and the defender from the intent, using a frame
 * animation and the defender's play statistics. initData reads the extras, starts the
 * AnimationDrawable from the layout image and calls loadData, which requests the fight from
 * FamilyPresenter. On success, doSuccess fills the avatars, play cover, counters and names, then
 * schedules one TimerTask. After 2800 ms that task stops the animation, hides its view and shows
 * FightResultDialogDep with the success or failure icons. onDestroy cancels the timer if it was
 * created.
 */
package com.elrator.animehead.activity.family;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.DuiZhanResultInfo;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.FightResultDialogDep;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 对战界面
 */
@Deprecated
public class DuiZhanActivityDep extends SimpleBaseActivity {

    @ViewInject(R.id.civ_attacker)
    private CircleImageView mCivAttacker;
    @ViewInject(R.id.civ_defender)
    private CircleImageView mCivDefender;
    @ViewInject(R.id.iv_anim)
    private ImageView mIvAnim;
    @ViewInject(R.id.civ_play_icon)
    private CircleImageView mCivPlayIcon;
    @ViewInject(R.id.tv_sign)
    private TextView mTvSign;
    @ViewInject(R.id.tv_praise)
    private TextView mTvPraise;
    @ViewInject(R.id.tv_grade)
    private TextView mTvGrade;
    @ViewInject(R.id.tv_article)
    private TextView mTvArticle;
    @ViewInject(R.id.tv_comment)
    private TextView mTvComment;
    @ViewInject(R.id.tv_share)
    private TextView mTvShare;
    @ViewInject(R.id.tv_play_name)
    private TextView mTvPlayName;
    @ViewInject(R.id.tv_family_name)
    private TextView mTvFamilyName;

    private String mDefender;
    private String mPlayID;
    private DuiZhanResultInfo mResultInfo;
    private FamilyPresenter presenter = new FamilyPresenter();
    /**
     * Taken from the layout image's drawable in initData; the cast requires that drawable to be an
     * AnimationDrawable.
     */
    private AnimationDrawable mIvAnimDrawable;
    private FightResultDialogDep mFightResultDialog;
    /**
     * Created only in doSuccess, so it stays null if no result arrives, which onDestroy checks.
     */
    private Timer mTimer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_duizhan;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        hideTitleBar();

        mDefender = getIntent().getStringExtra("DUIZHAN_DEFENDER");
        mPlayID = getIntent().getStringExtra("PLAY_ID");
        //动画
        mIvAnimDrawable = (AnimationDrawable) mIvAnim.getDrawable();
        // The frames keep running until the timer task calls stop.
        mIvAnimDrawable.start();
        loadData();
    }

    @Override
    protected void loadData() {
        //进行对战
        String myUserId = (String) SPUtils.get(mActivity, "user_id", "");
        // The user id comes from SharedPreferences, with an empty string as the default; the
        // listener set after the call hands the result to doSuccess.
        presenter.doDuiZhan(myUserId, mDefender, mPlayID);
        presenter.setOnDuiZhanListener(new FamilyPresenter.OnDuiZhanListener() {
            @Override
            public void success(DuiZhanResultInfo resultInfo) {
                mResultInfo = resultInfo;
                doSuccess(mResultInfo);
            }

            @Override
            public void error() {

            }
        });
    }

    private void doSuccess(DuiZhanResultInfo resultInfo) {
        //加载头像
        ImageLoader.getInstance().displayImage((String) SPUtils.get(mActivity, "user_icon", ""), mCivAttacker);
        ImageLoader.getInstance().displayImage(resultInfo.data.defender_face, mCivDefender);
        //资源数据
        DuiZhanResultInfo.DataBean.PlayBean play = resultInfo.data.play;
        // These views show the defender's play from resultInfo.data.play: its cover, its counters,
        // and the play and family names.
        ImageLoader.getInstance().displayImage(play.play_cover, mCivPlayIcon);
        mTvSign.setText(play.cd_sign);
        mTvPraise.setText(play.cd_praise);
        mTvGrade.setText(play.cd_rank);
        mTvArticle.setText(play.cd_quan);
        mTvComment.setText(play.cd_comment);
        mTvShare.setText(play.cd_share);
        mTvPlayName.setText(play.play_name);
        mTvFamilyName.setText(play.family_name);
        //播放动画，跳转比赛结果dialog
        mTimer = new Timer(true);
        // The daemon timer fires once after 2800 ms; mTimerTask is a field, so it can be scheduled
        // only once per activity.
        mTimer.schedule(mTimerTask, 2800);
    }

    /**
     * Runs on the timer thread: stop is called there, while hiding the view and the dialog work
     * are posted to the UI thread. If the drawable is null, nothing happens.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mIvAnimDrawable != null) {
                mIvAnimDrawable.stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvAnim.setVisibility(View.GONE);
                        // Cancelling the task and its timer after this single run ends the timer
                        // thread.
                        mTimerTask.cancel();
                        mTimer.cancel();
                        //显示dialog
                        if (mFightResultDialog == null) {
                            mFightResultDialog = new FightResultDialogDep(mActivity,mResultInfo);
                        }
                        mFightResultDialog.show();
                        // The info text is matched against the two fixed values marked by the
                        // comments; if it matches neither, the dialog icons stay as the dialog set
                        // them.
                        if (mResultInfo.info.equals("\u6311\u6218\u6210\u529f")) {//挑战成功
                            mFightResultDialog.getIvResultIcon().setImageResource(R.mipmap.fight_success);
                            mFightResultDialog.getIvIcon().setImageResource(R.mipmap.fight_mengmei);
                        } else if (mResultInfo.info.equals("\u6311\u6218\u5931\u8d25")) {//挑战失败
                            mFightResultDialog.getIvResultIcon().setImageResource(R.mipmap.fight_fail);
                            mFightResultDialog.getIvIcon().setImageResource(R.mipmap.fight_jiongge);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        // mTimer is null if no result arrived; cancelling it drops a dialog task that has not run
        // yet.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
