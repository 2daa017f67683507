/*
 * Base list adapter that holds a context and a data list and answers count, item and id from that
 * list, leaving only getView to subclasses.
 */
package com.elrator.animehead.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有上下文和数据集合, 子类只需实现getView
 */
public abstract class DefaultBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * The caller's list is kept by reference, so changing it and calling notifyDataSetChanged
     * refreshes the list.
     */
    protected List<T> mDatas;

    public DefaultBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
