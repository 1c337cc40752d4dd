// Stand-in for the AdColony SDK's AdColonyAppOptions (no registry serves it): it keeps the
// options that the app sets.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyAppOptions {

    private final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        options.put(framework + " required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        options.put(framework + " consent", consentString);
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        options.put("keep screen on", keepScreenOn);
        return this;
    }
}
