/*
 * Reserves and paints divider lines for RecyclerView items. getItemOffsets leaves a gap of
 * mDivider pixels below every item, and to the right of every item that is not in the last grid
 * column, and onDraw fills exactly those gaps with mPaint. Both passes ask isLastColumn about the
 * right-hand gap, so the reserved space and the drawing always agree. Any layout manager that is
 * not a GridLayoutManager counts every item as last column, which gives bottom lines only.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线: 每项下边画一条线, 网格中除最后一列外右边也画一条
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();
    // 线宽1dp
    private int mDivider;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(0xFFE5E5E5);
        // Density is pixels per dp, truncated to int, and Math.max keeps the result at least 1px:
        // density 0.75 truncates to 0 and becomes 1, while density 2.625 gives 2.
        mDivider = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : mDivider, mDivider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The edges include the item's margins, so the lines are drawn just outside the margin
            // box, which is where getItemOffsets reserved the gap.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // 下边线
            c.drawRect(left, bottom, right + mDivider, bottom + mDivider, mPaint);
            // 右边线
            if (!isLastColumn(child, parent)) {
                c.drawRect(right, top, right + mDivider, bottom, mPaint);
            }
        }
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return true;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Example: with spanCount 3, an item at spanIndex 1 with spanSize 2 reaches 3, so it
        // counts as last column and gets no right gap.
        return params.getSpanIndex() + params.getSpanSize() >= spanCount;
    }
}
