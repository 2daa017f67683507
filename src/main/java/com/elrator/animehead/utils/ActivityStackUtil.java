/*
 * A process-wide registry of live activities, kept on a stack inside a lazily created singleton.
 */
package com.elrator.animehead.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 存活的 Activity 栈（单例）
 */
public class ActivityStackUtil {
    /**
     * Created on the first getActivityStack call; the synchronized getter stops two threads from
     * creating two instances.
     */
    private static ActivityStackUtil sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivityStackUtil() {
    }

    public static synchronized ActivityStackUtil getActivityStack() {
        if (sInstance == null) {
            sInstance = new ActivityStackUtil();
        }
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivityStack.push(activity);
    }

    /**
     * Removal matches by equals and leaves the stack unchanged when the activity is absent; an
     * activity that is never removed stays referenced.
     */
    public void removeActivityFromStatck(Activity activity) {
        mActivityStack.remove(activity);
    }
}
