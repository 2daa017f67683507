/*
 * Builds a full-window dimming overlay that cuts a clear hole over a target view, or over a given
 * center point, and places a guide view beside the hole. Builder writes straight into the fields
 * of one GuideView and build returns it. show then attaches the overlay to the activity's decor
 * view, deferring by one post if the target has no size yet. attach computes mHole in window
 * coordinates and positions customGuideView with margins, and dispatchDraw paints the dim color
 * and clears mHole on an offscreen layer before drawing the children. hide detaches the overlay
 * and its children, so a later show can attach everything again.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 新手引导遮罩: 盖在整个界面上, 在目标控件处挖出一个圆形或圆角矩形的亮区,
 * 引导图(customGuideView)放在亮区的左上或右下, 再按offset偏移
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        LEFT_TOP, RIGHT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    // 引导图, 调用方给它设置点击事件
    public View customGuideView;

    private View mTargetView;
    private Direction mDirection = Direction.LEFT_TOP;
    private MyShape mShape = MyShape.CIRCULAR;
    private int mRadius;
    private int mOffsetX;
    private int mOffsetY;
    private int[] mCenter;
    private OnClickCallback mCallback;
    /**
     * ARGB color that fills the whole overlay before the hole is cleared.
     */
    private int mBgColor = 0xB3000000;
    // 亮区
    private RectF mHole = new RectF();
    /**
     * The CLEAR transfer mode erases every pixel the shape covers, which turns the shape into a
     * transparent hole in the offscreen layer.
     */
    private Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context) {
        super(context);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // 遮罩拦截点击, 不让点到下面的界面
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the click is still consumed, so touches never pass through to
                // the screen below the overlay.
                if (mCallback != null) {
                    mCallback.onClickedGuideView();
                }
            }
        });
    }

    public void show() {
        // Defers only when no explicit center was set and the target has width 0. The posted
        // runnable runs after the pending layout pass, when getWidth and getLocationInWindow
        // return real values.
        if (mCenter == null && mTargetView != null && mTargetView.getWidth() == 0) {
            // 目标控件还没布局, 等布局后再显示
            mTargetView.post(new Runnable() {
                @Override
                public void run() {
                    attach();
                }
            });
        } else {
            attach();
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    private void attach() {
        // Stops a second attach, for example when show is called twice, or when a posted attach
        // runs after an immediate one.
        if (getParent() != null) {
            return;
        }
        // getContext must be an Activity, because the overlay is added to that activity window's
        // decor view so that it covers the whole window.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int w = mTargetView != null ? mTargetView.getWidth() : 0;
        int h = mTargetView != null ? mTargetView.getHeight() : 0;
        int cx;
        int cy;
        if (mCenter != null) {
            cx = mCenter[0];
            cy = mCenter[1];
        } else {
            // 目标在窗口中的位置
            int[] loc = new int[2];
            mTargetView.getLocationInWindow(loc);
            // Center of the target in window coordinates. Example: a target at (100,200) sized
            // 80x40 gives the center (140,220).
            cx = loc[0] + w / 2;
            cy = loc[1] + h / 2;
        }
        if (mShape == MyShape.CIRCULAR) {
            // An explicit radius wins. Otherwise the radius is half the larger side, so an 80x40
            // target gets a circle of radius 40 that spans its full width.
            int r = mRadius > 0 ? mRadius : Math.max(w, h) / 2;
            mHole.set(cx - r, cy - r, cx + r, cy + r);
        } else {
            // The rectangle matches the target's size. With no target size (center-only use),
            // mRadius serves as the half-width and half-height. mRadius is also the corner radius
            // used in dispatchDraw.
            int hw = w > 0 ? w / 2 : mRadius;
            int hh = h > 0 ? h / 2 : mRadius;
            mHole.set(cx - hw, cy - hh, cx + hw, cy + hh);
        }

        if (customGuideView != null) {
            // Measured here because its size is needed for the margins before it is laid out.
            customGuideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mDirection == Direction.LEFT_TOP) {
                // LEFT_TOP puts the guide's bottom-right corner at the hole's top-left corner,
                // then shifts by the offset. Example: hole left 60, guide width 200 and offsetX 10
                // give leftMargin -130.
                params.leftMargin = (int) mHole.left - customGuideView.getMeasuredWidth() + mOffsetX;
                params.topMargin = (int) mHole.top - customGuideView.getMeasuredHeight() + mOffsetY;
            } else {
                // RIGHT_BOTTOM puts the guide's top-left corner at the hole's bottom-right corner,
                // plus the offset.
                params.leftMargin = (int) mHole.right + mOffsetX;
                params.topMargin = (int) mHole.bottom + mOffsetY;
            }
            addView(customGuideView, params);
        }
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 在离屏层上画遮罩再把亮区清掉, 引导图画在遮罩上面
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Drawn into the layer opened by saveLayer, so CLEAR erases only the dim color and not the
        // window content underneath.
        canvas.drawColor(mBgColor);
        if (mShape == MyShape.CIRCULAR) {
            canvas.drawOval(mHole, mClearPaint);
        } else {
            canvas.drawRoundRect(mHole, mRadius, mRadius, mClearPaint);
        }
        // Compositing the layer leaves the dimmed area with a transparent hole. Children drawn
        // afterwards sit on top and are not cut by the hole.
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }

    /**
     * Every setter writes into the single GuideView created in the constructor, and build returns
     * that same instance, so setter calls made after build still change it.
     */
    public static class Builder {
        private GuideView mGuideView;

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mGuideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        public Builder setOffset(int x, int y) {
            mGuideView.mOffsetX = x;
            mGuideView.mOffsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        public Builder setCenter(int x, int y) {
            mGuideView.mCenter = new int[]{x, y};
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            mGuideView.mCallback = callback;
            return this;
        }

        public GuideView build() {
            return mGuideView;
        }
    }
}
