// Stand-in for the Play Services ads AdListener (no registry serves it): the ad callbacks the app
// overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
