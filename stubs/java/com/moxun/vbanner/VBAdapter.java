/* Replacement for the unserved com.moxun vbanner library: only the members the app calls. */
package com.moxun.vbanner;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 竖向轮播的适配器: 一个 RecyclerView.Adapter, 另给出数据集.
 * VerticalBannerView 用 onCreateViewHolder / onBindViewHolder 生成和填充每一行.
 */
public abstract class VBAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    public abstract List<T> getDataSet();
}
