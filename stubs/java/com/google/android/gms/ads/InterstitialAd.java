// Stand-in for the Play Services ads InterstitialAd (no registry serves it). With no ad network
// here, every load fails: onAdFailedToLoad is posted to the main looper, so it arrives after the
// caller's code has run, to the listener set by then, as the real SDK calls back later.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError("No ad network reachable for " + adUnitId));
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
