/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim;

import android.content.res.Resources;

import com.alibaba.wxlib.util.SysUtil;

/**
 * IM 渠道：只给出应用（SysUtil.setApplication 记下的）的资源。
 */
public class YWChannel {

    public static Resources getResources() {
        return SysUtil.getApplication().getResources();
    }
}
