/*
 * Shows AllMengZhuData entries as a circular icon loaded from face and a title taken from
 * nickname, or else from username. When the list has entries it adds one trailing cell with a
 * fixed image. getCount and getView both place that trailing cell at index mDatas.size().
 */
package com.elrator.animehead.adapter.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.subscribe.AllMengZhuInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 订阅页面盟主
 */
public class SubscribeMengZhuAdapter extends DefaultBaseAdapter<AllMengZhuInfo.AllMengZhuData> {

	public SubscribeMengZhuAdapter(Context context, List<AllMengZhuInfo.AllMengZhuData> datas) {
		super(context, datas);
	}

	
	@Override
	public int getCount() {
		// 2 entries give 3 cells; none gives 0 rather than a lone trailing icon.
		return mDatas.size() > 0 ? mDatas.size() + 1 : mDatas.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_subject, null);
		}
		
		CircleImageView ivIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
		
		TextView tvTitle = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
		
		if(position == mDatas.size()) { 	// 末尾追加的盟主图标item
			tvTitle.setVisibility(View.GONE);
			ivIcon.setImageResource(R.mipmap.dang_mengzhu);
		} else {
			// The title is shown again here because a recycled view may have been the trailing
			// cell, which hid it.
			tvTitle.setVisibility(View.VISIBLE);
			AllMengZhuInfo.AllMengZhuData data = mDatas.get(position);
			
			// If both names are empty the title is left untouched, so a recycled view keeps its
			// earlier text.
			if(!TextUtils.isEmpty(data.nickname)) {
				tvTitle.setText(data.nickname);
			} else if(!TextUtils.isEmpty(data.username)) {
				tvTitle.setText(data.username);
			}
			
			ImageLoader.getInstance().displayImage(data.face, ivIcon);
		}
		
		return convertView;
	}
	
}
