/*
 * Binds a RecyclerView of another user's roles (DuiZhanPlayListInfo.DataBean items), each row
 * showing cover, names and description plus a battle button whose look and click action depend on
 * a per-item state code. onBindViewHolder works out that code into the item's lingyangState field
 * from the complete data and the stored user id. It styles the button through unableDuizhan or
 * inline orange styling, and the click listener reads the field when tapped. Tapping elsewhere in
 * the row opens PlayDetailActivity with the play id.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.DuiZhanActivity;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.domain.family.DuiZhanPlayListInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HimLingYangRCAdapter extends RecyclerView.Adapter<HimLingYangRCAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Held by reference; the adapter never adds or removes items, it only writes lingyangState on
     * the items it binds.
     */
    private final List<DuiZhanPlayListInfo.DataBean> mDatas;

    public HimLingYangRCAdapter(Context context, List<DuiZhanPlayListInfo.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_him_lingyang, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DuiZhanPlayListInfo.DataBean data = mDatas.get(position);
        // The current user's id from SPUtils, defaulting to an empty string when none is stored;
        // it is compared with the item's user_id to spot the user's own roles.
        String myUserId = (String) SPUtils.get(mContext, "user_id", "");//自己的userId
        ImageLoader.getInstance().displayImage(data.play_cover, holder.ivIcon);
        holder.tvName.setText(data.play_name);
        holder.tvFamilyName.setText(data.family_name);
        holder.tvDesc.setText(data.play_desc);
        // The listener reads data.lingyangState at click time, not at bind time, so the state
        // assigned further down, after this listener is attached, is the one that decides the
        // action.
        holder.btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // States: 0 opens a battle against the item's owner, 1 warns and opens
                // LingYangActivity for this role, 2 asks for login, and 3 refuses a battle with
                // one's own role; any other value does nothing.
                switch (data.lingyangState) {
                    case 0:
                        //条件达到，对战角色
                        Intent intent = new Intent(mContext, DuiZhanActivity.class);
                        intent.putExtra("DUIZHAN_DEFENDER", data.user_id);
                        intent.putExtra("PLAY_ID", data.play_id);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        //条件不足，提示并跳转到该角色的领养页
                        ToastUtil.showToast(mContext, "您暂时还达不到与TA对战的条件");
                        Intent intent2 = new Intent(mContext, LingYangActivity.class);
                        intent2.putExtra("PLAY_ID", data.play_id);
                        mContext.startActivity(intent2);
                        break;
                    case 2:
                        //未登录，提示
                        ToastUtil.showToast(mContext, "请登录后再试");
                        break;
                    case 3:
                        //不能和自己对战
                        ToastUtil.showToast(mContext, "不能和自己的角色对战");
                        break;
                }
            }
        });
        // A null complete is treated as not logged in (state 2). The checks below run in order, so
        // a later one overrides an earlier one: with total 0 and the item owned by myUserId, the
        // state goes to 1, then to 3, and ends as 3. With total 2 and a different owner, only the
        // third check fires and the state is 0.
        if (data.complete != null) {
            //挑战的条件
            if (data.complete.total < 1) {
                data.lingyangState = 1;
                unableDuizhan(holder.btnLingyang);
            }
            if (data.user_id.equals(myUserId)) {
                data.lingyangState = 3;
                unableDuizhan(holder.btnLingyang);
            }
            if (data.complete.total >= 1 && !data.user_id.equals(myUserId)) {
                data.lingyangState = 0;
                // Styling is set on every path because ViewHolders are recycled; otherwise a row
                // could keep a previous item's gray or orange button.
                holder.btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            }
        } else {
            data.lingyangState = 2;
            unableDuizhan(holder.btnLingyang);
        }

        holder.llContent.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mContext, PlayDetailActivity.class);
                intent.putExtra("PLAY_INFO", data.play_id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Gray text and a gray border mark the button as unavailable, but the click still goes through
     * so the listener can show the matching message.
     */
    private void unableDuizhan(Button btnLingyang) {
        btnLingyang.setTextColor(mContext.getResources().getColor(R.color.main_bottom_btn_normal));
        btnLingyang.setBackgroundResource(R.drawable.corners_gray_border_bg);
    }

    private void enableDuizhan(Button btnLingyang) {
        btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
        btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivIcon;
        TextView tvName;
        TextView tvFamilyName;
        TextView tvDesc;
        Button btnLingyang;
        Button btnGiveUp;
        LinearLayout llContent;

        public ViewHolder(View view) {
            super(view);
            ivIcon = (CircleImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvFamilyName = (TextView) view.findViewById(R.id.tv_family_name);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            btnLingyang = (Button) view.findViewById(R.id.btn_lingyang);
            btnGiveUp = (Button) view.findViewById(R.id.btn_give_up);
            llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        }
    }
}
