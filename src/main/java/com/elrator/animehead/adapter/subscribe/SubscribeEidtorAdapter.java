/*
 * Shows editor entries as a circular icon plus a title, and appends one extra trailing cell with a
 * fixed editor image when the list is not empty. getCount adds that cell, and getView recognises
 * it by position == mDatas.size().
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
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 订阅页面编辑
 */
public class SubscribeEidtorAdapter extends DefaultBaseAdapter<EditorAndKeywordData> {
	
	public SubscribeEidtorAdapter(Context context, List<EditorAndKeywordData> datas) {
		super(context, datas);
	}

	@Override
	public int getCount() {
		// 3 entries give 4 cells; an empty list gives 0, so the trailing icon appears only
		// together with real entries.
		return mDatas.size() > 0 ? mDatas.size() + 1 : mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_subject, null);
		}
		
		CircleImageView ivIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
		
		TextView tvTitle = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
		
		// The trailing cell hides the title; the other branch sets it VISIBLE again because a
		// recycled view may come from that cell.
		if(position == mDatas.size()) {
			tvTitle.setVisibility(View.GONE);
			ivIcon.setImageResource(R.mipmap.dang_editor);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			EditorAndKeywordData data = mDatas.get(position);
			// Falls back to username when name is empty.
			if(!TextUtils.isEmpty(data.name)) {
				tvTitle.setText(data.name);
			} else {
				tvTitle.setText(data.username);
			}
			
			ImageLoader.getInstance().displayImage(data.icon, ivIcon);
		}
		
		return convertView;
	}
	
}
