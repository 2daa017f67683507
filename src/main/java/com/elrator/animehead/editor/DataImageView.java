/*
 * ImageView that also stores the file path of its picture. The editor sets the path when it
 * inserts an image and reads it back when it collects the content.
 */
package com.elrator.animehead.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 富文本编辑器里的图片块, 记住图片的本地路径
 */
public class DataImageView extends ImageView {

    /**
     * Null until setAbsolutePath is called.
     */
    private String mAbsolutePath;

    public DataImageView(Context context) {
        super(context);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        mAbsolutePath = absolutePath;
    }
}
