/*
 * ListView adapter for a list of roles that can be adopted, each row showing cover, names,
 * description and an adopt button. getView works out a state code into the item's lingyangState
 * from complete and user_id and styles the button to match. The button listener acts on that code:
 * state 0 asks a FamilyPresenter to adopt and, on success, switches the row to adopted. Tapping
 * the row body or the cover opens PlayDetailActivity with the item's id.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.PlayListInfo;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayListAdapter extends DefaultBaseAdapter<PlayListInfo.DataBean> {
    public PlayListAdapter(Context context, List<PlayListInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_play_list, null);
        }
        CircleImageView ivIcon = ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvFamilyName = ViewHolderUtil.get(convertView, R.id.tv_family_name);
        TextView tvDesc = ViewHolderUtil.get(convertView, R.id.tv_desc);
        final Button btnLingyang = ViewHolderUtil.get(convertView, R.id.btn_lingyang);
        LinearLayout llContent = ViewHolderUtil.get(convertView, R.id.ll_content);
        final PlayListInfo.DataBean data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.play_cover, ivIcon);
        tvName.setText(data.play_name);
        tvFamilyName.setText(data.family_name);
        tvDesc.setText(data.play_desc);
        // State rules, in order: a null complete gives 2 (not logged in); total below 1 with no
        // owner gives 1; total exactly 1 with no owner gives 0; any owner (user_id above 0) then
        // overrides to 3. Example: total 1 with user_id 5 skips both inner checks and ends as 3
        // through alreadyLingyang.
        if (data.complete != null) {
            //领养的条件是否达到
            if (data.complete.total < 1 && data.user_id == 0) {
                data.lingyangState = 1;
                waitLingyang(btnLingyang);
            }
            if (data.complete.total == 1 && data.user_id == 0) {
                data.lingyangState = 0;
                btnLingyang.setText("领养TA");
                btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
                btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            }
        } else {
            data.lingyangState = 2;
            waitLingyang(btnLingyang);
        }
        if (data.user_id > 0) {
            //已经被领养
            alreadyLingyang(btnLingyang, data);
        }
        // A new presenter is made on every bind, and the listener below keeps its own reference,
        // so each row's adoption request and callback go through that row's instance.
        final FamilyPresenter presenter = new FamilyPresenter();
        btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                switch (data.lingyangState) {
                    case 0:
                        //领养
                        presenter.doLingYang(data.id);
                        presenter.setOnLingYangListener(new FamilyPresenter.OnLingYangListener() {
                            @Override
                            public void success() {
                                alreadyLingyang(btnLingyang, data);
                            }

                            @Override
                            public void error() {

                            }
                        });
                        break;
                    case 1:
                        //领养条件未达到，提示
                        ToastUtil.showToast(mContext, "您暂时还达不到领养条件");
                        break;
                    case 2:
                        //未登录，提示
                        ToastUtil.showToast(mContext, "请登录后再试");
                        break;
                    case 3:
                        //领养tips，该角色已被领养
                        ToastUtil.showToast(mContext, "该角色已被领养");
                        break;
                }
            }
        });

        // The row body and the cover both lead to the same detail screen, keyed by data.id under
        // PLAY_INFO.
        llContent.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, PlayDetailActivity.class);
                intent.putExtra("PLAY_INFO", data.id);
                mContext.startActivity(intent);
            }
        });
        ivIcon.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, PlayDetailActivity.class);
                intent.putExtra("PLAY_INFO", data.id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Gray styling for an adopt button that can't be used yet; the text is reset too, since a
     * recycled row may still show the adopted label.
     */
    private void waitLingyang(Button btnLingyang) {
        btnLingyang.setText("领养TA");
        btnLingyang.setTextColor(mContext.getResources().getColor(R.color.main_bottom_btn_normal));
        btnLingyang.setBackgroundResource(R.drawable.corners_gray_border_bg);
    }

    /**
     * Changes the item's state as well as the button, so the click listener, which reads
     * lingyangState, treats the role as adopted from then on.
     */
    private void alreadyLingyang(Button btnLingyang, PlayListInfo.DataBean data) {
        data.lingyangState = 3;
        btnLingyang.setText("已领养");
        btnLingyang.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        btnLingyang.setBackgroundResource(R.drawable.corner_orange_border_bg2);
    }
}
