/*
 * Adapter for article lists that picks a three-image or a single-image row layout from each item's
 * comma-separated image field. mInfo is read on every call, so the owner can replace mInfo.data
 * and call notifyDataSetChanged without making a new adapter. getItemViewType and getView both
 * parse the image field with getImgUrls, so the layout chosen and the images shown always agree. A
 * click on a row opens the article detail screen with that row's id and title.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.home.CategoryListInfo;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.StringTokenizer;

/**
 * 资讯列表条目适配器: 三张及以上图片用三图布局, 否则用单图布局; 点击进入资讯详情
 */
public class InformationListAdapter extends BaseAdapter {

    /**
     * Type values must lie in 0 to getViewTypeCount() minus 1, so they are 0 and 1.
     */
    public static final int TYPE_MORE_PICTURE = 0;
    public static final int TYPE_SINGLE_PICTURE = 1;
    private Context mContext;
    /**
     * 与fragment共用同一个对象, 每次都读取其最新的data
     */
    private CategoryListInfo mInfo;

    public InformationListAdapter(Context context, CategoryListInfo info) {
        mContext = context;
        mInfo = info;
    }

    @Override
    public int getCount() {
        return mInfo.data.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfo.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: "a,b,c,d" gives 4 URLs and the three-image row; "a" or "" gives the
        // single-image row.
        return getImgUrls(mInfo.data.get(position).image).length >= 3 ? TYPE_MORE_PICTURE : TYPE_SINGLE_PICTURE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryListInfo.CategoryListData data = mInfo.data.get(position);
        String[] imgUrls = getImgUrls(data.image);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (getItemViewType(position) == TYPE_MORE_PICTURE) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.adapter_subscribe_detail_more_picture, null);
            }
            // Only the first three URLs are shown; the type check guarantees that at least three
            // exist.
            imageLoader.displayImage(imgUrls[0], (ImageView) ViewHolderUtil.get(convertView, R.id.iv_left));
            imageLoader.displayImage(imgUrls[1], (ImageView) ViewHolderUtil.get(convertView, R.id.iv_center));
            imageLoader.displayImage(imgUrls[2], (ImageView) ViewHolderUtil.get(convertView, R.id.iv_right));
        } else {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.adapter_subscribe_detail_single_picture, null);
            }
            // With no URLs, no image is loaded for this row.
            if (imgUrls.length > 0) {
                imageLoader.displayImage(imgUrls[0], (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon));
            }
        }
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tvAuthor = ViewHolderUtil.get(convertView, R.id.tv_author);
        TextView tvTime = ViewHolderUtil.get(convertView, R.id.tv_time);
        TextView tvCommentSize = ViewHolderUtil.get(convertView, R.id.tv_comment_size);
        tvTitle.setText(data.title);
        tvAuthor.setText(data.author);
        tvTime.setText(data.dateline);
        tvCommentSize.setText(data.comment_number + " 评论");
        // A new listener is set on every bind, so a recycled row opens its current item and not
        // the one it showed first.
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                // Precondition: data.id must be a numeric string, because it is parsed to a long
                // for the detail screen.
                intent.putExtra("information_id", Long.parseLong(data.id));
                intent.putExtra("INFORMATION_TITLE", data.title);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 逗号分隔的图片地址(StringTokenizer跳过空段), 空串得到空数组
     */
    private String[] getImgUrls(String image) {
        // Example: "a,,b," yields ["a","b"], because StringTokenizer drops empty segments.
        StringTokenizer st = new StringTokenizer(image, ",");
        // countTokens runs before any token is taken, so the array size matches the number of loop
        // passes.
        String[] urls = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            urls[i++] = st.nextToken();
        }
        return urls;
    }
}
