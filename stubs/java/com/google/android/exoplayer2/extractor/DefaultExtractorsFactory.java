// Stand-in for ExoPlayer 2.11's DefaultExtractorsFactory (no registry serves ExoPlayer 2); the
// stand-in player extracts nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
