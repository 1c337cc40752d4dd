// Stand-in for the AdColony mediation adapter class (no registry serves it); the app only uses it
// as the key of its network extras.
package com.jirbo.adcolony;

public final class AdColonyAdapter {

    private AdColonyAdapter() {
    }
}
