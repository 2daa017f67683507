/*
 * Shrinks an image for sharing: the longest side is capped at 800 px, then JPEG quality is lowered
 * in steps until the bytes fit in 100 KB.
 */
package com.elrator.animehead.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 分享前压缩：边长不超过 800，JPEG 质量逐步降低直到不超过 100KB
     */
    public static Bitmap comp(Bitmap image) {
        Bitmap bitmap = image;
        int max = Math.max(image.getWidth(), image.getHeight());
        if (max > 800) {
            // Example: 1600x1200 gives a scale of 0.5 and a result of 800x600.
            float scale = 800f / max;
            bitmap = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                    Math.max(1, (int) (image.getHeight() * scale)), true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality stops at 10, so a large image can still exceed 100 KB.
        while (baos.size() > 100 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Falls back to the scaled, uncompressed bitmap if the JPEG bytes fail to decode.
        return result == null ? bitmap : result;
    }
}
