/*
 * Abstract reply listener whose cancel and finish hooks default to doing nothing, so subclasses
 * implement only onSuccess and onError.
 */
package com.elrator.animehead.http;

import org.xutils.common.Callback;

public abstract class OnHttpListener<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public void onCancelled(Callback.CancelledException cex) {
    }


    public void onFinished() {
    }

}
