/*
 * List adapter for adopted plays, working in one of two modes fixed at construction. In the
 * own-list mode the main button toggles which play is the default endorsed play, whose name and
 * cover are kept in SPUtils under PLAY_NAME and PLAY_CORVER. A give-up button in that mode
 * releases the adoption, and both actions call signed POST endpoints and then refresh the list
 * through notifyDataSetChanged. In the other mode the same button opens a fight, sends the user to
 * adopt, or shows a toast, based on a per-row lingyangState computed during getView. Tapping a
 * row's content opens the play detail screen in both modes.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.DuiZhanActivity;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.DuiZhanPlayListInfo;
import com.elrator.animehead.domain.family.GiveUpInfo;
import com.elrator.animehead.domain.http.family.SetDefaultPlayParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HimLingYangAdapter extends DefaultBaseAdapter<DuiZhanPlayListInfo.DataBean> {
  /**
   * Set from the constructor; getView compares against the id read from preferences instead.
   */
  String mUserId = null;
  /**
   * True when listing the current user's own adoptions; it selects the endorse and give-up
   * behaviour instead of the fight behaviour.
   */
  private final boolean isFromMyLingYang;

  public HimLingYangAdapter(Context context, List<DuiZhanPlayListInfo.DataBean> datas, String userId, boolean isFromMyLingYang) {
    super(context, datas);
    this.mUserId = userId;
    this.isFromMyLingYang = isFromMyLingYang;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.adapter_him_lingyang, null);
    }
    CircleImageView ivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
    TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_name);
    TextView tvFamilyName = ViewHolderUtil.get(convertView, R.id.tv_family_name);
    TextView tvDesc = ViewHolderUtil.get(convertView, R.id.tv_desc);
    final Button btnLingyang = ViewHolderUtil.get(convertView, R.id.btn_lingyang);
    Button btnGiveUp = ViewHolderUtil.get(convertView, R.id.btn_give_up);
    LinearLayout llContent = ViewHolderUtil.get(convertView, R.id.ll_content);

    final DuiZhanPlayListInfo.DataBean data = mDatas.get(position);
    ImageLoader.getInstance().displayImage(data.play_cover, ivIcon);

    tvName.setText(data.play_name);
    tvFamilyName.setText(data.family_name);
    tvDesc.setText(data.play_desc);

    // 获取自己的信息
    Integer.parseInt(data.user_id);
    // Current user's id from preferences, empty when absent; used below to detect the user's own
    // plays.
    String userId = (String) SPUtils.get(mContext, "user_id", "");

    if (isFromMyLingYang) {
      // 从我的领养点进来
      String defaultPlayName = (String) SPUtils.get(mContext, "PLAY_NAME", "");
      // A play counts as the default by a name match against PLAY_NAME, so rebinding after that
      // preference changes flips the button between its two listeners.
      if (defaultPlayName.equals(data.play_name)) {
        // 该作品是默认作品
        enableDuizhan(btnLingyang);
        btnLingyang.setText("已代言");
        btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
          @Override
          public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            // 取消代言
            doSetDefaultPlay("0", "", data.play_cover, btnLingyang);
          }
        });
      } else {
        // 该作品不是默认作品
        btnLingyang.setText("代言");
        unableDuizhan(btnLingyang);
        btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
          @Override
          public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            // 设置代言
            doSetDefaultPlay(data.play_id, data.play_name, data.play_cover, btnLingyang);
          }
        });
      }

      // 我的领养点
      btnGiveUp.setVisibility(View.VISIBLE);
      btnGiveUp.setOnClickListener(new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
          super.onMyOnClick(v);

          doGiveUp(data.play_id);
        }
      });
    } else {
      // 添加点击事件
      btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
          super.onMyOnClick(v);

          // The listener reads lingyangState at click time, so it uses the value assigned further
          // down in this same getView.
          switch (data.lingyangState) {
            case 0:
              // 进入对战
              Intent intent = new Intent(mContext, DuiZhanActivity.class);
              intent.putExtra("DUIZHAN_DEFENDER", data.user_id);
              intent.putExtra("PLAY_ID", data.play_id);
              mContext.startActivity(intent);
              break;
            case 1:
              // State 1 shows the toast and then still opens the adoption screen for this play.
              ToastUtil.showToast(mContext, "您暂时还达不到与TA对战的条件");
              // 进入领养页面

              Intent lingYangIntent = new Intent(mContext, LingYangActivity.class);
              lingYangIntent.putExtra("PLAY_ID", data.play_id);
              mContext.startActivity(lingYangIntent);
              break;
            case 2:
              ToastUtil.showToast(mContext, "请登录后再试");
              break;
            case 3:
              ToastUtil.showToast(mContext, "不能和自己的角色对战");
              break;
          }
        }
      });
    }

    // lingyangState is recomputed on every bind: a null complete means not logged in (2), and a
    // total below 1 gives 1. The user's own play gives 3, overriding 1 because it is checked
    // later; otherwise the state is 0 with the active style. For example, a total of 0 on the
    // user's own play ends as 3.
    if (!isFromMyLingYang) {
      if (data.complete != null) {
        if (data.complete.total < 1) {
          data.lingyangState = 1;
          unableDuizhan(btnLingyang);
        }
        if (data.user_id.equals(userId)) {
          data.lingyangState = 3;
          unableDuizhan(btnLingyang);
        }
        if (data.complete.total >= 1 && !data.user_id.equals(userId)) {
          data.lingyangState = 0;
          // Same styling as enableDuizhan, applied inline.
          btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
          btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
        }
      } else {
        // 未登录
        data.lingyangState = 2;
        unableDuizhan(btnLingyang);
      }
    }

    llContent.setOnClickListener(new PreventDoubleClickListener() {
      @Override
      public void onMyOnClick(View v) {
        super.onMyOnClick(v);

        Intent intent = new Intent(mContext, PlayDetailActivity.class);
        intent.putExtra("PLAY_INFO", data.play_id);
        mContext.startActivity(intent);
      }
    });

    return convertView;
  }

  /**
   * Posts the give-up request; a non-success response_code shows nothing, and only onError shows
   * the failure toast.
   */
  private void doGiveUp(String playId) {
    HttpSignUtils<GiveUpInfo> httpSignUtils = new HttpSignUtils<>(GiveUpInfo.class);
    SetDefaultPlayParamInfo paramInfo = new SetDefaultPlayParamInfo("/Play/outAdopt", playId);
    httpSignUtils.doObjectPost("/Play/outAdopt", paramInfo, new HttpSignUtils.OnSignListener<GiveUpInfo>() {
      @Override
      public void onSuccess(GiveUpInfo info) {
        if (info.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
          // 弃养成功
          ToastUtil.showToast(mContext, "弃养成功");

          // 刷新界面
          for (int i = 0; i < mDatas.size(); i++) {
            DuiZhanPlayListInfo.DataBean bean = mDatas.get(i);
            // Rows are matched on the play id returned by the server; removing and then breaking
            // at once keeps the loop index valid.
            if (bean.play_id.equals(info.data.play_id)) {
              mDatas.remove(i);
              // 判断弃养的角色是否是代言角色，如果是的话，那么就重置代言
              String defaultPlayName = (String) SPUtils.get(mContext, "PLAY_NAME", "");
              // If the released play was the default, both preference keys are cleared and
              // GIVE_UP_ADOPTING is posted so subscribers can react.
              if (bean.play_name.equals(defaultPlayName)) {
                // 说明要重置代言
                SPUtils.put(mContext, "PLAY_NAME", "");
                SPUtils.put(mContext, "PLAY_CORVER", "");

                EventBus.getDefault().post(new CommonMsg("GIVE_UP_ADOPTING"));
              }
              break;
            }
          }
          // Refreshes even when no row matched.
          notifyDataSetChanged();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.showToast(mContext, "弃养失败");
      }
    });
  }

  /**
   * Grey text and a border mark the button as inactive; the click listener stays attached.
   */
  private void unableDuizhan(Button btnLingyang) {
    btnLingyang.setTextColor(mContext.getResources().getColor(R.color.main_bottom_btn_normal));
    btnLingyang.setBackgroundResource(R.drawable.corners_gray_border_bg);
  }

  private void enableDuizhan(Button btnLingyang) {
    btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
    btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
  }

  /**
   * 设置默认代言
   */
  private void doSetDefaultPlay(final String playId, final String playName, final String playCover, final Button btnLingyang) {
    HttpSignUtils<SimpleHttpResponse> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponse.class);
    SetDefaultPlayParamInfo paramInfo = new SetDefaultPlayParamInfo("/User/setPlay", playId);
    httpSignUtils.doObjectPost("/User/setPlay", paramInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponse>() {
      @Override
      public void onSuccess(SimpleHttpResponse resultInfo) {
        if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
          // "0" marks a cancel: both keys are cleared and no event is posted, while setting stores
          // the name and cover and posts CHANGE_DELEGATE_SUCCESS. Either way, notifyDataSetChanged
          // rebinds the rows so the old default and any new one swap listeners.
          if (playId.equals("0")) {
            ToastUtil.showToast(mContext, "取消代言成功");
            SPUtils.put(mContext, "PLAY_NAME", "");
            SPUtils.put(mContext, "PLAY_CORVER", "");
            unableDuizhan(btnLingyang);
            btnLingyang.setText("代言");
            // 重新绑定, 按钮换回"设置代言"的点击事件
            notifyDataSetChanged();
          } else {
            ToastUtil.showToast(mContext, "设置代言成功");
            SPUtils.put(mContext, "PLAY_NAME", playName);
            SPUtils.put(mContext, "PLAY_CORVER", playCover);
            EventBus.getDefault().post(new CommonMsg("CHANGE_DELEGATE_SUCCESS"));

            btnLingyang.setText("已代言");
            enableDuizhan(btnLingyang);
            notifyDataSetChanged();
          }
        } else {
          // A non-success response_code gets a message matching the requested action, while
          // onError gets one generic message for both actions.
          if (playId.equals("0")) {
            ToastUtil.showToast(mContext, "取消代言失败");
          } else {
            ToastUtil.showToast(mContext, "设置代言失败");
          }
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.showToast(mContext, "设置默认角色失败");
      }
    });
  }
}
