/*
 * Feeds an ExpandableListView with a ranked list of users in battle mode: each group row shows one
 * user's rank, avatar, name, win rate and win and loss counts, and its children are the roles in
 * that user's adopt map. Tapping a user's avatar or name fetches that user's profile and opens
 * MengQuanEditor2Activity with it. Tapping a child row opens PlayDetailActivity for the role. Its
 * challenge button checks the stored login, refuses a challenge against oneself, then asks the
 * server whether the current user meets the role's condition and opens either DuiZhanActivity or
 * LingYangActivity.
 */
package com.elrator.animehead.adapter.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.DuiZhanActivity;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.DuiZhanModelInfo;
import com.elrator.animehead.domain.family.PlayDetailInfo;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.http.family.PlayDetailParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 对战模式的角色列表Adapter
 * 将DuiZhanModelInfo的data以Collection转为List
 */

public class DuiZhanModelAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows, read shared preferences, show toasts and start each follow-up
     * Activity.
     */
    private final Activity mActivity;
    private List<DuiZhanModelInfo.DataBean> mDataList = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so the list must not be null, because
     * getGroupCount calls size on it.
     */
    public DuiZhanModelAdapter(Activity activity, List<DuiZhanModelInfo.DataBean> dataList) {
        mActivity = activity;
        this.mDataList = dataList;
    }

    @Override
    public int getGroupCount() {
        return this.mDataList.size();
    }

    /**
     * A group whose adopt map is null reports no children, so the list never asks getChildView for
     * it; this keeps getChildView from reading a null map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mDataList.get(groupPosition).adopt == null ? 0 : mDataList.get(groupPosition).adopt.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions, matching hasStableIds returning false; a child id is only its child
     * position, so the same id repeats across groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one ranked user row; every visibility is set in both branches of the rank choice
     * because a recycled view may still show the previous row's rank style.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.adapter_duizhan_model_group, null);
        }
        final TextView tvRank = (TextView) ViewHolderUtil.get(convertView, R.id.tv_rank);
        ImageView ivRank = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_rank);
        CircleImageView civIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.civ_icon);
        TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvWinRate = (TextView) ViewHolderUtil.get(convertView, R.id.tv_win_rate);
        TextView tvWinCount = (TextView) ViewHolderUtil.get(convertView, R.id.tv_win_count);
        TextView tvLoseCount = (TextView) ViewHolderUtil.get(convertView, R.id.tv_lose_count);
        final DuiZhanModelInfo.DataBean data = mDataList.get(groupPosition);
        // Example: position 0 shows play_rank_1 and hides the number, while position 3 hides the
        // image and shows the text "4", since ranks count from 1.
        if (groupPosition == 0) {
            //第1
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_1);
        } else if (groupPosition == 1) {
            //第2
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_2);
        } else if (groupPosition == 2) {
            //第3
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.mipmap.play_rank_3);
        } else {
            //其余
            tvRank.setVisibility(View.VISIBLE);
            ivRank.setVisibility(View.GONE);
            tvRank.setText(String.valueOf(groupPosition + 1));
        }

        ImageLoader.getInstance().displayImage(data.face, civIcon);
        // Falls back to the username when the nickname is empty, so a user without a nickname
        // still gets a label.
        if (StringUtils.isEmpty(data.nickname)) {
            tvName.setText(data.username);
        } else {
            tvName.setText(data.nickname);
        }
        // win_rate is a fraction: 0.4567 becomes 45.67 and is formatted with two decimals as
        // "45.67%".
        tvWinRate.setText(String.format("%1$.2f", data.win_rate * 100.0) + "%");
        tvWinCount.setText(String.valueOf(data.win_number));
        tvLoseCount.setText(String.valueOf(data.lose_number));

        //点击头像或名字显示梦圈主页
        PreventDoubleClickListener listener = new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                loadUserInfo(data.user_id);
            }
        };
        civIcon.setOnClickListener(listener);
        tvName.setOnClickListener(listener);
        return convertView;
    }

    //联网下载梦圈数据
    private void loadUserInfo(String userId) {
        // Posts the user id to /User/getUserInfo and, on a reply with data, repackages the profile
        // into a MengQuanData whose user_id and author both carry the returned id, then opens
        // MengQuanEditor2Activity with it under MENGQUAN_DATA. A null reply, a reply without data,
        // or an error opens nothing.
        HttpSignUtils<UserTotalInfo> httpSignUtils = new HttpSignUtils<>(UserTotalInfo.class);
        UserIdParamInfo paramInfo = new UserIdParamInfo("/User/getUserInfo", userId);
        httpSignUtils.doObjectPost("/User/getUserInfo", paramInfo, new HttpSignUtils.OnSignListener<UserTotalInfo>() {
            @Override
            public void onSuccess(UserTotalInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    UserTotalInfo.DataBean dataBean = resultInfo.data;
                    MengQuanInfo.MengQuanData data = new MengQuanInfo.MengQuanData();
                    data.user_id = dataBean.id;
                    // AuthorInfo is a non-static inner class, so Java needs an enclosing
                    // MengQuanData instance to create it; a fresh one is used here rather than
                    // data itself.
                    data.author = new MengQuanInfo.MengQuanData().new AuthorInfo(
                            dataBean.nickname, dataBean.username, dataBean.face, dataBean.aboutme,
                            dataBean.id
                    );
                    //转到梦圈主页
                    Intent intent_MengQuanHome = new Intent(mActivity, MengQuanEditor2Activity.class);
                    intent_MengQuanHome.putExtra("MENGQUAN_DATA", data);
                    mActivity.startActivity(intent_MengQuanHome);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Binds one adopted role under a group: cover and name, a row tap that opens the role's detail
     * page, and a challenge button that runs the login and self checks before asking the server.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.adapter_duizhan_model_child, null);
        }
        CircleImageView ivIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
        TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        RelativeLayout rlRoot = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.rl_root);
        Button btnLingyang = (Button) ViewHolderUtil.get(convertView, R.id.btn_lingyang);
        Map<String, DuiZhanModelInfo.DataBean.AdoptBean> adopt = mDataList.get(groupPosition).adopt;
        // The adopt map has no positions, so its values are copied into a list on every call; a
        // child position picks the entry at that place in the map's iteration order, so the same
        // role appears at a position only while that order stays the same between calls.
        List<DuiZhanModelInfo.DataBean.AdoptBean> list = new ArrayList<>(adopt.values());
        final DuiZhanModelInfo.DataBean.AdoptBean bean = list.get(childPosition);
        ImageLoader.getInstance().displayImage(bean.play_cover, ivIcon);
        tvName.setText(bean.play_name);
        //点击领养的角色，转到该角色的详情页面
        rlRoot.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                Intent intent = new Intent(mActivity, PlayDetailActivity.class);
                // PLAY_INFO carries just the role id, the same key FamilyDetailAdapter uses for
                // this Activity.
                intent.putExtra("PLAY_INFO", bean.id);
                mActivity.startActivity(intent);
            }
        });

        //挑战按钮，挑战前先检查是否属于该角色
        btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Login is judged only by whether a user_id key exists in shared preferences;
                // without it no request is made and a toast asks the user to log in.
                if (!SPUtils.contains(mActivity, "user_id")) {
                    ToastUtil.showToast(mActivity, "请先到个人中心登录...");
                } else {
                    String userId = (String) SPUtils.get(mActivity, "user_id", "");
                    //先判断父类的id是否是该用户的id，如果是，提示不能挑战
                    if (userId.equals(mDataList.get(groupPosition).user_id)) {
                        ToastUtil.showToast(mActivity, "不能和自己对战...");
                    } else {
                        //获取该角色的领养情况，检查领取条件是否满足
                        //  （检查是否领养，group的数据源包含用户id信息）
                        loadPlayDetailData(bean, mDataList.get(groupPosition).user_id);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Children must be selectable for the ExpandableListView to report child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //获取任务详情，检查是否领养
    private void loadPlayDetailData(final DuiZhanModelInfo.DataBean.AdoptBean bean, final String defUserId) {
        // Asks /Play/playInfo about this role for the logged-in user, reading the user id again
        // from shared preferences, and lets complete.total in the reply choose the next screen;
        // defUserId is only forwarded to the battle screen. An error opens nothing.
        HttpSignUtils<PlayDetailInfo> httpSignUtils = new HttpSignUtils<>(PlayDetailInfo.class);
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        PlayDetailParamInfo paramInfo = new PlayDetailParamInfo("/Play/playInfo", bean.id, userId);
        httpSignUtils.doObjectPost("/Play/playInfo", paramInfo, new HttpSignUtils.OnSignListener<PlayDetailInfo>() {
            @Override
            public void onSuccess(PlayDetailInfo resultInfo) {
                // A total of 1 or more means the condition is met; an answer without data or
                // complete is ignored.
                if (resultInfo == null || resultInfo.data == null || resultInfo.data.complete == null) {
                    return;
                }
                // Example: a total of 1 or more opens DuiZhanActivity with the defender's id and
                // the role id; a total of 0 shows a toast naming the role and opens
                // LingYangActivity with the role id.
                if (resultInfo.data.complete.total >= 1) {
                    //已满足条件，转到对战主页面
                    Intent intent = new Intent(mActivity, DuiZhanActivity.class);
                    intent.putExtra("DUIZHAN_DEFENDER", defUserId);
                    intent.putExtra("PLAY_ID", bean.id);
                    mActivity.startActivity(intent);
                } else {
                    //未满足条件，转到领养详情页面
                    ToastUtil.showToast(mActivity, "您还没有达到领养" + bean.play_name + "的条件");
                    Intent intent = new Intent(mActivity, LingYangActivity.class);
                    intent.putExtra("PLAY_ID", bean.id);
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
