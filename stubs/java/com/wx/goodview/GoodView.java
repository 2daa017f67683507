/* Replacement for the unserved com.wx GoodView library: only the members the app calls. */
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * "+1" 效果: 在 anchor 上方弹出文字, 向上飘并淡出, 800ms 后自动消失.
 */
public class GoodView extends PopupWindow {
    private static final int DURATION = 800;
    private final TextView mTextView;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public GoodView(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextSize(18);
        mTextView.setTextColor(Color.RED);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show(View anchor) {
        if (isShowing()) {
            mTextView.removeCallbacks(mDismiss);
            dismiss();
        }
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
        int yOff = -anchor.getHeight() - mTextView.getMeasuredHeight();
        showAsDropDown(anchor, xOff, yOff);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -mTextView.getMeasuredHeight() * 2));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        mTextView.startAnimation(set);
        mTextView.postDelayed(mDismiss, DURATION);
    }
}
