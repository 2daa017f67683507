/*
 * Category item for the home screen. It inflates its own layout into itself and sets its icon and
 * name from attributes of the home_category_item styleable. Built in code with no attributes, it
 * has no icon attribute and no name value, so the name text is set to null.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 首页分类item
 */
public class HomeCategoryItemView extends LinearLayout {
    public HomeCategoryItemView(Context context) {
        this(context, null);
    }

    public HomeCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_home_category_item, this);
        CircleImageView civIcon = (CircleImageView) view.findViewById(R.id.civ_icon);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.home_category_item);
        // -1 means the icon attribute is absent, and the layout's own image is kept.
        int icon = typedArray.getResourceId(R.styleable.home_category_item_category_icon, -1);
        if (icon != -1) {
            civIcon.setImageResource(icon);
        }

        String name = typedArray.getString(R.styleable.home_category_item_category_name);
        tvName.setText(name);
    }

}
