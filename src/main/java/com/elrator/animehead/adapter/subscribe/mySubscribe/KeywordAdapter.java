/*
 * Binds subscribed keywords to rows with a circular icon and a title. A recycled row is reused
 * when one is given, and otherwise the keyword row layout is inflated. Each call reads the item at
 * position from mDatas, starts the icon load and sets the name.
 */
package com.elrator.animehead.adapter.subscribe.mySubscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeKeywordInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class KeywordAdapter extends DefaultBaseAdapter<SubscribeKeywordInfo.SubscribeKeywordData>{

    public KeywordAdapter(Context context, List<SubscribeKeywordInfo.SubscribeKeywordData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = View.inflate(UIUtil.getContext(),R.layout.adapter_my_subscribe_keyword,null);
        }
        CircleImageView ivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
        SubscribeKeywordInfo.SubscribeKeywordData data = mDatas.get(position);
        // The icon loads asynchronously with the shared subscription display options. Both the
        // icon and the title are set on every call, so nothing from a recycled row's previous item
        // stays visible.
        ImageLoader.getInstance().displayImage(data.icon,ivIcon, MySubscribePresenter.getImageLoaderOptions());
        tvTitle.setText(data.name);
        return convertView;
    }
}
