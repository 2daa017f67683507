/*
 * Binds subscribed authors to rows that show a circular avatar, a nickname and a signature. A
 * recycled row is reused when the list passes one in, and otherwise the author row layout is
 * inflated. Views are then looked up by id through ViewHolderUtil and filled from the item at the
 * same position in mDatas.
 */
package com.elrator.animehead.adapter.subscribe.mySubscribe;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeAuthorInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AuthorAdapter extends DefaultBaseAdapter<SubscribeAuthorInfo.SubscribeAuthorData>{

    public AuthorAdapter(Context context, List<SubscribeAuthorInfo.SubscribeAuthorData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = View.inflate(UIUtil.getContext(),
                    R.layout.adapter_my_subscribe_author,null);
        }
        CircleImageView ivUserIcon = ViewHolderUtil.get(convertView, R.id.iv_user_icon);
        TextView tvNickName = ViewHolderUtil.get(convertView, R.id.tv_nickname);
        TextView tvSignature = ViewHolderUtil.get(convertView, R.id.tv_signature);
        SubscribeAuthorInfo.SubscribeAuthorData data = mDatas.get(position);
        // The avatar loads asynchronously with the display options shared by the subscription
        // screens. Because this call runs on every bind, a recycled row is pointed at the new URL.
        ImageLoader.getInstance().displayImage(data.face,ivUserIcon, MySubscribePresenter.getImageLoaderOptions());
        tvNickName.setText(data.nickname);
        // A null or empty signature is replaced by a fixed placeholder text, so a reused row never
        // keeps the previous author's signature.
        if (TextUtils.isEmpty(data.aboutme)){
            tvSignature.setText("这家伙很懒，连个签名都不写");
        }else {
            tvSignature.setText(data.aboutme);
        }
        return convertView;
    }
}
