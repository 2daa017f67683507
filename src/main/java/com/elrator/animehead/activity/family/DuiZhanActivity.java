/*
 * Shows a single fight between the logged-in user and a defender passed in the intent. initData
 * reads the extras, plays the VS entrance animation and calls loadData, which asks FamilyPresenter
 * for the fight and hands the result to doSuccess. doSuccess loads both avatars, picks the win or
 * lose GIF from the result's info text and schedules two one-shot TimerTasks: the health bars
 * switch at 1500 ms and the result dialog opens at 2400 ms. Both tasks read mResultInfo, so they
 * only run once it is set. onDestroy dismisses the dialog and cancels both timers, and a tap
 * anywhere on the root closes the screen.
 */
package com.elrator.animehead.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.DuiZhanResultInfo;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.FightResultDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

/**
 * 对战界面
 */
public class DuiZhanActivity extends SimpleBaseActivity {

    @ViewInject(R.id.ll_root)
    private LinearLayout mLlRoot;
    @ViewInject(R.id.civ_attacker)
    private CircleImageView mCivAttacker;
    @ViewInject(R.id.civ_defender)
    private CircleImageView mCivDefender;
    @ViewInject(R.id.iv_vs)
    private ImageView mIvVs;
    @ViewInject(R.id.gif)
    private GifImageView mGifImageView;
    @ViewInject(R.id.iv_progress_attacker)
    private ImageView mIvProgressAttacker;
    @ViewInject(R.id.iv_progress_defender)
    private ImageView mIvProgressDefender;

    /**
     * The defender id and play id come from the intent extras and go unchanged to doDuiZhan; each
     * is null if its extra is absent.
     */
    private String mDefender;
    private String mPlayID;
    /**
     * Set by the presenter callback just before doSuccess runs; both timer tasks and the dialog
     * read it, so it must be non-null by the time they fire.
     */
    private DuiZhanResultInfo mResultInfo;
    private FamilyPresenter presenter = new FamilyPresenter();
    /**
     * Created on the first run of the result task and reused after that; onDestroy dismisses it if
     * it exists.
     */
    private FightResultDialog mFightResultDialog;
    /**
     * Both timers are created together in doSuccess and stay null until a result arrives.
     */
    private Timer mResultTimer;
    private Timer mHealthBarTimer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_duizhan2;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        hideTitleBar();

        mDefender = getIntent().getStringExtra("DUIZHAN_DEFENDER");
        mPlayID = getIntent().getStringExtra("PLAY_ID");

        // A 1 ms animation moves the VS image 200 px down at once, so it starts below its layout
        // position.
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY",0,200f);
        ObjectAnimator objectAnimator11 = ObjectAnimator.ofPropertyValuesHolder(mIvVs,translate);
        objectAnimator11.setDuration(1).start();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",5f,1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",5f,1f);
        PropertyValuesHolder translate2 = PropertyValuesHolder.ofFloat("translationY",200f,0);
        // Over 1500 ms the VS image shrinks from 5x to normal size while sliding from 200 back to
        // 0, ending at its layout position; the health-bar task is timed to the same 1500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mIvVs,scaleX,scaleY,translate2);
        objectAnimator.setDuration(1500).start();

        loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // PreventDoubleClickListener routes clicks to onMyOnClick; a tap on the root finishes the
        // activity, and the result task then skips the dialog through its isFinishing check.
        mLlRoot.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        //进行对战
        String myUserId = (String) SPUtils.get(mActivity, "user_id", "");
        // The user id comes from SharedPreferences, with an empty string as the default. The
        // listener is attached right after the request is issued, and the result reaches doSuccess
        // only through it.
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
        // The attacker avatar comes from the stored user icon and the defender's from the result,
        // so the current user is always on the attacker side.
        ImageLoader.getInstance().displayImage(resultInfo.data.defender_face, mCivDefender);
        //资源数据
        DuiZhanResultInfo.DataBean.PlayBean play = resultInfo.data.play;
        // The info text is compared with two fixed values. If it matches neither, the GIF keeps
        // its layout image, and the health bars and dialog icons are later left unchanged too.
        if (mResultInfo.info.equals("\u6311\u6218\u6210\u529f")) {//挑战成功
            mGifImageView.setImageResource(R.drawable.duizhan_win);
        } else if (mResultInfo.info.equals("\u6311\u6218\u5931\u8d25")) {//挑战失败
            mGifImageView.setImageResource(R.drawable.duizhan_lose);
        }
        //播放动画，跳转比赛结果dialog
        mResultTimer = new Timer(true);
        mResultTimer.schedule(mResultTask, 2400);
        //血槽
        mHealthBarTimer = new Timer(true);
        mHealthBarTimer.schedule(mHealthBarTask, 1500);
    }

    //血槽
    TimerTask mHealthBarTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the task and its timer after this single run ends the timer
                    // thread.
                    mHealthBarTask.cancel();
                    mHealthBarTimer.cancel();
                    if (mResultInfo.info.equals("\u6311\u6218\u6210\u529f")) {//挑战成功
                        mIvProgressAttacker.setImageResource(R.mipmap.xuecao2_full);
                        mIvProgressDefender.setImageResource(R.mipmap.xuecao1_empty);
                    } else if (mResultInfo.info.equals("\u6311\u6218\u5931\u8d25")) {//挑战失败
                        mIvProgressAttacker.setImageResource(R.mipmap.xuecao2_empty);
                        mIvProgressDefender.setImageResource(R.mipmap.xuecao1_full);
                    }
                }
            });
        }
    };
    /**
     * Fires at 2400 ms, 900 ms after the health bars change, and opens the result dialog on the UI
     * thread, filling its avatars and icons from mResultInfo.
     */
    TimerTask mResultTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mResultTask.cancel();
                    mResultTimer.cancel();
                    // 点了离开的页面不再弹结果框 (onDestroy 之前它的窗口就要没了)
                    if (isFinishing()) {
                        return;
                    }
                    //显示dialog
                    if (mFightResultDialog == null) {
                        mFightResultDialog = new FightResultDialog(mActivity, mResultInfo);
                    }
                    mFightResultDialog.show();
                    // The publish button opens PlayDetailActivity, passing the result's play_id as
                    // a string under PLAY_INFO; this activity stays open behind it.
                    mFightResultDialog.getIvPublishArticle().setOnClickListener(new PreventDoubleClickListener() {
                        @Override
                        public void onMyOnClick(View v) {
                            super.onMyOnClick(v);
                            Intent intent = new Intent(mActivity, PlayDetailActivity.class);
                            intent.putExtra("PLAY_INFO",String.valueOf(mResultInfo.data.play_id));
                            mActivity.startActivity(intent);
                        }
                    });
                    // The dialog shows the same avatar sources as the main screen: the stored user
                    // icon and the result's defender face.
                    ImageLoader.getInstance().displayImage((String) SPUtils.get(mActivity, "user_icon", ""), mFightResultDialog.getCivAttacker());
                    ImageLoader.getInstance().displayImage(mResultInfo.data.defender_face, mFightResultDialog.getCivDefender());
                    // This uses the same success and failure test as the GIF and the health bars,
                    // so all three agree for a given result.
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
    };

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so the window does not outlive
        // it, and the timers are cancelled so no pending task runs after destroy.
        if (mFightResultDialog != null) {
            mFightResultDialog.dismiss();
        }
        // Both timers are created together in doSuccess, so checking one covers the other; both
        // are null when no result arrived.
        if (mResultTimer != null) {
            mResultTimer.cancel();
            mHealthBarTimer.cancel();
        }
        super.onDestroy();
    }
}
