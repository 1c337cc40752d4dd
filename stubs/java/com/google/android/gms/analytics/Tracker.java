// Stand-in for Play Services analytics' Tracker (no registry serves it): each hit sent is written
// to the log, with the screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<>(hit);
        sent.put("screen", screenName);
        Log.i("Analytics", trackingId + " " + sent);
    }
}
