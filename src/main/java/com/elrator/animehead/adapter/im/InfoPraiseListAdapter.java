/*
 * Builds the rows of a list of praises on article comments from InfoPraiseListInfo records, using
 * the shared adapter_comment_list layout. Each row shows avatar, name and a relative time, and its
 * button opens InformationDetailActivity for article_id. Unlike the comment adapters, it takes no
 * mode flag or fragment, so every row is drawn the same praise way.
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
import com.elrator.animehead.domain.im.InfoPraiseListInfo.DataBean;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 资讯赞列表
 *
 */
public class InfoPraiseListAdapter extends DefaultBaseAdapter<DataBean> {

    public InfoPraiseListAdapter(Context context, List<DataBean> datas) {
        super(context, datas);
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
        // reply_content wins when it is non-empty; otherwise comment_content is used. For example,
        // reply "" with comment "nice" gives "nice".
        if (TextUtils.isEmpty(data.reply_content)) {
            tv_content.setText(data.comment_content);
        } else {
            tv_content.setText(data.reply_content);
        }
        // Appending "000" converts the seconds in create_time to milliseconds before formatting,
        // e.g. 1234 becomes 1234000. Non-numeric text makes Long.parseLong throw.
        String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(StringUtils.friendly_time(time));
        btn_mengquan.setText("资讯: \"" + data.article_title + "\"");
        btn_mengquan.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                // Long.parseLong needs article_id as numeric text; anything else throws when the
                // button is tapped.
                intent.putExtra("information_id", Long.parseLong(data.article_id));
                mContext.startActivity(intent);
            }
        });

        // This runs on every call, so a recycled row ends in the same hidden state whatever
        // position it is reused for.
        iv_comment.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        tv_type.setText("赞了你的资讯评论");

        return convertView;
    }

}
