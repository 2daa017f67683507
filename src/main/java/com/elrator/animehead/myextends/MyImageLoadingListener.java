package com.elrator.animehead.myextends;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageLoadingListener 的空实现，调用处只覆写 onLoadingComplete
 */
public class MyImageLoadingListener extends SimpleImageLoadingListener {
}
