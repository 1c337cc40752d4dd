// Stand-in for the Play Services ads LoadAdError (no registry serves it): why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError {

    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
