/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim.contact;

/**
 * 好友缓存更新监听。
 */
public interface IYWContactCacheUpdateListener {

    void onFriendCacheUpdate(String currentUserid, String currentAppkey);
}
