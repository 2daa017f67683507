/*
 * Subclass of HomeFillAdapter that adds nothing and passes its context and item data straight to
 * the parent constructor.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;

import com.elrator.animehead.domain.home.HomeItemInfo;

/**
 * 首页分类的子列表, 与HomeFillAdapter相同
 */
public class HomeItemChildAdapter extends HomeFillAdapter {

    public HomeItemChildAdapter(Context context, HomeItemInfo.HomeItemData itemData) {
        super(context, itemData);
    }
}
