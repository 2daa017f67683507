/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize;

/**
 * 第三方平台的 key：只接收，不使用。
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
