/*
 * Assorted helpers for date formatting, version lookup, keyboard hiding, foreground checks, login
 * state and starting activities.
 */
package com.elrator.animehead.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GlobalUtil {

    public static String formatDateTime(long millis, String pattern) {
        // A new SimpleDateFormat on each call keeps this usable from any thread; the default
        // locale and time zone apply.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the package lookup fails.
            return "";
        }
    }

    /**
     * 强制关闭软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package counts, so other processes of the app are
            // ignored; a null process list reads as background.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已登录 = 存有 user_id
     */
    public static boolean isLogin() {
        // Login state depends only on whether the user_id key exists, not on its value, so logout
        // must remove that key.
        return SPUtils.contains(UIUtil.getContext(), "user_id");
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A context that is not an activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
