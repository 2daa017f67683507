/*
 * Describes one local media item: its file name, size, absolute path, duration and artist, plus an
 * in-memory Bitmap and a play string.
 */
package com.elrator.animehead.domain.main.publish;

import android.graphics.Bitmap;

public class MediaItemInfo {
    /**
     * name:String类型,文件名称
     * size:long类型，文件大小
     * data：String类型，绝对路径
     * duration：long类型，时长
     * artist：String类型，艺术家
     */
    public String name;
    public long size;
    public String data;
    public long duration;
    public String artist;
    public Bitmap bitmap;
    public String play;
}
