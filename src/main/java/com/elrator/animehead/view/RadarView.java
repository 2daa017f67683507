/*
 * Draws a radar chart centered in the view. onDraw traces LEVELS concentric polygon rings and one
 * spoke per value, then fills a polygon whose vertex i lies on spoke i at a distance proportional
 * to value i. drawPolygon reuses mPath for every shape, and x and y turn a spoke index and a
 * radius into screen points. setData swaps in a new array and redraws. Fewer than three values
 * draws nothing.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达图: 每个值一条轴(从正上方顺时针), 值的范围0~100, 画出网格和值围成的区域
 */
public class RadarView extends View {

    private static final double MAX_VALUE = 100;
    // 网格圈数
    private static final int LEVELS = 4;

    /**
     * Defaults to six axes, all at value 0. The array length decides how many spokes are drawn.
     */
    private double[] mData = new double[6];
    private Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setColor(0xFFCCCCCC);
        mWebPaint.setStrokeWidth(2);
        mValuePaint.setColor(0x99EF6C00);
    }

    public void setData(double[] data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mData.length;
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using 90% of the smaller half-side leaves a margin. Example: a 400x300 view gives
        // min(200,150) times 0.9, a radius of 135.
        float radius = Math.min(cx, cy) * 0.9f;

        // 网格
        for (int level = 1; level <= LEVELS; level++) {
            // Draws rings at one quarter, one half, three quarters and the full radius.
            drawPolygon(canvas, cx, cy, count, radius * level / LEVELS, null, mWebPaint);
        }
        // 轴线
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), mWebPaint);
        }
        // 数据区域
        drawPolygon(canvas, cx, cy, count, radius, mData, mValuePaint);
    }

    private void drawPolygon(Canvas canvas, float cx, float cy, int count, float radius, double[] values, Paint paint) {
        mPath.reset();
        for (int i = 0; i < count; i++) {
            float r = radius;
            if (values != null) {
                // Values are clamped to 0..100 first, so 150 is drawn at the rim and -5 at the
                // center. A value of 50 with radius 135 gives 67.5.
                r = (float) (radius * Math.max(0, Math.min(values[i], MAX_VALUE)) / MAX_VALUE);
            }
            if (i == 0) {
                mPath.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            } else {
                mPath.lineTo(x(cx, r, i, count), y(cy, r, i, count));
            }
        }
        mPath.close();
        canvas.drawPath(mPath, paint);
    }

    private float x(float cx, float r, int i, int count) {
        // The angle starts at the top and goes clockwise. With 4 spokes, i=1 is at 90 degrees,
        // where sin is 1, so the point lies r to the right of the center.
        return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
    }

    private float y(float cy, float r, int i, int count) {
        // Minus because screen y grows downward, so i=0, where cos is 1, sits r above the center.
        return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
    }
}
