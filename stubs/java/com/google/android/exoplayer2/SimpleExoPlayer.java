// Stand-in for ExoPlayer 2.11's SimpleExoPlayer and its Builder (no registry serves ExoPlayer 2).
// It decodes and plays out nothing, but its state follows what happens: prepare buffers while it
// opens the source's URI over HTTP(S) on a background thread, then the player is ready (and
// playing while playWhenReady) when the server answers with data, or reports onPlayerError and
// goes idle when it does not. The position advances with the clock while playing. Listener
// callbacks are posted to the main looper, so they arrive after the calling code has finished.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private static final int TIMEOUT_MS = 8000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** Counts prepare, stop and release, so that the answer of a superseded load is dropped. */
    private int loads;
    private long positionMs;
    private long playingSinceMs;

    private SimpleExoPlayer() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy) {
        // Nothing is played out, so the audio output never becomes noisy.
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // Nothing is played out, so there is no audio focus or routing to apply.
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        final int load = ++loads;
        final Uri uri = mediaSource.getUri();
        update(playWhenReady, STATE_BUFFERING);
        positionMs = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IOException failure = open(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != loads) {
                            return;
                        }
                        if (failure == null) {
                            update(playWhenReady, STATE_READY);
                        } else {
                            final ExoPlaybackException error = new ExoPlaybackException(failure);
                            notifyListeners(new Event() {
                                @Override
                                public void send(EventListener listener) {
                                    listener.onPlayerError(error);
                                }
                            });
                            update(playWhenReady, STATE_IDLE);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer load").start();
    }

    /** Reads the first byte at uri; returns null when the source answered, else the failure. */
    private static IOException open(Uri uri) {
        try {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                if (in.read() < 0) {
                    throw new EOFException("No media data at " + uri);
                }
            }
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public void stop() {
        loads++;
        update(playWhenReady, STATE_IDLE);
    }

    /**
     * Drops the answer of a pending load; the player is not used afterwards. Changes made before
     * are still reported, as ExoPlayer reports them before these calls return.
     */
    public void release() {
        loads++;
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        playingSinceMs = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        if (isPlaying()) {
            return positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        }
        return positionMs;
    }

    private void update(final boolean newPlayWhenReady, final int newState) {
        final boolean wasPlaying = isPlaying();
        if (newPlayWhenReady == playWhenReady && newState == playbackState) {
            return;
        }
        positionMs = getCurrentPosition();
        playingSinceMs = SystemClock.elapsedRealtime();
        playWhenReady = newPlayWhenReady;
        playbackState = newState;
        final boolean playing = isPlaying();
        notifyListeners(new Event() {
            @Override
            public void send(EventListener listener) {
                listener.onPlayerStateChanged(newPlayWhenReady, newState);
                if (playing != wasPlaying) {
                    listener.onIsPlayingChanged(playing);
                }
            }
        });
    }

    private interface Event {
        void send(EventListener listener);
    }

    /** Posts the event to the listeners registered now that are still registered on delivery. */
    private void notifyListeners(final Event event) {
        final List<EventListener> targets = new ArrayList<>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    if (listeners.contains(listener)) {
                        event.send(listener);
                    }
                }
            }
        });
    }
}
