/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人服务：只记下监听；这里没有好友，缓存从不变化。
 */
public class YWContactService {

    private final List<IYWContactCacheUpdateListener> mListeners = new ArrayList<>();

    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        // Listeners are stored but never called here, whereas the SDK notifies them when the
        // friend cache updates.
        mListeners.add(listener);
    }
}
