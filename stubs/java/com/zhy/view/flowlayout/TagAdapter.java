/* Replacement for the unserved com.zhy flowlayout library: only the members the app calls. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 标签数据源: 持有调用方的 List (不复制), notifyDataChanged 后 TagFlowLayout 按当前内容重建标签.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private Runnable mOnDataChanged;

    /**
     * The library's adapter also keeps a preselected-position set; this one has none, so nothing
     * starts checked.
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }
}
