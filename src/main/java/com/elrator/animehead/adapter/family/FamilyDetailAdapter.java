/*
 * Lists the roles of a family on its detail page and handles adopting them from the row itself.
 * Each bind works out an adoption state from the role's complete.total and user_id, writes it into
 * the role's own lingyangState field and styles the button to match. The button's click then reads
 * that same field and either sends an adoption through FamilyPresenter or shows why it cannot.
 * Once a role is adopted, the button is replaced by the adopter's avatar, which opens that user's
 * MengQuan page through a /User/getUserInfo request. Tapping the row body opens PlayDetailActivity
 * for the role.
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
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.FamilyDetailInfo;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 家族详情页面中的角色列表
 */

public class FamilyDetailAdapter extends DefaultBaseAdapter<FamilyDetailInfo.DataBean.PlayBean> {

    public FamilyDetailAdapter(Context context, List<FamilyDetailInfo.DataBean.PlayBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_family_detail, null);
        }
        CircleImageView ivIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
        CircleImageView ivLingYangUser = (CircleImageView) ViewHolderUtil.get(convertView, R.id.civ_lingyang_user);
        TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvDesc = (TextView) ViewHolderUtil.get(convertView, R.id.tv_desc);
        final Button btnLingyang = (Button) ViewHolderUtil.get(convertView, R.id.btn_lingyang);
        LinearLayout llContent = (LinearLayout) ViewHolderUtil.get(convertView, R.id.ll_content);
        final LinearLayout llLingYangUser = (LinearLayout) ViewHolderUtil.get(convertView, R.id.ll_lingyang_user);

        final FamilyDetailInfo.DataBean.PlayBean data = mDatas.get(position);
        // Computed before the state logic below, because those branches overwrite lingyangState;
        // read afterwards, a state 3 set by an earlier adoption in this list would be lost, and
        // the role would show as adoptable again.
        final boolean adopted = data.user_id > 0 || data.lingyangState == 3;
        ImageLoader.getInstance().displayImage(data.play_cover, ivIcon);
        tvName.setText(data.play_name);
        tvDesc.setText(data.play_desc);
        //先要判断条件满足没
        if (data.complete != null) {
            if (data.complete.total < 1 && data.user_id == 0) {
                //检查是否满足领养条件，如果不满足，设置为不能领取的状态
                data.lingyangState = 1;
                waitLingyang(btnLingyang);
            }
            if (data.complete.total == 1 && data.user_id == 0) {
                //可以领取的状态
                data.lingyangState = 0;
                btnLingyang.setText("领养TA");
                btnLingyang.setTextColor(mContext.getResources().getColor(R.color.white));
                btnLingyang.setBackgroundResource(R.drawable.corners_orange_6dp_bg);
            }
        } else {
            //不能领取的状态
            data.lingyangState = 2;
            waitLingyang(btnLingyang);
        }
        // A positive user_id, or an adoption already made here, overrides the states above with state 3.
        if (adopted) {
            //已经领养，显示用户头像
            alreadyLingyang(btnLingyang, llLingYangUser, ivLingYangUser, data);
        } else {
            // Both views are reset here because a recycled row may still show the avatar of a role
            // adopted earlier.
            btnLingyang.setVisibility(View.VISIBLE);
            llLingYangUser.setVisibility(View.GONE);
        }

        // A new presenter is made on each bind and captured by the click listener, so each row's
        // adoption request and its callback stay with that row.
        final FamilyPresenter presenter = new FamilyPresenter();
        btnLingyang.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The state read here is the one stored on the bean at bind time, or 3 if
                // alreadyLingyang has run since.
                switch (data.lingyangState) {
                    case 0:
                        //可以领取，直接请求网络数据，成功后更新数据源
                        presenter.doLingYang(data.id);
                        presenter.setOnLingYangListener(new FamilyPresenter.OnLingYangListener() {
                            @Override
                            public void success() {
                                alreadyLingyang(btnLingyang, llLingYangUser, ivLingYangUser, data);
                            }

                            @Override
                            public void error() {
                            }
                        });
                        break;
                    case 1:
                        //不能领取
                        ToastUtil.showToast(mContext, "您暂时还达不到领养条件");
                        break;
                    case 2:
                        //不能领取
                        ToastUtil.showToast(mContext, "请登录后再试");
                        // State 2 comes only from missing complete data, which this message treats
                        // as not being logged in.
                        break;
                    case 3:
                        //不能领取
                        ToastUtil.showToast(mContext, "该角色已被领养");
                        break;
                }
            }
        });

        //点击item跳到详情页面
        llContent.setOnClickListener(new PreventDoubleClickListener() {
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

    //对于不可领养的情况设置为不可领养样式
    private void waitLingyang(Button btnLingyang) {
        // The label is the same as in the adoptable state; only the grey text and grey border mark
        // the button as unavailable.
        btnLingyang.setText("领养TA");
        btnLingyang.setTextColor(mContext.getResources().getColor(R.color.main_bottom_btn_normal));
        btnLingyang.setBackgroundResource(R.drawable.corners_gray_border_bg);
    }

    //已经领养，更新按钮的显示为“已领养”，并且更新了头像，在下面跳到梦圈主页面
    private void alreadyLingyang(Button btnLingyang, LinearLayout llLingYangUser, CircleImageView ivLingYangUser, final FamilyDetailInfo.DataBean.PlayBean data) {
        // Setting state 3 on the bean first makes both the click handler and the next bind treat
        // the role as adopted.
        data.lingyangState = 3;
        btnLingyang.setText("已领养");
        btnLingyang.setVisibility(View.GONE);
        llLingYangUser.setVisibility(View.VISIBLE);
        // 刚由自己领养时 (user_id 仍为 0) 显示自己保存的头像
        if (data.user_id > 0) {
            ImageLoader.getInstance().displayImage(data.face, ivLingYangUser);
        } else {
            // The avatar saved under user_icon is used only when it is non-empty; otherwise the
            // image view keeps whatever it showed before.
            String icon = (String) SPUtils.get(mContext, "user_icon", "");
            if (!StringUtils.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, ivLingYangUser);
            }
        }
        llLingYangUser.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // user_id is numeric on this bean, so it is turned into a string for the request
                // parameter.
                loadUserInfo(String.valueOf(data.user_id));
            }
        });
    }

    //联网下载梦圈数据
    private void loadUserInfo(String userId) {
        // Same request and hand-off as the ranking adapter: posts the id to /User/getUserInfo,
        // wraps the returned profile in a MengQuanData and opens MengQuanEditor2Activity under
        // MENGQUAN_DATA; a null reply, missing data or an error opens nothing.
        HttpSignUtils<UserTotalInfo> httpSignUtils = new HttpSignUtils<>(UserTotalInfo.class);
        UserIdParamInfo paramInfo = new UserIdParamInfo("/User/getUserInfo", userId);
        httpSignUtils.doObjectPost("/User/getUserInfo", paramInfo, new HttpSignUtils.OnSignListener<UserTotalInfo>() {
            @Override
            public void onSuccess(UserTotalInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    UserTotalInfo.DataBean dataBean = resultInfo.data;
                    MengQuanInfo.MengQuanData data = new MengQuanInfo.MengQuanData();
                    data.user_id = dataBean.id;
                    // AuthorInfo is a non-static inner class, hence the enclosing MengQuanData
                    // instance.
                    data.author = new MengQuanInfo.MengQuanData().new AuthorInfo(
                            dataBean.nickname, dataBean.username, dataBean.face, dataBean.aboutme,
                            dataBean.id
                    );
                    //转到梦圈主页
                    Intent intent_MengQuanHome = new Intent(mContext, MengQuanEditor2Activity.class);
                    intent_MengQuanHome.putExtra("MENGQUAN_DATA", data);
                    mContext.startActivity(intent_MengQuanHome);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
