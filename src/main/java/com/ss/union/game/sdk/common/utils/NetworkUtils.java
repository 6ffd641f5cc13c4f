/*
 * Reports whether the active network is connected. A missing ConnectivityManager and no active
 * network both count as offline, and ContextProvider.attach must have run first.
 */
package com.ss.union.game.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.union.game.sdk.common.util.ContextProvider;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ContextProvider.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
