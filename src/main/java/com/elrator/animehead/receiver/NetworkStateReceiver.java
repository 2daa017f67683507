/*
 * Handles connectivity broadcasts by comparing the network type measured now with the one stored
 * in the shared NetworkStateObservable. Only a change to -1 notifies observers, after showing a
 * toast if the app is in the foreground; any other new type is stored without notifying anyone.
 */
package com.elrator.animehead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.NetworkTypeUtil;
import com.elrator.animehead.utils.ToastUtil;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkStateObservable netObservable = NetworkStateObservable.getInstance();
            int oldNetState = netObservable.getNetworkType();
            int currentNetState = NetworkTypeUtil.getNetworkType(context);
            // An unchanged type returns here, so repeated broadcasts for the same state neither
            // show the toast again nor notify observers again.
            if (oldNetState == currentNetState) return;
            // -1: no network connection
            if (currentNetState == -1) {
                if (GlobalUtil.isAppOnForeground(context)) {
                    ToastUtil.showToast(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                }
                netObservable.setNetworkType(currentNetState);
            } else {
                // The stored type is still updated, so a later drop to -1 counts as a change and
                // notifies observers again.
                netObservable.setNetworkTypeNoNotify(currentNetState);
            }
        }
    }

}
