/* Plain stand-in for the JPush SDK, which is not served: it only lets the app's code run. */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 极光推送：不连推送服务，注册 id 为空串。
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here, while the JPush SDK's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
