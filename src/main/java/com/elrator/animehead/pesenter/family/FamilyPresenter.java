/*
 * Sends two signed POST requests, one for a DuiZhan fight between two play ids and one for a
 * LingYang adoption, and hands each outcome to the single listener of the matching kind. Each call
 * builds its own HttpSignUtils and parameter object. Listeners are read only when a response
 * arrives, so a listener set after a call starts still gets that call's result, and setting a new
 * one replaces the old.
 */
package com.elrator.animehead.pesenter.family;

import com.elrator.animehead.domain.family.DuiZhanResultInfo;
import com.elrator.animehead.domain.family.LingYangResultInfo;
import com.elrator.animehead.domain.http.family.DuizhanParamInfo;
import com.elrator.animehead.domain.http.family.LingyangParamInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;

public class FamilyPresenter {
    /**
     * Holds at most one DuiZhan listener; while it is null, fight results and errors are dropped
     * silently.
     */
    private OnDuiZhanListener mOnDuiZhanListener;

    public void doDuiZhan(String attacker_play_id, String defender_play_id, String send_id) {
        HttpSignUtils<DuiZhanResultInfo> httpSignUtils = new HttpSignUtils<>(DuiZhanResultInfo.class);
        // The same path string goes to the parameter object and to the post call below, so
        // changing the endpoint means changing both.
        DuizhanParamInfo paramInfo = new DuizhanParamInfo("/PlayFight/fight", attacker_play_id, defender_play_id, send_id);
        httpSignUtils.doObjectPost("/PlayFight/fight", paramInfo, new HttpSignUtils.OnSignListener<DuiZhanResultInfo>() {
            @Override
            public void onSuccess(DuiZhanResultInfo resultInfo) {
                if (mOnDuiZhanListener != null)
                    mOnDuiZhanListener.success(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mOnDuiZhanListener != null)
                    mOnDuiZhanListener.error();
            }
        });
    }

    public void setOnLingYangListener(OnLingYangListener onLingYangListener) {
        mOnLingYangListener = onLingYangListener;
    }

    private OnLingYangListener mOnLingYangListener;

    public void doLingYang(String play_id) {
        HttpSignUtils<LingYangResultInfo> httpSignUtils = new HttpSignUtils<>(LingYangResultInfo.class);
        LingyangParamInfo paramInfo = new LingyangParamInfo("/Play/adopt", play_id);

        // When user_id on the parameter object is empty, no request is sent and the listener is
        // never called; only the toast appears.
        if (StringUtils.isEmpty(paramInfo.user_id)) {
            ToastUtil.showToast(UIUtil.getContext(), "请先登录");
        } else {
            httpSignUtils.doObjectPost("/Play/adopt", paramInfo, new HttpSignUtils.OnSignListener<LingYangResultInfo>() {
                @Override
                public void onSuccess(LingYangResultInfo resultInfo) {
                    // Both outcomes show a toast before notifying the listener, so the toast
                    // appears even when no listener is set.
                    ToastUtil.showToast(UIUtil.getContext(), "领养成功");
                    if (mOnLingYangListener != null) {
                        mOnLingYangListener.success();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.showToast(UIUtil.getContext(), "领养失败");
                    if (mOnLingYangListener != null) {
                        mOnLingYangListener.error();
                    }
                }
            });
        }
    }

    public void setOnDuiZhanListener(OnDuiZhanListener onDuiZhanListener) {
        mOnDuiZhanListener = onDuiZhanListener;
    }

    public interface OnLingYangListener {
        void success();

        void error();
    }

    public interface OnDuiZhanListener {
        void success(DuiZhanResultInfo resultInfo);

        void error();
    }
}
