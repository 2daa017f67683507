/*
 * Ranking row that inflates its layout into itself and keeps references to the avatar, name,
 * family, value text and progress bar. It sets no content itself; callers fill each part through
 * the getters. The attribute set is only passed on to the parent.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 灵阳排行榜item
 */
public class LingYangItemView extends RelativeLayout {
    private CircleImageView mCivIcon;
    private TextView mTvName;
    private TextView mTvFamily;
    private TextView mTvLingyang;
    private ProgressBar mProgressBar;

    public LingYangItemView(Context context) {
        this(context, null);
    }

    public LingYangItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the constructor, so the getters return the looked-up views as soon as
        // the object exists.
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children to this
        // RelativeLayout, so the later id lookups search this view's own tree.
        View view = View.inflate(context, R.layout.view_lingyang_item, this);
        mCivIcon = (CircleImageView) view.findViewById(R.id.civ_icon);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvFamily = (TextView) view.findViewById(R.id.tv_family);
        mTvLingyang = (TextView) view.findViewById(R.id.tv_lingyang);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }

    public CircleImageView getCivIcon() {
        return mCivIcon;
    }

    public TextView getTvName() {
        return mTvName;
    }

    public TextView getTvFamily() {
        return mTvFamily;
    }

    public TextView getTvLingyang() {
        return mTvLingyang;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
