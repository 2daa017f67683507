/*
 * Fills each system-message row, inflated from adapter_system_msg, with the message title and a
 * relative time.
 */
package com.elrator.animehead.adapter.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.im.SystemMessageInfo;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;

import java.util.List;

/**
 * 系统消息适配器
 *
 */
public class SystemMessageAdapter extends DefaultBaseAdapter<SystemMessageInfo.DataBean> {

    public SystemMessageAdapter(Context context, List<SystemMessageInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a reused row just gets new text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_system_msg, null);
        }
        SystemMessageInfo.DataBean data = mDatas.get(position);
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        tv_title.setText(data.title);
        // Appending "000" to create_time turns seconds into milliseconds, e.g. 1234 becomes
        // 1234000. A null or non-numeric value throws in Long.parseLong while the row is built.
        String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(StringUtils.friendly_time(time));
        return convertView;
    }

}
