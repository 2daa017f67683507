/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim.conversation;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话服务：只保存应用自己加的自定义会话（会话id -> 内容），以及点击某个会话时打开的界面
 * （SDK 里由应用对会话列表的定制处理自定义会话的点击）。
 */
public class YWConversationService {

    /**
     * Only conversations the app adds are kept; the SDK's service also holds the user's chats from
     * its server.
     */
    private final Map<String, String> mConversations = new LinkedHashMap<>();
    private final Map<String, Intent> mClickIntents = new HashMap<>();

    /** 加入自定义会话；同 id 的会话只更新内容。 */
    public void addCustomConversation(String conversationId, String content) {
        mConversations.put(conversationId, content);
    }

    /** 加入自定义会话，点击时打开 clickIntent。 */
    public void addCustomConversation(String conversationId, String content, Intent clickIntent) {
        addCustomConversation(conversationId, content);
        mClickIntents.put(conversationId, clickIntent);
    }

    public Map<String, String> getConversations() {
        return Collections.unmodifiableMap(mConversations);
    }

    /** 点击会话时打开的界面，没有则为 null。 */
    public Intent getClickIntent(String conversationId) {
        return mClickIntents.get(conversationId);
    }
}
