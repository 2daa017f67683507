/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize.bean;

/**
 * 分享/授权平台：只含应用用到的几个。
 */
public enum SHARE_MEDIA {
    QQ, QZONE, RENREN, WEIXIN, WEIXIN_CIRCLE, SINA
}
