/*
 * RecyclerView layout manager whose only member returns null as the default layout params.
 */
package com.elrator.animehead.view;

import android.support.v7.widget.RecyclerView;

public class SpannableStaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }


}
