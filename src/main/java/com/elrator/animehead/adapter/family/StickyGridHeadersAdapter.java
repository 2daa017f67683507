/*
 * Grid adapter for the family screen that groups items under sticky headers. getHeaderId returns
 * each item's recommendType, so runs of items with the same type form one section, and
 * getHeaderView titles that section from the item's recommendName. getView fills each cell from
 * either the role fields or the family fields, chosen by the same type, using header and cell
 * layouts given by the caller.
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
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 家族界面的分组网格: 按recommendType分组(1家族推荐, 2角色推荐), 组标题为recommendName
 */
public class StickyGridHeadersAdapter extends DefaultBaseAdapter<FamilyInfo.DataBean>
        implements StickyGridHeadersSimpleAdapter {

    /**
     * Caller-supplied layouts: the header needs tv_title and the cell needs iv_icon and tv_name,
     * since those ids are looked up below.
     */
    private int mHeaderResId;
    private int mItemResId;

    public StickyGridHeadersAdapter(Context context, List<FamilyInfo.DataBean> datas, int headerResId, int itemResId) {
        super(context, datas);
        mHeaderResId = headerResId;
        mItemResId = itemResId;
    }

    /**
     * Example: types [1,1,2,2,2] give two sections of two and three cells, while [1,2,1] gives
     * three sections, because only neighbouring equal ids merge.
     */
    @Override
    public long getHeaderId(int position) {
        // 相邻且id相同的条目归为一组
        return mDatas.get(position).recommendType;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mHeaderResId, null);
        }
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
        tvTitle.setText(mDatas.get(position).recommendName);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mItemResId, null);
        }
        ImageView ivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_name);
        FamilyInfo.DataBean data = mDatas.get(position);
        // Type 2 uses the play_ fields; every other type, including 1, uses the family_ fields.
        if (data.recommendType == 2) { //推荐角色
            ImageLoader.getInstance().displayImage(data.play_cover, ivIcon);
            tvName.setText(data.play_name);
        } else { //推荐家族
            ImageLoader.getInstance().displayImage(data.family_cover, ivIcon);
            tvName.setText(data.family_name);
        }
        return convertView;
    }
}
