/* Plain stand-in for the Umeng analytics SDK, which is not served: it only lets the app's code run. */
package com.umeng.analytics;

import android.content.Context;

/**
 * 统计：全部为空操作，不上报任何数据。
 */
public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
