/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录：没有客户端可用，一律回答“取消”；
 * 只有测试自己放入 testAccount 时，才“已安装”并用这份资料回答成功（应用本身从不设置它）。
 */
public class UMShareAPI {

    /** 仅供测试：授权与取资料时回给 onComplete 的资料，分享也因此算成功。 */
    public static Map<String, String> testAccount;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The platform argument is ignored, so every platform counts as installed or none does, while
     * Umeng checks that platform's own client app.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return testAccount != null;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void answer(SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = testAccount;
        if (account != null) {
            listener.onComplete(platform, 0, account);
        } else {
            listener.onCancel(platform, 0);
        }
    }
}
