/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim.conversation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话服务：只保存应用自己加的自定义会话（会话id -> 内容）。
 */
public class YWConversationService {

    private final Map<String, String> mConversations = new LinkedHashMap<>();

    /** 加入自定义会话；同 id 的会话只更新内容。 */
    public void addCustomConversation(String conversationId, String content) {
        mConversations.put(conversationId, content);
    }

    public Map<String, String> getConversations() {
        return Collections.unmodifiableMap(mConversations);
    }
}
