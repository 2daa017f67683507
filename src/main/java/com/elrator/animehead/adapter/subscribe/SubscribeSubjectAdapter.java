/*
 * Shows each EditorAndKeywordData as a circular icon loaded from icon, with its name as the title.
 * Unlike the editor adapter it adds no trailing cell and does not override getCount, so the count
 * comes from the base adapter.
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
 * 订阅页面话题
 */
public class SubscribeSubjectAdapter extends DefaultBaseAdapter<EditorAndKeywordData> {

	public SubscribeSubjectAdapter(Context context, List<EditorAndKeywordData> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_subject, null);
		}
		
		CircleImageView ivIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
		
		TextView tvTitle = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
		
		
		EditorAndKeywordData data = mDatas.get(position);
		
		// An empty name leaves the title as it was, so a recycled view can still show the previous
		// entry's name.
		if(!TextUtils.isEmpty(data.name)) {
			tvTitle.setText(data.name);
		}
		
		ImageLoader.getInstance().displayImage(data.icon, ivIcon);
		
		return convertView;
	}
	
}
