/*
 * Row view that inflates its own layout into itself and fills one icon and four text fields from
 * the main_mine_attention_us XML attributes, so a layout file can declare each row's content
 * directly. Both constructors end in init, and the one-argument form passes null attributes.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

public class AttentionUsItemView extends RelativeLayout {
    public AttentionUsItemView(Context context) {
        this(context, null);
    }

    public AttentionUsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_attention_us_item, this);
        TextView tvTitleTop = (TextView) view.findViewById(R.id.tv_title_top);
        TextView tvContentTop = (TextView) view.findViewById(R.id.tv_content_top);
        TextView tvTitleBottom = (TextView) view.findViewById(R.id.tv_title_bottom);
        TextView tvContentBottom = (TextView) view.findViewById(R.id.tv_content_bottom);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_category_icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.main_mine_attention_us);
        // -1 is the fallback when attention_icon is not set, and in that case the icon keeps the
        // background from its layout.
        int resourceId = typedArray.getResourceId(R.styleable.main_mine_attention_us_attention_icon, -1);   //icon
        if (resourceId != -1) {
            ivIcon.setBackgroundResource(resourceId);
        }


        // getString returns null for an unset attribute, and TextView shows null text as empty.
        String titleTop = typedArray.getString(R.styleable.main_mine_attention_us_attention_title_top);
        String titleBottom = typedArray.getString(R.styleable.main_mine_attention_us_attention_title_bottom);
        String contentTop = typedArray.getString(R.styleable.main_mine_attention_us_attention_content_top);
        String contentBottom = typedArray.getString(R.styleable.main_mine_attention_us_attention_content_bottom);

        tvTitleTop.setText(titleTop);
        tvContentTop.setText(contentTop);
        tvTitleBottom.setText(titleBottom);
        tvContentBottom.setText(contentBottom);

        // Recycled only after every read, because the array must not be used after recycle.
        typedArray.recycle();
    }
}
