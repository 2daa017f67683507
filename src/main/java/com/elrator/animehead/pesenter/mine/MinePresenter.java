/*
 * Fills image views from images loaded asynchronously through the shared Universal Image Loader
 * instance. One method loads the stored user icon into a circular view and, optionally, a blurred
 * copy into a background view. The other puts a blurred copy of any image URL into a view. Both
 * pick the blur routine by API level. A failed or cancelled load leaves the views unchanged.
 */
package com.elrator.animehead.pesenter.mine;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elrator.animehead.R;
import com.elrator.animehead.utils.BitmapBlurUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class MinePresenter {

    public static void loadUserIcon(final CircleImageView ivUserIcon, final ImageView zoomImgView, boolean useDefault) {
        // The icon URL is read from SPUtils. An empty value means no icon is stored, and no load
        // is started.
        String userIconSrc = (String) SPUtils.get(UIUtil.getContext(), "user_icon", "");
        if (!TextUtils.isEmpty(userIconSrc)) {
            ImageLoader.getInstance().loadImage(userIconSrc, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivUserIcon.setImageBitmap(loadedImage);

                    if (zoomImgView != null) {
                        // API 17 and above use one blur routine; older devices use the routine
                        // that takes a context and the extra argument.
                        if (Build.VERSION.SDK_INT >= 17) {
                            Bitmap bitmap = BitmapBlurUtils.getBlurBitmapBig17(loadedImage);
                            zoomImgView.setImageBitmap(bitmap);
                        } else {
                            Bitmap bitmap = BitmapBlurUtils.getBlurBitmapSmall17(UIUtil.getContext(), loadedImage, 5);
                            zoomImgView.setImageBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else {
            // With no stored icon and useDefault false, the view keeps whatever it already shows.
            if(useDefault){
                ivUserIcon.setImageResource(R.mipmap.mengjiong_login);
            }
        }
    }

    /**
     * 为高斯模糊背景填充图片
     */
    public static void fillBlurImg(String imgSrc, final ImageView imageView) {

        ImageLoader.getInstance().loadImage(imgSrc, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // The view is checked only when the load completes, so a null view means the image
                // is fetched but never used.
                if (imageView != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        final Bitmap bitmap = BitmapBlurUtils.getBlurBitmapBig17(loadedImage);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        final Bitmap bitmap = BitmapBlurUtils.getBlurBitmapSmall17(UIUtil.getContext(), loadedImage, 5);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

}
