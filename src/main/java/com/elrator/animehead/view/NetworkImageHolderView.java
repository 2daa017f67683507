/*
 * One banner page. createView builds a center-cropped ImageView and keeps it, and UpdateUI loads
 * the page's image URL into that same view through the ImageLoader singleton, so createView must
 * run before UpdateUI.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页轮播图的一页: 一张铺满的网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, mImageView);
    }
}
