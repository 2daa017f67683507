/*
 * A FrameLayout holding a centered spinner. show and hide only toggle visibility, and while the
 * layout is visible it is clickable, so it consumes taps meant for the views beneath it.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的遮罩: 居中一个转圈的ProgressBar, 显示时拦截点击
 */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    /**
     * 显示加载中
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载中
     */
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden layout neither takes space nor receives
        // touches.
        setVisibility(GONE);
    }
}
