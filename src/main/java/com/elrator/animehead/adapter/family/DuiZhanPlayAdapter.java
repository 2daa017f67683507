/*
 * Binds a plain list of roles for battle mode: each row shows a role's cover, name and family
 * name, taken from the DuiZhanPlayListInfo.DataBean at its position in the list held by
 * DefaultBaseAdapter.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.DuiZhanPlayListInfo;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DuiZhanPlayAdapter extends DefaultBaseAdapter<DuiZhanPlayListInfo.DataBean> {
    public DuiZhanPlayAdapter(Context context, List<DuiZhanPlayListInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is rebound on each call to
        // replace the previous row's content.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_duizhan_play, null);
        }
        CircleImageView icon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.civ_icon);
        TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvFamily = (TextView) ViewHolderUtil.get(convertView, R.id.tv_family);
        RelativeLayout rlDuizhan = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.rl_duizhan);

        DuiZhanPlayListInfo.DataBean dataBean = mDatas.get(position);
        // Cover loading goes through the shared ImageLoader instance, which Universal Image Loader
        // requires to be initialised before the first row is bound.
        ImageLoader.getInstance().displayImage(dataBean.play_cover, icon);
        tvName.setText(dataBean.play_name);
        tvFamily.setText(dataBean.family_name);

        rlDuizhan.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
            }
        });
        return convertView;
    }
}
