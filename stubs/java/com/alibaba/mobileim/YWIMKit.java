/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.YWContactService;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.stub.ImStandInActivity;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Map;

/**
 * IM 界面入口：会话列表和聊天界面都打开一个只显示文字的替身界面。
 */
public class YWIMKit {

    private final String mUserId;
    private final YWContactService mContactService = new YWContactService();
    private final YWConversationService mConversationService = new YWConversationService();

    public YWIMKit(String userId, String appKey) {
        mUserId = userId;
    }

    public YWContactService getContactService() {
        return mContactService;
    }

    public YWConversationService getConversationService() {
        return mConversationService;
    }

    /** 会话列表：每个会话一行 “会话id：内容”，点击打开该会话的界面（若有）。 */
    public Intent getConversationActivityIntent() {
        Map<String, String> conversations = mConversationService.getConversations();
        String[] rows = new String[conversations.size()];
        Intent[] intents = new Intent[rows.length];
        int i = 0;
        for (Map.Entry<String, String> entry : conversations.entrySet()) {
            rows[i] = entry.getKey() + '：' + entry.getValue();
            intents[i++] = mConversationService.getClickIntent(entry.getKey());
        }
        Intent intent = standIn("会话列表 " + mUserId);
        intent.putExtra(ImStandInActivity.EXTRA_ROWS, rows);
        intent.putExtra(ImStandInActivity.EXTRA_ROW_INTENTS, intents);
        return intent;
    }

    /** 与 userId 聊天。 */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        // appKey is ignored and only a line of text shows, while the SDK's chatting intent opens a
        // chat screen with that contact.
        return standIn("聊天 " + userId);
    }

    private static Intent standIn(String text) {
        Intent intent = new Intent(SysUtil.getApplication(), ImStandInActivity.class);
        intent.putExtra(ImStandInActivity.EXTRA_TEXT, text);
        return intent;
    }
}
