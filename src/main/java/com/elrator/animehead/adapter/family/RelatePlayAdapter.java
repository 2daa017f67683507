/*
 * Two-level list for picking related roles: each group is a family from the list passed in, and
 * its children are that family's roles, found in a map keyed by family id. Group rows show the
 * family cover and name; child rows show the role cover, the role name and a checkbox drawn from
 * the role's isSelected flag.
 */
package com.elrator.animehead.adapter.family;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.FamilySelectInfo;
import com.elrator.animehead.domain.family.PlaySelectInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatePlayAdapter extends BaseExpandableListAdapter {
    private final ArrayList<FamilySelectInfo.DataBean> mFamilyData;
    private final Activity mActivity;
    /**
     * The empty map made here is replaced by the constructor argument, so the caller's map is the
     * one read. Each family in mFamilyData needs an entry under its id, because getChildrenCount
     * and getChildView call size and get on the looked-up list directly.
     */
    private Map<String, List<PlaySelectInfo.DataBean>> map = new HashMap<>();

    public RelatePlayAdapter(Activity activity, ArrayList<FamilySelectInfo.DataBean> familyData, Map<String, List<PlaySelectInfo.DataBean>> map) {
        mActivity = activity;
        mFamilyData = familyData;
        this.map = map;//家族id -> 该家族的角色列表
    }

    @Override
    public int getGroupCount() {
        return mFamilyData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FamilySelectInfo.DataBean bean = mFamilyData.get(groupPosition);
        return map.get(bean.id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list view can't rely on ids
     * to track rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.adapter_relate_play_group, null);
        }
        SelectableRoundedImageView sivIcon = ViewHolderUtil.get(convertView, R.id.siv_family_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_family_name);
        FamilySelectInfo.DataBean bean = mFamilyData.get(groupPosition);
        ImageLoader.getInstance().displayImage(bean.family_cover, sivIcon);
        tvName.setText(bean.family_name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.adapter_relate_play_child, null);
        }
        // Child rows use the same view ids for cover and name as group rows, each inside its own
        // inflated layout.
        SelectableRoundedImageView sivIcon = ViewHolderUtil.get(convertView, R.id.siv_family_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_family_name);
        ImageView ivSelected = ViewHolderUtil.get(convertView, R.id.iv_selected);
        FamilySelectInfo.DataBean bean = mFamilyData.get(groupPosition);
        PlaySelectInfo.DataBean dataBean = map.get(bean.id).get(childPosition);
        ImageLoader.getInstance().displayImage(dataBean.play_cover, sivIcon);
        tvName.setText(dataBean.play_name);
        // This adapter only reads isSelected and never changes it, so a new checkbox state appears
        // only after the flag is changed and the adapter is notified.
        if (dataBean.isSelected) {
            ivSelected.setImageResource(R.mipmap.relate_checkbox_pressed);
        } else {
            ivSelected.setImageResource(R.mipmap.relate_checkbox_normal);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
