// Stand-in for ExoPlayer 2.11's TrackGroupArray (no registry serves ExoPlayer 2). The app only
// names it in a listener signature; the stand-in player decodes no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
