/*
 * Wraps a content-only subclass for a RecyclerView whose position 0 is a zero-height, full-width
 * header. The item count is the content count plus one, and the view type is chosen by position.
 * Binding shifts each position down by one, so the subclass only ever sees content indexes.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带头部的RecyclerView适配器: 第0项是头部(类型0), 其后是内容项;
 * 子类只管内容, onBindView收到的position是内容的下标
 */
public abstract class RecyclerViewHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    protected Context mContext;

    public RecyclerViewHeaderAdapter(Context context) {
        mContext = context;
    }

    /**
     * 内容项的个数(不含头部)
     */
    public abstract int getCount();

    public abstract VH onCreateContentView(ViewGroup parent, int viewType);

    public abstract void onBindView(VH view, int position);

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The list always has at least one item: with getCount() of 0 only the header is present.
        return getCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // 头部是占满一行的零高度占位 (布局里列表在用户信息区下面, 不用露出什么)
            View header = new View(mContext);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        // The view type is passed through and is always TYPE_CONTENT here.
        return onCreateContentView(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind. For example, adapter position 3 binds content index 2.
        if (position > 0) {
            onBindView((VH) holder, position - 1);
        }
    }
}
