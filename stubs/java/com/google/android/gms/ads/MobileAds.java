// Stand-in for the Play Services ads SDK entry point MobileAds (no registry serves it). There is
// no ad network here: it keeps the request configuration and logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "MobileAds initialized for " + applicationCode + " (stand-in, no ad network)");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
