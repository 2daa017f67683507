/*
 * Builds the IM kit for the user id stored through SPUtils and attaches a contact-cache listener;
 * the resulting mIMKit is the one CustomConversationHelper reads.
 */
package com.elrator.animehead.im;

import android.app.Application;

import com.alibaba.mobileim.YWIMKit;
import com.elrator.animehead.utils.SPUtils;

/**
 * 云旺 IM 一键初始化：用当前登录的用户建 IM 界面入口。
 * 应用启动和每次登录/注册成功后都会调用，换账号后重新建。
 */
public class InitOneKeyHelper {

    public static final String APP_KEY = "YOUR_IM_APP_KEY";

    /** IM 界面入口，初始化完成前为 null */
    public static YWIMKit mIMKit;

    public static void initYWSDK(Application application) {
        String userId = (String) SPUtils.get(application, "user_id", "");
        // Each call replaces the previous kit, so code still holding the old reference keeps the
        // old user.
        mIMKit = new YWIMKit(userId, APP_KEY);
        // 好友缓存变化时提示
        mIMKit.getContactService().addContactCacheUpdateListener(new ContactCacheUpdateListenerImpl());
    }
}
