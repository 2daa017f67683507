/*
 * Blurs a bitmap by shrinking it, then running a horizontal and a vertical box-average pass whose
 * combined effect averages a (2r+1)x(2r+1) square. The result is smaller than the source by the
 * scale factor.
 */
package com.elrator.animehead.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 高斯模糊背景（先缩小再做水平+竖直两遍均值模糊，纯 Java 实现）
 */
public class BitmapBlurUtils {

    public static Bitmap getBlurBitmapBig17(Bitmap src) {
        return blur(src, 8, 8);
    }

    public static Bitmap getBlurBitmapSmall17(Context context, Bitmap src, int radius) {
        return blur(src, 4, radius);
    }

    private static Bitmap blur(Bitmap src, int scale, int radius) {
        // Example: a 1080x720 source at scale 8 becomes 135x90, and Math.max keeps each side at
        // least 1 for tiny sources.
        int w = Math.max(1, src.getWidth() / scale);
        int h = Math.max(1, src.getHeight() / scale);
        // The scaled bitmap is copied as mutable ARGB_8888 because setPixels needs a mutable
        // bitmap and the passes read four 8-bit channels.
        Bitmap bmp = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        pix = pass(pass(pix, w, h, radius, true), w, h, radius, false);
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static int[] pass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // Neighbours outside the image are skipped, so edge pixels average fewer samples:
                // with radius 1, x=0 averages 2 pixels instead of 3. k=0 always lands inside the
                // image, so n is at least 1 when r >= 0.
                for (int k = -r; k <= r; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = in[yy * w + xx];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
