// Stand-in for ExoPlayer 2.11's ExoPlaybackException (no registry serves ExoPlayer 2): the error
// a player reports when its source cannot be loaded.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
