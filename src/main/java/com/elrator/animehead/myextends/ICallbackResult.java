/*
 * Single-method callback that hands back one untyped result object.
 */
package com.elrator.animehead.myextends;

public interface ICallbackResult {

    /**
     * 回调执行的方法
     */
    void OnBackResult(Object obj);
}
