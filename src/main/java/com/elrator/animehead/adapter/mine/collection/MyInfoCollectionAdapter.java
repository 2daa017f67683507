/*
 * Binds a list of collected articles to two row layouts, choosing the layout by how many
 * comma-separated image URLs an item carries. getItemViewType splits the image field, and getView
 * inflates or reuses the matching holder, then fills text, images and the delete button. Each
 * delete button, when visible, posts an un-collect request. On a confirmed success the item is
 * removed locally, and an emptied list triggers a presenter reload.
 */
package com.elrator.animehead.adapter.mine.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.mine.MyCollectionPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 作用：信息列表条目适配器
 */

public class MyInfoCollectionAdapter extends DefaultBaseAdapter<SubscribeDetailInfo.SubscribeDetailData> {

    //有多张图片的
    public static final int TYPE_MORE_PICTURE = 0;

    //只有一张图片的
    public static final int TYPE_SINGLE_PICTURE = 1;

    public boolean isNormalLayout = true;

    public MyInfoCollectionAdapter(Context context, List<SubscribeDetailInfo.SubscribeDetailData> datas) {
        super(context, datas);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SubscribeDetailInfo.SubscribeDetailData data = mDatas.get(position);
        String image = data.image;
        // Items with three or more URLs use the three-image layout: "a,b,c,d" gives 4 tokens and
        // TYPE_MORE_PICTURE, while "a" or an empty string gives TYPE_SINGLE_PICTURE.
        String[] urlArray = getImgUrls(image);
        return (urlArray.length >= 3) ? TYPE_MORE_PICTURE : TYPE_SINGLE_PICTURE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is recomputed from the same image string, so the layout chosen here agrees with
        // the holder cast below.
        int viewType = getItemViewType(position);
        MorePictureHolder morePictureHolder = null;
        SinglePictureHolder singlePictureHolder = null;
        // A new row has its views looked up once and stored as the view's tag, and a recycled row
        // reuses that tag instead of calling findViewById again.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_MORE_PICTURE:
                    convertView = View.inflate(UIUtil.getContext(),
                            R.layout.adapter_my_collection_more_picture, null);
                    morePictureHolder = new MorePictureHolder();
                    morePictureHolder.tvTitle = ((TextView) convertView.findViewById(R.id.tv_title));
                    morePictureHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
                    morePictureHolder.ivCenter = (ImageView) convertView.findViewById(R.id.iv_center);
                    morePictureHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
                    morePictureHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                    morePictureHolder.tvCommentSize = (TextView) convertView.findViewById(R.id.tv_comment_size);
                    morePictureHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    morePictureHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                    convertView.setTag(morePictureHolder);
                    break;

                case TYPE_SINGLE_PICTURE:
                    convertView = View.inflate(UIUtil.getContext(),
                            R.layout.adapter_my_collection_single_picture, null);
                    singlePictureHolder = new SinglePictureHolder();
                    singlePictureHolder.tvTitle = ((TextView) convertView.findViewById(R.id.tv_title));
                    singlePictureHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    singlePictureHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
                    singlePictureHolder.tvCommentSize = (TextView) convertView.findViewById(R.id.tv_comment_size);
                    singlePictureHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    singlePictureHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                    convertView.setTag(singlePictureHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case TYPE_MORE_PICTURE:
                    morePictureHolder = (MorePictureHolder) convertView.getTag();
                    break;

                case TYPE_SINGLE_PICTURE:
                    singlePictureHolder = (SinglePictureHolder) convertView.getTag();
                    break;
            }
        }

        switch (viewType) {
            case TYPE_MORE_PICTURE:
                final SubscribeDetailInfo.SubscribeDetailData listData = mDatas.get(position);
                // Indices 0 to 2 are within bounds because this case is chosen only for three or
                // more URLs; any URL after the third is not shown.
                String[] urlArray = getImgUrls(listData.image);
                morePictureHolder.tvTitle.setText(listData.title);
                ImageLoader.getInstance().displayImage(urlArray[0], morePictureHolder.ivLeft);
                ImageLoader.getInstance().displayImage(urlArray[1], morePictureHolder.ivCenter);
                ImageLoader.getInstance().displayImage(urlArray[2], morePictureHolder.ivRight);
                morePictureHolder.tvAuthor.setText(listData.author);
                morePictureHolder.tvTime.setText(listData.dateline);
                morePictureHolder.tvCommentSize.setText(listData.comment_number + " 评论");
                // Delete handling is rebound on every call, so a recycled row's button acts on the
                // item it now shows.
                doDelete(position, morePictureHolder.btnDelete, listData);
                break;

            case TYPE_SINGLE_PICTURE:
                final SubscribeDetailInfo.SubscribeDetailData listData2 = mDatas.get(position);
                String[] urlArray2 = getImgUrls(listData2.image);
                // A single-picture item can have zero URLs, for example an empty image string, so
                // an image is loaded only when one exists and the view is left untouched
                // otherwise.
                if (urlArray2.length > 0) {
                    ImageLoader.getInstance().displayImage(urlArray2[0], singlePictureHolder.ivIcon);
                }
                singlePictureHolder.tvTitle.setText(listData2.title);
                singlePictureHolder.tvAuthor.setText(listData2.editor);
                singlePictureHolder.tvAuthor.setText(listData2.author);
                singlePictureHolder.tvTime.setText(listData2.dateline);
                singlePictureHolder.tvCommentSize.setText(listData2.comment_number + " 评论");
                doDelete(position, singlePictureHolder.btnDelete, listData2);
                break;
        }
        return convertView;
    }

    private void doDelete(final int position, Button btn, final SubscribeDetailInfo.SubscribeDetailData listData) {
        // Visibility follows the item's isShowDeleteBtn flag and is set on every bind, since a
        // recycled row may come from an item in the other state.
        if (listData.isShowDeleteBtn) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        btn.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Passes the item object along with the bound position; the success path removes
                // by object.
                cancelCollection(listData, position);
            }
        });
    }


    /**
     * Sends the un-collect request for one article and updates the list from the reply. The user
     * id is read from preferences, with an empty string as the default when none is stored.
     */
    private void cancelCollection(final SubscribeDetailInfo.SubscribeDetailData listData, final int position) {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<String>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(listData.article_id));
        params.put("user_id", (String) SPUtils.get(mContext, "user_id", ""));
        // The reply is parsed as JSON carrying integer "response_code" and "data" fields.
        httpObjectUtils.doObjectWithSignJsonPost("/ArticleCollect/unCollect", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int response_code = jsonObject.getInt("response_code");
                    int data = jsonObject.getInt("data");
                    // Success needs both the status constant and data equal to 1. A success code
                    // with data 0, for example, shows the failure toast and keeps the item.
                    if (response_code == HttpConstants.MengjiongStatusCode.SUCCESS && data == 1) {
                        ToastUtil.showToast(mContext, "删除成功");
                        // Removes the item itself rather than the position captured at bind time,
                        // since the list may have changed while the request was running.
                        mDatas.remove(listData);
                        notifyDataSetChanged();
                        // When the last item has been deleted, the presenter's static loader is
                        // called with 1, so a fresh load is requested instead of leaving an empty
                        // list.
                        if (mDatas.size() == 0) {
                            MyCollectionPresenter.loadInformationContentItemData(1);
                        }
                    } else {
                        ToastUtil.showToast(mContext, "删除失败");
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks either field ends here: the trace is
                    // printed, no toast appears, and the list is unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server error only reports failure, and the item stays in the list.
                ex.printStackTrace();
                ToastUtil.showToast(mContext, "删除失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @NonNull
    private String[] getImgUrls(String imgUrls) {
        int i = 0;
        StringTokenizer st = new StringTokenizer(imgUrls, ",");
        String[] urlArray = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            urlArray[i++] = st.nextToken();
        }
        return urlArray;
    }


    /**
     * Caches the views of the three-image row so rebinding a recycled row skips the lookups.
     */
    class MorePictureHolder {
        public TextView tvTitle;
        public ImageView ivLeft;
        public ImageView ivCenter;
        public ImageView ivRight;
        public TextView tvAuthor;
        public TextView tvCommentSize;
        public TextView tvTime;
        public Button btnDelete;
    }


    /**
     * Caches the views of the one-image row, which has a single icon in place of the left, center
     * and right images.
     */
    class SinglePictureHolder {
        public TextView tvTitle;
        public ImageView ivIcon;
        public TextView tvAuthor;
        public TextView tvCommentSize;
        public TextView tvTime;
        public Button btnDelete;
    }
}
