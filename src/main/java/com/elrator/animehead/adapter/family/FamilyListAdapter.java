/*
 * Shows recommended families in a plain list, binding cover image, name, description and play
 * count from the FamilyInfo.DataBean at each position of the list held by DefaultBaseAdapter.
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
import com.elrator.animehead.domain.family.FamilyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐家族的Adapter
 */

public class FamilyListAdapter extends DefaultBaseAdapter<FamilyInfo.DataBean> {
    public FamilyListAdapter(Context context, List<FamilyInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_family_list, null);
        }
        ImageView ivIcon = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvDesc = (TextView) ViewHolderUtil.get(convertView, R.id.tv_desc);
        TextView tvCount = (TextView) ViewHolderUtil.get(convertView, R.id.tv_count);

        FamilyInfo.DataBean data = mDatas.get(position);
        // Only recommendType 1 is bound; for any other value the row keeps the contents of the
        // freshly inflated layout or of the row it was recycled from.
        if (data.recommendType == 1) { //推荐家族
            ImageLoader.getInstance().displayImage(data.family_cover, ivIcon);
            tvName.setText(data.family_name);
            // The four leading spaces indent the first line of the description.
            tvDesc.setText("    " + data.family_desc);
            tvCount.setText(String.valueOf(data.play_count));
        }
        return convertView;
    }
}
