/*
 * Shows one family's page: a header with the family cover, a blurred copy of it and the family
 * name, above a list of the family's play entries. initData injects the views, reads the FAMILY_ID
 * extra, builds the list with its header and then calls loadData, which posts to /Family/info for
 * page 1. The response callback fills the header once, then either replaces or appends list rows
 * depending on mPageNo. Errors roll mPageNo back and switch to an error state only when no rows
 * are shown yet. The refresh listener and these callbacks share mPageNo, mDataList and
 * isShowLoading.
 */
package com.elrator.animehead.activity.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.FamilyDetailAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.FamilyDetailInfo;
import com.elrator.animehead.domain.http.family.FamilyDetailParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.mine.MinePresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FamilyDetailActivity extends SimpleBaseActivity {

    private ImageView mIvIconBig;
    private CircleImageView mCivIconSmall;
    private TextView mTvName;

    @ViewInject(R.id.btn_join_family)
    private Button mBtnJoinFamily;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mRefreshListView;

    private FamilyDetailAdapter mAdapter;

    /**
     * Stays true until the first successful response has filled the header; fillTopData clears it
     * so that later pages do not redraw the header.
     */
    private boolean isFirstSettingTop = true;
    private String mFamilyId;

    /**
     * Decides whether loadData shows the full-screen loading state. Pull-down sets it to false
     * because the refresh indicator is already visible, and an error with an empty list sets it
     * back to true.
     */
    private boolean isShowLoading = true;

    /**
     * Backing list shared with mAdapter. It is changed in place and the adapter is then notified,
     * so the field must keep pointing at the same list object.
     */
    private List<FamilyDetailInfo.DataBean.PlayBean> mDataList = new ArrayList<>();
    /**
     * Last page requested. While it is 1, the next successful response replaces the list instead
     * of appending to it.
     */
    private int mPageNo = 1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_family_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before initBaseListView, because the @ViewInject fields are only assigned by
        // this call.
        x.view().inject(FamilyDetailActivity.this);
        mFamilyId = getIntent().getStringExtra("FAMILY_ID");
        initBaseListView();
        loadData();
    }

    /**
     * 初始化基本listview
     */
    private void initBaseListView() {
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        View headerView = View.inflate(mActivity, R.layout.header_family_detail, null);
        // The header is added before setAdapter below, which ListView on older Android versions
        // requires.
        mRefreshListView.getRefreshableView().addHeaderView(headerView);
        mIvIconBig = (ImageView) headerView.findViewById(R.id.iv_user_icon_big);
        mCivIconSmall = (CircleImageView) headerView.findViewById(R.id.civ_user_icon_small);
        mTvName = (TextView) headerView.findViewById(R.id.tv_name);

        mAdapter = new FamilyDetailAdapter(mActivity, mDataList);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pre-increment advances the page before the request is sent; onError undoes
                // the step if that page fails.
                loadListData(++mPageNo);
            }
        });

        mBtnJoinFamily.setOnClickListener(mClickListener);
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.btn_join_family: // 加入家族
                    break;
            }
        }
    };

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        loadListData(1);
    }

    /**
     * 加载数据
     */
    private void loadListData(final int pageNo) {
        HttpSignUtils<FamilyDetailInfo> httpSignUtils = new HttpSignUtils<>(FamilyDetailInfo.class);
        // The stored user id, or an empty string when none is saved, is sent together with the
        // family id.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        // Asks for up to 100 entries on the given page.
        FamilyDetailParamInfo paramInfo = new FamilyDetailParamInfo("/Family/info", mFamilyId, userId, pageNo, 100);
        httpSignUtils.doObjectPost("/Family/info", paramInfo, new HttpSignUtils.OnSignListener<FamilyDetailInfo>() {
            @Override
            public void onSuccess(FamilyDetailInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    hideAll();
                    mRefreshListView.onRefreshComplete();

                    if (isFirstSettingTop) {
                        fillTopData(resultInfo.data);
                    }

                    // An empty page shows a toast saying nothing more is left when rows are
                    // already on screen; otherwise it switches to the no-data state.
                    if (resultInfo.data.play.size() == 0) {
                        if (mDataList.size() > 0) {
                            ToastUtil.showToast(mActivity, "没有更多数据了");
                        } else {
                            showNoData();
                        }
                    } else {
                        // The choice between replacing and appending reads mPageNo, not the pageNo
                        // argument. Page 1 clears the old rows first so that a refresh does not
                        // duplicate them.
                        if (mPageNo == 1) {
                            mDataList.clear();
                            mDataList.addAll(resultInfo.data.play);
                        } else {
                            mDataList.addAll(resultInfo.data.play);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRefreshListView.onRefreshComplete();
                // Rolls back a failed pull-up. For example, mPageNo goes from 2 to 3, page 3
                // fails, and mPageNo returns to 2 so that the next pull-up asks for page 3 again.
                // The equality check skips the rollback if mPageNo has changed since this request
                // was sent.
                if (pageNo > 1 && mPageNo == pageNo) {
                    mPageNo--;
                }
                // With rows on screen, a toast is enough. With none, the error state replaces the
                // loading view, and isShowLoading is reset so that a retry shows loading again.
                if (mDataList.size() > 0) {
                    ToastUtil.showToast(mActivity, "请求数据失败");
                } else {
                    hideLoading();
                    showErrorData();
                    isShowLoading = true;
                }
            }
        });
    }

    /**
     * Called only once per activity, gated by isFirstSettingTop. It puts the family_cover image
     * into both header views and uses family_name for the header text and the screen title.
     */
    private void fillTopData(FamilyDetailInfo.DataBean data) {
        isFirstSettingTop = false;
        ImageLoader.getInstance().displayImage(data.family_cover, mCivIconSmall);
        mTvName.setText(data.family_name);
        setTitle(data.family_name);
        // The same cover URL goes to the big header image through MinePresenter.fillBlurImg.
        MinePresenter.fillBlurImg(data.family_cover, mIvIconBig);
    }
}
