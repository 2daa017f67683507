/* Plain stand-in for the Umeng share SDK, which is not served: it only lets the app's code run. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享：没有面板也没有客户端，一律回答“取消”。
 * 测试可设 testBoardPick（平台名如 "QQ"，或自定义按钮的 keyword 如 "copy_link"）让 open() 点那个按钮；
 * 测试放入 UMShareAPI.testAccount 时 share() 回答成功。应用本身从不设置它们。
 */
public class ShareAction {

    /** 仅供测试：open() 时在面板上点的按钮。 */
    public static String testBoardPick;

    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private List<UMShareListener> mListeners = new ArrayList<>();
    private List<SHARE_MEDIA> mDisplayList = new ArrayList<>();
    private List<String> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mCallback = listener;
        return this;
    }

    /**
     * The text is dropped here, as are the title, URL and image in the next three methods, whereas
     * Umeng carries them into the shared content.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = Arrays.asList(platforms);
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        mButtons.add(keyword);
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListeners = Arrays.asList(listeners);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /** 分享到 setPlatform 的平台。 */
    public void share() {
        if (mCallback == null) {
            return;
        }
        if (UMShareAPI.testAccount != null) {
            mCallback.onResult(mPlatform);
        } else {
            mCallback.onCancel(mPlatform);
        }
    }

    /** 打开分享面板：无人点按钮时算取消。 */
    public void open() {
        String pick = testBoardPick;
        if (pick != null && mBoardListener != null) {
            for (SHARE_MEDIA platform : mDisplayList) {
                if (platform.name().equals(pick)) {
                    mBoardListener.onclick(new SnsPlatform(pick), platform);
                    return;
                }
            }
            if (mButtons.contains(pick)) {
                mBoardListener.onclick(new SnsPlatform(pick), null);
                return;
            }
        }
        for (UMShareListener listener : mListeners) {
            listener.onCancel(null);
        }
    }
}
