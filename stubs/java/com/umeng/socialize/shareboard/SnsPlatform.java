/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize.shareboard;

/**
 * 分享面板上的一个按钮（平台名或自定义按钮的 keyword）。
 */
public class SnsPlatform {

    public String mKeyword;

    public SnsPlatform(String keyword) {
        mKeyword = keyword;
    }
}
