/*
 * Shows one fight's result screen by chaining two signed POST requests. First the fight record is
 * fetched by the id passed in the FIGHT_ID extra. Then the first record's play id and the stored
 * user id fetch the contested play's details. Only after both succeed does fillData receive the
 * play details and the fight record together and bind them. The stored user id sets the point of
 * view: avatars, scores, the result image and the win badge are arranged so the "mine" views
 * describe the current user. A failure in either request hides loading and shows the error view.
 */
package com.elrator.animehead.adapter.family;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.FightDetailInfo;
import com.elrator.animehead.domain.family.PlayDetailInfo;
import com.elrator.animehead.domain.http.family.FightDetailParamInfo;
import com.elrator.animehead.domain.http.family.PlayDetailParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 对战详情
 */
public class FightDetailActivity extends SimpleBaseActivity {
  @ViewInject(R.id.civ_fight_result)
  private ImageView mCivFightResult;
  @ViewInject(R.id.civ_mine)
  private CircleImageView mCivMine;
  @ViewInject(R.id.civ_him)
  private CircleImageView mCivHim;
  @ViewInject(R.id.tv_current)
  private TextView mTvCurrent;
  @ViewInject(R.id.civ_attacker)
  private CircleImageView mCivAttacker;
  @ViewInject(R.id.tv_attacker_play)
  private TextView mTvAttackerPlay;
  @ViewInject(R.id.tv_attacker_family)
  private TextView mTvAttackerFamily;
  @ViewInject(R.id.tv_mine_point)
  private TextView mTvMinePoint;
  @ViewInject(R.id.tv_him_point)
  private TextView mTvHimPoint;
  @ViewInject(R.id.iv_fight_result)
  private ImageView mIvFightResult;
  @ViewInject(R.id.iv_me_win)
  private ImageView mIvMeWin;
  @ViewInject(R.id.iv_him_win)
  private ImageView mIvHimWin;
  /**
   * Fight id read from the launching intent; it is sent unchanged as the lookup key of the first
   * request.
   */
  private String mFightId;


  @Override
  protected int getContentViewLayoutId() {
    return R.layout.activity_fight_detail;
  }

  @Override
  protected void initData() {
    super.initData();
    setTitle("对战详情");
    // Injects the @ViewInject fields before loadData runs, so the views exist by the time either
    // response callback binds data.
    x.view().inject(this);
    mFightId = getIntent().getStringExtra("FIGHT_ID");

    loadData();
  }

  @Override
  protected void loadData() {
    super.loadData();
    // 首先查询对战信息
    final HttpSignUtils<FightDetailInfo> httpSignUtils = new HttpSignUtils<>(FightDetailInfo.class);
    FightDetailParamInfo paramInfo = new FightDetailParamInfo("/PlayFight/getFightDataByID", mFightId);
    httpSignUtils.doObjectPost("/PlayFight/getFightDataByID", paramInfo, new HttpSignUtils.OnSignListener<FightDetailInfo>() {
      @Override
      public void onSuccess(FightDetailInfo resultInfo) {
        // Only the first record is used; with an empty list no second request is made and nothing
        // is bound.
        if (resultInfo.data.size() > 0) {
          loadPlayDetailData(resultInfo.data.get(0));
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        hideLoading();
        showErrorData();
      }
    });
  }

  /**
   * 请求详情
   *
   * @param data
   */
  private void loadPlayDetailData(final FightDetailInfo.DataBean data) {
    HttpSignUtils<PlayDetailInfo> httpSignUtils = new HttpSignUtils<>(PlayDetailInfo.class);
    // User id kept in preferences, empty string when absent; it is sent so the play lookup is made
    // for the current user.
    String userId = (String) SPUtils.get(mActivity, "user_id", "");
    PlayDetailParamInfo paramInfo = new PlayDetailParamInfo("/Play/playInfo", data.play_id, userId);
    // Loading is hidden on success and on error; an error from this second request shows the
    // error view.
    httpSignUtils.doObjectPost("/Play/playInfo", paramInfo, new HttpSignUtils.OnSignListener<PlayDetailInfo>() {
      @Override
      public void onSuccess(PlayDetailInfo resultInfo) {
        hideLoading();
        fillData(resultInfo.data, data);
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        hideLoading();
        showErrorData();
      }
    });
  }

  /**
   * Binds the play details (cover, name, family) together with the fight record; the play cover is
   * shown both as the challenger avatar and in the result circle.
   */
  private void fillData(final PlayDetailInfo.DataBean dataBean, FightDetailInfo.DataBean data) {
    ImageLoader.getInstance().displayImage(dataBean.play_cover, mCivAttacker);
    ImageLoader.getInstance().displayImage(dataBean.play_cover, mCivFightResult);
    mTvAttackerPlay.setText(dataBean.play_name);
    mTvAttackerFamily.setText(dataBean.family_name);
    // The current adopter is the winner, shown by nickname, or by username when the nickname is
    // empty.
    mTvCurrent.setText("当前领养者 : " + (TextUtils.isEmpty(data.winer_nickname) ? data.winer_username : data.winer_nickname));

    // 头像赋值
    boolean isAttacker = ((String) SPUtils.get(mActivity, "user_id", "")).equals(data.attacker);
    // The viewer-is-challenger flag flips each pair so the "mine" slots always hold the viewer's
    // side. For example, a viewer who defended, with challenger score 80 and defender score 95,
    // sees 你的分数 : 95 and Ta的分数 : 80.
    ImageLoader.getInstance().displayImage(isAttacker ? data.attacker_face : data.defender_face, mCivMine);
    ImageLoader.getInstance().displayImage(isAttacker ? data.defender_face : data.attacker_face, mCivHim);
    mTvMinePoint.setText("你的分数 : " + (isAttacker ? data.attacker_score : data.defender_score));
    mTvHimPoint.setText("Ta的分数 : " + (isAttacker ? data.defender_score : data.attacker_score));

    // 胜利 失败 赋值
    String userId = (String) SPUtils.get(mActivity, "user_id", "");
    // Picks one of four result images from the viewer's side and whether that side equals winer or
    // loser; if the user matches neither side, the image is left unchanged.
    if (userId.equals(data.defender) && data.defender.equals(data.winer)) {
      // 防守方胜利
      mIvFightResult.setImageResource(R.mipmap.defend_win);
    } else if (userId.equals(data.defender) && data.defender.equals(data.loser)) {
      // 防守方失败
      mIvFightResult.setImageResource(R.mipmap.defend_lose);
    } else if (userId.equals(data.attacker) && data.attacker.equals(data.winer)) {
      // 攻击方胜利
      mIvFightResult.setImageResource(R.mipmap.fight_detail_win);
    } else if (userId.equals(data.attacker) && data.attacker.equals(data.loser)) {
      // 攻击方失败
      mIvFightResult.setImageResource(R.mipmap.fight_detail_lose);
    }

    // mine_win, him_win
    if (userId.equals(data.winer)) {
      // 我赢了
      mIvMeWin.setVisibility(View.VISIBLE);
      mIvHimWin.setVisibility(View.GONE);
    } else {
      // Any user other than winer, including one who took no part in the fight, gets the
      // opponent's win badge.
      mIvHimWin.setVisibility(View.VISIBLE);
      mIvMeWin.setVisibility(View.GONE);
    }
  }
}
