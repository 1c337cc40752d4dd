/*
 * Holds one process-wide ExoPlayer behind a lazily created singleton and streams progressive media
 * from a URL. startExoPlayer builds a fresh player through getExoPlayer, which releases any
 * previous one, sets audio attributes, attaches a new event listener and prepares the stream with
 * play-when-ready set. The caller's PlayerListener is stored afterwards. The event listener turns
 * ExoPlayer state changes into the playing and buffering flags and into start, pause and error
 * callbacks on that stored listener. stopExoPlayer tears the player down and reports a stop
 * itself, while pause and resume act only when a player is held.
 */
package com.telsavio.jawharafm.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlayerManager mPlayerManager = null;

    private static final int DEFAULT_MIN_BUFFER_MS = 5000;
    private static final int DEFAULT_MAX_BUFFER_MS = 10000;
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 3500;
    private SimpleExoPlayer mExoPlayer = null;
    /**
     * Set when the player reports ready with play-when-ready; cleared by pause-like transitions
     * and by stopExoPlayer.
     */
    private boolean isPlayerPlaying;
    private PlayerListener playerListener;
    /**
     * Set whenever the player enters buffering; cleared once it becomes ready while playing, or on
     * a pause-like transition.
     */
    private boolean isPlayerBuffering = false;
    /**
     * Rebuilt for each new player, so stopExoPlayer removes the same instance that getExoPlayer
     * added.
     */
    private Player.EventListener eventListener = null;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (mPlayerManager == null) {
            mPlayerManager = new PlayerManager();
        }
        return mPlayerManager;
    }

    /**
     * Builds a new player on every call and replaces the held one. The previous player is stopped
     * if it was playing, then released.
     */
    public ExoPlayer getExoPlayer(Context context,String url) {
        if (mExoPlayer != null ) {
            if ( mExoPlayer.isPlaying()){
                mExoPlayer.setPlayWhenReady(false);
                mExoPlayer.stop();
            }
            mExoPlayer.release();
        }

        mExoPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();


        // The player pauses itself when audio output becomes noisy, for example when headphones
        // are unplugged.
        mExoPlayer.setHandleAudioBecomingNoisy(true);

        AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder()
                .setContentType(0);


        mExoPlayer.setAudioAttributes(audioAttributes.build());
        // The listener must be created before it is added; otherwise the first call would add a
        // null listener.
        initExoPlayerListeners();
        mExoPlayer.addListener(eventListener);
        initAudio(context,mExoPlayer, url);

        return mExoPlayer;
    }

    /**
     * Wraps the URL in a progressive media source over a default data source whose user agent
     * comes from Util.getUserAgent.
     */
    public void initAudio(final Context context,ExoPlayer player, String url){

        Uri sourceUri =Uri.parse(url);

        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer"));

        ProgressiveMediaSource.Factory mediaSourceFactory= new ProgressiveMediaSource.Factory(defaultDataSourceFactory);
        ProgressiveMediaSource mediaSource=mediaSourceFactory.createMediaSource(sourceUri);
        player.setPlayWhenReady(true); //run file/link when ready to play.
        player.prepare(mediaSource); //prepare file for playing.

    }

    /**
     * The listener is stored only after the player is built and prepared; all later state
     * callbacks go to the most recent caller's listener.
     */
    public void startExoPlayer(Context context, PlayerListener playerListener,String url) {
        getExoPlayer(context,url);

        this.playerListener = playerListener;

        mExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Re-prepares the held player with a new extractor-based source for the URL, keeping the same
     * player and event listener instead of building new ones. It does nothing after stopExoPlayer,
     * because the player is then null.
     */
    public void resumeExoPlayerWhenNetConnectionAvailable(Context context ,String url) {
        if (mExoPlayer != null) {
            DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(context,"my-player");
            DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
            Handler mainHandler=new Handler();
            ExtractorMediaSource mediaSource=new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, mainHandler, null);

            mExoPlayer.prepare(mediaSource);

            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Clears play-when-ready only if it is set. The resulting state change reaches the event
     * listener, which fires onPlayerPause if playback had been marked as playing.
     */
    public void pauseExoPlayer() {
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

   /**
    * The listener is removed first so stop and release no longer reach it. The playing flag is
    * therefore reset here, and the stop is reported directly. Nulling the player makes later pause
    * and resume calls no-ops.
    */
   public void stopExoPlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(eventListener);
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
            isPlayerPlaying = false;
            playerListener.onPlayerStop();
        }
    }

    /**
     * Returns the flag kept by the event listener, not a live query of the player.
     */
    public boolean isExoPlayerPlaying() {
        if (isPlayerPlaying) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null before the first start and after stopExoPlayer.
     */
    public SimpleExoPlayer getExoPlayer() {
        return mExoPlayer;
    }

    public boolean isExoPlayerBuffering() {
        if (isPlayerBuffering) {
            return true;
        } else {
            return false;
        }
    }

    private void initExoPlayerListeners() {
        eventListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // Example: after start, (true, BUFFERING) sets buffering, then (true, READY) fires
            // onStartPlaying and marks playing. A later pause delivers (false, READY), which
            // clears both flags and fires onPlayerPause once. The isPlayerPlaying checks keep
            // repeated pause-side events from firing again.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    isPlayerBuffering = true;
                }

                if (playWhenReady) {
                    if (playbackState == ExoPlayer.STATE_READY) {
                        // do start
                        playerListener.onStartPlaying();
                        isPlayerPlaying = true;
                        isPlayerBuffering = false;
                    }
                } else {
                    //when player paused.
                    if (playbackState == ExoPlayer.STATE_READY && isPlayerPlaying) {
                        isPlayerPlaying = false;
                        isPlayerBuffering = false;
                        playerListener.onPlayerPause();
                    } else if (playbackState == ExoPlayer.STATE_BUFFERING && isPlayerPlaying) {
                        isPlayerPlaying = false;
                        isPlayerBuffering = false;
                        playerListener.onPlayerPause();
                    } else if (playbackState == ExoPlayer.STATE_IDLE && isPlayerPlaying) {
                        isPlayerPlaying = false;
                        isPlayerBuffering = false;
                        playerListener.onPlayerPause();
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Every player error is forwarded without its details, and the playing and
                // buffering flags are left unchanged.
                playerListener.onPlayerError();
            }


            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
    }

}
