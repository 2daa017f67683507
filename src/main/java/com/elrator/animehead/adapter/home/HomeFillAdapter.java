/*
 * Feeds a list of article rows for one home category, plus a trailing "more" footer. Each
 * article's cover_img is split on commas: three or more URLs select a three-image layout, fewer
 * select a single-image one. Every row type keeps its views in a holder stored as the view's tag.
 * Tapping an article opens its detail page. Tapping the footer bumps mPageNo, posts a HomeItemTop
 * request for that page on the default EventBus, and shows a spinner with the footer disabled;
 * mMoreDataHolder keeps that footer's views reachable from outside the adapter.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.domain.home.HomeItemInfo;
import com.elrator.animehead.domain.home.HomeItemTop;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.StringTokenizer;

public class HomeFillAdapter extends BaseAdapter {

    public static final int TYPE_MORE_PICTURE = 0;
    public static final int TYPE_SINGLE_PICTURE = 1;
    private static final int TYPE_MORE_DATA = 2;
    public HomeItemInfo.HomeItemData mItemData;
    /**
     * Page of this category last requested; it starts at 1 and is raised before each footer
     * request, so the first tap asks for page 2.
     */
    public int mPageNo = 1;
    /**
     * Holds the footer views from the most recent footer bind, both when newly inflated and when
     * reused.
     */
    public MoreDataHolder mMoreDataHolder;
    private Context mContext;

    public HomeFillAdapter(Context context, HomeItemInfo.HomeItemData itemData) {
        mContext = context;
        mItemData = itemData;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants so the list recycles a view only into a row of the
        // same type, which the tag casts below rely on.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItemData.list.size()) {
            String[] imgUrls = getImgUrls(mItemData.list.get(position));
            // For example "a.jpg,b.jpg,c.jpg" gives three URLs and the three-image layout, while
            // "a.jpg" or an empty string gives the single-image one.
            if (imgUrls.length >= 3) {
                return TYPE_MORE_PICTURE;
            } else {
                return TYPE_SINGLE_PICTURE;
            }
        } else {
            // Only position list.size() reaches here, since getCount adds exactly one row.
            return TYPE_MORE_DATA;
        }
    }

    @Override
    public int getCount() {
        // One extra row for the footer: 5 articles give positions 0 to 4 as articles and 5 as the
        // footer.
        return mItemData.list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for article positions; the footer position is past the end of the list.
        return mItemData.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MorePictureHolder morePictureHolder = null;
        SinglePictureHolder singlePictureHolder = null;
        int type = getItemViewType(position);
        // A fresh view gets its holder built and tagged; a recycled one already carries the holder
        // of its type, because the list hands back views only of the type getItemViewType reports.
        if (convertView == null) {
            switch (type) {
                case TYPE_MORE_PICTURE:
                    convertView = View.inflate(mContext, R.layout.adapter_home_item_more_picture, null);
                    morePictureHolder = new MorePictureHolder();
                    morePictureHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    morePictureHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
                    morePictureHolder.ivCenter = (ImageView) convertView.findViewById(R.id.iv_center);
                    morePictureHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
                    morePictureHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                    convertView.setTag(morePictureHolder);
                    break;
                case TYPE_SINGLE_PICTURE:
                    convertView = View.inflate(mContext, R.layout.adapter_home_item_single_picture, null);
                    singlePictureHolder = new SinglePictureHolder();
                    singlePictureHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                    singlePictureHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    singlePictureHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                    convertView.setTag(singlePictureHolder);
                    break;
                case TYPE_MORE_DATA:
                    convertView = View.inflate(mContext, R.layout.adapter_home_item_more_data, null);
                    mMoreDataHolder = new MoreDataHolder();
                    mMoreDataHolder.rlMore = (RelativeLayout) convertView.findViewById(R.id.rl_more);
                    mMoreDataHolder.pbLoading = (ProgressBar) convertView.findViewById(R.id.loading);
                    convertView.setTag(mMoreDataHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_MORE_PICTURE:
                    morePictureHolder = (MorePictureHolder) convertView.getTag();
                    break;
                case TYPE_SINGLE_PICTURE:
                    singlePictureHolder = (SinglePictureHolder) convertView.getTag();
                    break;
                case TYPE_MORE_DATA:
                    mMoreDataHolder = (MoreDataHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (type) {
            case TYPE_MORE_PICTURE:
                HomeItemInfo.HomeItemListData infoMore = mItemData.list.get(position);
                String[] imgUrlMore = getImgUrls(infoMore);
                morePictureHolder.tvTitle.setText(infoMore.title);
                morePictureHolder.tvAuthor.setText(infoMore.nickname);
                // Indices 0 to 2 exist because this type is chosen only for three or more URLs;
                // any extra URLs are ignored.
                ImageLoader.getInstance().displayImage(imgUrlMore[0], morePictureHolder.ivLeft);
                ImageLoader.getInstance().displayImage(imgUrlMore[1], morePictureHolder.ivCenter);
                ImageLoader.getInstance().displayImage(imgUrlMore[2], morePictureHolder.ivRight);
                break;
            case TYPE_SINGLE_PICTURE:
                HomeItemInfo.HomeItemListData infoSingle = mItemData.list.get(position);
                String[] imgUrlSingle = getImgUrls(infoSingle);
                // cover_img may hold no URLs, in which case the icon is cleared so a recycled view
                // does not show another article's image.
                if (imgUrlSingle.length > 0) {
                    ImageLoader.getInstance().displayImage(imgUrlSingle[0], singlePictureHolder.ivIcon);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(singlePictureHolder.ivIcon);
                    singlePictureHolder.ivIcon.setImageDrawable(null);
                }
                singlePictureHolder.tvTitle.setText(infoSingle.title);
                singlePictureHolder.tvAuthor.setText(infoSingle.nickname);
                break;
            case TYPE_MORE_DATA:
                // Set on every bind, recycled or not; it reads mItemData and mPageNo at tap time.
                mMoreDataHolder.rlMore.setOnClickListener(new PreventDoubleClickListener() {
                    @Override
                    public void onMyOnClick(View v) {
                        super.onMyOnClick(v);
                        HomeItemTop itemTop = new HomeItemTop(mItemData.name, String.valueOf(mItemData.id));
                        // The counter rises on each tap whatever the outcome of the request, and
                        // nothing here lowers it.
                        mPageNo = mPageNo + 1;
                        itemTop.pageNo = mPageNo;
                        EventBus.getDefault().post(itemTop);
                        mMoreDataHolder.pbLoading.setVisibility(View.VISIBLE);
                        // The footer stays disabled only until its next bind, since
                        // setOnClickListener above makes it clickable again; the spinner's
                        // visibility is not reset on bind.
                        mMoreDataHolder.rlMore.setClickable(false);
                    }
                });
                break;
        }
        if (convertView != null) {
            // Only article rows get the row-level click; the footer answers through rlMore
            // instead.
            if (position < mItemData.list.size()) {
                convertView.setOnClickListener(new PreventDoubleClickListener() {
                    @Override
                    public void onMyOnClick(View v) {
                        super.onMyOnClick(v);
                        Intent intent = new Intent(mContext, InformationDetailActivity.class);
                        // position is the one captured at bind time, and the item is looked up
                        // again at tap time.
                        intent.putExtra("information_id", mItemData.list.get(position).id);
                        intent.putExtra("INFORMATION_TITLE", mItemData.list.get(position).title);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    @NonNull
    private String[] getImgUrls(HomeItemInfo.HomeItemListData info) {
        String[] imgUrlMore;
        // StringTokenizer skips empty pieces, so "a,,b," yields two URLs and "" none; cover_img
        // must not be null.
        StringTokenizer st = new StringTokenizer(info.cover_img, ",");
        // countTokens, called before any token is taken, sizes the array to exactly the number the
        // loop fills.
        imgUrlMore = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            imgUrlMore[i] = st.nextToken();
            i++;
        }
        return imgUrlMore;
    }

    /**
     * Public so its views can be reached from outside through mMoreDataHolder.
     */
    public class MoreDataHolder {
        public RelativeLayout rlMore;
        public ProgressBar pbLoading;
    }

    class SinglePictureHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvAuthor;
    }

    class MorePictureHolder {
        TextView tvTitle;
        ImageView ivLeft;
        ImageView ivCenter;
        ImageView ivRight;
        TextView tvAuthor;
    }
}
