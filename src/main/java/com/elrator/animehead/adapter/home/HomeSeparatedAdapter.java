/*
 * Flattens several section adapters into one list, with a title row in front of each section. A
 * position is found by walking the sections in insertion order, each one taking its child count
 * plus one for the title; getItem, getItemViewType and getView all repeat this walk. View types
 * are offset so the title owns type 0 and each section's own types follow in a separate range,
 * which keeps row recycling within a section.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.home.HomeItemTop;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页分组adapter，每个分类前显示一个标题，后面是该分类的文章列表(HomeFillAdapter)
 */
public class HomeSeparatedAdapter extends BaseAdapter {

    public final static int TYPE_SECTION_HEADER = 0;
    /**
     * 以分类id为键, 保持加入顺序; 下拉刷新再次加入同一分类时替换旧的
     */
    private final Map<String, HomeItemTop> mTops = new LinkedHashMap<>();
    private final Map<String, Adapter> mSections = new LinkedHashMap<>();
    private Context mContext;

    public HomeSeparatedAdapter(Context context) {
        mContext = context;
    }

    public void addSection(HomeItemTop section, Adapter adapter) {
        // Both maps use the same key so they stay in step; re-adding an id replaces the adapter
        // but the section keeps its original place in the order.
        mTops.put(section.id, section);
        mSections.put(section.id, adapter);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mSections.values()) {
            // Example: sections of 3 and 2 items give (3+1)+(2+1) = 7 rows.
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (String id : mSections.keySet()) {
            Adapter adapter = mSections.get(id);
            int size = adapter.getCount() + 1;
            // Example with sections of 3 and 2 items: position 5 passes the first section (size 4)
            // and becomes 1, which is child 0 of the second section.
            if (position == 0) return mTops.get(id);
            if (position < size) return adapter.getItem(position - 1);
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 标题占类型0, 各分类的类型依次往后排
        int total = 1;
        for (Adapter adapter : mSections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : mSections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) return TYPE_SECTION_HEADER;
            // Example: if the first section has 2 view types it uses types 1 and 2, and the second
            // section starts at 3, matching the total from getViewTypeCount.
            if (position < size) return type + adapter.getItemViewType(position - 1);
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (String id : mSections.keySet()) {
            Adapter adapter = mSections.get(id);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // Views are recycled by type, so a convertView arriving here is always an earlier
                // title row.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.adapter_subscribe_header, null);
                }
                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvTitle.setText(mTops.get(id).title);
                return convertView;
            }
            if (position < size) return adapter.getView(position - 1, convertView, parent);
            position -= size;
        }
        return null;
    }
}
