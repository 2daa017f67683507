/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

/**
 * 进程工具：记下应用；这里没有 TCMS 服务进程。
 */
public class SysUtil {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isTCMSServiceProcess(Context context) {
        // Always false here; the SDK returns true inside its TCMS service process.
        return false;
    }
}
