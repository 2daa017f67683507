/*
 * Row for the mine screen, configured from XML attributes. It inflates its layout into itself,
 * sets the icon and title, and shows or hides the icon, the arrow and the two stronger dividers
 * from boolean attributes. After construction, only the content text can be changed, through
 * setContentText.
 */
package com.elrator.animehead.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;

/**
 * 我的界面条目
 */
public class MineItemView extends RelativeLayout {
    private TextView mTvContent;
    
    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_mine_item, this);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_category_icon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView ivDivider = (ImageView) view.findViewById(R.id.iv_footer_divider); // 底部 加强的分割线
        ImageView ivHeaderDivider = (ImageView) view.findViewById(R.id.iv_header_divider); // 顶部 加强的分割线
        ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.main_mine_item);
        // -1 means there is no icon attribute. The icon is set as the view's background, not as
        // its image source.
        int icon = typedArray.getResourceId(R.styleable.main_mine_item_mine_icon, -1);
        if (icon != -1) {
            ivIcon.setBackgroundResource(icon);
        }
        String title = typedArray.getString(R.styleable.main_mine_item_mine_title);
        tvTitle.setText(title);

        // Dividers default to hidden, and the icon and arrow default to shown. A row with no flags
        // therefore shows an icon and an arrow but no dividers.
        boolean footerDividerVisible = typedArray.getBoolean(R.styleable.main_mine_item_mine_footer_divider, false);
        boolean headerDividerVisible = typedArray.getBoolean(R.styleable.main_mine_item_mine_header_divider, false);
        boolean hideIcon = typedArray.getBoolean(R.styleable.main_mine_item_mine_hide_icon, false);
        boolean hideArrow = typedArray.getBoolean(R.styleable.main_mine_item_mine_hide_arrow, false);
        ivIcon.setVisibility(hideIcon ? View.GONE : View.VISIBLE);
        ivArrow.setVisibility(hideArrow ? View.GONE : View.VISIBLE);
        ivDivider.setVisibility(footerDividerVisible ? View.VISIBLE : View.GONE);
        ivHeaderDivider.setVisibility(headerDividerVisible ? View.VISIBLE : View.GONE);

        // The array is recycled once every attribute has been read, so no attribute read may be
        // placed after this call.
        typedArray.recycle();
    }

    public void setContentText(String text) {
        // Null or empty text is ignored and the earlier content stays, so this method cannot clear
        // the label.
        if (!TextUtils.isEmpty(text)) {
            mTvContent.setText(text);
        }
    }
}
