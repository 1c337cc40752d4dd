// Stand-in for ExoPlayer 2.11's ExoPlayer interface (no registry serves ExoPlayer 2): a Player
// that plays a MediaSource.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /** Starts loading the source; the player buffers until the source answers. */
    void prepare(MediaSource mediaSource);
}
