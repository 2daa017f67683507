/*
 * List adapter that renders each fight record as a challenge headline, the winner's avatar and
 * name, the loser's avatar and name, the score and the creation time. Rows reuse convertView and
 * look up child views through ViewHolderUtil. The loser and the score order both depend on whether
 * winer equals the challenger id, so the winner's score is printed first.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.FightRecordInfo;
import com.elrator.animehead.utils.GlobalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FightRecordAdapter extends DefaultBaseAdapter<FightRecordInfo.DataBean> {
  public FightRecordAdapter(Context context, List<FightRecordInfo.DataBean> datas) {
    super(context, datas);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.adapter_fight_record, null);
    }

    TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
    CircleImageView civWinner = ViewHolderUtil.get(convertView, R.id.civ_winner);
    CircleImageView civLoser = ViewHolderUtil.get(convertView, R.id.civ_loser);
    TextView tvWinner = ViewHolderUtil.get(convertView, R.id.tv_winner);
    TextView tvLoser = ViewHolderUtil.get(convertView, R.id.tv_loser);
    TextView tvPoint = ViewHolderUtil.get(convertView, R.id.tv_point);
    TextView tvTime = ViewHolderUtil.get(convertView, R.id.tv_time);

    // Every display name in the row falls back from nickname to username when the nickname is
    // empty.
    FightRecordInfo.DataBean bean = mDatas.get(position);
    // 标题
    tvTitle.setText("【" + (TextUtils.isEmpty(bean.attacker_nickname) ? bean.attacker_username : bean.attacker_nickname)
        + "】" + "向" + "【" + (TextUtils.isEmpty(bean.defender_nickname) ? bean.defender_username : bean.defender_nickname) + "】发起挑战");

    // 获胜者
    ImageLoader.getInstance().displayImage(bean.winer_face, civWinner);
    tvWinner.setText(TextUtils.isEmpty(bean.winer_nickname) ? bean.winer_username : bean.winer_nickname);
    // create_time is treated as seconds: appending "000" turns it into milliseconds before
    // formatting, e.g. "1500000000" becomes 1500000000000.
    tvTime.setText(GlobalUtil.formatDateTime(Long.parseLong(bean.create_time + "000"), "yyyy-MM-dd HH:mm:ss"));

    // 失败者
    if (bean.winer.equals(bean.attacker)) {
      ImageLoader.getInstance().displayImage(bean.defender_face, civLoser);
      tvLoser.setText(TextUtils.isEmpty(bean.defender_nickname) ? bean.defender_username : bean.defender_nickname);
    } else {
      ImageLoader.getInstance().displayImage(bean.attacker_face, civLoser);
      tvLoser.setText(TextUtils.isEmpty(bean.attacker_nickname) ? bean.attacker_username : bean.attacker_nickname);
    }

    // The winner's score comes first: a challenger win of 90 against 70 prints "90 : 70", and a
    // defender win with the same scores prints "70 : 90".
    if (bean.winer.equals(bean.attacker)) {
      tvPoint.setText(bean.attacker_score + " : " + bean.defender_score);
    } else {
      tvPoint.setText(bean.defender_score + " : " + bean.attacker_score);
    }
    return convertView;
  }
}
