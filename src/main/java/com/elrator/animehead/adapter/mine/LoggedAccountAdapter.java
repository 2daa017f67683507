/*
 * Lists previously logged-in accounts, each row showing a name and avatar with a close icon that
 * drops that account. Removing an entry rewrites the whole remaining list as JSON into shared
 * preferences under the "HAVE_LOGIN_SUCCESSFULLY" key, so the stored list matches the adapter's
 * list after each removal.
 */
package com.elrator.animehead.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.mine.login.AlreadyLoggedInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoggedAccountAdapter extends DefaultBaseAdapter<AlreadyLoggedInfo> {

    public LoggedAccountAdapter(Context context, List<AlreadyLoggedInfo> datas) {
        super(context, datas);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_logged_account, null);
        }
        final TextView tvUsername = ViewHolderUtil.get(convertView, R.id.tv_username);
        CircleImageView civUserIcon = ViewHolderUtil.get(convertView, R.id.civ_user_icon);
        ImageView ivClose = ViewHolderUtil.get(convertView, R.id.iv_close);
        AlreadyLoggedInfo data = mDatas.get(position);
        // An empty or null username falls back to the phone number, so an account saved with only
        // a phone still shows a label.
        if (TextUtils.isEmpty(data.username)) {
            tvUsername.setText(data.phone);
        } else {
            tvUsername.setText(data.username);
        }
        ImageLoader.getInstance().displayImage(data.face, civUserIcon);
        ivClose.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Drops the entry at the position this row was bound with and redraws the list
                // before the preference is rewritten.
                mDatas.remove(position);
                notifyDataSetChanged();
                //更新SP的数据
                String json = new Gson().toJson(mDatas);
                // Overwrites the stored value with the full remaining list rather than editing it;
                // once the last account is removed, Gson stores "[]" instead of deleting the key.
                SPUtils.put(UIUtil.getContext(), "HAVE_LOGIN_SUCCESSFULLY", json);
            }
        });
        return convertView;
    }


}
