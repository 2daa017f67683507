/* Replacement for the unserved com.bigkoo convenientbanner library: only the members the app calls. */
package com.bigkoo.convenientbanner.listener;

/**
 * 轮播页点击, position 为数据下标.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
