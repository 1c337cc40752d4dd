// Stand-in for ExoPlayer 2.11's DefaultDataSourceFactory (no registry serves ExoPlayer 2); the
// stand-in player opens its sources itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
