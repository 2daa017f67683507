/*
 * Shows one role's detail page. The role id arrives in the "PLAY_INFO" intent extra, and loadData
 * clears the post list and sends two signed POSTs, one for the role's details and one for its
 * posts, whose replies may come back in either order. When the details name an adopter (user_id
 * not "0"), that callback chains a third request for the adopter's profile into mUserData. The
 * adopt button reads mPlayDetailInfo and mUserData, so what a tap does depends on which callbacks
 * have finished. The contribute button and the dialog's positive button both open LingYangActivity
 * with the same id.
 */
package com.elrator.animehead.activity.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.mengquan.MengQuanAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.PlayDetailInfo;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.http.family.MengQuanParamInfo;
import com.elrator.animehead.domain.http.family.PlayDetailParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.mine.MinePresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.CustomDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlayDetailActivity extends SimpleBaseActivity {

    /**
     * Role id read from the intent; sent with the details and posts requests and handed on to
     * LingYangActivity as "PLAY_ID".
     */
    private String mPlayBeanId;
    //标题相关
    @ViewInject(R.id.tv_title2)
    private TextView mTvTitle2;
    @ViewInject(R.id.iv_header)
    private ImageView mIvHeader;

    //主体部分
    @ViewInject(R.id.iv_icon)
    ImageView ivIcon;

    /**
     * The same list instance is handed to mMengQuanAdapter, so loadData clearing it and the posts
     * callback appending to it both change what the adapter shows.
     */
    List<MengQuanInfo.MengQuanData> mMengQuanDatas = new ArrayList<>();
    private MengQuanAdapter mMengQuanAdapter;
    /**
     * Null until the details request first succeeds; the adopt-button handler treats null as not
     * ready and ignores the tap.
     */
    private PlayDetailInfo.DataBean mPlayDetailInfo;
    /**
     * Stays null when the role has no adopter or until the profile request succeeds; while null,
     * tapping the adopt button of an adopted role does nothing.
     */
    private UserTotalInfo.DataBean mUserData;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.ll_empty)
    private LinearLayout mLlEmpty;

    @ViewInject(R.id.btn_contribute)
    private Button mBtnContribute;
    @ViewInject(R.id.btn_who_lingyang)
    private Button mBtnLingyanger;

    @ViewInject(R.id.tv_desc)
    TextView tvDesc;
    @ViewInject(R.id.tv_family)
    TextView tvFamily;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_play_detail2;
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection has to run before setLvBaseData and loadData, because both touch @ViewInject
        // fields that are null until then.
        x.view().inject(this);
        mPlayBeanId = getIntent().getStringExtra("PLAY_INFO");
        hideTitleBar();
        setLvBaseData();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Clearing before the requests lets a repeat call start from an empty list instead of
        // appending a second copy of the posts.
        mMengQuanDatas.clear();
        loadPlayDetailData();
        loadMengQuanData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBtnContribute.setOnClickListener(mClickListener);
        mBtnLingyanger.setOnClickListener(mClickListener);
    }

    /**
     * Routes taps on both buttons by view id; each override calls the base onMyOnClick first.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener(){
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.btn_who_lingyang:
                    // "0" as user_id means nobody has adopted this role, so the dialog offers
                    // adoption instead of opening a profile. The tap is ignored until loadPlayDetailData
                    // has succeeded and set mPlayDetailInfo.
                    if (mPlayDetailInfo == null) {
                        break;
                    }
                    if (mPlayDetailInfo.user_id.equals("0")) {
                        new CustomDialog.Builder(mActivity)
                                .setCancelable(true)
                                .setTitle("小贴士")
                                .setMessage("该角色还没有被人领养哦")
                                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("领养TA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startLingYang();
                                    }
                                })
                                .show();
                    } else {
                        // 查看领养人
                        if (mUserData != null) {
                            // 跳转
                            MengQuanInfo.MengQuanData mengquanData = new MengQuanInfo.MengQuanData();
                            // Only user_id and author are filled in, which is enough for
                            // MengQuanEditor2Activity to show the adopter taken from mUserData.
                            mengquanData.user_id = mUserData.id;
                            // AuthorInfo is an inner class, so a throwaway MengQuanData instance
                            // is created only to qualify the new expression.
                            mengquanData.author = new MengQuanInfo.MengQuanData().new AuthorInfo(mUserData.nickname, mUserData.username,
                                    mUserData.face, mUserData.aboutme, mUserData.id);
                            Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
                            intent.putExtra("MENGQUAN_DATA", mengquanData);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.btn_contribute:
                    startLingYang();
                    break;
            }
        }
    };

    /**
     * Shared by the contribute button and the dialog's "领养TA" button; both pass the same role id.
     */
    private void startLingYang() {
        Intent intent = new Intent(mActivity, LingYangActivity.class);
        intent.putExtra("PLAY_ID", mPlayBeanId);
        startActivity(intent);
    }

    private void setLvBaseData() {
        // Pull gestures are off, so the posts are fetched only when loadData runs.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mMengQuanAdapter = new MengQuanAdapter(mActivity, mMengQuanDatas);
        mListView.setAdapter(mMengQuanAdapter);
    }

    private void loadPlayDetailData() {
        HttpSignUtils<PlayDetailInfo> httpSignUtils = new HttpSignUtils<>(PlayDetailInfo.class);
        // When no user id is stored, an empty string is sent.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        PlayDetailParamInfo paramInfo = new PlayDetailParamInfo("/Play/playInfo", mPlayBeanId, userId);
        httpSignUtils.doObjectPost("/Play/playInfo", paramInfo, new HttpSignUtils.OnSignListener<PlayDetailInfo>() {
            @Override
            public void onSuccess(PlayDetailInfo resultInfo) {
                // Storing the data here is what lets the adopt button react; the text views and
                // images below all read from this same object.
                mPlayDetailInfo = resultInfo.data;

                tvDesc.setText(mPlayDetailInfo.play_desc);

                tvFamily.setText(resultInfo.data.family_name);

                // 填充封面图和高斯模糊图
                ImageLoader.getInstance().displayImage(mPlayDetailInfo.play_cover, ivIcon);
                // The cover is drawn twice: as is into the icon and as a blurred copy into the
                // header.
                MinePresenter.fillBlurImg(mPlayDetailInfo.play_cover, mIvHeader);
                // 填充标题
                mTvTitle2.setText(mPlayDetailInfo.play_name);
                // "0" means no adopter, so the button is relabelled. Any other id triggers the
                // profile request, so that a later tap can open the adopter's page.
                if (!resultInfo.data.user_id.equals("0")) {
                    loadUserInfo(mPlayDetailInfo.user_id);
                } else {
                    mBtnLingyanger.setText("领养");
                }
            }

            // Failures are ignored; the views keep what they showed and mPlayDetailInfo keeps its
            // previous value, which is null on first load.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void loadUserInfo(String userId) {
        HttpSignUtils<UserTotalInfo> httpSignUtils = new HttpSignUtils<>(UserTotalInfo.class);
        UserIdParamInfo paramInfo = new UserIdParamInfo("/User/getUserInfo", userId);
        httpSignUtils.doObjectPost("/User/getUserInfo", paramInfo, new HttpSignUtils.OnSignListener<UserTotalInfo>() {
            @Override
            public void onSuccess(UserTotalInfo resultInfo) {
                // Filled only on success; the adopt-button handler checks this field for null
                // before opening the profile.
                mUserData = resultInfo.data;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }


    private void loadMengQuanData() {
        HttpSignUtils<MengQuanInfo> httpObjectUtils = new HttpSignUtils<>(MengQuanInfo.class);
        MengQuanParamInfo paramInfo = new MengQuanParamInfo("/Play/getQuan", mPlayBeanId);
        httpObjectUtils.doObjectPost("/Play/getQuan", paramInfo, new HttpSignUtils.OnSignListener<MengQuanInfo>() {
            @Override
            public void onSuccess(MengQuanInfo resultInfo) {
                // Both a null list and an empty list swap the list view for the empty placeholder.
                // A non-empty result is appended to the list cleared in loadData and then shown.
                if (resultInfo.data == null) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    if (resultInfo.data.size() > 0) {
                        mMengQuanDatas.addAll(resultInfo.data);
                        mMengQuanAdapter.notifyDataSetChanged();
                    } else {
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
            }

            // Failures leave the list and placeholder as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

}
