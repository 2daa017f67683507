/*
 * Builds the rows of a circle ("萌圈") notification list from MengQuanCommentListData records, using
 * the shared adapter_comment_list layout, with no owning fragment. getView fills in avatar, name,
 * comment text and a relative time. It points the circle button at the video, audio or article
 * detail screen according to the record's media flags. It then uses isFromComment to label the row
 * as a comment, a reply or a praise.
 */
package com.elrator.animehead.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.im.MengQuanCommentListInfo.DataBean.MengQuanCommentListData;
import com.elrator.animehead.im.activity.CommentListActivity;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 萌圈赞列表
 *
 */
public class MengJiongPraiseListAdapter extends DefaultBaseAdapter<MengQuanCommentListData> {

    /**
     * Fixed for the adapter's life, so recycled rows never switch branch, and views hidden in the
     * else branch need no restoring.
     */
    private boolean isFromComment;

    public MengJiongPraiseListAdapter(Context context, List<MengQuanCommentListData> datas, boolean isFromComment) {
        super(context, datas);
        this.isFromComment = isFromComment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_comment_list, null);
        }
        CircleImageView iv_face = ViewHolderUtil.get(convertView, R.id.iv_face);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_comment_content);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        ImageView iv_comment = ViewHolderUtil.get(convertView, R.id.iv_comment);
        Button btn_mengquan = ViewHolderUtil.get(convertView, R.id.btn_mengquan);
        TextView tv_type = ViewHolderUtil.get(convertView, R.id.tv_type);
        final MengQuanCommentListData data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.face, iv_face);
        // A null or empty nickname falls back to username.
        tv_name.setText(TextUtils.isEmpty(data.nickname) ? data.username : data.nickname);
        tv_content.setText(data.comment);
        // The create_time text plus "000" turns seconds into milliseconds (1234 becomes 1234000).
        // A null or non-numeric value makes Long.parseLong throw.
        String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(StringUtils.friendly_time(time));
        btn_mengquan.setText("萌圈: \"" + data.quan_title + "\"");
        btn_mengquan.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Video is checked before sound, so a record flagged as both opens
                // VideoDetailActivity.
                if (data.is_video == 1) {
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("information_id", data.quan_id);
                    mContext.startActivity(intent);
                } else if (data.is_sound == 1) {
                    Intent intent = new Intent(mContext, AudioDetailActivity.class);
                    intent.putExtra("information_id", data.quan_id);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InformationDetailActivity.class);
                    // The article screen gets quan_id parsed to a long, so here quan_id must be
                    // numeric text. The media screens get it unparsed under the same
                    // "information_id" key.
                    intent.putExtra("information_id", Long.parseLong(data.quan_id));
                    intent.putExtra("IS_FROM_MENGQUAN", true);
                    mContext.startActivity(intent);
                }
            }
        });

        if (isFromComment) {
            CommentListActivity mContext = (CommentListActivity) this.mContext;
            iv_comment.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                }
            });
            // An empty or null reply_id means a comment. Otherwise the row is a reply, and the
            // comment text set earlier is replaced with reply_title.
            if (TextUtils.isEmpty(data.reply_id)) {
                tv_type.setText("评论了你的萌圈");
            } else {
                tv_type.setText("回复了你的萌圈");
                tv_content.setText(data.reply_title);
            }
        } else {
            // This branch hides the icon and the text, keeping the name, the time and the circle
            // button.
            iv_comment.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            tv_type.setText("赞了你的萌圈");
        }

        return convertView;
    }

}
