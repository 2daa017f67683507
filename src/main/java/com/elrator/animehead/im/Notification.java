/*
 * A thin IM-side wrapper that shows a short toast through ToastUtil.
 */
package com.elrator.animehead.im;

import android.content.Context;

import com.elrator.animehead.utils.ToastUtil;

/**
 * IM 提示：同 ToastUtil.showToast。
 */
public class Notification {

    public static void showToastMsg(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
