/*
 * Answers the IM SDK's friend-cache update callback with a toast saying the friend cache changed,
 * shown through UIUtil's context; the user id and app key arguments are unused.
 */
package com.elrator.animehead.im;

import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.elrator.animehead.utils.UIUtil;

/**
 * 联系人缓存更新监听事件实现类
 */
public class ContactCacheUpdateListenerImpl implements IYWContactCacheUpdateListener {
    @Override
    public void onFriendCacheUpdate(String currentUserid, String currentAppkey) {
        // 当前账号的好友缓存更新时提示
        Notification.showToastMsg(UIUtil.getContext(), "好友缓存发生变化");
    }
}
