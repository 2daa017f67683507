/*
 * Lists subscription detail entries with two row layouts, chosen by how many image URLs an entry's
 * comma-separated image field holds. Three or more URLs use a three-picture row; fewer use a
 * single-picture row. getItemViewType and getView both split the field with getImgUrls. getView
 * uses the type either to inflate a new row and store a typed holder in its tag, or to take that
 * holder back from a recycled row. It then fills the holder's views with title, author, date and
 * comment count.
 */
package com.elrator.animehead.adapter.subscribe.mySubscribe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.StringTokenizer;

public class SubscribeDetailAdapter extends DefaultBaseAdapter<SubscribeDetailInfo.SubscribeDetailData>{

    /**
     * The list's view recycler uses these values as indexes, so they must stay in the range 0 to
     * getViewTypeCount() - 1.
     */
    public static final int TYPE_MORE_PICTURE =0;
    public static final int TYPE_SINGLE_PICTURE = 1;

    public SubscribeDetailAdapter(Context context, List<SubscribeDetailInfo.SubscribeDetailData> datas) {
        super(context, datas);
    }

    @Override
    public int getViewTypeCount() {
        // Declaring both layouts gives the list a separate recycle pool per type. A convertView
        // handed to getView therefore always has the layout of the requested type, and the holder
        // cast from its tag matches.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, "a,b,c" gives 3 URLs and TYPE_MORE_PICTURE. "a,,b" gives 2, because empty
        // pieces between commas are skipped, and TYPE_SINGLE_PICTURE.
        String[] list_img = getImgUrls(mDatas.get(position).image);
        if (list_img.length>=3){
            return TYPE_MORE_PICTURE;
        }else {
            return TYPE_SINGLE_PICTURE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Only the holder matching viewType gets assigned; the other stays null and is not read
        // during this call.
        MorePictureHolder morePictureHolder = null;
        SinglePictureHolder singlePictureHolder = null;
        if (convertView==null){
            switch (viewType){
                case TYPE_MORE_PICTURE:
                    convertView = View.inflate(UIUtil.getContext(),
                            R.layout.adapter_subscribe_detail_more_picture,null);
                    morePictureHolder = new MorePictureHolder();
                    morePictureHolder.tvTitle = convertView.findViewById(R.id.tv_title);
                    morePictureHolder.ivLeft = convertView.findViewById(R.id.iv_left);
                    morePictureHolder.ivCenter = convertView.findViewById(R.id.iv_center);
                    morePictureHolder.ivRight = convertView.findViewById(R.id.iv_right);
                    morePictureHolder.tvAuthor = convertView.findViewById(R.id.tv_author);
                    morePictureHolder.tvCommentSize = convertView.findViewById(R.id.tv_comment_size);
                    morePictureHolder.tvTime = convertView.findViewById(R.id.tv_time);
                    convertView.setTag(morePictureHolder);
                    break;
                case TYPE_SINGLE_PICTURE:
                    convertView = View.inflate(UIUtil.getContext(),
                            R.layout.adapter_subscribe_detail_single_picture,null);
                    singlePictureHolder = new SinglePictureHolder();
                    singlePictureHolder.tvTitle = convertView.findViewById(R.id.tv_title);
                    singlePictureHolder.ivIcon = convertView.findViewById(R.id.iv_icon);
                    singlePictureHolder.tvAuthor = convertView.findViewById(R.id.tv_author);
                    singlePictureHolder.tvCommentSize = convertView.findViewById(R.id.tv_comment_size);
                    singlePictureHolder.tvTime = convertView.findViewById(R.id.tv_time);
                    convertView.setTag(singlePictureHolder);
                    break;
            }
        }else {
            switch (viewType){
                case TYPE_MORE_PICTURE:
                    morePictureHolder = (MorePictureHolder) convertView.getTag();
                    break;
                case TYPE_SINGLE_PICTURE:
                    singlePictureHolder = (SinglePictureHolder) convertView.getTag();
                    break;
            }
        }
        switch (viewType){
            case TYPE_MORE_PICTURE:
                SubscribeDetailInfo.SubscribeDetailData listData = mDatas.get(position);
                String[] list_img = getImgUrls(listData.image);
                morePictureHolder.tvTitle.setText(listData.title);
                // The type check guarantees at least three URLs here, so indexes 0 to 2 are valid;
                // any URLs beyond the third are not shown.
                ImageLoader.getInstance().displayImage(list_img[0],morePictureHolder.ivLeft);
                ImageLoader.getInstance().displayImage(list_img[1],morePictureHolder.ivCenter);
                ImageLoader.getInstance().displayImage(list_img[2],morePictureHolder.ivRight);
                morePictureHolder.tvAuthor.setText(listData.author);
                morePictureHolder.tvTime.setText(listData.dateline);
                // The count is shown with a trailing label, e.g. 12 becomes "12 评论".
                morePictureHolder.tvCommentSize.setText(listData.comment_number+" 评论");
                break;
            case TYPE_SINGLE_PICTURE:
                SubscribeDetailInfo.SubscribeDetailData listData2 = mDatas.get(position);
                String[] list_img2 = getImgUrls(listData2.image);
                // A single-picture entry may hold zero URLs, in which case no image load is
                // started.
                if (list_img2.length>0){
                    ImageLoader.getInstance().displayImage(list_img2[0],singlePictureHolder.ivIcon);
                }
                singlePictureHolder.tvTitle.setText(listData2.title);
                singlePictureHolder.tvAuthor.setText(listData2.editor);
                singlePictureHolder.tvAuthor.setText(listData2.author);
                singlePictureHolder.tvTime.setText(listData2.dateline);
                singlePictureHolder.tvCommentSize.setText(listData2.comment_number+" 评论");
                break;
        }
        return convertView;
    }

    /**
     * Caches the three-picture row's child views in the row's tag, so a recycled row skips
     * findViewById.
     */
    class MorePictureHolder{
        TextView tvTitle;
        ImageView ivLeft;
        ImageView ivCenter;
        ImageView ivRight;
        TextView tvAuthor;
        TextView tvCommentSize;
        TextView tvTime;
    }

    class SinglePictureHolder{
        TextView tvTitle;
        ImageView ivIcon;
        TextView tvAuthor;
        TextView tvCommentSize;
        TextView tvTime;
    }

    @NonNull
    private String[] getImgUrls(String str) {
        StringTokenizer st = new StringTokenizer(str,",");
        int count = st.countTokens();
        String[] arr = new String[count];
        int i = 0;
        while (st.hasMoreTokens()){
            arr[i++] = st.nextToken();
        }
        return arr;
    }
}
