/* Replacement for the unserved com.bigkoo convenientbanner library: only the members the app calls. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页: createView 生成页面, UpdateUI 把第 position 条数据填进去.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
