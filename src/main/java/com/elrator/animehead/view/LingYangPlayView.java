/*
 * Contest entry view that inflates its layout into itself and exposes the avatar, user name and
 * count views for callers to fill. It holds no data of its own.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 灵阳大赛item
 */
public class LingYangPlayView extends LinearLayout {
    private CircleImageView mCivIcon;
    private TextView mTvName;
    private TextView mTvCount;

    public LingYangPlayView(Context context) {
        this(context, null);
    }

    public LingYangPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_lingyang_play, this);
        mCivIcon = (CircleImageView) view.findViewById(R.id.civ_icon);
        // The name field is bound to the tv_username id, not to the tv_name id that the other item
        // views use.
        mTvName = (TextView) view.findViewById(R.id.tv_username);
        mTvCount = (TextView) view.findViewById(R.id.tv_count);
    }

    public CircleImageView getCivIcon() {
        return mCivIcon;
    }

    public TextView getTvName() {
        return mTvName;
    }

    public TextView getTvCount() {
        return mTvCount;
    }
}
