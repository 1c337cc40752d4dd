// Stand-in for the YouTube Android Player API's YouTubePlayerView (no registry serves it): a view
// that layouts can hold. initialize answers success on the main looper with a player that keeps
// the loaded video id and reports playing to its PlaybackEventListener; nothing is shown.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private final class Player implements YouTubePlayer {

        private String videoId;
        private PlaybackEventListener playbackEventListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            Log.i("YouTubePlayer", "loadVideo " + videoId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackEventListener != null) {
                        playbackEventListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public String toString() {
            return "YouTubePlayer[" + videoId + "]";
        }
    }
}
