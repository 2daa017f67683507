/*
 * xUtils callback base with empty cancel and finish handlers, so subclasses implement only success
 * and error.
 */
package com.elrator.animehead.myextends;

import org.xutils.common.Callback;

public abstract class MyCommonCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }


}
