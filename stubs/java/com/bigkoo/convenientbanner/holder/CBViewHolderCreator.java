/* Replacement for the unserved com.bigkoo convenientbanner library: only the members the app calls. */
package com.bigkoo.convenientbanner.holder;

/**
 * 为轮播的每一页创建一个 Holder.
 */
public interface CBViewHolderCreator<VH> {
    VH createHolder();
}
