/*
 * Fills a ListView ranking users for a role, one row per LingyangRankInfo.DataBean in list order,
 * with a medal image for the first three places, a rank number for the rest, the avatar, a display
 * name and a count.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.LingyangRankInfo;
import com.elrator.animehead.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LingyangRankAdapter extends DefaultBaseAdapter<LingyangRankInfo.DataBean> {
    public LingyangRankAdapter(Context context, List<LingyangRankInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field is rewritten below, so nothing from an
        // earlier position stays visible.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_lingyang_rank, null);
        }
        TextView tvRank = ViewHolderUtil.get(convertView, R.id.tv_rank);
        ImageView ivRank = ViewHolderUtil.get(convertView, R.id.iv_rank);
        CircleImageView civIcon = ViewHolderUtil.get(convertView, R.id.civ_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvCount = ViewHolderUtil.get(convertView, R.id.tv_count);
        LingyangRankInfo.DataBean data = mDatas.get(position);
        // Rank comes from the list position, so the list must already be sorted. Positions 0 to 2
        // swap the number text for a medal image, and later ones show position plus one, so
        // position 3 reads 4.
        if (position == 0) {
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_1);
        } else if (position == 1) {
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_2);
        } else if (position == 2) {
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_3);
        } else {
            tvRank.setVisibility(View.VISIBLE);
            ivRank.setVisibility(View.GONE);
            tvRank.setText(String.valueOf(position + 1));
        }
        ImageLoader.getInstance().displayImage(data.face, civIcon);
        // The nickname is preferred; when it is empty the username is shown instead.
        if (StringUtils.isEmpty(data.nickname)) {
            tvName.setText(data.username);
        } else {
            tvName.setText(data.nickname);
        }
        tvCount.setText(data.play_number);
        return convertView;
    }
}
