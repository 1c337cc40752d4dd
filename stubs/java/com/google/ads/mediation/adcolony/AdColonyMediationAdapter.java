// Stand-in for the AdColony mediation adapter (no registry serves it): it holds the app-wide
// AdColony options.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public final class AdColonyMediationAdapter {

    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    private AdColonyMediationAdapter() {
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
