// Stand-in for ExoPlayer 2.11's ExtractorMediaSource (no registry serves ExoPlayer 2): the older
// form of a single media file or stream at a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends MediaSource {

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                Object eventListener) {
        super(uri);
    }
}
