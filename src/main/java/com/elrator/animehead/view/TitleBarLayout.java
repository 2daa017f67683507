/*
 * Title bar that inflates its layout into itself and exposes its parts as public fields: back,
 * title text, title image, message center, search, right text and a red dot. Callers set content
 * and visibility on those fields directly. Only the title text has setters here.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

/**
 * 自定义titleBar
 */
public class TitleBarLayout extends RelativeLayout{

    public ImageView mIvBack;
    public TextView mTvTitle;
    public ImageView mIvMessageCenter;
    public ImageView mMIvTitle;
    public ImageView mMIvSearch;
    public TextView mTvRight;
    public View mRedPoint;

    public TitleBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setTvTitle(String tvTitle) {
        // Does nothing if the title view was not found in the inflated layout; setTitle uses the
        // same check.
        if (mTvTitle != null) {
            mTvTitle.setText(tvTitle);
        }
    }

    /**
     * Takes a string resource id, which the TextView resolves to text, not a number to print.
     */
    public void setTitle(int title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true makes the layout's children direct content of this
        // bar.
        View view = inflater.inflate(R.layout.view_fragment_titlebar, this, true);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIvMessageCenter = (ImageView) view.findViewById(R.id.iv_msg_center);
        mMIvTitle = (ImageView) view.findViewById(R.id.iv_title);
        mMIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mRedPoint = view.findViewById(R.id.view_red_point);
    }

}
