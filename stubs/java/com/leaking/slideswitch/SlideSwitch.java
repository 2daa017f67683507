/* Replacement for the unserved com.leaking SlideSwitch library: only the members the app calls. */
package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: 开为绿色底, 关为灰色底, 白色圆钮在右/左. 点击切换并回调 SlideListener
 * (setState 只改状态不回调); setSlideable(false) 后点击无效.
 */
public class SlideSwitch extends View {
    private static final int COLOR_ON = Color.rgb(76, 217, 100);
    private static final int COLOR_OFF = Color.rgb(204, 204, 204);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mState;
    private boolean mSlideable = true;
    private SlideListener mListener;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    /**
     * In this stub attrs go to View but are not read, unlike the library, which reads its colour,
     * shape and open state from XML attributes; a click also flips the state at once with no slide
     * animation.
     */
    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSlideable) {
                    return;
                }
                setState(!mState);
                if (mListener != null) {
                    if (mState) {
                        mListener.open();
                    } else {
                        mListener.close();
                    }
                }
            }
        });
    }

    public void setState(boolean isOpen) {
        mState = isOpen;
        invalidate();
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), radius = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mState ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = mState ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
