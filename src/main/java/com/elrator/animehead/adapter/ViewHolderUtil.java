/*
 * Caches the child views of a list row in a SparseArray stored as the row's tag, so findViewById
 * runs once per id for each row view.
 */
package com.elrator.animehead.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder: 条目里的子控件按id缓存在convertView的tag里(SparseArray)
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Precondition: the row's tag is either unset or this SparseArray; any other tag would
        // fail this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
