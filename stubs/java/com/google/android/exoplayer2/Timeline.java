// Stand-in for ExoPlayer 2.11's Timeline (no registry serves ExoPlayer 2). The app only names it
// in a listener signature; the stand-in player reports no timeline.
package com.google.android.exoplayer2;

public final class Timeline {

    private Timeline() {
    }
}
