/*
 * Joins several child adapters into one list, with a header row before each section in the order
 * the sections were added. Every position lookup walks the sections and subtracts (child count +
 * 1) for each one. It stops when the offset lands on a header (0) or on a child row (offset minus
 * 1). The header takes view type 0 and each child gets a block of type ids after it; header views
 * come from an inner adapter that stores the titles in the same order.
 */
package com.elrator.animehead.adapter.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrator.animehead.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅页面分组adapter，每组前显示一个标题
 */
public class SubscribeSeparatedAdapter extends BaseAdapter {
	
	/**
	 * LinkedHashMap keeps the sections in the order addSection was called, and getView relies on
	 * that order to pick the header title.
	 */
	public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
	public final static int TYPE_SECTION_HEADER = 0;
	public HeaderAdapter mHeaderAdapter;
	private Context mContext;

	public SubscribeSeparatedAdapter(Context context){
		mContext = context;
		mHeaderAdapter = new HeaderAdapter();
	}

	public void addSection(String section, Adapter adapter){
		mHeaderAdapter.setDatas(section);
		sections.put(section, adapter);
	}

	@Override
	public Object getItem(int position){
		for(Object section : this.sections.keySet()){
			Adapter adapter = sections.get(section);
			// Example: sections with 2 and 3 items take positions 0–2 and 3–6; position 4 drops to
			// 1 after subtracting 3, so it maps to child item 0 of the second section.
			int size = adapter.getCount() + 1;
			if(position == 0) return section;
			if(position < size) return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount(){
		int total = 0;
		for(Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for(Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Child types are shifted past the header type and past the type counts of all earlier
		// sections; with two single-type children the types are 0, 1 and 2.
		int type = 1;
		for(Object section : this.sections.keySet())
		{
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if(position == 0) return TYPE_SECTION_HEADER;
			if(position < size) return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable(){
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report as disabled, so the list does not treat them as clickable.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		int sectionnum = 0;
		for(Object section : this.sections.keySet()){
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			// sectionnum counts the sections already passed, which matches the index of the header
			// title added for this section.
			if(position == 0) return mHeaderAdapter.getView(sectionnum, convertView, parent);
			if(position < size) return adapter.getView(position - 1, convertView, parent);
			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	private class HeaderAdapter extends BaseAdapter {

		private List<String> headerDatas = new ArrayList<>();
		
		public HeaderAdapter() {
		}
		
		@Override
		public int getCount() {
			return headerDatas.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_subscribe_header, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvTitle.setText(headerDatas.get(position));
			return convertView;
		}
		
		public void setDatas(String datas) {
			headerDatas.add(datas);
		}
	}
}
