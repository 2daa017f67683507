/*
 * Shows two recommendation sections, families and characters, in one sticky-header grid built from
 * two parallel requests. loadData resets mSuccessCount and sends both. Each success tags its rows
 * with a recommendType and section name. Whichever request finishes second merges the family rows
 * and then the character rows into mAllDatas and installs a new adapter. A grid tap uses
 * recommendType to choose between the character and family detail screens, passing the row id.
 */
package com.elrator.animehead.fragment.family;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.FamilyDetailActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.adapter.family.StickyGridHeadersAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.family.FamilyInfo;
import com.elrator.animehead.domain.http.family.FamilyParamInfo;
import com.elrator.animehead.domain.http.family.PlayParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 家族界面
 */
public class FamilyFragment extends BaseFragment {

    @ViewInject(R.id.gridview)
    private GridView mGridView;

    private StickyGridHeadersAdapter mAdapter;

    /**
     * Backing list of the adapter, ordered family rows first and then character rows. Item click
     * positions index into it.
     */
    List<FamilyInfo.DataBean> mAllDatas = new ArrayList<>();
    private List<FamilyInfo.DataBean> mFamilyData = new ArrayList<>();
    private List<FamilyInfo.DataBean> mPlayData = new ArrayList<>();
    /**
     * Counts the successful responses since the last loadData, and the grid is built only when it
     * reaches 2.
     */
    private int mSuccessCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family;
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public void onStart() {
        // Redraws the grid items each time the fragment starts again, for example after returning
        // from a detail screen. Before the first merge there is no adapter yet.
        super.onStart();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FamilyInfo.DataBean mInfo = mAllDatas.get(position);
                // Type 2 is set only on rows from loadPlayData. Every other row, tagged 1, opens
                // the family detail screen.
                if (mInfo.recommendType == 2) {
                    // 进入角色详情页面
                    Intent intent = new Intent(mActivity, PlayDetailActivity.class);
                    intent.putExtra("PLAY_INFO", mInfo.id);
                    startActivity(intent);
                } else {
                    // 进入家族详情页面
                    Intent intent = new Intent(mActivity, FamilyDetailActivity.class);
                    intent.putExtra("FAMILY_ID", mInfo.id);
                    startActivity(intent);
                }
            }
        });
        ((StickyGridHeadersGridView) mGridView).setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {

            // Header taps are handled but deliberately do nothing.
            @Override
            public void onHeaderClick(AdapterView<?> parent, View view, long id) {
            }
        });
        ((StickyGridHeadersGridView) mGridView).setOnHeaderLongClickListener(new StickyGridHeadersGridView.OnHeaderLongClickListener() {

            @Override
            public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
                // Returning true consumes the long click, so no further long-click handling runs
                // on headers.
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        // Both requests are sent together and may finish in either order. If either one fails, the
        // count never reaches 2, so the error view, whose retry calls loadData again, is shown instead.
        mSuccessCount = 0;
        showLoading();
        loadFamilyData();
        loadPlayData();
    }

    private void loadPlayData() {
        HttpSignUtils<FamilyInfo> httpSignUtils = new HttpSignUtils<FamilyInfo>(FamilyInfo.class);
        PlayParamInfo paramInfo = new PlayParamInfo("/Play/getList", "", "", 1, 1, 8);
        httpSignUtils.doObjectPost("/Play/getList", paramInfo, new HttpSignUtils.OnSignListener<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    mPlayData.clear();
                    // Each success clears the merged list, so a reload rebuilds it from scratch
                    // instead of adding duplicate rows.
                    mAllDatas.clear();
                    mSuccessCount++;
                    // The field now points at the response's own list, so the loop tags the parsed
                    // objects directly.
                    mPlayData = resultInfo.data;
                    for (FamilyInfo.DataBean dataBean : mPlayData) {
                        dataBean.recommendType = 2;
                        dataBean.recommendName = "角色推荐";
                    }
                    // If the family request finished first, the count is already 1 and this
                    // success makes it 2 and builds the grid. Otherwise the rows are only stored
                    // until the other response arrives.
                    if (mSuccessCount == 2) {
                        mAllDatas.addAll(mFamilyData);
                        mAllDatas.addAll(mPlayData);
                        mAdapter = new StickyGridHeadersAdapter(mActivity, mAllDatas, R.layout.adapter_family_header, R.layout.adapter_family_item);
                        mGridView.setAdapter(mAdapter);
                        hideAll();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Either request failing shows the error view. The other request may still
                // succeed, but it raises the count only to 1.
                hideLoading();
                showErrorData();
            }
        });
    }

    private void loadFamilyData() {
        HttpSignUtils<FamilyInfo> httpSignUtils = new HttpSignUtils<FamilyInfo>(FamilyInfo.class);
        FamilyParamInfo paramInfo = new FamilyParamInfo("/Family/getList", "", 1, 1, 8);
        httpSignUtils.doObjectPost("/Family/getList", paramInfo, new HttpSignUtils.OnSignListener<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo resultInfo) {
                if (resultInfo != null && resultInfo.data != null) {
                    mFamilyData.clear();
                    mAllDatas.clear();
                    mSuccessCount++;
                    // Same replace-and-tag step as loadPlayData, using type 1 and the family
                    // section name.
                    mFamilyData = resultInfo.data;
                    for (FamilyInfo.DataBean dataBean : mFamilyData) {
                        dataBean.recommendType = 1;
                        dataBean.recommendName = "家族推荐";
                    }
                    // Mirrors the check in loadPlayData. The merge order stays family first
                    // whichever response completes second.
                    if (mSuccessCount == 2) {
                        mAllDatas.addAll(mFamilyData);
                        mAllDatas.addAll(mPlayData);
                        mAdapter = new StickyGridHeadersAdapter(mActivity, mAllDatas, R.layout.adapter_family_header, R.layout.adapter_family_item);
                        mGridView.setAdapter(mAdapter);
                        hideAll();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                showErrorData();
            }
        });
    }


}
