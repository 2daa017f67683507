/*
 * Registers app-defined entries in the IM conversation list through the kit held in
 * InitOneKeyHelper.mIMKit, so InitOneKeyHelper.initYWSDK must run before any call here.
 */
package com.elrator.animehead.im;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.YWConversationService;
import com.elrator.animehead.im.activity.CommentListActivity;
import com.elrator.animehead.im.activity.PraiseListActivity;
import com.elrator.animehead.im.activity.SystemMessageActivity;
import com.elrator.animehead.utils.UIUtil;

/**
 * 自定义会话：把应用自己的会话加到 IM 会话列表里。
 */
public class CustomConversationHelper {

    /**
     * 添加（或更新）一个自定义会话；IM 尚未初始化时什么也不做。
     * 应用自己的消息会话（评论、赞、系统消息）排在前面，点击打开各自的界面。
     */
    public static void addCustomViewConversation(String conversationId, String content) {
        // With no kit yet, every registration is skipped silently, so calls made before
        // initialization are lost rather than queued.
        if (InitOneKeyHelper.mIMKit == null) {
            return;
        }
        YWConversationService service = InitOneKeyHelper.mIMKit.getConversationService();
        Context context = UIUtil.getContext();
        service.addCustomConversation("comment", "评论", new Intent(context, CommentListActivity.class));
        service.addCustomConversation("praise", "赞", new Intent(context, PraiseListActivity.class));
        service.addCustomConversation("system", "系统消息", new Intent(context, SystemMessageActivity.class));
        // The comment, praise and system entries are re-added on every call, and only then is the
        // caller's own conversation added with its text.
        service.addCustomConversation(conversationId, content);
    }
}
