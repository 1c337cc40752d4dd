/*
 * Reports the current network type as a small integer code, and sends player status strings as
 * in-process local broadcasts.
 */
package com.telsavio.jawharafm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Network state and the player status broadcasts that MainActivity1 receives.
 */
public class NetworkUtils {

    /**
     * These codes are getConnectivityStatusInt's only return values.
     */
    private static final int TYPE_NOT_CONNECTED = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    /**
     * 0 without a connected network, 1 on wifi, 2 on any other network.
     */
    public static int getConnectivityStatusInt(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        // Any connected network type other than wifi, such as mobile data or ethernet, gives
        // TYPE_MOBILE, 2.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    public static void sendBroadCastMessages(Context context, String status) {
        Intent intent = new Intent("my_broad_cast_receiver");
        intent.putExtra("STATUS", status);
        // LocalBroadcastManager delivers only inside this process, to receivers registered for
        // "my_broad_cast_receiver", which read the value from the STATUS extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
