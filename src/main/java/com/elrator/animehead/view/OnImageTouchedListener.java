/*
 * Callback with no arguments, called when an image is touched.
 */
package com.elrator.animehead.view;

/**
 * 图片被触摸 接口
 */
public interface OnImageTouchedListener {
    void onImageTouched();
}
