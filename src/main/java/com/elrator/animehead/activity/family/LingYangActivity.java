/*
 * Shows one role's detail screen, identified by the PLAY_ID extra, and lets the user adopt the
 * role, challenge its adopter or open its family. loadPlayDetailData sends a signed POST to
 * /Play/playInfo. doLoadSuccess stores the reply in mResultInfo, fills the header, radar chart and
 * adopt button, and writes a numeric lingYangState into the reply's data. handleLingYang later
 * switches on that state, while showPlayDialog and the family button read mResultInfo, so each
 * shows a wait toast until the load has returned. A successful adoption reported by
 * FamilyPresenter moves the state to 4 through alreadyLingyang.
 */
package com.elrator.animehead.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.PlayDetailInfo;
import com.elrator.animehead.domain.http.family.PlayDetailParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PlayDetailDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.RadarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 角色详情及领养界面
 */
public class LingYangActivity extends SimpleBaseActivity {

    @ViewInject(R.id.btn_lingyang)
    private Button mBtnLingyang;
    @ViewInject(R.id.radarview)
    private RadarView mRadarView;
    @ViewInject(R.id.iv_comment)
    private ImageView mIvComment;
    @ViewInject(R.id.iv_praise)
    private ImageView mIvPraise;
    @ViewInject(R.id.iv_sign)
    private ImageView mIvSign;
    @ViewInject(R.id.iv_grade)
    private ImageView mIvGrade;
    @ViewInject(R.id.iv_share)
    private ImageView mIvShare;
    @ViewInject(R.id.iv_article)
    private ImageView mIvArticle;
    @ViewInject(R.id.btn_family)
    private Button mBtnFamily;
    @ViewInject(R.id.civ_icon)
    private CircleImageView mCivIcon;
    @ViewInject(R.id.tv_name)
    private TextView mTvName;
    @ViewInject(R.id.tv_desc)
    private TextView mTvDesc;

    private FamilyPresenter mPresenter = new FamilyPresenter();  // p 层
    /**
     * Reply from /Play/playInfo; it stays null until a load succeeds, and its data.lingYangState
     * is overwritten locally by doLoadSuccess and alreadyLingyang.
     */
    private PlayDetailInfo mResultInfo;
    /**
     * Values 1 to 6 pick the dialog page: comment 1, praise 2, sign 3, grade 4, share 5, article
     * 6.
     */
    private int mClickType = -1;  // 当前点击的类型
    /**
     * Built on the first icon click and then reused, so its constructor only ever sees the first
     * click type; later clicks choose their page through setCurrentItem in showPlayDialog.
     */
    private PlayDetailDialog mPlayDetailDialog;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // Binds the @ViewInject fields; the view accesses below depend on this binding being done.
        x.view().inject(this);

        hideTitleBar();

        loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mBtnLingyang.setOnClickListener(mClickListener);
        mBtnFamily.setOnClickListener(mClickListener);

        // Only success changes anything: the button switches to the adopted-by-me state without
        // reloading the detail.
        mPresenter.setOnLingYangListener(new FamilyPresenter.OnLingYangListener() {
            @Override
            public void success() {
                alreadyLingyang();
            }

            @Override
            public void error() {

            }
        });

        mIvComment.setOnClickListener(mClickListener);
        mIvPraise.setOnClickListener(mClickListener);

        mIvSign.setOnClickListener(mClickListener);
        mIvGrade.setOnClickListener(mClickListener);
        mIvShare.setOnClickListener(mClickListener);
        mIvArticle.setOnClickListener(mClickListener);

    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            // Each icon sets mClickType before calling showPlayDialog, which turns it into a page
            // index.
            switch (v.getId()) {
                case R.id.iv_comment:
                    mClickType = 1;
                    showPlayDialog();
                    break;
                case R.id.iv_praise:
                    mClickType = 2;
                    showPlayDialog();
                    break;
                case R.id.iv_article:
                    mClickType = 6;
                    showPlayDialog();
                    break;

                case R.id.iv_sign:
                    mClickType = 3;
                    showPlayDialog();
                    break;
                case R.id.iv_share:
                    mClickType = 5;
                    showPlayDialog();
                    break;

                case R.id.iv_grade:
                    mClickType = 4;
                    showPlayDialog();

                    break;
                case R.id.btn_lingyang:
                    handleLingYang();
                    break;
                case R.id.btn_family:
                    if (mResultInfo == null) {
                        ToastUtil.showToast(mActivity, "请先等待数据加载完成");
                        break;
                    }
                    Intent intent = new Intent(mActivity, FamilyDetailActivity.class);
                    // Reads mResultInfo, so this only runs after the detail data has loaded.
                    intent.putExtra("FAMILY_ID", mResultInfo.data.family_id);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void showPlayDialog() {
        // Needs both the reply and a non-empty role id; a click before loading completes only
        // shows a toast.
        if (mResultInfo == null || StringUtils.isEmpty(mResultInfo.data.id)) {
            ToastUtil.showToast(mActivity, "请先等待数据加载完成");
        } else {
            if (mPlayDetailDialog == null) {
                mPlayDetailDialog = new PlayDetailDialog(this, mResultInfo, mClickType);
            }
            mPlayDetailDialog.show();
            // Pages are zero-based, so type 4 (grade) opens page 3.
            mPlayDetailDialog.getViewPager().setCurrentItem(mClickType - 1, false);
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        loadPlayDetailData();
    }

    /**
     * 加载角色详情数据
     */
    private void loadPlayDetailData() {
        HttpSignUtils<PlayDetailInfo> httpSignUtils = new HttpSignUtils<>(PlayDetailInfo.class);
        // The user id falls back to an empty string when none is stored, and doLoadSuccess later
        // compares the same stored value with the role's adopter id.
        final String playId = getIntent().getStringExtra("PLAY_ID");
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        PlayDetailParamInfo paramInfo = new PlayDetailParamInfo("/Play/playInfo", playId, userId); // play_id
        httpSignUtils.doObjectPost("/Play/playInfo", paramInfo, new HttpSignUtils.OnSignListener<PlayDetailInfo>() {
            @Override
            public void onSuccess(PlayDetailInfo resultInfo) {
                doLoadSuccess(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // mResultInfo stays null after a failure, so every button keeps showing its wait
                // toast.
                ToastUtil.showToast(mActivity, "数据加载失败，请稍后重试");
            }
        });
    }

    private void doLoadSuccess(PlayDetailInfo resultInfo) {
        mResultInfo = resultInfo;

        // Each field is applied only when non-empty; otherwise the layout's own content stays.
        if (!StringUtils.isEmpty(mResultInfo.data.play_cover)) {
            ImageLoader.getInstance().displayImage(resultInfo.data.play_cover, mCivIcon);
        }
        if (!StringUtils.isEmpty(mResultInfo.data.play_desc)) {
            mTvDesc.setText(mResultInfo.data.play_desc);
        }
        if (!StringUtils.isEmpty(mResultInfo.data.play_name)) {
            mTvName.setText(mResultInfo.data.play_name);
        }

        PlayDetailInfo.DataBean.CompleteBean complete = mResultInfo.data.complete;
        final String userId = (String) SPUtils.get(mActivity, "user_id", "");

        if (complete != null) {

            // Six completion values, each scaled by 100, passed in the order sign, rank, share,
            // quan, comment, praise.
            mRadarView.setData(new double[]{
                    complete.sign * 100.0,
                    complete.rank * 100.0,
                    complete.share * 100.0,
                    complete.quan * 100.0,
                    complete.comment * 100.0,
                    complete.praise * 100.0});

            // The state rules run in sequence, and later ones overwrite earlier ones: 1 or 3 here,
            // 2 when there is no completion data, then 5, 6 and 4 below.
            if (complete.total  >= 1 && !mResultInfo.data.user_id.equals(userId)) {
                mResultInfo.data.lingYangState = 1; // 可以领养
            } else {
                mResultInfo.data.lingYangState = 3; // 不可以领养
                mBtnLingyang.setBackgroundResource(R.drawable.corners_gray_bg2);
            }

            // alreadyLingyang is called again at the end, because the adopter checks between here
            // and there would otherwise overwrite state 4.
            if (mResultInfo.data.user_id.equals(userId)) {   // 已领养
                alreadyLingyang();
            }

        } else {
            mResultInfo.data.lingYangState = 2; // 未登录（不可领养）
            mBtnLingyang.setBackgroundResource(R.drawable.corners_gray_bg2);
        }

        // A positive adopter id means the role is owned. Example: adopter 12, current user 7 and
        // total 1 gives state 5 here and then 6 below, so the button reads 对战.
        if (Integer.parseInt(resultInfo.data.user_id) > 0) {  // 大于0时 说明 已被领养
            mResultInfo.data.lingYangState = 5; // 已被别人领养
            mBtnLingyang.setText("已被领养");
            mBtnLingyang.setBackgroundResource(R.drawable.corners_gray_bg2);
        }

        // Overrides state 5 when the completion total is at least 1, which turns the button into a
        // challenge.
        if (Integer.parseInt(resultInfo.data.user_id) > 0 && complete != null && resultInfo.data.complete .total >= 1){
            mResultInfo.data.lingYangState = 6; // 可以挑战
            mBtnLingyang.setText("对战");
            mBtnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
        }

        // Runs last so that the user's own adoption wins over states 5 and 6. With adopter 7 and
        // current user 7, the final state is 4.
        if (mResultInfo.data.user_id.equals(userId)) {   // 已领养
            alreadyLingyang();
        }
    }

    private void alreadyLingyang() {
        // Also reached from the presenter's success callback. It reads mResultInfo, which is set
        // by then, because adopting needs state 1 from a completed load.
        mResultInfo.data.lingYangState = 4; // 已被自己领养
        mBtnLingyang.setText("已领养" + mResultInfo.data.play_name);
        mBtnLingyang.setBackgroundResource(R.drawable.corners_gray_bg2);
    }


    /**
     * 领养按钮点击事件, 根据 state 作判断
     */
    private void handleLingYang() {
        if (mResultInfo == null) {
            ToastUtil.showToast(mActivity, "请等待数据加载完成");
        } else {
            // State 1 asks the presenter to adopt. States 2 to 5 only explain why nothing happens.
            // State 6 opens the challenge screen with the adopter's id and the role id.
            switch (mResultInfo.data.lingYangState) { // 根据 state 不同的状态分别处理, state 变量根据数据的获取会作修改
                case 1:
                    mPresenter.doLingYang(mResultInfo.data.id);  // 领养
                    break;
                case 2:
                    ToastUtil.showToast(mActivity, "请先到个人中心登录");
                    break;
                case 3:
                    ToastUtil.showToast(mActivity, "您暂时还还无法领养" + mResultInfo.data.play_name);
                    break;
                case 4:
                    ToastUtil.showToast(mActivity, "您已领养" + mResultInfo.data.play_name);
                    break;
                case 5:
                    ToastUtil.showToast(mActivity, mResultInfo.data.play_name + "已被其他用户领养");
                    break;
                case 6:
                    Intent intent2 = new Intent(mActivity, DuiZhanActivity.class);
                    intent2.putExtra("DUIZHAN_DEFENDER", mResultInfo.data.user_id);
                    intent2.putExtra("PLAY_ID", mResultInfo.data.id);
                    startActivity(intent2);
                    break;
            }
        }
    }
}
