/*
 * Lays out a flat list of EditorAndKeywordData as rows of three cells: left, center and right.
 * notifyDatas turns the list size into the row count that getCount returns. getView maps row r to
 * list indices 3r, 3r+1 and 3r+2, fills each cell or blanks it when the index runs past the list,
 * and attaches one shared click listener to the filled cells. A click opens
 * SubscribeDetailActivity with the chosen item as an extra.
 */
package com.elrator.animehead.adapter.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订阅页面，post的adapter
 */
public class SubscribeAdapter extends BaseAdapter {

	private List<EditorAndKeywordData> mDatas;
	private Context mContext;
	/**
	 * Cached row count from notifyDatas; getCount only returns it, so notifyDatas must be called
	 * again after mDatas changes.
	 */
	private int mSize;

	public SubscribeAdapter(Context context, List<EditorAndKeywordData> datas) {
		mContext = context;
		mDatas = datas;
		notifyDatas();
	}
	
	
	/**
	 * 根据数据判断当前应该显示几行数据
	 */
	public void notifyDatas() {
		
		// Rounds up: 7 items give 7/3 = 2 full rows plus a remainder of 1, so 3 rows; 6 items give
		// exactly 2; an empty list gives 0.
		mSize = mDatas.size() / 3;
		
		//不能被整除的时候，加一(还余1个或者二个的时候，也要显示哦)
		int remainSize = mDatas.size() % 3;
		if(remainSize > 0) {
			mSize += 1;
		}
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_subscribe, null);
		}
		
		
		RelativeLayout rlLeft = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.rl_left);
		ImageView ivLeft = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_left);
		TextView tvLeft = (TextView) ViewHolderUtil.get(convertView, R.id.tv_left);
		
		RelativeLayout rlCenter = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.rl_center);
		ImageView ivCenter = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_center);
		TextView tvCenter = (TextView) ViewHolderUtil.get(convertView, R.id.tv_center);
		
		
		RelativeLayout rlRight = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.rl_right);
		ImageView ivRight = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_right);
		TextView tvRight = (TextView) ViewHolderUtil.get(convertView, R.id.tv_right);
		
		
		EditorAndKeywordData dataLeft = null;
		EditorAndKeywordData dataCenter = null;
		EditorAndKeywordData dataRight = null;
		
		// Row 2 covers indices 6, 7 and 8; with 7 items only the left cell gets data, and the
		// center and right cells are blanked.
		final int positionLeft = position * 3;
		dataLeft = fillItemData(rlLeft, ivLeft, tvLeft, dataLeft, positionLeft);
		
		final int positionCenter = position * 3 + 1;
		dataCenter = fillItemData(rlCenter, ivCenter, tvCenter, dataCenter, positionCenter);
		
		final int positionRight = position * 3 + 2;
		dataRight = fillItemData(rlRight, ivRight, tvRight, dataRight, positionRight);
		
		
		// Cells are told apart by view id, and each branch checks its index against the current
		// list size before opening the detail page.
		PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
			
			@Override
			public void onMyOnClick(View v) {
				super.onMyOnClick(v);
				switch (v.getId()) {
					case R.id.rl_left:
						if(positionLeft < mDatas.size()) {
							startSubscribeDetail(positionLeft);
						}
						break;
					case R.id.rl_center:
						if(positionCenter < mDatas.size()) {
							startSubscribeDetail(positionCenter);
						}
						break;
					case R.id.rl_right:
						if(positionRight < mDatas.size()) {
							startSubscribeDetail(positionRight);
						}
						break;
					default:
						break;
				}
			}
		};
		
		// Only cells that received data get the listener; blanked cells had theirs cleared in
		// setContentEmpty, so a recycled row keeps no old handler.
		if(dataLeft != null) {
			rlLeft.setOnClickListener(mClickListener);
		}
		
		if(dataCenter != null) {
			rlCenter.setOnClickListener(mClickListener);
		}
		
		if(dataRight != null) {
			rlRight.setOnClickListener(mClickListener);
		}
		
		
		return convertView;
	}

	// 去订阅详情页面
	private void startSubscribeDetail(int position) {
		Intent intent = new Intent(mContext, SubscribeDetailActivity.class);
		intent.putExtra("GO_TO_SUBSCRIBE_DETAIL", mDatas.get(position));
		mContext.startActivity(intent);
	}

	/**
	 * Returns the item at pos, or the data argument unchanged (null at every call here) when pos
	 * is past the end; getView uses that result to decide whether to attach a listener.
	 */
	private EditorAndKeywordData fillItemData(RelativeLayout rl, ImageView iv, TextView tv, EditorAndKeywordData data, int pos) {
		
		if(pos < mDatas.size()) {
			data = mDatas.get(pos);
			fillSingleObjData(iv, tv, data);
		} else {
			setContentEmpty(rl, iv, tv);
		}
		
		return data;
	}

	private void fillSingleObjData(ImageView iv, TextView tv, EditorAndKeywordData data) {
		
		ImageLoader.getInstance().displayImage(data.icon, iv);
		tv.setText(data.name);
		tv.setBackgroundColor(mContext.getResources().getColor(R.color.subcribe_adapter_text_bg));
	}

	/**
	 * Resets every part of a recycled cell: empty text, transparent background, a placeholder
	 * drawable and no click handler.
	 */
	private void setContentEmpty(RelativeLayout rl, ImageView iv, TextView tv) {
		tv.setText("");
		tv.setBackgroundColor(Color.TRANSPARENT);
		iv.setImageResource(R.drawable.corners_white_bg);
		rl.setOnClickListener(null);
	}

}
