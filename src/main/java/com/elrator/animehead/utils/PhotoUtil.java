/*
 * Drives a photo flow across activity results. getPhotoCustom starts the camera or the gallery.
 * The caller's onActivityResult then passes the result to onPhotoFromCamera or onPhotoFromPick,
 * which launch the system crop and write to a file path. onPhotoZoom then shrinks that file. The
 * caller chooses the request codes and must match them in onActivityResult. The camera writes
 * straight to the given file, so a camera result carries no image in its Intent.
 */
package com.elrator.animehead.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照 / 相册选图 -> 系统裁剪 -> 压缩
 */
public class PhotoUtil {

    /**
     * 弹出选择：拍照（存到 out）或从相册选择
     */
    public static void getPhotoCustom(final Activity activity, final int cameraReq, final int pickReq, final File out) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera item; any other index opens the gallery.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                            activity.startActivityForResult(intent, cameraReq);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, pickReq);
                        }
                    }
                }).show();
    }

    /**
     * 相册选回的图片交给裁剪，结果写到 path
     */
    public static void onPhotoFromPick(Activity activity, int zoomReq, String path, Intent data, int outX, int outY, int aspect) {
        // A cancelled or empty pick has no URI, so no crop is started.
        if (data == null || data.getData() == null) {
            return;
        }
        startCrop(activity, zoomReq, data.getData(), path, outX, outY, aspect);
    }

    /**
     * 拍好的照片（已在 path）交给裁剪，结果覆盖 path
     */
    public static void onPhotoFromCamera(Activity activity, int zoomReq, String path, int outX, int outY, int aspect) {
        // Source and destination are the same file, so the crop overwrites the original photo.
        startCrop(activity, zoomReq, Uri.fromFile(new File(path)), path, outX, outY, aspect);
    }

    private static void startCrop(Activity activity, int zoomReq, Uri src, String path, int outX, int outY, int aspect) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        // The same value on both axes fixes the crop to a square ratio.
        intent.putExtra("aspectX", aspect);
        intent.putExtra("aspectY", aspect);
        // -1 表示不限定输出尺寸
        if (outX > 0 && outY > 0) {
            intent.putExtra("outputX", outX);
            intent.putExtra("outputY", outY);
        }
        // With return-data false, the crop result is read from the EXTRA_OUTPUT file rather than
        // from the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, zoomReq);
    }

    /**
     * 把 path 的图缩到 w x h 以内，按 quality 存成 JPEG（同目录 zoom_ 开头的新文件）
     */
    public static File onPhotoZoom(String path, int w, int h, int quality) {
        File src = new File(path);
        Bitmap bitmap = getLocalImage(src, w, h);
        if (bitmap == null) {
            // A file that cannot be decoded is returned unchanged.
            return src;
        }
        File out = new File(src.getParentFile(), "zoom_" + src.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            // On a write failure the original file is returned, so the caller cannot tell from the
            // result whether it was shrunk.
            return src;
        }
        return out;
    }

    /**
     * 按采样率读取本地图片，宽高不超过 w x h
     */
    public static Bitmap getLocalImage(File file, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int sample = 1;
        // Doubles the power-of-two sample size while the halved size still covers the target.
        // Example: 4000x3000 with an 800x800 target stops at 2 and decodes 2000x1500. If the
        // bounds are unreadable, outWidth is -1 and the sample size stays 1.
        while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null || (bitmap.getWidth() <= w && bitmap.getHeight() <= h)) {
            return bitmap;
        }
        // Scales by the smaller ratio to keep the aspect ratio: 2000x1500 fitted into 800x800 uses
        // 0.4, giving 800x600.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
