/*
 * Reports the active network's ConnectivityManager type, or -1 when offline.
 */
package com.elrator.animehead.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtil {

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, or a network that exists but is not yet connected, counts as no
        // network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
