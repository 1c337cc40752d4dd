// Stand-in for the AdColony mediation AdColonyBundleBuilder (no registry serves it): the extras
// for AdColony, none here.
package com.jirbo.adcolony;

import android.os.Bundle;

public final class AdColonyBundleBuilder {

    private AdColonyBundleBuilder() {
    }

    public static Bundle build() {
        return new Bundle();
    }
}
