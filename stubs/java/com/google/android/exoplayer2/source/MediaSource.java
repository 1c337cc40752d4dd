// Stand-in for ExoPlayer 2.11's MediaSource (no registry serves ExoPlayer 2): the media to play,
// known here by its URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {

    private final Uri uri;

    MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
