/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享用的图片：网络地址或位图，只接收。
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
