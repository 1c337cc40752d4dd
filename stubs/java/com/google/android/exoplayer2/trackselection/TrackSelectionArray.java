// Stand-in for ExoPlayer 2.11's TrackSelectionArray (no registry serves ExoPlayer 2). The app
// only names it in a listener signature; the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
