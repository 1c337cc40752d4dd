// Stand-in for ExoPlayer 2.11's PlaybackParameters (no registry serves ExoPlayer 2). The app only
// names it in a listener signature; the stand-in player plays at one speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
