// Stand-in for the AdMob mediation adapter class (no registry serves it); the app only uses it as
// the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
