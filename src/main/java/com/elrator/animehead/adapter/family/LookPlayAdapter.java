/*
 * Single-choice list adapter over LookPlayInfo items that marks one row as selected.
 * setOnClickPosition stores the chosen position and redraws, getView shows the orange check only
 * on that row, and getClickPosition lets a caller read the choice back.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.LookPlayInfo;

import java.util.List;

public class LookPlayAdapter extends DefaultBaseAdapter<LookPlayInfo> {
    /**
     * -1 means no row is chosen, so every row shows the unselected icon until setOnClickPosition
     * is called.
     */
    private int mClickPosition = -1;

    public LookPlayAdapter(Context context, List<LookPlayInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_look_play, null);
        }
        SelectableRoundedImageView sivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvPlayName = ViewHolderUtil.get(convertView, R.id.tv_play_name);
        TextView tvFamilyName = ViewHolderUtil.get(convertView, R.id.tv_family_name);
        ImageView ivSelect = ViewHolderUtil.get(convertView, R.id.iv_select);

        if (mClickPosition == position) {
            ivSelect.setImageResource(R.mipmap.selected_orange);
        } else {
            ivSelect.setImageResource(R.mipmap.un_selected);
        }
        return convertView;
    }

    public void setOnClickPosition(int position) {
        mClickPosition = position;
        // Redrawing re-runs getView for the visible rows, which clears the old check and draws the
        // new one.
        notifyDataSetChanged();
    }

    public int getClickPosition() {
        return mClickPosition;
    }
}
