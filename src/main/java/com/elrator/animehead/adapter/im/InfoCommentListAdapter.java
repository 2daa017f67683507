/*
 * Builds the rows of an article ("资讯") comment notification list from InfoCommentListInfo records,
 * using the adapter_comment_list layout. Each row shows avatar, name, content and a relative time,
 * and its button opens InformationDetailActivity with article_id parsed to a long. isFromComment
 * chooses between two modes. In comment mode the reply icon passes the record to the owning
 * fragment's showSoftInput; the other mode hides the icon and the text.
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
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.im.InfoCommentListInfo.DataBean;
import com.elrator.animehead.im.fragment.InfoCommentListFragment;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 资讯评论列表
 *
 */
public class InfoCommentListAdapter extends DefaultBaseAdapter<DataBean> {

    private InfoCommentListFragment mFragment;
    /**
     * Set once in the constructor, so recycled rows never move between the two branches, and the
     * GONE visibility set in the else branch needs no reset.
     */
    private boolean isFromComment;

    public InfoCommentListAdapter(Context context, InfoCommentListFragment mFragment, List<DataBean> datas, boolean isFromComment) {
        super(context, datas);
        this.mFragment = mFragment;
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
        final DataBean data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.face, iv_face);
        // A null or empty nickname falls back to username.
        tv_name.setText(TextUtils.isEmpty(data.nickname) ? data.username : data.nickname);
        tv_content.setText(data.content);
        // Appending "000" to create_time turns seconds into milliseconds (1234 becomes 1234000). A
        // null or non-numeric value makes Long.parseLong throw.
        String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(StringUtils.friendly_time(time));
        btn_mengquan.setText("资讯: \"" + data.article_title + "\"");
        btn_mengquan.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                // article_id must be numeric text, or the parse throws inside the click handler.
                intent.putExtra("information_id", Long.parseLong(data.article_id));
                mContext.startActivity(intent);
            }
        });

        if (isFromComment) {
            iv_comment.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    mFragment.showSoftInput(data);
                }
            });
            // A null or empty reply_id means a direct comment; any other value labels the row as a
            // reply.
            if (TextUtils.isEmpty(data.reply_id)) {
                tv_type.setText("评论了你的资讯");
            } else {
                tv_type.setText("回复了你的资讯");
                tv_content.setText(data.content);
            }
        } else {
            // This branch hides the reply icon and the content, leaving the name, the time and the
            // article button.
            iv_comment.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            tv_type.setText("赞了你的萌圈");
        }

        return convertView;
    }

}
