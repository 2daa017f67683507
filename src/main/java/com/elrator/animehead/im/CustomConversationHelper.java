package com.elrator.animehead.im;

/**
 * 自定义会话：把应用自己的会话加到 IM 会话列表里。
 */
public class CustomConversationHelper {

    /**
     * 添加（或更新）一个自定义会话；IM 尚未初始化时什么也不做。
     */
    public static void addCustomViewConversation(String conversationId, String content) {
        if (InitOneKeyHelper.mIMKit == null) {
            return;
        }
        InitOneKeyHelper.mIMKit.getConversationService().addCustomConversation(conversationId, content);
    }
}
