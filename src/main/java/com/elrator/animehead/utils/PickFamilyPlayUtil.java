/*
 * Fetches a family list and a play list with two signed POST requests, groups each play under the
 * family whose id equals its family_id, and shows a two-level picker of family then play that
 * reports the chosen pair of ids to a listener. show() is the entry point: it starts both requests
 * when either list is empty, and otherwise builds the picker or shows it again. Both requests run
 * at once, and whichever success callback completes the pair builds the picker. The lists, the
 * grouped options2Items and the one picker instance are built once and reused by later show()
 * calls.
 */
package com.elrator.animehead.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrator.animehead.domain.family.FamilySelectInfo;
import com.elrator.animehead.domain.family.PlaySelectInfo;
import com.elrator.animehead.domain.http.family.FamilyParamInfo2;
import com.elrator.animehead.domain.http.family.PlayParamInfo2;
import com.elrator.animehead.http.HttpSignUtils;

import java.util.ArrayList;

public class PickFamilyPlayUtil {
    private Activity mActivity;
    private ArrayList<PlaySelectInfo.DataBean> mPlayData = new ArrayList<>();
    private ArrayList<FamilySelectInfo.DataBean> mFamilyData = new ArrayList<>();
    private OptionsPickerView mPvOptions;
    /**
     * Filled in initOptionsData; entry i holds the plays of mFamilyData entry i and is read by
     * index when an option is picked.
     */
    private ArrayList<ArrayList<PlaySelectInfo.DataBean>> options2Items = new ArrayList<>();
    private onPickListener mOnPickListener;
    private final ProgressBar mProgressBar;

    public PickFamilyPlayUtil(Activity activity, ProgressBar progressBar) {
        this.mActivity = activity;
        this.mProgressBar = progressBar;
    }

    /**
     * Three cases: both lists are filled and the picker exists, so the same picker is shown again
     * with no request; both are filled and there is no picker, so it is built, which also shows
     * it; otherwise the spinner is shown and both lists are requested again, even if one of them
     * already loaded.
     */
    public void show() {
        if (mPlayData.size() > 0 && mFamilyData.size() > 0) {
            if (mPvOptions == null) {
                initOptionsData();
            } else {
                mPvOptions.show();
            }
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            loadFamilyData();
            loadPlayData();
        }
    }

    private void loadPlayData() {
        HttpSignUtils<PlaySelectInfo> httpSignUtils = new HttpSignUtils<>(PlaySelectInfo.class);
        PlayParamInfo2 paramInfo2 = new PlayParamInfo2("/Play/getList2");
        httpSignUtils.doObjectPost("/Play/getList2", paramInfo2, new HttpSignUtils.OnSignListener<PlaySelectInfo>() {
            @Override
            public void onSuccess(PlaySelectInfo resultInfo) {
                // A response with null or empty data keeps the list as it was, so the picker is
                // not built. Each list is taken once: a retry or a repeated request keeps the list
                // the picker is built from.
                if (mPlayData.size() == 0 && resultInfo != null && resultInfo.data != null && resultInfo.data.size() > 0) {
                    mPlayData = resultInfo.data;
                }
                // The picker is built once, when both lists hold data, in whichever order they
                // arrive.
                if (mPlayData.size() > 0 && mFamilyData.size() > 0 && mPvOptions == null) {
                    initOptionsData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getDataError();
            }
        });
    }

    /**
     * Both requests' onError calls this, so if both fail the toast can show twice; the toast is
     * shown only when a progress bar was passed in.
     */
    private void getDataError() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            ToastUtil.showToast(mActivity, "获取家族和角色信息失败...");
        }
    }

    private void loadFamilyData() {
        HttpSignUtils<FamilySelectInfo> httpSignUtils = new HttpSignUtils<>(FamilySelectInfo.class);
        FamilyParamInfo2 paramInfo3 = new FamilyParamInfo2("/Family/getList2");
        httpSignUtils.doObjectPost("/Family/getList2", paramInfo3, new HttpSignUtils.OnSignListener<FamilySelectInfo>() {
            @Override
            public void onSuccess(FamilySelectInfo resultInfo) {
                // Same guards as the play callback: an empty or missing family list is ignored,
                // and a loaded one is not replaced.
                if (mFamilyData.size() == 0 && resultInfo != null && resultInfo.data != null && resultInfo.data.size() > 0) {
                    mFamilyData = resultInfo.data;
                }
                if (mPlayData.size() > 0 && mFamilyData.size() > 0 && mPvOptions == null) {
                    initOptionsData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getDataError();
            }
        });
    }

    /**
     * Trims mFamilyData in place, so afterwards it holds only families with at least one play. It
     * runs once per instance, because every caller checks that mPvOptions is null and this method
     * sets mPvOptions first.
     */
    private void initOptionsData() {
        mPvOptions = new OptionsPickerView<>(mActivity);

        for (int i = 0; i < mFamilyData.size(); i++) {
            ArrayList<PlaySelectInfo.DataBean> tempPlayDatas = new ArrayList<>();
            FamilySelectInfo.DataBean familyData = mFamilyData.get(i);
            for (int j = 0; j < mPlayData.size(); j++) {
                PlaySelectInfo.DataBean playData = mPlayData.get(j);
                if (familyData.id.equals(playData.family_id)) {
                    tempPlayDatas.add(playData);
                }
            }
            // Families with no matching plays are left out of the picker, so options2Items lines
            // up by index with mFamilyData.
            if (tempPlayDatas.size() > 0) {
                options2Items.add(tempPlayDatas);
            } else {
                // Removing at i and then decrementing keeps the loop on the entry that moved into
                // slot i. Example: families A, B, C with plays only for A and C; at i=1 B is
                // removed, i drops to 0, the loop raises it to 1, and C is checked there.
                mFamilyData.remove(i--);
            }
        }

        mPvOptions.setPicker(mFamilyData, options2Items, true);
        mPvOptions.setCyclic(false, true, true);
        mPvOptions.setSelectOptions(1, 1, 1);
        mPvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                FamilySelectInfo.DataBean familyData = mFamilyData.get(options1);
                PlaySelectInfo.DataBean playData = options2Items.get(options1).get(option2);

                // The listener is read when an option is picked, so setOnPickListener can be
                // called before or after show().
                if (mOnPickListener != null) {
                    mOnPickListener.onPick(familyData.id, playData.id);
                }
            }
        });

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        mPvOptions.show();
    }

    public void setOnPickListener(onPickListener onPickListener) {
        this.mOnPickListener = onPickListener;
    }

    public interface onPickListener {
        void onPick(String familyId, String playId);
    }
}
