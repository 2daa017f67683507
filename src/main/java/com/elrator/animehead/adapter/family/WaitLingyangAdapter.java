/*
 * Binds each pending adoption entry to a row showing its cover, name, family, a progress bar and
 * an adopt button. A tap on the button checks the entry's completion data. With none, the user is
 * asked to log in; with a total below 1, the request is refused; at 1 or more, the id goes to the
 * shared FamilyPresenter. That presenter's success callback marks the entry adopted and locks the
 * button. The adopted flag lives on the data bean, so a recycled row is reset from it on every
 * bind.
 */
package com.elrator.animehead.adapter.family;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.family.WaitLingyangInfo;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.StoredData;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.GuideView;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WaitLingyangAdapter extends DefaultBaseAdapter<WaitLingyangInfo.DataBean> {
    private GuideView mGuideView;
    /**
     * One presenter serves every row; each qualifying tap replaces its listener before calling
     * doLingYang.
     */
    private FamilyPresenter mPresenter = new FamilyPresenter();
    public WaitLingyangAdapter(Context context, List<WaitLingyangInfo.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_wait_lingyang, null);
        }
        CircleImageView icon = ViewHolderUtil.get(convertView, R.id.civ_icon);
        TextView tvName = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tvFamily = ViewHolderUtil.get(convertView, R.id.tv_family);
        ProgressBar loadingProgress = ViewHolderUtil.get(convertView, R.id.progressbar);
        TextView tvLingYang = ViewHolderUtil.get(convertView, R.id.tv_lingyang);

        final WaitLingyangInfo.DataBean dataBean = mDatas.get(position);
        ImageLoader.getInstance().displayImage(dataBean.play_cover, icon);
        tvName.setText(dataBean.play_name);
        tvFamily.setText(dataBean.family_name);
        if (dataBean.complete != null) {
            // complete.total is read as a fraction and scaled to percent, truncated toward zero:
            // 0.356 gives 35.
            loadingProgress.setSecondaryProgress((int) (dataBean.complete.total * 100));
        } else {
            loadingProgress.setSecondaryProgress(0);
        }

        tvLingYang.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // A null complete is the logged-out case; otherwise total must reach at least 1
                // before an adoption request is sent.
                if (dataBean.complete != null) {
                    if (dataBean.complete.total >= 1) {
                        // 一个适配器共用一个presenter: 点击时才设监听, 结果显示在点的这一行
                        mPresenter.setOnLingYangListener(new FamilyPresenter.OnLingYangListener() {
                            @Override
                            public void success() {
                                // Updating the bean, not just the view, keeps the adopted state
                                // when this row is rebound later.
                                dataBean.adopted = true;
                                tvLingYang.setText("已领养");
                                tvLingYang.setClickable(false);
                            }

                            @Override
                            public void error() {

                            }
                        });
                        mPresenter.doLingYang(dataBean.id);
                    } else {
                        ToastUtil.showToast(mContext, "您暂时还达不到领养条件");
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先登录");
                }

            }
        });
        // 行视图会被复用: 按这一行自己的领养结果设按钮
        tvLingYang.setText(dataBean.adopted ? "已领养" : "领养");
        // setOnClickListener makes a view clickable, so this has to come after the listener is
        // attached or an adopted row would become tappable again.
        tvLingYang.setClickable(!dataBean.adopted);
        return convertView;
    }

    /**
     * Overlays a circular guide on the given view, with the guide_home image placed to its
     * left-top, offset by 107 and 58 dp converted to pixels, over the shadow colour; a tap on the
     * guide hides it.
     */
    private void showGuide(View view) {
        int launchMode = StoredData.getThis().getLaunchMode();
        if (launchMode == StoredData.LMODE_NEW_INSTALL && launchMode == StoredData.LMODE_UPDATE) {
            return;
        }
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.mipmap.guide_home);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        // Kept in a field so the click callback can reach the built guide and hide it.
        mGuideView = GuideView.Builder.newInstance(mContext)
                .setTargetView(view)
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.LEFT_TOP)
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，
                .setOffset(DensityUtil.dip2px(UIUtil.getContext(), 107), DensityUtil.dip2px(UIUtil.getContext(), 58))
                .setBgColor(YWChannel.getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        mGuideView.hide();
                    }
                })
                .build();
        mGuideView.show();
    }
}
