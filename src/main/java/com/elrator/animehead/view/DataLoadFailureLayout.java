/*
 * Placeholder view with two states: an animated GIF plus a refresh button for a load error, and a
 * still image with no button for empty data. The caller picks a state with showDataErrorTip or
 * showNoDataTip and wires the refresh button through setRefreshClickListener or getRefreshButton.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrator.animehead.R;

import pl.droidsonroids.gif.GifImageView;

public class DataLoadFailureLayout extends LinearLayout {
    private Context context;
    private GifImageView mDataError;
    private ImageView mDataNone;
    private Button mRefreshButton;

    /**
     * Works right after construction, since both constructors inflate the layout and look up the
     * button before returning.
     */
    public void setRefreshClickListener(View.OnClickListener onClickListener) {
        mRefreshButton.setOnClickListener(onClickListener);
    }

    public DataLoadFailureLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public DataLoadFailureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this layout and v is this
        // layout itself, so the lookups search this view's own tree.
        View v = inflate.inflate(R.layout.view_data_load_failed, this, true);
        mDataError = (GifImageView) v.findViewById(R.id.failed_data_error);
        mDataNone = (ImageView) v.findViewById(R.id.failed_data_none);
        mRefreshButton = (Button) v.findViewById(R.id.btn_refresh);
    }

    /**
     * The refresh button is hidden here, so its listener cannot be reached in the empty-data
     * state.
     */
    public void showNoDataTip() {
        mDataNone.setVisibility(View.VISIBLE);
        mDataError.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.GONE);
    }

    public Button getRefreshButton() {
        return mRefreshButton;
    }

    public void showDataErrorTip() {
        mDataError.setVisibility(View.VISIBLE);
        mDataNone.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.VISIBLE);
    }
}
