/*
 * Classifies the current launch as a new install, an update or an ordinary start by comparing the
 * version name saved in shared preferences with the running app's version, and keeps the result in
 * one lazily created instance for the process.
 */
package com.elrator.animehead.utils;

import android.text.TextUtils;

public class StoredData {
    public static int LMODE_NEW_INSTALL = 1;    //新安装
    public static int LMODE_UPDATE = 2;     //更新
    public static int LMODE_AGAIN = 3;      //按正常流程
    private static StoredData instance;
    private boolean isOpenMarked = false;
    private int launchMode = LMODE_AGAIN;       //启动模式 ，默认正常流程

    public static StoredData getThis() {
        if (instance == null) {
            instance = new StoredData();
        }
        return instance;
    }

    /**
     * 标记内存数据app是否第一次启动
     */
    public void markOpenApp() {
        // The check runs once per instance, and later calls keep the first result. The stored
        // version is rewritten only when it differs, so the next start of the same version counts
        // as ordinary.
        if (!isOpenMarked) {
            isOpenMarked = true;
            String lastVersion = (String) SPUtils.get(UIUtil.getContext(), "lastVersion", "");
            String thisVersion = GlobalUtil.getVersionName(UIUtil.getContext());
            if (TextUtils.isEmpty(lastVersion)) {
                //本地版本未空，表示是新安装应用
                launchMode = LMODE_NEW_INSTALL;
                SPUtils.put(UIUtil.getContext(), "lastVersion", thisVersion);
            } else if (!thisVersion.equals(lastVersion)) {
                //本地版本不是空，且与APP当前版本不符，表示更新了应用
                launchMode = LMODE_UPDATE;
                SPUtils.put(UIUtil.getContext(), "lastVersion", thisVersion);
            } else {
                //都不是，表示只是单纯用户按一般流程，点击启动按钮进入应用
                launchMode = LMODE_AGAIN;
            }
        }
    }

    public int getLaunchMode() {
        return launchMode;
    }

    /**
     * True for a new install or an update; false for an ordinary start and before markOpenApp has
     * run.
     */
    public boolean isFirstOpen() {
        return !(launchMode == LMODE_AGAIN);
    }
}
