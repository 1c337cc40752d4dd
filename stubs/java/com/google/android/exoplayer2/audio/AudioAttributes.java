// Stand-in for ExoPlayer 2.11's AudioAttributes and its Builder (no registry serves ExoPlayer 2).
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {

    private AudioAttributes() {
    }

    public static final class Builder {

        public Builder setContentType(int contentType) {
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes();
        }
    }
}
