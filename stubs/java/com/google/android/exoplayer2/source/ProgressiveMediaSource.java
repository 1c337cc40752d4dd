// Stand-in for ExoPlayer 2.11's ProgressiveMediaSource and its Factory (no registry serves
// ExoPlayer 2): a single media file or stream at a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends MediaSource {

    private ProgressiveMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
