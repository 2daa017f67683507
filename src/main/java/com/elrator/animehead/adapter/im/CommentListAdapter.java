/*
 * Builds the rows of a circle ("萌圈") comment notification list from MengQuanCommentListData
 * records, using the adapter_comment_list layout. getView fills in the avatar, name, text and a
 * relative time, and points the circle button at a detail screen chosen by the record's media
 * flags. It then follows isFromComment: comment mode sends a tap on the reply icon to the owning
 * fragment and labels the row as a comment or a reply. The other mode hides the icon and the text
 * and labels the row as a praise.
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
import com.elrator.animehead.im.fragment.MengjiongCommentListFragment;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 萌圈评论列表
 *
 */
public class CommentListAdapter extends DefaultBaseAdapter<MengQuanCommentListData> {

    /**
     * Owning fragment, used only in comment mode, where a tap on the reply icon calls its
     * showSoftInput with the row's record.
     */
    private MengjiongCommentListFragment mFragment;
    /**
     * Set once in the constructor, so a recycled row always goes through the same branch of
     * getView. That is why views set to GONE in the praise branch never need to be made visible
     * again.
     */
    private boolean isFromComment;

    public CommentListAdapter(Context context, MengjiongCommentListFragment mContext, List<MengQuanCommentListData> datas, boolean isFromComment) {
        super(context, datas);
        this.mFragment = mContext;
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
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank nickname falls back to
        // username.
        tv_name.setText(TextUtils.isEmpty(data.nickname) ? data.username : data.nickname);
        tv_content.setText(data.comment);
        // Appending "000" to the text of create_time turns seconds into milliseconds, e.g. 1234
        // becomes 1234000. A null or non-numeric create_time makes Long.parseLong throw while the
        // row is being built.
        String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(StringUtils.friendly_time(time));
        btn_mengquan.setText("萌圈: \"" + data.quan_title + "\"");
        btn_mengquan.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // is_video is tested first, so a record with both is_video and is_sound equal to 1
                // opens the video screen.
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
                    // Only this branch parses quan_id, so here it must be numeric text. The same
                    // "information_id" key carries a long here and quan_id's own type in the two
                    // media branches.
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
                    mFragment.showSoftInput(data);
                }
            });
            // An empty or null reply_id marks a direct comment. Otherwise the row is a reply, and
            // its text prefers comment, falling back to content when comment is empty; for
            // example, comment "" with content "hi" shows "hi".
            if (TextUtils.isEmpty(data.reply_id)) {
                tv_type.setText("评论了你的萌圈");
            } else {
                tv_type.setText("回复了你的萌圈");
                if (!TextUtils.isEmpty(data.comment)) {
                    tv_content.setText(data.comment);
                } else {
                    tv_content.setText(data.content);
                }
            }
        } else {
            iv_comment.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            tv_type.setText("赞了你的萌圈");
        }

        return convertView;
    }

}
