/*
 * Binds subscribed users to the same icon-plus-title row layout that KeywordAdapter inflates,
 * showing each user's face image and a display name. Rows are recycled when possible and filled
 * from mDatas at the given position.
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
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeMengzhuInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MySubscribeMenzhuAdapter extends DefaultBaseAdapter<SubscribeMengzhuInfo.SubscribeMengzhuData>{

    public MySubscribeMenzhuAdapter(Context context, List<SubscribeMengzhuInfo.SubscribeMengzhuData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
           convertView = View.inflate(UIUtil.getContext(),R.layout.adapter_my_subscribe_keyword,null);
        }
        CircleImageView ivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
        SubscribeMengzhuInfo.SubscribeMengzhuData data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.face,ivIcon, MySubscribePresenter.getImageLoaderOptions());
        // The title falls back to the username when the nickname is null or empty. For example,
        // nickname "" and username "abc" shows "abc"; nickname "Kai" shows "Kai".
        if (TextUtils.isEmpty(data.nickname)){
            tvTitle.setText(data.username);
        }else {
            tvTitle.setText(data.nickname);
        }
        return convertView;
    }
}
