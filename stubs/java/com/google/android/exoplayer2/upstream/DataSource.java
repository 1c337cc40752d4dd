// Stand-in for ExoPlayer 2.11's DataSource and DataSource.Factory (no registry serves ExoPlayer 2).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
